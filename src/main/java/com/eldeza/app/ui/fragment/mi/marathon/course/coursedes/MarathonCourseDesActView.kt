/*
 * View contract for the course-description screen, with no methods beyond BaseView.
 */
package com.eldeza.app.ui.fragment.mi.marathon.course.coursedes

import com.eldeza.app.base.view.BaseView

interface MarathonCourseDesActView : BaseView
