/*
 * Presenter for the course-description screen; it adds nothing to BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.marathon.course.coursedes

import com.eldeza.app.base.pre.BasePresenter

class MarathonCourseDesAcPresenter : BasePresenter<MarathonCourseDesActView>()
