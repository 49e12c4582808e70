/*
 * One HealthData result callback with Err and Sec String notifications.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.HealthData

interface RouApnea {

    fun rouAloneApnea(w: HealthData)
    fun rouAloneApneaErr(v: String)
    fun rouAloneApneaSec(v: String)
}
