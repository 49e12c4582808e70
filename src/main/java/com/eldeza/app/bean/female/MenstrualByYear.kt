/*
 * Wraps a response holding a list of cycle records, each with start and end dates and two integer
 * lengths.
 */
package com.eldeza.app.bean.female

data class MenstrualByYear(
    var code:Int?,
    var data:List<Data>,
    var msg:String?,
    var success:Boolean?
){
    data class Data(
        var menstruationEndDate:String,
        var menstruationPeriod:Int,
        var menstruationStartDate:String,
        var period:Int
    )
}
