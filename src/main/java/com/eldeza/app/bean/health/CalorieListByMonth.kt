/*
 * Holds a response with nullable code, msg and success fields, plus a nullable list of calorie
 * counts keyed by date string.
 */
package com.eldeza.app.bean.health

/**
 * 按月统计卡路里
 */
data class CalorieListByMonth(
    //返回码
    var code: Int?,
    //数据
    var data: List<Data>?,
    var msg: String?,
    var success: Boolean?
) {

    data class Data(
        //日期
        var date: String,
        //卡路里数
        var calorie: Int
    )
}
