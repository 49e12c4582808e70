/*
 * Defines the callbacks that BloodSugarAcPresenter uses to deliver upload, state-query and record
 * results, plus errors, to the screen. Each method has an empty default body, so an implementer
 * overrides only the ones it needs.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.bean.BloodSugarBean
import com.zhouyou.http.exception.ApiException

interface BloodSugarAcView: BaseView {

    /**
     * 上传血糖风险数据成功
     */
    fun updateBloodSugarData(v: NoDataResult?){}

    /**
     * 成功获取血糖数据
     */
    fun bloodSugarData(list: List<BloodSugarBean>){}

    /**
     * 获取状态成功
     */
    fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?){}

    /**
     * 失败
     */
    fun getError(e: ApiException, msg: String? = null){}
}
