/*
 * Pairs a Rosecare result and its two outcome signals with SportUtcData delivery and two
 * String-valued notifications.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.utc.SportUtcData
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.Rosecare

interface RouAloneShapeData {
    fun rouAloneShapeData(rosecare: Rosecare)
    /**
     * Takes no arguments, unlike the String-carrying callbacks below.
     */
    fun rouRouAloneShapeDataSec()
    fun rouRouAloneShapeDataErr()

    /**
     * 运动数据
     */
    fun rouRouAloneUtcSportData(v: SportUtcData)

    /**
     * 运动成功回调
     */
    fun rouRouAloneUtcSportDataATrailRunFinish(v: String)

    /**
     * 进度条
     */
    fun rouRouAloneUtcSportDataATrailRunSec(v: String)
}
