package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.track

import com.eldeza.app.base.view.BaseView

/**
 *: 空白BaseView
 */
interface GolfCourseTrackItemView : BaseView {


}
