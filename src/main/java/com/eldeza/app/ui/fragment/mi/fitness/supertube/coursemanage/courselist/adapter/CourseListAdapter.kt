/*
 * Binds each course to one list row: the name as the title, a time text formatted from actionTime,
 * and the course image loaded by Glide.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.bean.CourseListBean
import com.eldeza.app.util.AllUtils

class CourseListAdapter :
    BaseQuickAdapter<CourseListBean, BaseViewHolder>(R.layout.listitem_course_list) {
    override fun convert(holder: BaseViewHolder, item: CourseListBean) {
        val ivCourse = holder.getView<ImageView>(R.id.ivCourse)
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val tvTime = holder.getView<TextView>(R.id.tvTime)
        tvTitle.text = item.courseName

        // The safe calls carry a null actionTime through as null to the formatter.
        tvTime.text = AllUtils.secondConvertHourMinSecond1(item.actionTime?.toInt()?.toLong())

        // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped image.
        // Glide reads the radius of 12 as pixels.
        Glide.with(context)
            .load(item.imageUrl)
            .transform(CenterCrop(), RoundedCorners(12))
            .into(ivCourse)
    }
}
