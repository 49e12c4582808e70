/*
 * View contract used by RcPresenter, adding one error callback whose message defaults to null when
 * omitted.
 */
package com.eldeza.app.ui.fragment.sb.woman.rc

import com.eldeza.app.base.view.BaseView
import com.zhouyou.http.exception.ApiException

interface RcView : BaseView {
    fun getError(e: ApiException, msg: String? = null)
}
