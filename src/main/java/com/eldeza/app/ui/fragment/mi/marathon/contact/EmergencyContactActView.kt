/*
 * A view contract the presenter uses to pass failure messages to the screen.
 */
package com.eldeza.app.ui.fragment.mi.marathon.contact

import com.eldeza.app.base.view.BaseView

interface EmergencyContactActView : BaseView{
    fun getError(msg: String? = null)
}
