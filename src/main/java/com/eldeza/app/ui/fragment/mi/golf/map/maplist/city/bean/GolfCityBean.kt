/*
 * Groups golf city list items under one title string; items may be null.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.city.bean

import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfCityListData

data class GolfCityBean(val title: String,val items:MutableList<GolfCityListData>?=null)
