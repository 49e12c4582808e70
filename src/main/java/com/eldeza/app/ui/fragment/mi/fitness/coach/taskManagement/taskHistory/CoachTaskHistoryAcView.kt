/*
 * Callbacks the task history presenter invokes: an error text that may be null, one parsed list
 * page with its page number and the caller's type, or a delete result.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.taskHistory

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersTaskQueryPageList

interface CoachTaskHistoryAcView : BaseView {
    fun getError(message: String?)
    fun trainersTaskQueryPageList(trainersTaskQueryPageList: TrainersTaskQueryPageList,page :Int,type :String)
    fun trainersDelete(trainersDelete: TrainersDelete)
}
