/*
 * View contract for the student task detail screen, adding nothing to BaseView.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.taskManage.taskDes

import com.eldeza.app.base.view.BaseView

interface StudentTaskDetailView: BaseView {
}
