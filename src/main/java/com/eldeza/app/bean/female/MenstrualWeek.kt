package com.eldeza.app.bean.female

/**
 * 经期: the periods the watch recorded, in the shape MenstrualWeekUpdate uploads them.
 */
data class MenstrualWeek(
    var serialNumber: String? = null,
    var data: MutableList<MenstrualWeekUpdate.UploadDataBean> = mutableListOf()
)
