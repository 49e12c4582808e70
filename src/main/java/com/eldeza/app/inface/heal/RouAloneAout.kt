/*
 * Reports three HealthData results through separate methods, plus shared rouErr and rouSec String
 * callbacks.
 */
package com.eldeza.app.inface.heal

import com.eldeza.app.bean.sp.HealthData

interface RouAloneAout {

    fun rouAloneStep(w: HealthData)
    fun rouAloneCalorie(w: HealthData)
    fun rouAloneFloor(w: HealthData)
    fun rouErr(v: String)
    fun rouSec(v: String)
}
