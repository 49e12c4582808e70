/*
 * Callbacks through which the arrhythmia presenter delivers upload results, processing status,
 * statistics and no-network errors; every method has an empty default body, so implementers
 * override only what they use.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean.ArrhythmiaRes
import com.zhouyou.http.exception.ApiException

interface ArrhythmiaAcView : BaseView {

    fun updateArrhythmiaData(v: NoDataResult?) {}

    fun getError(e: ApiException, msg: String? = null) {}

    fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {}

    fun arrhythmiaDataByDay(v: ArrhythmiaRes.Data) {}
}
