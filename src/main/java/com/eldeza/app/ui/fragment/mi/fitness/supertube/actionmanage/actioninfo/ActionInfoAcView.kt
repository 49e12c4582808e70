/*
 * Screen callbacks the action-detail presenter uses for messages, error state and ending refresh.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actioninfo

import com.eldeza.app.base.view.BaseView

interface ActionInfoAcView : BaseView {
    fun getError(message: String?)
    fun showError()
    fun finishRefresh()
}
