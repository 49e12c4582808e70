/*
 * This is the contract that TaskManageAcPresenter calls back into: pages of tasks, the empty and
 * error states, ending the refresh or load-more indicator, and error messages.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean.TaskListBean

interface TaskManageAcView : BaseView {

    fun showData(total: Int, lists: MutableList<TaskListBean>, loadType: LoadTypeEnum)

    fun showError()

    fun showEmpty()

    fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean)

    fun getError(msg: String? = null)

}
