/*
 * Wraps step results listed per date, with nullable status fields.
 */
package com.eldeza.app.bean.health

//通过时间获取步数数据的Bean原型
data class StepListByDay(
    var code: Int?,
    var `data`: List<Data>?,
    var msg: String?,
    var success: Boolean?
){
    /**
     * Date and step count are both non-null.
     */
    data class Data(
        var date: String,
        var steps: Int
    )
}
