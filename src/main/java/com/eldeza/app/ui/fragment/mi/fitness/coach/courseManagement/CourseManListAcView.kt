package com.eldeza.app.ui.fragment.mi.fitness.coach.courseManagement

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryList

/**
 * Description : 课程管理列表数据返回
 */
interface CourseManListAcView : BaseView {

    /**
     * 课程列表查询
     */
    fun queryList(queryList: QueryList,page: Int,type:String)

    /**
     * Called when a request fails, with the no-network message when the device is offline. The
     * message may be ignored.
     */
    fun getError(message: String)
}
