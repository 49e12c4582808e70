/*
 * Contract the golf detail presenter reports back through: course detail data, practice detail
 * data, or an ApiException with an optional tag string.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.bean.GolfCourseDetailBean
import com.eldeza.app.ui.fragment.mi.golf.detail.golfpractice.bean.GolfPracticeDetailBean
import com.zhouyou.http.exception.ApiException

interface GolfDetailView : BaseView {
    fun golfCourseDetail(success: GolfCourseDetailBean.GolfCourseDetailData?)
    fun golfPracticeDetail(success: GolfPracticeDetailBean.GolfPracticeDetailData?)
    fun getError(error: ApiException,tag :String ?= null)
}
