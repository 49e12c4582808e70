/*
 * Wraps a response status (code, msg, success) around a single golf practice summary. The nested
 * data class holds aggregate timings, heart-rate and swing statistics, and two lists whose element
 * types come from GolfPracticeData.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfpractice.bean

import com.eldeza.app.bean.sp.golf.GolfPracticeData

data class GolfPracticeDetailBean(
    val code: Int,
    val `data`: GolfPracticeDetailData,
    val msg: String,
    val success: Boolean
) {
    /**
     * The five time fields and both lists have no defaults and must always be passed; every other
     * field falls back to zero, and startTime to an empty string, though it may also be null.
     */
    data class GolfPracticeDetailData(
        var anaerobicTime: Int,
        var fatTime: Int,
        var heartTime: Int,
        var powerTime: Int,
        var relaxTime: Int,

        var avgDowntime: Double = 0.0,
        var avgHeartRate: Int = 0,
        var maxHeartRate: Int = 0,
        var avgSwingRhythm: Double = 0.0,
        var avgSwingSpeed: Double = 0.0,
        var avgUptime: Double = 0.0,
        var maxSwingSpeed: Double = 0.0,
        var startTime: String? = "",
        var swingCount: Int = 0,
        var totalCalorie: Double = 0.0,
        var totalStrokes: Int = 0,
        var totalTime: Int = 0,


        var golfTrainRecordVOList: List<GolfPracticeData.EntityBean.TrainRecordDTOSBean>,
        var golfTrainSwingVOList: List<GolfPracticeData.EntityBean.TrainSwingDTOSBean>,
    )
}
