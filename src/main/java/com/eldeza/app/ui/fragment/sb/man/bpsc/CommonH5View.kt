/*
 * View contract the presenter uses to report request errors.
 */
package com.eldeza.app.ui.fragment.sb.man.bpsc

import com.eldeza.app.base.view.BaseView
import com.zhouyou.http.exception.ApiException

interface CommonH5View: BaseView {
    fun getError(e: ApiException, msg: String? = null)
}
