/*
 * Callbacks that DivingXxPresenter drives: either a failure with an optional message, or the
 * parsed dive detail.
 */
package com.eldeza.app.ui.fragment.mi.divingRecord.divingDetail

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.diving.DivingDetail
import com.zhouyou.http.exception.ApiException

interface DivingXxView : BaseView {
    fun getError(e: ApiException, msg: String? = null)
    fun showDetail(detail: DivingDetail)

}
