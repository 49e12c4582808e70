/*
 * Request parameters for value, language, account id and query time range; every field has a
 * default, so it can be built empty and filled by assignment.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.bean

data class BloodSugarReq(
    var dataValue: String = "",
    var language: String = "",
    var memberAccountId: Long = 0L,
    var queryTimeEnd: String = "",
    var queryTimeStart: String = ""
)
