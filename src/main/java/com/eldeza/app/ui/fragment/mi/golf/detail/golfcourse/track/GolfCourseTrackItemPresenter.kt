package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.track

import com.eldeza.app.base.pre.BasePresenter

/**
 *  : Presenter
 */
class GolfCourseTrackItemPresenter : BasePresenter<GolfCourseTrackItemView>() {

}
