/*
 * Collects fifteen abstract methods that an implementer must all override: rouAllReal delivers
 * seven Int values in one call, and the others pass Boolean outcomes, three fitness strings, a GPS
 * flag with a string, no arguments at all, or HealthSleepData, PerformanceData, RecentSportsData
 * and RecentDivingData records.
 */
package com.eldeza.app.inface

import com.eldeza.app.bean.sp.HealthSleepData
import com.eldeza.app.bean.sp.PerformanceData
import com.eldeza.app.bean.sp.RecentDivingData
import com.eldeza.app.bean.sp.RecentSportsData

interface RouSy {

    /**
     * 所有健康数据
     */
    fun rouAllReal(xl: Int, bs: Int, kll: Int, hds: Int, pls: Int, dl: Int, zgqd: Int)

    /**
     * 设置用户成功/失败
     */
    fun rouSetUser(value: Boolean)

    /**
     * 设置时间失败/成功
     */
    fun rouSetTime(value: Boolean)

    /**
     * 获取设备目标成功
     */
    fun rouGetMb(bs: Int, kll: Int, hds: Int, pls: Int)

    /**
     * 体验版首页点击运动返回数据
     */
    fun rouFitnessData(name: String, calorie: String, useTime: String)

    /**
     * 运动中，gps结果成功
     */
    fun rouGpsScu()

    /**
     * 运动中，出界，内环数据
     */
    fun rouGpsIsOut(isOut: Boolean, distinguish: String)

    /**
     * 未同步的数据
     */
    fun rouUnUpdateData()

    /**
     * 错误信息
     */
    fun rouError()

    /**
     * This matches RouSb's rouSetSbJcbd, and rouSmHeal and rouBxHeal below match RouHeal's, so a
     * class implementing these together overrides each once.
     */
    fun rouSetSbJcbd(value: Boolean)

    fun rouMapDestroy()
    fun rouSmHeal(data: HealthSleepData)
    fun rouBxHeal(data: PerformanceData)
    fun rouSpoHeal(data: RecentSportsData)
    fun rouDivHeal(data: RecentDivingData)
}
