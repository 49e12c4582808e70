/*
 * One history entry: an id, an integer value and year-month, start and end date strings; unlike
 * the reading beans, its value is an Int.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.bean

import java.io.Serializable

data class BloodSugarHistoryData (
    var id: String,
    var dataValue: Int,
    var inputYearMonth: String,
    var inputDateStart: String,
    var inputDateEnd: String
): Serializable
