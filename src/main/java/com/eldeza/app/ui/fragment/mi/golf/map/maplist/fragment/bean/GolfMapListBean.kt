/*
 * Wraps a mutable list of golf clubs; the list has no default value.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean

data class GolfMapListBean(
    var golfClubList: MutableList<GolfClubBean>,
)
