/*
 * Passes a PerformanceData result instead of HealthData, plus Err and Sec strings.
 */
package com.eldeza.app.inface.heal

import com.eldeza.app.bean.sp.PerformanceData

interface RouAlonePerforman {

    fun rouAlonePerforman(w: PerformanceData)
    fun rouPerformanErr(v: String)
    fun rouPerformanSec(v: String)
}
