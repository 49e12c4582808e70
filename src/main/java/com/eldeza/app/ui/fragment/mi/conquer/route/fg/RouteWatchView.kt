/*
 * Callbacks that RouteWatchPresenter calls on its view: getError for the offline message, and one
 * method per request, each taking the parsed reply; trainersDelete, lineAdd and teamCreate all
 * receive a TrainersDelete.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.fg

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.conquer.bean.LineDetail
import com.eldeza.app.ui.fragment.mi.conquer.bean.SearchLinePageList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete

interface RouteWatchView : BaseView {
    fun getError(msg: String?)
    fun queryFitnessLearnerList(data: SearchLinePageList)
    fun trainersDelete(data: TrainersDelete)
    fun queryLineDetail(data: LineDetail)
    fun lineAdd(data: TrainersDelete)
    fun teamCreate(data: TrainersDelete)
}
