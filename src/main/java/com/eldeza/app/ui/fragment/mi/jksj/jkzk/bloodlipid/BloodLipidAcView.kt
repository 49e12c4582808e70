/*
 * Callbacks the blood-lipid presenter calls on its view. Every method has an empty default body,
 * so an implementer overrides only what it needs, and getError's msg defaults to null.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.bean.BloodLipidRes
import com.zhouyou.http.exception.ApiException

interface BloodLipidAcView : BaseView {
    /**
     * 血脂 记录列
     */
    fun bloodLipidDataByDay(v: List<BloodLipidRes.Detail>) {}

    /**
     * 上传成功
     */
    fun updateBloodLipidData(v: NoDataResult?) {}

    /**
     * 获取上传结果
     */
    fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {}

    /**
     * 获取BaseView 错误回调
     * @param e ApiException
     * @param msg  无网等提示
     */
    fun getError(e: ApiException, msg: String? = null) {}
}
