/*
 * Presenter bound to StudentVideoCourseInfoAcView, adding nothing to BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.taskManage.video

import com.eldeza.app.base.pre.BasePresenter

class StudentVideoCourseInfoAcPresenter : BasePresenter<StudentVideoCourseInfoAcView>() {
}
