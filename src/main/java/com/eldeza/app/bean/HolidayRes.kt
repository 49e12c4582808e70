/*
 * Wraps a response whose data is a list of holidays, each with a date, name and integer type.
 */
package com.eldeza.app.bean

/**
 * 获取假期网络请求封装类
 */
data class HolidayRes(
    val code: Int,
    val `data`: List<Holiday>,
    val msg: String,
    val success: Boolean
) {
    data class Holiday(
        val date: String,
        val name: String,
        val type: Int
    )
}
