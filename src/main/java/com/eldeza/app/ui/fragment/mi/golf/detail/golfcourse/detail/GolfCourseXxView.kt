/*
 * View contract that GolfCourseXxFragment implements; it adds nothing to BaseView.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.detail

import com.eldeza.app.base.view.BaseView

interface GolfCourseXxView : BaseView
