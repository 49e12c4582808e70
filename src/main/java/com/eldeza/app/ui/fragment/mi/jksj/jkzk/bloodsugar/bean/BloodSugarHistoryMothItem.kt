/*
 * Groups history entries under an optional time label, starting with an empty mutable list and an
 * expansion flag set to false.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.bean

import java.io.Serializable

data class BloodSugarHistoryMothItem(
    var time: String? = null,
    var data: MutableList<BloodSugarHistoryData> = arrayListOf(),
    var isExpend: Boolean = false
) : Serializable
