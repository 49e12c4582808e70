/*
 * Follows the same three-method shape as the other HealthData callbacks: a result, an Err string
 * and a Sec string.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.HealthData

// 健康体温
interface RouHealTemperature {

    fun rouAloneHealTemperature(w: HealthData)
    fun rouAloneHealTemperatureErr(v: String)
    fun rouAloneHealTemperatureSec(v: String)
}
