/*
 * Holds a response made of a status code, a message, a success flag and a nested page of plan
 * records, as plain data classes with no logic of their own.
 */
package com.eldeza.app.bean.trainPlan

data class OfficialPlanListRes(
    val code: Int,
    val data: Data,
    val msg: String,
    val success: Boolean
) {
    /**
     * Keeps the page counters next to the records list, and nothing here checks them against the
     * list's length.
     */
    data class Data(
        val countId: String,
        val current: Int,
        val hitCount: Boolean,
        val maxLimit: Int,
        val optimizeCountSql: Boolean,
        val orders: OrderItem,
        val records: List<Plan>,
        val searchCount: Boolean,
        val size: Int,
        val total: Int
    ) {
        /**
         * The orders field holds one OrderItem, not a list.
         */
        data class OrderItem(
            val asc: Boolean,
            val column: String
        )

        /**
         * Flag, level and status are raw Ints with no range checks.
         */
        data class Plan(
            val builtFlag: Int,
            val classContext: String,
            val classGoal: String,
            val classLevel: Int,
            val cnameCh: String,
            val cnameEn: String,
            val officialClassId: Int,
            val publishTime: String,
            val status: Int
        )
    }
}
