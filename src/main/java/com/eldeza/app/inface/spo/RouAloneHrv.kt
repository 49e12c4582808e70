/*
 * One HealthData result callback with Err and Sec String notifications.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.HealthData

interface RouAloneHrv {

    fun rouAloneHrv(w: HealthData)
    fun rouAloneHrvErr(v: String)
    fun rouAloneHrvSec(v: String)
}
