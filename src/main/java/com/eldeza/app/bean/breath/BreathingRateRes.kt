/*
 * Wraps breathing-rate data with a code, message and success flag; only data is non-null.
 */
package com.eldeza.app.bean.breath

class BreathingRateRes(
    var code: Int?,
    var data: BreathingRateData,
    var msg: String?,
    var success: Boolean?
)
