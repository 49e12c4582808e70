package com.eldeza.app.ui.fragment.mi.fitness.coach.setStudentInfo

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryHeartRateAlarmSetting
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete

interface SetStudentInfoAcView: BaseView {
    /**
     * Receives the reply to the heart-rate alarm save request.
     */
    fun trainersDelete(trainersDelete: TrainersDelete)
    fun queryHeartRateAlarmSetting(queryHeartRateAlarmSetting: QueryHeartRateAlarmSetting)
    /**
     * Called when a request fails, with the no-network text when offline.
     */
    fun getError(message: String?)
}
