/*
 * Error-reporting contract the fitness presenter calls on its attached view.
 */
package com.eldeza.app.ui.fragment.mi.fitness

import com.eldeza.app.base.view.BaseView

interface AVicFitnessAcView : BaseView {

    fun getError(message: String?)

}
