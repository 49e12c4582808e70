package com.eldeza.app.ui.fragment.mi.conquer.create

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete

interface CreateTeamAcView : BaseView {
    /**
     * Receives the parsed create-team reply.
     */
    fun trainersDelete(trainersDelete: TrainersDelete)
    /**
     * CreateTeamAcPresenter passes only the no-network text.
     */
    fun getError(message: String?)
}
