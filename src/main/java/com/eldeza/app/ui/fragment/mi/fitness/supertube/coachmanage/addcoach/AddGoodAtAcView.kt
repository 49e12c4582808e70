/*
 * Declares no members of its own; AddGoodAtAcPresenter is typed against it.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach

import com.eldeza.app.base.view.BaseView

interface AddGoodAtAcView : BaseView {
}
