/*
 * Declares the callbacks the statistics presenter calls on its view: one per list to receive a
 * parsed page, and getError. The type argument of getError names the query that failed, so the
 * view can tell the three lists apart.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.statistics.fragment

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessBmiList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessFatRateList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessScoreList

interface StatisticsFragmentView : BaseView  {


    fun queryFitnessScoreList(queryFitnessScoreList: QueryFitnessScoreList)

    fun queryFitnessFatRateList(queryFitnessFatRateList: QueryFitnessFatRateList)

    fun queryFitnessBmiList(queryFitnessBmiList: QueryFitnessBmiList)

    fun getError(message : String?, type : String)

}
