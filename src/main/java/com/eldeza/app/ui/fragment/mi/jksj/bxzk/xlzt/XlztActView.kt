/*
 * Callbacks a screen implements, on top of BaseView, to receive training-status results:
 * day-grouped lists for week or month ranges, month-grouped lists for year ranges, and request
 * failures.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.xlzt

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.TrainingStatusListByDay
import com.eldeza.app.bean.health.TrainingStatusListByMonth
import com.zhouyou.http.exception.ApiException

interface XlztActView : BaseView {
    /**
     * method defaults to null, so a failure can be reported without naming which request raised
     * it.
     */
    fun getError(
        t: ApiException,
        method: String? = null
    )

    fun trainingStatusDataByWeekOrMonth(trainingStatusListByDay: TrainingStatusListByDay)
    fun trainingStatusDataByYear(trainingStatusListByMonth: TrainingStatusListByMonth)

}
