/*
 * Groups history records under one time label, with an empty list by default.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean

import java.io.Serializable

data class ArrhythmiaHistoryDayItem(
    var time: String="",
    var data:List<ArrhythmiaHistoryData> = arrayListOf()
) :Serializable
