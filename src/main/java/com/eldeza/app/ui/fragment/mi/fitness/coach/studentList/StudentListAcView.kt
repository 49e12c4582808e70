/*
 * These are the callbacks a student list screen gives its presenter: an error text, the parsed
 * delete response, and a learner list page with the caller's type tag.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.studentList

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessLearnerList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete

interface StudentListAcView : BaseView{
    fun getError(message:String?)
    fun trainersDelete(trainersDelete: TrainersDelete)
    fun queryFitnessLearnerList(queryFitnessLearnerList: QueryFitnessLearnerList, type: String)
}
