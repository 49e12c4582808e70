/*
 * Holds a response whose code, message and success are non-null; only the list of dated physical
 * ages may be null.
 */
package com.eldeza.app.bean.health

data class PhysicalAgeStatusListByMonth(
    val code: Int,
    val `data`: List<Data>?,
    val msg: String,
    val success: Boolean
) {
    data class Data(
        val date: String,
        val physicalAge: Int
    )
}
