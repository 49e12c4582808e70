/*
 * Callbacks a breathing-rate screen implements to receive loaded data, errors with an optional
 * message, and device update states, the last with an empty default body.
 */
package com.eldeza.app.ui.fragment.sb.woman.hxpl

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.breath.BreathingRateData
import com.eldeza.app.bean.sp.UpdateResult
import com.zhouyou.http.exception.ApiException

interface BreathView : BaseView {

        fun showData(data: BreathingRateData)

    fun getError(e: ApiException, msg: String? = null)

    /**
     * 获取设备更新状态成功
     */
    fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?){}
}
