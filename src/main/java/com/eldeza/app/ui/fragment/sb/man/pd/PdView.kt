/*
 * Receives PdPresenter's bind outcome: a parsed Bind on success, or the ApiException with a
 * display message.
 */
package com.eldeza.app.ui.fragment.sb.man.pd

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.Bind
import com.zhouyou.http.exception.ApiException

interface PdView : BaseView {
    fun bind(bind: Bind)
    fun getError(e: ApiException, msg: String? = null)
}
