/*
 * Callback contract for the coach task-management screen: it receives a deletion result, one page
 * of the task list together with the requested page number and type string, the learner list, or
 * an error message.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessLearnerList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersTaskQueryPageList

/**
 * 任务管理
 */
interface CoachTaskManageAcView: BaseView {
    /**
     * 删除任务
     */
    fun trainersDelete(trainersDelete: TrainersDelete)
    fun trainersTaskQueryPageList(trainersTaskQueryPageList: TrainersTaskQueryPageList, page: Int, type: String)
    fun queryFitnessLearnerList(queryFitnessLearnerList: QueryFitnessLearnerList)
    fun getError(message: String?)
}
