/*
 * Callbacks a team-detail view implements to receive results from the team operations. Leave,
 * remove, disband, delete, start or end, and transfer each report a TrainersDelete result. Paged
 * tasks and progress carry extra page or type arguments, and failures arrive through getError.
 */
package com.eldeza.app.ui.fragment.mi.conquer.teamDetail

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.conquer.bean.GetProgressTeam
import com.eldeza.app.ui.fragment.mi.conquer.bean.TeamDetail
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete

interface TeamDetailAcView : BaseView {
    fun trainersTaskQueryPageList(trainersTaskQueryPageList: TeamDetail,page : Int,type : String)

    fun teamLeave(trainersDelete: TrainersDelete)

    fun teamDeleteFromList(trainersDelete: TrainersDelete)


    fun teamDisband(trainersDelete: TrainersDelete)

    fun trainersDelete(trainersDelete: TrainersDelete)


    /**
     * startFlag tells the view whether this result answers a start request or an end request.
     */
    fun startOrEndAdventure(trainersDelete: TrainersDelete,startFlag : Boolean)


    fun transferLeadership(trainersDelete: TrainersDelete)

    fun getProgressTeam(getProgressTeam: GetProgressTeam,type :String)

    fun getError(message : String?)
}
