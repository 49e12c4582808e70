/*
 * Presenter for this screen, adding nothing to BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.taskManage.action

import com.eldeza.app.base.pre.BasePresenter

class StudentActionCourseInfoAcPresenter : BasePresenter<StudentActionCourseInfoAcView>()
