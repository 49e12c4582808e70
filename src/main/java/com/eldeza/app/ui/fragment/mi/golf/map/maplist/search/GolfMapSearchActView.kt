/*
 * Callbacks through which GolfMapSearchAcPresenter drives the search screen: result pages, empty
 * and error states, ending refresh or load-more with a next-page flag, and optional error text.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.search

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfClubBean

interface GolfMapSearchActView : BaseView {
    /**
     * 刷新数据
     */
    fun showData(total: Int, data: List<GolfClubBean>, loadType: LoadTypeEnum)

    /**
     * 显示空页面
     */
    fun showEmpty()

    /**
     * 显示报错页面
     */
    fun showError()

    /**
     * 请求完成
     */
    fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, nextPage: Boolean)

    fun getError(string: String? = null)
}
