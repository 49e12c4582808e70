/*
 * Holds one page of golf club records plus three integer paging counters.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean

class GolfMapListData(
    var current: Int,
    var size: Int,
    var total: Int,
    var records: MutableList<GolfClubBean>,
)
