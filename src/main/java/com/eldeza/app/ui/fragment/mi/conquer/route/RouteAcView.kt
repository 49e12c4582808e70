/*
 * Declares the callbacks RouteAcPresenter calls when a request finishes, one for each presenter
 * method that reports to the view. The two geocoding lookups instead answer through lambdas.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.conquer.bean.LineDetail
import com.eldeza.app.ui.fragment.mi.conquer.bean.LinePageList
import com.eldeza.app.ui.fragment.mi.conquer.bean.MemberAccountgetByToken
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete

interface RouteAcView:BaseView {
    /**
     * Receives the no-network message from any failed presenter request; no other failure arrives
     * here.
     */
    fun getError(message: String?)
    fun queryFitnessLearnerList(queryFitnessLearnerList: LinePageList, type: String)
    fun trainersDelete(trainersDelete: TrainersDelete)
    fun issueOrCance(trainersDelete: TrainersDelete,isIssue:Boolean)
    fun syncToWatch(trainersDelete: TrainersDelete)
    fun queryLineDetail(lineDetail: LineDetail)
    fun memberAccountGetById(memberAccountDetail: MemberAccountgetByToken)
    fun lineAdd(trainersDelete: TrainersDelete)
    fun teamCreate(trainersDelete: TrainersDelete)
}
