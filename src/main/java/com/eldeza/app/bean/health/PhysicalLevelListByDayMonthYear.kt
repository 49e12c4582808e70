/*
 * Wraps a code, message and success flag around a nullable list of dated level values; only the
 * list may be null.
 */
package com.eldeza.app.bean.health

data class PhysicalLevelListByDayMonthYear(
    val code: Int,
    val data: List<Data>?,
    val msg: String,
    val success: Boolean,
) {
    data class Data(
        val date: String,
        val physicalStrengthLevel: Double
    )
}
