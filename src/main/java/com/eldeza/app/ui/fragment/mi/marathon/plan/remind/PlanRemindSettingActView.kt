/*
 * Error callback that the presenter uses to report failures to the reminder screen.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.remind

import com.eldeza.app.base.view.BaseView

interface PlanRemindSettingActView : BaseView {
    fun getError(msg: String? = null)
}
