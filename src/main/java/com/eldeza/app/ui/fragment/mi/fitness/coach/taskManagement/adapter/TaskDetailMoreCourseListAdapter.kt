/*
 * Binds each course in the task detail's extra-course list to a row. The row shows the course
 * name, the actionTime passed to the duration formatter, and a cover loaded by Glide,
 * centre-cropped with 12-pixel rounded corners.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.adapter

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

/**
 * 任务详情：更多课程
 */
class TaskDetailMoreCourseListAdapter : BaseQuickAdapter<CourseListBean, BaseViewHolder>(R.layout.listitem_task_detail_course) {

    override fun convert(holder: BaseViewHolder, model: CourseListBean) {
        val tvCourseName = holder.getView<TextView>(R.id.tvCourseName)
        val tvCourseTime = holder.getView<TextView>(R.id.tvCourseTime)
        val ivCover = holder.getView<ImageView>(R.id.ivCover)
        tvCourseName.text = model.courseName
        // Through the safe calls, a null actionTime reaches the formatter as null, the same way as
        // in the selection-list adapter.
        tvCourseTime.text = AllUtils.secondConvertHourMinSecond(model.actionTime?.toInt()?.toLong())
        Glide
            .with(context)
            .load(model.imageUrl)
            .transform(CenterCrop(), RoundedCorners(12))
            .into(ivCover)
    }
}
