/*
 * Wraps a response's code, message and success flag around optional dated training-status entries.
 */
package com.eldeza.app.bean.health

data class TrainingStatusListByMonth(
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
