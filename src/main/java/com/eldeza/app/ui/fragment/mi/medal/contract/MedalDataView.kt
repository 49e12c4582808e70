/*
 * The screen side of the medal request: it receives either the parsed list or the error.
 */
package com.eldeza.app.ui.fragment.mi.medal.contract

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.medal.rsp.MedalDataListRsp
import com.zhouyou.http.exception.ApiException

interface MedalDataView : BaseView {
    fun bindMedalDataList(rsp: MedalDataListRsp?)
    /**
     * msg defaults to null, so a caller can pass only the exception.
     */
    fun getError(error: ApiException?, msg: String? = null)
}
