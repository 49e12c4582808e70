package com.eldeza.app.ui.fragment.mi.fitness.student.video

import com.eldeza.app.base.view.BaseView

interface VideoPlayerAcView : BaseView {
    /**
     * The message is shown to the user. The presenter only ever passes the no-network string.
     */
    fun getError(message: String?)
}
