/*
 * Callbacks the presenter drives after each club-list request: ending the refresh or load-more
 * state, then showing data, the empty state, an error message, a generic error or the offline
 * state.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.discover

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfClubBean

interface MapDiscoverActView : BaseView {
    fun getError(msg: String? = null)

    fun showEmpty()

    fun showData(total: Int, lists: List<GolfClubBean>, loadType: LoadTypeEnum)

    fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean)

    fun showError()

    fun showNotConneted()
}
