/*
 * Callbacks a presenter uses to deliver a fetched city list or a request failure; the failure
 * message is optional and null by default.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfCityListData
import com.zhouyou.http.exception.ApiException

interface GolfMapActView: BaseView {
    /**
     * 显示城市列表数据
     */
    fun showGolfCityList(cityList:List<GolfCityListData>)
    fun getError(e: ApiException, msg: String? = null)
}
