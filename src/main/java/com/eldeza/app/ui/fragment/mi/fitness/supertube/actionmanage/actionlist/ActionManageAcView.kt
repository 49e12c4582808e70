/*
 * View contract through which the action-list presenter reports error messages.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actionlist

import com.eldeza.app.base.view.BaseView

interface ActionManageAcView : BaseView {
    fun getError(message: String?)
}
