/*
 * Screen contract for monthly diving records: it receives the statistics bean to display, or an
 * API error with an optional message.
 */
package com.eldeza.app.ui.fragment.mi.divingRecord.recordByMonth

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.diving.DivingStatisticalBean
import com.zhouyou.http.exception.ApiException

interface DivingRecordByMonthView : BaseView {
    fun showStatisticalData(data: DivingStatisticalBean.DivingStatistical)
    fun getError(e: ApiException, msg: String? = null)
}
