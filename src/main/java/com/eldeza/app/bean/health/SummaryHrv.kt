/*
 * Read-only, non-null status fields wrap average, maximum and minimum HRV.
 */
package com.eldeza.app.bean.health

data class SummaryHrv(
    val code: Int,
    val `data`: Data,
    val msg: String,
    val success: Boolean
){
    data class Data(
        val avgHrv: Int,
        val maxHrv: Int,
        val minHrv: Int
    )
}
