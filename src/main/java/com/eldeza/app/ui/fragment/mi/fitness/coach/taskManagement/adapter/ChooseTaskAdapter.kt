/*
 * Binds each course in a selectable list to a row showing its name, its actionTime passed to the
 * duration formatter, a cover centre-cropped with 12-pixel rounded corners, and a chosen or
 * not-chosen icon. The icon depends only on the model's isSelected flag, so a selection change
 * appears only after that flag changes and the row is rebound.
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
 * 选择训练的适配器
 */
class ChooseTaskAdapter : BaseQuickAdapter<CourseListBean, BaseViewHolder>(R.layout.listitem_coach_task_list) {
    override fun convert(holder: BaseViewHolder, model: CourseListBean) {
        val tvName = holder.getView<TextView>(R.id.itemCourseName)
        val tvCount = holder.getView<TextView>(R.id.itemTime)
        val ivChoseState = holder.getView<ImageView>(R.id.ivChoseState)
        val ivTaskCover = holder.getView<ImageView>(R.id.ivTaskCover)
        tvName.text = model.courseName
        // The safe calls pass null to the formatter when actionTime is null, instead of failing.
        tvCount.text = AllUtils.secondConvertHourMinSecond(model.actionTime?.toInt()?.toLong())
        Glide
            .with(context)
            .load(model.imageUrl)
            .transform(CenterCrop(), RoundedCorners(12))
            .into(ivTaskCover)
        // Both branches set a background on every bind, so a recycled row never keeps the previous
        // item's icon.
        ivChoseState.setBackgroundResource(if(model.isSelected) R.mipmap.icon_fitness_choosed else R.mipmap.icon_fitness_not_choose)
    }
}
