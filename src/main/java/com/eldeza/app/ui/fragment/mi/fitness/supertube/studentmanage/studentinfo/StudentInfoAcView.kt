/*
 * Declares the one callback the presenter uses to show error text.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentinfo

import com.eldeza.app.base.view.BaseView

interface StudentInfoAcView: BaseView{

    fun getError(message: String?)
}
