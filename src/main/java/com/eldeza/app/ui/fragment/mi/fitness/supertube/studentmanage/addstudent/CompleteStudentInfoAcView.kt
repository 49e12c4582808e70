/*
 * Lets the presenter push an error message, possibly null, to the screen.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent

import com.eldeza.app.base.view.BaseView

interface CompleteStudentInfoAcView: BaseView {
    fun getError(message: String?)
}
