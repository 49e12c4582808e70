/*
 * View contract through which the description presenter reports error text, which may be null.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse

import com.eldeza.app.base.view.BaseView

interface ActionCourseDesAcView:BaseView {

    fun getError(message:String?)
}
