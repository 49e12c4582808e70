/*
 * Screen contract; the presenter reports possibly null error text here.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachinfo

import com.eldeza.app.base.view.BaseView

interface CoachInfoAcView : BaseView {

    fun getError(error: String?)
}
