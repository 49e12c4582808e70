/*
 * Callbacks the ECG presenter uses to deliver results. Only showEcgData has no default body and
 * must be implemented. The other methods default to empty bodies, so a screen overrides just the
 * ones it needs.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.bean.ElectrocardiogramRes
import com.zhouyou.http.exception.ApiException

interface ElectrocardiogramAcView : BaseView {
    fun showEcgData(v: ElectrocardiogramRes.ElectrocardiogramData)

    fun updateEcgData(v: NoDataResult) {
    }

    /**
     * The list is nullable because the presenter forwards the parsed list unchecked.
     */
    fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {}
    /**
     * Every call from the presenter passes the no-network string as msg, so the null default is
     * used only by other callers.
     */
    fun getError(e: ApiException, msg: String? = null){}
}
