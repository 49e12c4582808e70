/*
 * Callbacks driven by the plan-management presenter: error text, the learner list, one result
 * shared by the deletions and distribution, and each plan-list page with the page number it
 * requested and the caller's type.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.plan

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessLearnerList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.RosecareQueryPageList

interface RosecareManageAcView : BaseView {
    /**
     * 显示错误信息
     */
    fun getError(message :String?)

    fun queryFitnessLearnerList(queryFitnessLearnerList: QueryFitnessLearnerList)
    fun trainersDelete(trainersDelete: TrainersDelete)
    fun trainersTaskQueryPageList(
        trainersTaskQueryPageList: RosecareQueryPageList,
        page: Int,
        type: String
    )


}
