/*
 * Declares the view callbacks, on top of BaseView, through which a presenter hands this screen an
 * ApiException or a record, rosecare or sport detail object.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRealTimeData.fragment

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.SportDetailBean
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.RecordDetail
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.RosecareDetail
import com.zhouyou.http.exception.ApiException

interface FitnessFragmentFragmentView:BaseView {
    /**
     * msg defaults to null, so callers may pass only the exception.
     */
    fun getError(e: ApiException, msg: String? = null)
    fun recordDetail(v: RecordDetail)
    fun rosecareRecordDetail(v: RosecareDetail)
    fun detail(v: SportDetailBean)
}
