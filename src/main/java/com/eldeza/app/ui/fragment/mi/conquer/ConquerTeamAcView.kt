/*
 * Declares the callbacks through which ConquerTeamAcPresenter delivers team-list pages, team
 * names, join and delete results, and error messages to the screen as parsed beans.
 */
package com.eldeza.app.ui.fragment.mi.conquer

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.conquer.bean.PageList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessLearnerList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete

interface ConquerTeamAcView: BaseView {
    fun queryFitnessLearnerList(queryFitnessLearnerList: QueryFitnessLearnerList)
    /**
     * page is the page number this request was sent for, not the presenter's current counter, and
     * type is returned exactly as the caller passed it.
     */
    fun trainersTaskQueryPageList(trainersTaskQueryPageList: PageList,page: Int, type: String)
    fun trainersDelete(trainersDelete: TrainersDelete)
    fun getTeamName(trainersDelete: TrainersDelete)
    fun teamJoin(trainersDelete: TrainersDelete)
    fun getError(message: String?)
}
