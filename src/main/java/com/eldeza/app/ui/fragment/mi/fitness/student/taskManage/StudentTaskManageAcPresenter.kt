/*
 * Presenter for the student task screen; it adds nothing to BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.taskManage

import com.eldeza.app.base.pre.BasePresenter

class StudentTaskManageAcPresenter:BasePresenter<StudentTaskManageAcView>() {

}
