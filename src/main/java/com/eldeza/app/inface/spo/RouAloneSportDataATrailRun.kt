/*
 * Sport results arrive by type: SpotrData and TriationData each have their own method, and UTC
 * sport, conquer and triathlon data have theirs. String methods report the outcome and progress.
 */
package com.eldeza.app.inface.spo

import com.eldeza.app.bean.sp.SpotrData
import com.eldeza.app.bean.sp.TriationData
import com.eldeza.app.bean.utc.SportUtcData
import com.eldeza.app.bean.utc.TriathlonUtcData
import com.eldeza.app.ui.fragment.mi.conquer.bean.ConquerData

/**
 * The three UTC callbacks match RouAloneShapeData in name and signature, so a class implementing
 * both interfaces writes each once.
 */
interface RouAloneSportDataATrailRun {

    fun rouAloneSportData(spotrData: SpotrData)
    fun rouAloneTrailRun(triationData: TriationData)
    fun rouRouAloneSportDataATrailRunSec(v: String)
    fun rouRouAloneSportDataATrailRunErr(v: String)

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

    /**
     * 征服数据
     */
    fun rouRouAloneUtcConquerData(v: ConquerData)

    /**
     * 铁人三项数据
     */
    fun rouRouAloneUtcTriathlonUtcData(v: TriathlonUtcData)
}
