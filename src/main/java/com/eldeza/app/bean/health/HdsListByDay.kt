/*
 * Response wrapper whose nullable data list pairs each date string with an integer value.
 */
package com.eldeza.app.bean.health

/**
 * 按天统计HDS数据
 */
data class HdsListByDay(
    //返回码
    var code: Int?,
    //数据
    var data: List<Data>?,
    var msg: String?,
    var success: Boolean?
) {

    /**
     * The HDS value is held in the field named time.
     */
    data class Data(
        //日期
        var date: String,
        //HDS数据
        var time: Int
    )
}
