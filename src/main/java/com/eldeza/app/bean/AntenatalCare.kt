/*
 * Mutable record for one antenatal checkup: time, pregnancy week, date, week text, and finished,
 * overdue and current flags.
 */
package com.eldeza.app.bean

data class AntenatalCare (
    var antenatalCareTime: String?,
    var pregnancyWeeks: Int,
    var antenatalCareDate: String?,
    var antenatalCareWeek: String?,
    var isFinish: Boolean = false,
    var isOverdue: Boolean = false,//是否超期
    var isCurrent: Boolean = false, //是否最近检查项
){

}
