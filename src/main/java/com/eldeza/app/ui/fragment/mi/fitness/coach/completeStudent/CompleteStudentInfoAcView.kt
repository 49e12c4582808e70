/*
 * Callbacks the presenter uses to return the add-learner result or an error message to the screen.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.completeStudent

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.AddLearner

interface CompleteStudentInfoAcView: BaseView {
    fun getError(message: String)

    fun addLearner(addLearner: AddLearner)
}
