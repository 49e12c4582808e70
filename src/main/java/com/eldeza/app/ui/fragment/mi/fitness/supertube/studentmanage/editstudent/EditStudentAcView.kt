/*
 * Lets the edit-student presenter show an error message on the screen.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.editstudent

import com.eldeza.app.base.view.BaseView

interface EditStudentAcView  : BaseView {


    /**
     * 错误提示
     *
     * @param message
     */
    fun getError(message: String?)

}
