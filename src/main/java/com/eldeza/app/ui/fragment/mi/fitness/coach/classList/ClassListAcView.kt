/*
 * Callbacks that ClassListAcPresenter uses to deliver results. Both paged queries arrive as
 * QueryFitnessLearnerList, deletion as TrainersDelete, the alarm setting as
 * QueryHeartRateAlarmSetting, and failures as a message string.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.classList

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessLearnerList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryHeartRateAlarmSetting
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete

interface ClassListAcView : BaseView {

    fun queryFitnessLearnerList(classList: QueryFitnessLearnerList)
    fun queryAppFitnessLearnerRealtimeDataList(classList: QueryFitnessLearnerList)
    fun trainersDelete(record: TrainersDelete)
    fun queryHeartRateAlarmSetting(record: QueryHeartRateAlarmSetting)
    fun getError(msg: String?)
}
