/*
 * Binds one course card in a course list: the course name, a duration text built from expectTime,
 * and the course picture. The picture is loaded from coursePictureUrl with a centre crop and
 * 12-pixel rounded corners.
 */
package com.eldeza.app.ui.fragment.mi.fitness.sportCourse.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.bean.SportCoursePageList
import com.eldeza.app.util.AllUtils

class SportCourseListAdapter :
    BaseQuickAdapter<SportCoursePageList.DataBean.RecordsBean, BaseViewHolder>(R.layout.listitem_course_list) {

    override fun convert(holder: BaseViewHolder, item: SportCoursePageList.DataBean.RecordsBean) {
        val ivCourse = holder.getView<ImageView>(R.id.ivCourse)
        val tvCourseName = holder.getView<TextView>(R.id.tvCourseName)
        val tvExpectTime = holder.getView<TextView>(R.id.tvExpectTime)
        tvCourseName.text = item.courseName
        // expectTime is handed unchanged to AllUtils.secondConvertHourMinSecond1, whose result is
        // the text shown.
        tvExpectTime.text = AllUtils.secondConvertHourMinSecond1(item.expectTime)
        // Unlike the step list, this request sets no placeholder, so the view stays empty until
        // the picture arrives.
        Glide.with(context)
            .load(item.coursePictureUrl)
            .transform(CenterCrop(), RoundedCorners(12))
            .into(ivCourse)
    }
}
