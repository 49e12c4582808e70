/*
 * Callbacks through which DivingTbPresenter hands its view a fetched diving detail or a request
 * error.
 */
package com.eldeza.app.ui.fragment.mi.divingRecord.divingDetail

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.diving.DivingDetail
import com.zhouyou.http.exception.ApiException

interface DivingTblView : BaseView  {
    fun getError(e: ApiException, msg: String? = null)
    fun showDetail(detail: DivingDetail)
}
