package com.eldeza.app.ui.fragment.mi.marathon.course.courselist

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.marathon.course.bean.MarathonCourseBean

/**
 * 通用运动课程列表 View
 */
interface MarathonCourseListActView: BaseView {

    /**
     * 展示列表数据
     */
    fun showData(total: Int, lists: List<MarathonCourseBean>?, loadType: LoadTypeEnum)

    /**
     * 系统错误
     */
    fun showError()

    /**
     * 上拉下拉状态
     */
    fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean)

    /**
     * 空列表数据
     */
    fun showEmpty()

    /**
     * 异常错误提示
     */
    fun getError(msg: String? = null)
}
