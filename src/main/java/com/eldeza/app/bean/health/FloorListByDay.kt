/*
 * Response wrapper whose nullable data list pairs each date string with a floor count.
 */
package com.eldeza.app.bean.health

/**
 * 按天统计爬楼数
 */
data class FloorListByDay(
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
        //爬楼数
        var floors: Int
    )
}
