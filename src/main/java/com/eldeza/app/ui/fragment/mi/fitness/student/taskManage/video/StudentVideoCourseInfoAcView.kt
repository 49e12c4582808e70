/*
 * View contract for that screen, declaring nothing beyond BaseView.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.taskManage.video

import com.eldeza.app.base.view.BaseView

interface StudentVideoCourseInfoAcView:BaseView {
}
