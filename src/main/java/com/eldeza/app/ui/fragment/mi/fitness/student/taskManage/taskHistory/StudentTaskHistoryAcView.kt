/*
 * View contract for the task history screen, adding nothing to BaseView.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.taskManage.taskHistory

import com.eldeza.app.base.view.BaseView

interface StudentTaskHistoryAcView: BaseView {
}
