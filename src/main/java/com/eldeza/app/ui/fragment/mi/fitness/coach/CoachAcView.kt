/*
 * Defines the callbacks the presenter uses to hand the screen either a parsed trainer info result
 * or an error text.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessTrainerInfo

interface CoachAcView : BaseView {

    fun queryFitnessTrainerInfo(queryFitnessTrainerInfo: QueryFitnessTrainerInfo)

    fun getError(message: String)
}
