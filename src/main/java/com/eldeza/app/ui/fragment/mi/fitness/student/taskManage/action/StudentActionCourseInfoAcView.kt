/*
 * View contract for this screen, adding nothing to BaseView.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.taskManage.action

import com.eldeza.app.base.view.BaseView

interface StudentActionCourseInfoAcView : BaseView
