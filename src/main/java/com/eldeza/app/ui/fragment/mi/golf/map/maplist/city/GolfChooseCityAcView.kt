/*
 * Callbacks through which GolfChooseCityAcPresenter delivers the fetched city list, or reports an
 * offline or general failure, to the city picker screen.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.city

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfCityListData
import com.zhouyou.http.exception.ApiException

interface GolfChooseCityAcView : BaseView {
    fun showError()
    fun showNotConneted()
    fun getError(e: ApiException, msg: String? = null)
    fun showGolfCityList(golfCityData: List<GolfCityListData>)
}
