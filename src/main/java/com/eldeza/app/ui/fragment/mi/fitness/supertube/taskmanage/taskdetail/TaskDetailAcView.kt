/*
 * View contract through which the task detail presenter reports error messages.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskdetail

import com.eldeza.app.base.view.BaseView

interface TaskDetailAcView : BaseView {

    fun getError(message: String?)

}
