/*
 * Defines the callbacks that UricAcidAcPresenter uses to deliver results. Every method has an
 * empty default body, so an implementer overrides only what it needs, and getError's msg defaults
 * to null.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.uricacid

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.bean.BloodLipidRes
import com.zhouyou.http.exception.ApiException

interface UricAcidAcView : BaseView {
    fun updateUricAcidData(v: NoDataResult) {}
    fun bloodLipidDataByDay(v: List<BloodLipidRes.Detail>) {}
    fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {}
    fun getError(e: ApiException, msg: String? = null){}
}
