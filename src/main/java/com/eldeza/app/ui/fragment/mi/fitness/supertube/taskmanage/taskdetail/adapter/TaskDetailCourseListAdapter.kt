/*
 * Binds each course in the task detail list to its name, a formatted duration and a cover image.
 * actionTime is converted to Long and formatted by AllUtils.secondConvertHourMinSecond1. Glide
 * loads imageUrl, center-crops it and then rounds its corners by 12 pixels.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskdetail.adapter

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

class TaskDetailCourseListAdapter :
    BaseQuickAdapter<CourseListBean, BaseViewHolder>(R.layout.listitem_task_detail_course) {
    override fun convert(holder: BaseViewHolder, item: CourseListBean) {
        val tvName = holder.getView<TextView>(R.id.tvName)
        val tvTime = holder.getView<TextView>(R.id.tvTime)
        val ivPic = holder.getView<ImageView>(R.id.ivPic)
        tvName.text = item.courseName
        tvTime.text =
            AllUtils.secondConvertHourMinSecond1(item.actionTime?.toLong())

        // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped image
        // and are not cut away.
        Glide.with(context)
            .load(item.imageUrl)
            .transform(CenterCrop(), RoundedCorners(12))
            .into(ivPic)
    }
}
