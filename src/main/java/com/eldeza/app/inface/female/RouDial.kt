/*
 * Dial callbacks in which every method has an empty default body. An implementer overrides only
 * the results it needs, and any call it does not override does nothing.
 */
package com.eldeza.app.inface.female

import com.eldeza.app.bean.female.DialQuery

interface RouDial {

    fun rouDialSwitch(isSuc:Boolean){

    }

    fun rouDialInstall(recall:Boolean,value:String){

    }

    fun rouDl(dl: Int){

    }

    fun rouDialQuery(dialQuery: DialQuery?){

    }

    fun rouDialDelete(isSuc:Boolean){

    }

    fun rouSendDailFailed(value: String) {}
    fun rouSendDailProgress(progress: Int) {}
    fun rouSendDailSuccess() {}
}
