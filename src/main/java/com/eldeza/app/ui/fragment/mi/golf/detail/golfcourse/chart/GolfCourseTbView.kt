/*
 * View contract for GolfCourseTbPresenter; it adds nothing to BaseView.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.chart

import com.eldeza.app.base.view.BaseView

interface GolfCourseTbView : BaseView {
}
