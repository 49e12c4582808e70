/*
 * Callback through which the presenter hands error messages to the screen.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse

import com.eldeza.app.base.view.BaseView

interface AddActionCourseAcView: BaseView {
    fun getError(message: String?)
}
