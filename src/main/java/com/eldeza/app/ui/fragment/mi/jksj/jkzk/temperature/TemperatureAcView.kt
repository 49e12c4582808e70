/*
 * Declares the callbacks that the temperature presenter drives, each with an empty default body,
 * so an implementer overrides only the results it needs.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.temperature

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.temperature.bean.HealTemperatureRes
import com.zhouyou.http.exception.ApiException

interface TemperatureAcView:BaseView {
    //提交成功
    fun updateHealTemperatureData(v : NoDataResult?){}
    //查询上传结果
    fun getUpdateStateSuccess(updateResultList:List<UpdateResult>?){}
    //查询体温数据概览(某段时间)
    fun healTemperatureDataByDay(v : HealTemperatureRes.Data){}
    /**
     * msg defaults to null, but the presenter always supplies a string.
     */
    fun getError(e: ApiException,msg:String? = null){}
}
