/*
 * Declares the callbacks StudentInfoPresenter uses to deliver each parsed server response about a
 * learner, plus getError, which it calls only with a no-network message.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.studentInfo

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.bean.RealTimeData
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryHeartRateAlarmSetting
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryLeanerDetail
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete

interface StudentInfoAcView : BaseView {

    fun queryLeanerDetail(queryLeanerDetail: QueryLeanerDetail)

    fun realTimeData(realTimeData: RealTimeData)

    fun trainersDelete(trainersDelete: TrainersDelete)

    fun queryHeartRateAlarmSetting(queryHeartRateAlarmSetting: QueryHeartRateAlarmSetting)

    /**
     * The presenter passes a localized string here, only when offline.
     */
    fun getError(message: String?)

}
