/*
 * Presenter for the student task detail screen, typed to StudentTaskDetailView, with no members.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.taskManage.taskDes

import com.eldeza.app.base.pre.BasePresenter

class StudentTaskDetailPresenter: BasePresenter<StudentTaskDetailView>() {
}
