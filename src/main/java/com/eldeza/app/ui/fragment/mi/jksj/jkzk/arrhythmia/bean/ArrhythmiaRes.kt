/*
 * Data classes for an arrhythmia statistics response: a code, message and success flag wrap a Data
 * block of per-category counts and rates, a total, a recent value string, and a list of Detail
 * points.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean

data class ArrhythmiaRes(
    val code: Int,
    val data: Data,
    val msg: String,
    val success: Boolean
) {
    data class Data(
        val datailList: List<Detail>,
        val atrialFibrillationCount: Int,
        val atrialFibrillationRate: Int,
        val normalCount: Int,
        val normalRate: Int,
        val prematureBeatCount: Int,
        val prematureBeatRate: Int,
        val total: Int,
        val recentlyDataValue: String
    ) {
        /**
         * Detail fields are var, so each point's three integer values and its string xvalue can be
         * changed after construction.
         */
        data class Detail(
            var y1Value: Int,
            var y2Value: Int,
            var y3Value: Int,
            var xvalue: String
        )
    }
}
