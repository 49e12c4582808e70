/*
 * Wraps a response code, message, success flag and one day's descriptive record.
 */
package com.eldeza.app.bean.female

data class MenstrualByDay(
    var code:Int?,
    var data:Data,
    var msg:String?,
    var success:Boolean?){
    /**
     * Every field here is a nullable string.
     */
    data class Data(
        var bloodshedDesc:String?,
        var moodDesc:String?,
        var painDegreeDesc:String?,
        var physicalConditionStr:String?,
        var recordDate:String?,
        var secretionDesc:String?,
        var serialNumber:String?
    )
}
