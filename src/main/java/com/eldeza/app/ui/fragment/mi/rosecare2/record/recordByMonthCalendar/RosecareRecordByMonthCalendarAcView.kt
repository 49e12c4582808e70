package com.eldeza.app.ui.fragment.mi.rosecare2.record.recordByMonthCalendar

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryData

/**
 * Contract the calendar screen fulfils for its presenter: it receives either an error message or
 * parsed record data.
 */
interface RosecareRecordByMonthCalendarAcView : BaseView {
    fun getError(msg: String? = null)
    fun fitnessHistoryData(fitnessHistoryData: FitnessHistoryData)
}
