/*
 * Groups day items under a nullable time label, plus an expanded flag that starts false.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean

import java.io.Serializable

data class ArrhythmiaHistoryMothItem(
    var time: String? = null,
    var data: MutableList<ArrhythmiaHistoryDayItem> = arrayListOf(),
    var isExpend:Boolean =false
) :Serializable
