/*
 * Pairs a thirdType string with a syncSwitch value; both fields have defaults.
 */
package com.eldeza.app.ui.fragment.mi.marathon.thirdparty.bean

data class ThirdPartyStateReq(
    var syncSwitch: Int? = 0,
    var thirdType: String? = ""
)
