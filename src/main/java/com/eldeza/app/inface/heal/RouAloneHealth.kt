/*
 * Delivers two HealthData readings and one HealthSleepData result, plus rouErr and rouSec.
 * RouAloneAout and RouAloneStandard declare the same two names, so one implementing class serves
 * all of them with a single override.
 */
package com.eldeza.app.inface.heal

import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.HealthSleepData

interface RouAloneHealth {

    fun rouAloneBloodOxygen(w: HealthData)
    fun rouAloneHeatRate(w: HealthData)
    fun rouAloneSleep(w: HealthSleepData)
    fun rouErr(v: String)
    fun rouSec(v: String)
}
