/*
 * View contract for the student task screen; it adds nothing to BaseView.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.taskManage

import com.eldeza.app.base.view.BaseView

interface StudentTaskManageAcView:BaseView {
}
