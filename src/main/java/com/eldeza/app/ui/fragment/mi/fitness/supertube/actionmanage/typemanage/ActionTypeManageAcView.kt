/*
 * Lists the screen callbacks the presenter uses to show list pages, the empty state, loading
 * completion and errors; the presenter calls each one only after checking that the view is
 * attached.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.typemanage

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionTypeBean

interface ActionTypeManageAcView : BaseView {

    // 显示空布局
    fun showEmpty()

    // 显示数据
    fun showData(total: Int, lists: MutableList<CourseActionTypeBean>, loadType: LoadTypeEnum)

    // 完成刷新/加载更多
    fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean)

    // 显示错误信息
    fun getError(msg: String? = null)
}
