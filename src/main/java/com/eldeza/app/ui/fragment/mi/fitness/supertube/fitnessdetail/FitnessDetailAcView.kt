/*
 * Callbacks the presenter uses to report a failed or finished company-detail load.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.fitnessdetail

import com.eldeza.app.base.view.BaseView

interface FitnessDetailAcView : BaseView {

    fun showError()

    fun getError(message: String?)

    fun finishRefresh()

}
