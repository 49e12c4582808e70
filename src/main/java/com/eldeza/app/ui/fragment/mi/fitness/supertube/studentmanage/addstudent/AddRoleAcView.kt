/*
 * Lets the presenter push a no-network error message to the screen.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent

import com.eldeza.app.base.view.BaseView

interface AddRoleAcView: BaseView {
    fun getError(message: String?)
}
