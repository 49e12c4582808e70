/*
 * Callbacks through which the presenter hands results to the watch screen: errors, the latest
 * firmware information, and bind and unbind replies.
 */
package com.eldeza.app.ui.fragment.sb.man

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.Bind
import com.eldeza.app.bean.DeviceUpgrade
import com.eldeza.app.bean.EditMemberAccount

interface SbView : BaseView {
    fun getError(msg: String? = null)
    fun getLatestVerssion(bean: DeviceUpgrade)
    fun bind(bean: Bind)
    fun unbind(bean: EditMemberAccount)
}
