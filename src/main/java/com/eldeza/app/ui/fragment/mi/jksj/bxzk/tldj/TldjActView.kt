/*
 * Callbacks a physical-level screen implements to receive results: week-or-month data, year data,
 * or an API failure with an optional message.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.tldj

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.PhysicalLevelListByDayMonthYear
import com.zhouyou.http.exception.ApiException

/**
 * Description: 体力等级页面网络数据接口
 */
interface TldjActView : BaseView {

    fun getError(e: ApiException, msg:String?= null)
    fun physicalLevelDataByWeekOrMonth(data:PhysicalLevelListByDayMonthYear)
    fun physicalLevelDataByYear(data:PhysicalLevelListByDayMonthYear)
}
