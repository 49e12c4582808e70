/*
 * Callbacks the statistics presenter invokes on the fragment: one per list with its parsed page,
 * plus getError with a message and the name of the query method that failed.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.statistics.fragment

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessBmiList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessFatRateList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessScoreList

interface StatisticsFragmentView : BaseView {
    fun queryFitnessFatRateList(queryFitnessFatRateList: QueryFitnessFatRateList)
    fun queryFitnessScoreList(queryFitnessScoreList: QueryFitnessScoreList)
    fun queryFitnessBmiList(queryFitnessBmiList: QueryFitnessBmiList)
    fun getError(message: String?, type: String)
}
