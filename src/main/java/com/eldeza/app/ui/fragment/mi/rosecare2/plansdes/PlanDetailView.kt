/*
 * Callback contract a plan detail screen implements to receive error text, the loaded plan, and
 * distribute or remove results.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.plansdes

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.RoseCarePlanDetail

interface PlanDetailView :BaseView{
    fun getError(message: String?)
    fun queryTaskFullDetail(queryTaskFullDetail : RoseCarePlanDetail)
    fun trainersDelete(trainersDelete: TrainersDelete,type:String="")
}
