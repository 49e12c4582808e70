/*
 * Callbacks the task form presenter calls on an attached view: trainersDelete after a task is
 * created or updated, queryTaskFullDetail with a loaded task, and getError with text to show.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.taskDescription

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryTaskFullDetail
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete

interface TaskDescriptionAcView : BaseView {

    /**
     * 后台返回异常
     * @param message
     */
    fun getError(message:String?)

    /**
     * 添加任务 & 修改任务 回调操作成功 & 其他操作
     */
    fun trainersDelete(trainersDelete: TrainersDelete)

    /**
     * 任务详情回调
     *
     */
    fun queryTaskFullDetail(queryTaskFullDetail: QueryTaskFullDetail)

}
