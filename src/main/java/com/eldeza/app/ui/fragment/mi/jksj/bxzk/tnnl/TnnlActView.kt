/*
 * View callbacks that receive month-grouped physical age data for year or week/month ranges, or an
 * ApiException with an optional message on failure.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.tnnl

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.PhysicalAgeStatusListByMonth
import com.zhouyou.http.exception.ApiException

interface TnnlActView :BaseView {

    /**
     * 获取数据失败
     */
    fun getError(e:ApiException,msg:String?=null)

    fun physicalAgeDataByYear(v: PhysicalAgeStatusListByMonth)

    fun physicalAgeDataByWeekOrMonth(v: PhysicalAgeStatusListByMonth)

}
