/*
 * Response envelope holding an integer code, one page of data, an optional message and an optional
 * success flag.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean

data class GolfMapListRes(
    var code: Int,
    var data: GolfMapListData,
    var msg: String?,
    var success: Boolean?,
)
