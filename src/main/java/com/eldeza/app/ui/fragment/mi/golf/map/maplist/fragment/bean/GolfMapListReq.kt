/*
 * Golf club list query, defaulting to page 1 of 10 entries, distance 50.0 and zero latitude and
 * longitude.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean

data class GolfMapListReq(
    var distance: Double = 50.0,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var page: Int = 1,
    var pageSize: Int = 10,
    var clubName: String = "",
    var courseCity: String? = "",
    var courseCountry: String? = "",
    var courseState: String? = "",
)
