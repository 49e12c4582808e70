/*
 * Models a response envelope carrying status fields and a list of medal entries.
 */
package com.eldeza.app.bean.reports

data class MedalsRes(
    val code: Int,
    val data: List<MedalData>,
    val msg: String,
    val success: Boolean
) {
    data class MedalData(
        val id: Long,
        val picture: String,
        val title: String
    )
}
