package com.eldeza.app.ui.fragment.mi.jksj.jkzk.tz

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.LatestWeight
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.health.SummaryWeight
import com.eldeza.app.bean.health.WeightListByDay
import com.eldeza.app.bean.health.WeightListByMonth
import com.zhouyou.http.exception.ApiException

interface TzActView : BaseView {
    /**
     * msg is optional. The presenter passes the no-network text when the network is down, else the
     * error's own message.
     */
    fun getError(e: ApiException, msg: String? = null)
    fun getLatestWeight(result: LatestWeight)
    fun addWeight(result: NoDataResult)
    fun weightDataByWeekOrMonth(result: WeightListByDay)
    fun weightDataByYear(result: WeightListByMonth)
    fun weightSummaryData(result: SummaryWeight)
}
