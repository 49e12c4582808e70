/*
 * Callback contract passing one HealthData result, plus an Err and a Sec String callback.
 */
package com.eldeza.app.inface.heal

import com.eldeza.app.bean.sp.HealthData

interface RouAloneActivityTime {

    fun rouAloneActivityTime(w: HealthData)
    fun rouActivityTimeErr(v: String)
    fun rouActivityTimeSec(v: String)
}
