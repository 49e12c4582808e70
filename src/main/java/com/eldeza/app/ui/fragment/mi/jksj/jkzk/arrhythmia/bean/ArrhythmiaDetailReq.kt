/*
 * Mutable holder for a data value, a language, and start and end query times.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean

class ArrhythmiaDetailReq(
    var dataValue: String = "",
    var language: String = "",
    var queryTimeEnd: String = "",
    var queryTimeStart: String = ""
)
