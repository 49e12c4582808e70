/*
 * Holds a response whose data field is typed Any?, so it accepts any value or null.
 */
package com.eldeza.app.bean.health

data class NoDataResult(
    var code: Int?,
    var data: Any?,
    var msg: String?,
    var success: Boolean?
)
