/*
 * Callbacks ChooseStudentAcPresenter uses to deliver the learner list with its search tag, the
 * delete result, or an error message to the screen.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.classList.chooseStudent

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessLearnerList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete

interface ChooseStudentAcView : BaseView {
    fun queryFitnessLearnerList(queryFitnessLearnerList: QueryFitnessLearnerList, typeSearch: String)
    fun trainersDelete(trainersDelete: TrainersDelete)
    fun getError(error: String?)
}
