/*
 * Callbacks the course-choosing presenter calls while its view is attached: one with a parsed page
 * of courses, one with text to show after a failed request.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.chooseTask

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TaskQueryFitnessCourseList

interface ChooseTaskManageAcView : BaseView {
    /**
     * 课堂列表
     * @param trainersTaskQueryPageList
     */
    fun taskQueryFitnessCourseList(trainersTaskQueryPageList: TaskQueryFitnessCourseList)

    /**
     * 后台返回异常
     * @param message
     */
    fun getError(message:String?)
}
