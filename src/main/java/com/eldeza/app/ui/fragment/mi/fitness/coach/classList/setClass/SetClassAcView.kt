/*
 * Lets the presenter call back into the set-class activity. Both requests share one error callback
 * that shows a no-data layout, and each request has its own success callback that receives the
 * parsed response bean.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.classList.setClass

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryHeartRateAlarmSetting
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersClassQueryClassLearnerList

interface SetClassAcView : BaseView {

    fun getError(message: String)

    fun trainersClassQueryClassLearnerList(trainersClassQueryClassLearnerList: TrainersClassQueryClassLearnerList)

    fun queryHeartRateAlarmSetting(queryHeartRateAlarmSetting: QueryHeartRateAlarmSetting)

}
