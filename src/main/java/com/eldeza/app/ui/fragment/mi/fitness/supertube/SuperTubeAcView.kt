/*
 * Lets the presenter pass a failure message back to the screen.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube

import com.eldeza.app.base.view.BaseView

interface SuperTubeAcView : BaseView {
    fun getError(message: String?)
}
