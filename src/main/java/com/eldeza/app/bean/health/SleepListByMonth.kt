/*
 * Wraps a month of sleep results with nullable status fields.
 */
package com.eldeza.app.bean.health

//获取月睡眠数据的Bean原型
data class SleepListByMonth(
    var code: Int?,
    var `data`: List<Data>?,
    var msg: String?,
    var success: Boolean?
){
    /**
     * One entry per date, with non-null totals for each sleep stage.
     */
    data class Data(
        var date: String,
        var deepSleep: Int,
        var shallowSleep: Int,
        var remSleep: Int,
        var wakeUp: Int
    )
}
