/*
 * Error callback contract between GolfAcPresenter and GolfAc.
 */
package com.eldeza.app.ui.fragment.mi.golf

import com.eldeza.app.base.view.BaseView
import com.zhouyou.http.exception.ApiException

interface GolfActView : BaseView {
    fun getError(e: ApiException, msg: String? = null)
}
