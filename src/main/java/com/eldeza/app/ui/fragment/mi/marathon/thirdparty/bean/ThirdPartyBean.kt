/*
 * Holds one third-party entry; syncSwitch has no default and must be passed.
 */
package com.eldeza.app.ui.fragment.mi.marathon.thirdparty.bean

data class ThirdPartyBean(
    var source: String? = "",
    var name: String? = "",
    var syncSwitch: Int
)
