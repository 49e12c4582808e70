/*
 * Request body holding coordinates and a time string.
 */
package com.eldeza.app.bean

/**
 * Defaults are zero coordinates and empty time, yet every field accepts null.
 */
data class SendMsgReq(
    var longitude: Double? = 0.0,
    var latitude: Double? = 0.0,
    var fallingTime: String? = ""
) {
}
