/*
 * Callbacks the course detail presenter uses to report messages and errors.
 */
package com.eldeza.app.ui.fragment.mi.marathon.course.coursedetail

import com.eldeza.app.base.view.BaseView

interface MarathonCourseDetailActView : BaseView {
    fun getError(msg: String? = null)

    fun showError()
}
