/*
 * Callbacks for a trainer detail request: the parsed response on success, or an error message on
 * failure.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.coachDetail

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryTrainerDetailsById

/**
 * 教练详情接口
 */

interface CoachDetailAcView : BaseView  {

    fun getError(message: String?)

    fun queryFitnessTrainerInfo(queryTrainerDetailsById: QueryTrainerDetailsById)

}
