/*
 * Wraps golf history totals in a response with a nullable code, message, success flag and data.
 */
package com.eldeza.app.ui.fragment.mi.golf.bean

data class GolfHistoryCount(
    var code: Int?,
    var data: HistoryCount?,
    var msg: String?,
    var success: Boolean?
) {
    data class HistoryCount(
        var totalCalorie: Int,
        var totalSession: Int,
        var totalStrokes: Int
    )
}
