/*
 * Holds the parsed result of a golf course detail request: an envelope with a status code, message
 * and success flag wraps one non-null data payload. The payload carries the round's statistics,
 * heart-rate zone times, three lists that reuse the nested bean types of GolfStatistics, two
 * optional SubTotalEntity values, an optional TotalEntity, and green coordinates for holes 1 to
 * 18. The classes only hold data and have no behaviour of their own.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.bean

import com.eldeza.app.bean.sp.golf.GolfStatistics
import java.io.Serializable

/**
 * The Kotlin type of data is non-null with no default, so building this directly always needs a
 * payload.
 */
data class GolfCourseDetailBean(
    val code: Int,
    val `data`: GolfCourseDetailData,
    val msg: String,
    val success: Boolean,
) {

    /**
     * Most numbers default to zero, but the six zone times, the three lists, frontHalfCourse and
     * backHalfCourse have no default and must be passed in. Green positions are 18 separate
     * latitude and 18 longitude fields, all defaulting to 0.0, so reading hole n means choosing
     * the field by its number. Stats fields are var while stadium ids, halves and coordinates are
     * val.
     */
    data class GolfCourseDetailData(
        var albatrossRate: Int = 0,
        var anaerobicTime: Int,
        var fatTime: Int,
        var heartTime: Int,
        var powerTime: Int,
        var relaxTime: Int,
        var avgHeartRate: Int = 0,
        var avgPush: Double = 0.0,
        var avgStrokeDifference: Double = 0.0,
        var birdieRate: Int = 0,
        var bogeyRate: Int = 0,
        var doubleBogeyRate: Int = 0,
        var eagleRate: Int = 0,
        var fairwayHitCurved: Int = 0,
        var fairwayHitLeft: Int = 0,
        var fairwayHitRight: Int = 0,
        var maxHeartRate: Int = 0,
        var minStrokeDifference: Int = 0,
        var onFairwayRate: Int = 0,
        var partRate: Int = 0,
        var standardStrokePart3: Double = 0.0,
        var standardStrokePart4: Double = 0.0,
        var standardStrokePart5: Double = 0.0,
        var startTime: String? = "",
        var totalCalorie: Double = 0.0,
        var totalPar: Int = 0,
        var totalPushs: Int = 0,
        var totalSteps: Int = 0,
        var totalStrokes: Int = 0,
        var totalTime: Int = 0,
        var venueName: String? = null,
        var golfCourtDynamicVOList: List<GolfStatistics.EntityBean.DynamicDTOSBean>,
        var golfCourtHoleVOList: List<GolfStatistics.EntityBean.HoleDTOSBean>,
        var golfCourtScorecardVOList: List<GolfStatistics.EntityBean.ScorecardDTOSBean>,
        var firstSubTotalVO: SubTotalEntity? = null,
        var secondSubTotalVO: SubTotalEntity? = null,
        var totalVO: TotalEntity? = null,
        val stadiumId1: String = "",
        val stadiumId2: String = "",
        val frontHalfCourse: Int,
        val backHalfCourse: Int,

        val greenLatitude1: Double = 0.0,
        val greenLatitude2: Double = 0.0,
        val greenLatitude3: Double = 0.0,
        val greenLatitude4: Double = 0.0,
        val greenLatitude5: Double = 0.0,
        val greenLatitude6: Double = 0.0,
        val greenLatitude7: Double = 0.0,
        val greenLatitude8: Double = 0.0,
        val greenLatitude9: Double = 0.0,
        val greenLatitude10: Double = 0.0,
        val greenLatitude11: Double = 0.0,
        val greenLatitude12: Double = 0.0,
        val greenLatitude13: Double = 0.0,
        val greenLatitude14: Double = 0.0,
        val greenLatitude15: Double = 0.0,
        val greenLatitude16: Double = 0.0,
        val greenLatitude17: Double = 0.0,
        val greenLatitude18: Double = 0.0,



        val greenLongitude1: Double = 0.0,
        val greenLongitude2: Double = 0.0,
        val greenLongitude3: Double = 0.0,
        val greenLongitude4: Double = 0.0,
        val greenLongitude5: Double = 0.0,
        val greenLongitude6: Double = 0.0,
        val greenLongitude7: Double = 0.0,
        val greenLongitude8: Double = 0.0,
        val greenLongitude9: Double = 0.0,
        val greenLongitude10: Double = 0.0,
        val greenLongitude11: Double = 0.0,
        val greenLongitude12: Double = 0.0,
        val greenLongitude13: Double = 0.0,
        val greenLongitude14: Double = 0.0,
        val greenLongitude15: Double = 0.0,
        val greenLongitude16: Double = 0.0,
        val greenLongitude17: Double = 0.0,
        val greenLongitude18: Double = 0.0,

        ) {

        // Implements Serializable, unlike the enclosing classes. On-fairway and tee-shot direction
        // are Strings, the latter defaulting to "0/0".
        data class SubTotalEntity(
            var subTotalOnFairway: String="",
            var subTotalPar: Int=0,
            var subTotalPenaltyStrokes: Int=0,
            var subTotalPushStrokes: Int=0,
            var subTotalStrokes: Int=0,
            var subTotalStrokesDiff: Int=0,
            var subTotalTeeShotDirection: String="0/0"
        ):Serializable

        // Same shape as SubTotalEntity, but on-fairway, stroke difference and tee-shot direction
        // are Doubles here, so moving values between the two needs conversion.
        data class TotalEntity(
            var totalOnFairway: Double=0.0,
            var totalPar: Int=0,
            var totalPenaltyStrokes: Int=0,
            var totalPushStrokes: Int=0,
            var totalStrokes: Int=0,
            var totalStrokesDiff: Double=0.0,
            var totalTeeShotDirection: Double=0.0
        )
        :Serializable
    }
}
