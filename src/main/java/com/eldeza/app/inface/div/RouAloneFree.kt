/*
 * Free-mode callbacks with a nullable DivingData result and error and success strings. All three
 * must be implemented.
 */
package com.eldeza.app.inface.div

import com.eldeza.app.bean.sp.DivingData

interface RouAloneFree {

    fun rouFreeSec(v: String)

    fun rouAloneFree(regimenData: DivingData?)

    fun rouFreeErr(v: String)

}
