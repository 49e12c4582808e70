/*
 * Callbacks the presenter calls with parsed results or errors. Every method has an empty default
 * body, so an implementer overrides only what it uses; msg in getError defaults to null, though
 * the presenter always passes the no-network text.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodpressure

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodpressure.bean.BloodPressureRes
import com.zhouyou.http.exception.ApiException

interface BloodPressureAcView: BaseView {
    fun getError(e: ApiException, msg: String? = null) {}

    fun updateBloodPressureData(v: NoDataResult?) {}

    fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {}

    fun bloodPressureDataByDay(v: BloodPressureRes.Data) {}


}
