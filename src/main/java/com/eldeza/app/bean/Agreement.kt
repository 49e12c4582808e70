/*
 * Response envelope for one titled text record: a status code, a message, a success flag and the
 * record itself in Data.
 */
package com.eldeza.app.bean

data class Agreement(
    val code: Int,
    val `data`: Data,
    val msg: String,
    val success: Boolean
) {
    data class Data(
        val content: String,
        val createDept: Int,
        val createTime: String,
        val createUser: String,
        val id: String,
        val isDeleted: Int,
        val title: String,
        val updateTime: String,
        val updateUser: String
    )
}
