/*
 * Callbacks that SearchRoutePresenter calls on its view: getError with an offline or server
 * message, the parsed page list along with a page number and type, the learner list, and
 * trainersDelete for every delete and distribute reply.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.search

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessLearnerList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.RosecareQueryPageList

interface SearchRouteAcView : BaseView {
    fun getError(msg: String?)
    fun trainersTaskQueryPageList(data: RosecareQueryPageList, page: Int, type: String?)
    fun queryFitnessLearnerList(data: QueryFitnessLearnerList)
    fun trainersDelete(data: TrainersDelete)
}
