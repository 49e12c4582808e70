/*
 * One HealthData result callback with Err and Sec String notifications.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.HealthData

interface RouAlonePressure {

    fun rouAlonePressure(w: HealthData)
    fun rouAlonePressureErr(v: String)
    fun rouAlonePressureSec(v: String)
}
