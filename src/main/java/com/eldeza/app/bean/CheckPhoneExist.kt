/*
 * Mutable response holder with nullable code, boolean data, message and description.
 */
package com.eldeza.app.bean

data class CheckPhoneExist(
    var code: Int?,
    var `data`: Boolean?,
    var message: String?,
    var desc: String?
)
