/*
 * Defines the callbacks the presenter drives. After each response it ends the refresh or load-more
 * indicator, then reports a page of courses, an empty first page, or an error with an optional
 * message.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.bean.CourseListBean

interface CourseListAcView : BaseView {
    fun showData(total: Int, lists: List<CourseListBean>, loadType: LoadTypeEnum)
    fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean)
    fun showError()
    fun getError(msg: String? = null)
    fun showEmpty()
}
