/*
 * Response wrapper holding a code, a message, a success flag and a list of DivingDate groups.
 */
package com.eldeza.app.bean.diving

data class DivingDateBean(
        var code: Int?,
        var data: MutableList<DivingDate>,
        var msg: String?,
        var success: Boolean?
)
