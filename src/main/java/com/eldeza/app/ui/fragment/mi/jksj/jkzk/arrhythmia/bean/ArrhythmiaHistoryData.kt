/*
 * One serializable arrhythmia history record: an id, an integer value, and several date or time
 * strings.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean

import java.io.Serializable

data class ArrhythmiaHistoryData(
    var id: String,
    var inputYearMonth: String,
    var inputTime: String,
    var inputDate: String,
    var inputDateTime: String,
    var dataValue: Int
): Serializable
