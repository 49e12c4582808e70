/*
 * Unlike the nullable envelopes, every field here is a non-null val: data gives average, maximum
 * and minimum plus a list of points.
 */
package com.eldeza.app.bean.health

data class HrvDay(
    val code: Int,
    val data: Data,
    val msg: String,
    val success: Boolean
){
    data class Data(
        val avgValue: Int,
        val detailList: List<Detail>,
        val maxValue: Int,
        val minValue: Int
    ){
        /**
         * Each point has a string x, an integer y and a status.
         */
        data class Detail(
            val status: String,
            val xvalue: String,
            val yvalue: Int
        )
    }
}
