/*
 * Response wrapper whose nullable data list gives a minimum and a maximum heart rate for each date
 * string.
 */
package com.eldeza.app.bean.health

/**
 * 按天统计心率数据
 */
data class HeartRateListByDay(
    //返回码
    var code: Int?,
    //数据
    var data: List<Data>?,
    var msg: String?,
    var success: Boolean?
) {

    /**
     * Each entry holds one date with two non-null integer bounds.
     */
    data class Data(
        //日期
        var date: String,
        //最小心率数据
        var minHeartRate: Int,
        //最大心率数据
        var maxHeartRate: Int
    )
}
