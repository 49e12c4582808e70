package com.eldeza.app.ui.fragment.mi.jksj.hds

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.HdsListByDay
import com.eldeza.app.bean.health.SummaryHds
import com.zhouyou.http.exception.ApiException

/**
 * 活动时长页面回调
 */
interface HdsActView : BaseView {

    /*** 活动时长按周月统计信息
     * @param day 按天的数据
     */
    fun zgqdDataByWeekOrMonth(day: HdsListByDay)

    /*** 活动时长按年统计信息
     * @param day 按天的数据
     */
    fun zgqdDataByYear(day: HdsListByDay)

    /*** 活动时长摘要信息
     * @param summary 活动时长摘要
     */
    fun zgqdSummaryData(summary: SummaryHds)

    /*** 获取错误信息
     * @param e 错误
     * @param msg 错误信息
     */
    fun getError(e: ApiException, msg: String? = null)
}
