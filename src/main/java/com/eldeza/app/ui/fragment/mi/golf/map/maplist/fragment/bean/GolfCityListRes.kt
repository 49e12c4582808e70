/*
 * Response wrapper for a list of cities, plus a code, a message and a success flag.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean

data class GolfCityListRes(
    var code: Int,
    var data: List<GolfCityListData>,
    var msg: String?,
    var success: Boolean?
)
