/*
 * Wraps a list of UpdateResult entries with nullable code, message and success fields.
 */
package com.eldeza.app.bean.sp

data class UpdateResultData(
    var code: Int?,
    var data: List<UpdateResult>,
    var message: String?,
    var success: Boolean?
)
