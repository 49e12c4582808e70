/*
 * Callback the presenter uses to pass failure messages back to the screen.
 */
package com.eldeza.app.ui.fragment.mi.marathon.thirdparty.control

import com.eldeza.app.base.view.BaseView

interface ThirdPartyControlActView : BaseView {
    /**
     * 有错误信息时调用
     */
    fun getError(msg: String? = null)
}
