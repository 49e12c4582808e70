package com.eldeza.app.ui.fragment.mi.conquer.create

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete

interface CreateTeamAcView : BaseView {
    /**
     * Receives the parsed create-team reply.
     */
    fun trainersDelete(trainersDelete: TrainersDelete)
    /**
     * CreateTeamAcPresenter passes the no-network text when offline, otherwise the error's message.
     */
    fun getError(message: String?)
}
