/*
 * Pairs a string dataIndex with an integer result; both fields are mutable.
 */
package com.eldeza.app.bean.sp

data class UpdateResult(
    var dataIndex: String,
    var result: Int
)
