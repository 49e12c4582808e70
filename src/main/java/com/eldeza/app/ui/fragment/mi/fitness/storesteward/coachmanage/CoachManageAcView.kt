/*
 * Callbacks through which CoachManageAcPresenter drives the coach list screen: a toast for
 * messages, empty and error status views, delivery of a page by load type, and ending the refresh
 * or load-more indicator.
 */
package com.eldeza.app.ui.fragment.mi.fitness.storesteward.coachmanage

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean

interface CoachManageAcView : BaseView {

    /**
     * 错误信息
     */
    fun getError(msg: String? = null)

    /**
     * 空布局
     */
    fun showEmpty()

    /**
     * 错误重试
     */
    fun showError()

    /**
     * 显示内容
     */
    fun showData(total: Int, lists: List<CoachBean>, loadType: LoadTypeEnum)

    /**
     * 结束刷新或加载
     */
    fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean)
}
