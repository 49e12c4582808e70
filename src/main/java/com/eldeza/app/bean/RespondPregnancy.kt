/*
 * Response wrapper with a numeric code, a message, a success flag and one non-null data record.
 */
package com.eldeza.app.bean

/**
 * 孕期信息
 */
data class RespondPregnancy(
    var code: Int?,
    var data: Data,
    var msg: String?,
    var success: Boolean?
) {
    /**
     * Record fields are read-only and cannot be null.
     */
    data class Data(
        val collectDay: String,
        val currentWeight: Double,
        val mood: String,
        val serialNumber: String,
        val weightStatus: String,
        val pregnancyWeek: String,
    )
}
