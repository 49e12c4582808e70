/*
 * Receives error messages from ActionCourseInfoAcPresenter's requests for display.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo

import com.eldeza.app.base.view.BaseView

interface ActionCourseInfoAcView : BaseView {
    fun getError(errorMsg: String?)
}
