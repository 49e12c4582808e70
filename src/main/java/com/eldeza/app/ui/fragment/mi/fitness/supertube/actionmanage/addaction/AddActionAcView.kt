/*
 * Contract through which the presenter reports failure messages to the screen.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.addaction

import com.eldeza.app.base.view.BaseView

interface AddActionAcView : BaseView {
    fun getError(message:String?)
}
