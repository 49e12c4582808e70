/*
 * Presenter bound to GolfCourseTbView; it adds nothing to BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.chart

import com.eldeza.app.base.pre.BasePresenter

class GolfCourseTbPresenter: BasePresenter<GolfCourseTbView>() {
}
