/*
 * Wraps a list of ThirdPartyBean entries with code, message and success fields.
 */
package com.eldeza.app.ui.fragment.mi.marathon.thirdparty.bean

data class ThirdPartyRes(
    var code: Int?,
    var `data`: List<ThirdPartyBean>,
    var msg: String?,
    var success: Boolean?
)
