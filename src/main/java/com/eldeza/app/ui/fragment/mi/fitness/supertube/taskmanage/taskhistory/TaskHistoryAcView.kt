/*
 * Callbacks a task-history presenter uses to drive its screen: show data, empty or error states,
 * report a message, and close refresh or load-more with a next-page flag.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskhistory

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean.TaskListBean

interface TaskHistoryAcView : BaseView {

    fun showEmpty()
    fun showError()
    fun getError(msg: String? = null)
    fun showData(total: Int, lists: List<TaskListBean>, loadType: LoadTypeEnum)
    fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean)
}
