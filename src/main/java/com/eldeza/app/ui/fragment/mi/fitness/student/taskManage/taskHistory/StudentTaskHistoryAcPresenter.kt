/*
 * Presenter for the task history screen, typed to StudentTaskHistoryAcView, with no members.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.taskManage.taskHistory

import com.eldeza.app.base.pre.BasePresenter

class StudentTaskHistoryAcPresenter:BasePresenter<StudentTaskHistoryAcView>() {
}
