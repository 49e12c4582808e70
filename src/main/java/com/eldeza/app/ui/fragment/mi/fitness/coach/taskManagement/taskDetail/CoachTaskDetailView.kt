/*
 * Callbacks the task detail presenter invokes on its screen: an error text, a parsed task detail,
 * or a parsed delete result.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.taskDetail

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryTaskFullDetail
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete

interface CoachTaskDetailView : BaseView {
    fun getError(message: String?)

    fun queryTaskFullDetail(queryTaskFullDetail: QueryTaskFullDetail)
    fun trainersDelete(trainersDelete: TrainersDelete)
}
