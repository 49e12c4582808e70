/*
 * Callbacks RouteSearchPresenter uses: city lookup results, error text that may be null, and list
 * pages with the caller's type tag.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.fg

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.conquer.bean.CityCode
import com.eldeza.app.ui.fragment.mi.conquer.bean.SearchLinePageList

interface RouteSearchView: BaseView {
    fun getCityCode(cityCode: CityCode)
    fun getError(message: String?)
    fun queryFitnessLearnerList(queryFitnessLearnerList: SearchLinePageList, type: String)

}
