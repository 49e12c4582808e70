/*
 * View contract through which the add-course presenter reports nullable error text.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.addcourse

import com.eldeza.app.base.view.BaseView

interface AddVideoCourseAcView : BaseView {
    fun getError(message: String?)
}
