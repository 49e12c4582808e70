/*
 * Wraps a month of daily step counts with nullable status fields.
 */
package com.eldeza.app.bean.health

//获取月运动数据的Bean原型
data class StepListByMonth(
    var code: Int?,
    var `data`: List<Data>?,
    var msg: String?,
    var success: Boolean?
){
    /**
     * Has the same fields as the per-day step entry.
     */
    data class Data(
        var date: String,
        var steps: Int
    )
}
