/*
 * Carries only a list of dataIndex strings, the same key type UpdateResult uses.
 */
package com.eldeza.app.bean.sp

data class UpdateResultRes(
    val dataIndexList: List<String>
)
