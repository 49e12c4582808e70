/*
 * Presenter for GolfCourseXxFragment; it adds nothing to BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.detail

import com.eldeza.app.base.pre.BasePresenter

class GolfCourseXxPresenter : BasePresenter<GolfCourseXxView>() {

}
