/*
 * Callbacks through which CustomAcPresenter hands a saved route's result, or an error message,
 * back to the screen.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.customRoutes

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete

interface CustomAcAcView : BaseView {

    fun getError(message: String?)

    fun lineAdd(trainersDelete: TrainersDelete)
}
