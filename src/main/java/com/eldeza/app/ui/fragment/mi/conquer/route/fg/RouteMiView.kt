/*
 * Callbacks through which RouteMiPresenter delivers results: getError receives the no-network
 * message, and each other method receives the parsed reply of one request, with the list callback
 * also getting its caller's type tag.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.fg

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.conquer.bean.LineDetail
import com.eldeza.app.ui.fragment.mi.conquer.bean.SearchLinePageList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete

interface RouteMiView: BaseView {
    fun getError(message: String)
    fun queryFitnessLearnerList(queryFitnessLearnerList: SearchLinePageList, type: String)
    fun trainersDelete(trainersDelete: TrainersDelete)
    fun queryLineDetail(lineDetail: LineDetail)
    fun lineAdd(trainersDelete: TrainersDelete)
    fun teamCreate(trainersDelete: TrainersDelete)
}
