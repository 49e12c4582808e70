/*
 * Callback contract for the result screen: reports an ApiException with an optional message that
 * defaults to null.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata.detail.result

import com.eldeza.app.base.view.BaseView
import com.zhouyou.http.exception.ApiException

interface InspectionResultAcView : BaseView {
    fun getError(e: ApiException?, msg: String? = null)
}
