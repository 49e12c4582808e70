/*
 * Carries per-date integer training status entries; only the data list may be null.
 */
package com.eldeza.app.bean.health

data class TrainingStatusListByDay(
    val code: Int,
    val data: List<Data>?,
    val msg: String,
    val success: Boolean
) {
    data class Data(
        val date: String,
        val trainingStatus: Int
    )
}
