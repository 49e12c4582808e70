/*
 * One HealthData result method, then Err and Sec String callbacks, in that declared order.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.HealthData

interface RouBloodPressure {

    fun rouAloneBloodPressure(w: HealthData)
    fun rouAloneBloodPressureErr(v: String)
    fun rouAloneBloodPressureSec(v: String)
}
