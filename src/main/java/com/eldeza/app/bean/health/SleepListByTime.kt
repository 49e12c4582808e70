/*
 * Wraps one sleep session: nullable status fields plus a single data object, not a list.
 */
package com.eldeza.app.bean.health

//通过时间获取睡眠数据的Bean原型
data class SleepListByTime(
    var code: Int?,
    var `data`: Data?,
    var msg: String?,
    var success: Boolean?
){
    /**
     * Sleep and wake times stay as unparsed strings.
     */
    data class Data(
        var details: List<Detail>,
        var fallAsleepTime: String,
        var wakeUpTime: String,
        var effectiveMinute: Int
    ){
        /**
         * Each segment pairs a duration with a numeric sleepType.
         */
        data class Detail(
            var duration: Int,
            var sleepType: Int
        )
    }
}
