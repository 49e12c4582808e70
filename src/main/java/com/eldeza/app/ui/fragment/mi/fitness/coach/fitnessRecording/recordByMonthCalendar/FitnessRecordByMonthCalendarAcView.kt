/*
 * Callbacks the presenter uses to deliver a parsed month of records or an error message to the
 * calendar screen.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.recordByMonthCalendar

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryData

interface FitnessRecordByMonthCalendarAcView :BaseView{
    fun fitnessHistoryData(fitnessHistoryData: FitnessHistoryData)
    fun getError(msg: String? = null)
}
