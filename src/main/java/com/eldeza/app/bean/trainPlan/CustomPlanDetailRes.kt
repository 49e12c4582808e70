/*
 * Holds a response carrying a status code, message, success flag and one custom class plan.
 */
package com.eldeza.app.bean.trainPlan

data class CustomPlanDetailRes(
    val code: Int,
    val `data`: Plan,
    val msg: String,
    val success: Boolean
) {
    data class Plan(
        val classContext: String,
        val cnameCh: String,
        val createTime: String,
        val customClassId: Long
    )
}
