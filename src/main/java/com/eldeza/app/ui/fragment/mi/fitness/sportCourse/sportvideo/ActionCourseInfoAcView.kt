/*
 * Screen callback through which the presenter reports course-detail load errors.
 */
package com.eldeza.app.ui.fragment.mi.fitness.sportCourse.sportvideo

import com.eldeza.app.base.view.BaseView

interface ActionCourseInfoAcView: BaseView {
    fun getError(message: String?)
}
