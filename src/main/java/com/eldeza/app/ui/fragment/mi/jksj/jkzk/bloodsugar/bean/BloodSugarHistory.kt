/*
 * Wraps a history response: status code, message, success flag, and entries grouped into mutable
 * lists under string keys.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.bean

import java.io.Serializable

data class BloodSugarHistory (
    var code: Int,
    var data: Map<String, MutableList<BloodSugarHistoryData>>,
    var msg: String,
    var success: Boolean
): Serializable
