/*
 * Callbacks for reporting a failed load, an error message and the end of a refresh.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.courseinfo

import com.eldeza.app.base.view.BaseView

interface VideoCourseInfoAcView : BaseView {

    fun showError()

    fun getError(message: String?)

    fun finishRefresh()

}
