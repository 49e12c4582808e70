/*
 * Arrhythmia callbacks: one HealthData result, then Err and Sec String notifications.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.HealthData

interface RouAloneArrhythmia {

    fun rouAloneArrhythmia(w: HealthData)
    fun rouAloneArrhythmiaErr(v: String)
    fun rouAloneArrhythmiaSec(v: String)
}
