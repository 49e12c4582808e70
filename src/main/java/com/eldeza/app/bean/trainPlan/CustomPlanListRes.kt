/*
 * Holds a paged response listing custom class plans, with status code, message and success flag
 * around the page data.
 */
package com.eldeza.app.bean.trainPlan

data class CustomPlanListRes(
    val code: Int,
    val success: Boolean,
    val data: Data,
    val msg: String
) {
    data class Data(
        val countId: String,
        val current: Int,
        val hitCount: Boolean,
        val maxLimit: Int,
        val optimizeCountSql: Boolean,
        val orders: List<OrderItem>,
        val records: List<Plan>,
        val searchCount: Boolean,
        val size: Int,
        val total: Int
    ) {
        data class OrderItem(
            val asc: String,
            val column: String
        )
        /**
         * Each record here lacks classContext, which only the detail response's Plan carries.
         */
        data class Plan(
            val cnameCh: String,
            val createTime: String,
            val customClassId: Long
        )
    }
}
