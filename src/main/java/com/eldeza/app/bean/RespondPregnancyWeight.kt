/*
 * Response wrapper carrying a non-null list of data records.
 */
package com.eldeza.app.bean

/**
 * 孕期信息
 */
data class RespondPregnancyWeight(
    var code: Int?,
    var data: List<Data>,
    var msg: String?,
    var success: Boolean?
) {
    /**
     * yvalue is numeric; status and xvalue are text.
     */
    data class Data(
        val status: String,
        val xvalue: String,
        val yvalue: Double
    )
}
