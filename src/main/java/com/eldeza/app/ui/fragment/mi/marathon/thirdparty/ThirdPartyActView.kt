/*
 * Callbacks the third-party presenter uses to report errors, an empty result and the end of a
 * refresh.
 */
package com.eldeza.app.ui.fragment.mi.marathon.thirdparty

import com.eldeza.app.base.view.BaseView

interface ThirdPartyActView : BaseView {

    fun getError(msg: String? = null)

    fun finishRefresh()

    fun showEmpty()
}
