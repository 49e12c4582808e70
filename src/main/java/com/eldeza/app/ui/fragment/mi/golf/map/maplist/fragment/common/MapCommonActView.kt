/*
 * Defines the callbacks the presenter uses to deliver search records, the nested string map from
 * the checksum lookup, or an error message.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.common

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfClubBean

interface MapCommonActView : BaseView {
    fun showSearchData(records : MutableList<GolfClubBean>?)
    fun getError(msg: String? = null)

    fun showCrc32sByClubIds(data : Map<String, Map<String, String>>)

}
