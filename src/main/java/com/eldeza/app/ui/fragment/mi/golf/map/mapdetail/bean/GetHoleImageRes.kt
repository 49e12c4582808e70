/*
 * Response wrapper for a hole-image request whose payload arrives as one plain string.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.mapdetail.bean

data class GetHoleImageRes(
    var code: Int?,
    var data: String,
    var message: String?,
    var specific: String?
)
