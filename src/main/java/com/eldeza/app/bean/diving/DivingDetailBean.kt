/*
 * Response wrapper around one non-null DivingDetail, with a code, a message and a success flag.
 */
package com.eldeza.app.bean.diving

data class DivingDetailBean(
        var code: Int?,
        var data: DivingDetail,
        var msg: String?,
        var success: Boolean?
)
