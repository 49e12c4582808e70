/*
 * Callbacks a presenter uses to show an error state and an optional message.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.plandetail

import com.eldeza.app.base.view.BaseView

interface MarathonPlanDetailActView : BaseView {
    fun showError()
    fun getError(msg: String? = null)
}
