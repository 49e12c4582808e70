/*
 * Product callbacks: a boolean after setting, and a mutable list of SetProduct.Alarm when reading.
 */
package com.eldeza.app.inface.female

import com.eldeza.app.bean.female.SetProduct

interface RouProduct {


    fun rouSetProductScu(isSuccess:Boolean)

    fun rouGetProduct(alarmList: MutableList<SetProduct.Alarm>)
}
