/*
 * Serializable response wrapper whose data maps string keys to lists of history records.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean

import java.io.Serializable

data class ArrhythmiaHistory(
    var code: Int,
    var data: Map<String,List<ArrhythmiaHistoryData>>,
    var msg: String,
    var success: Boolean
) : Serializable
