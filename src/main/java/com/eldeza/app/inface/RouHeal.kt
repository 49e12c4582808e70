/*
 * Delivers a string via rouSec, PerformanceData via rouBxHeal, HealthSleepData via rouSmHeal and
 * HealthData via the other five methods.
 */
package com.eldeza.app.inface

import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.HealthSleepData
import com.eldeza.app.bean.sp.PerformanceData

interface RouHeal {
    fun rouSec(value: String)
    fun rouBxHeal(data: PerformanceData)
    fun rouKllHeal(data: HealthData)
    fun rouBsHeal(data: HealthData)
    fun rouXlHeal(data: HealthData)
    fun rouPlsHeal(data: HealthData)
    fun rouXyHeal(data: HealthData)
    fun rouSmHeal(data: HealthSleepData)
}
