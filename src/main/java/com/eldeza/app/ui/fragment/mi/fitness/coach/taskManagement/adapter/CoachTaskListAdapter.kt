/*
 * Binds task rows in one of two modes, chosen by type. Mode 1 shows the creation date with a
 * publish label and a learner count. Any other mode shows the trainer name, the completion text, a
 * dot for tasks whose status is false, and greyed styling for deleted tasks. Both modes share the
 * ongoing/finished icon, the cover image and a start–end date range whose format depends on locale
 * and on whether the two years differ. convert reads type on every bind, so setType must be called
 * before rows are bound.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean.TaskListBean
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.view.SwipeMenuLayout
import java.util.Locale

class CoachTaskListAdapter : BaseQuickAdapter<TaskListBean, BaseViewHolder>(R.layout.listitem_task_manage) {

    /**
     * Defaults to mode 1. setType only stores the value, so rows already on screen keep their old
     * look until they are rebound.
     */
    private var type = 1
    fun setType(type: Int){
        this.type = type
    }
    override fun convert(holder: BaseViewHolder, model: TaskListBean) {
        val tvTaskName = holder.getView<TextView>(R.id.tvTaskName)
        val tvTaskTime = holder.getView<TextView>(R.id.tvTaskTime)
        val tvPublisher = holder.getView<TextView>(R.id.tvPublisher)
        val ivTaskState = holder.getView<ImageView>(R.id.ivTaskState)
        val tvPeopleCount = holder.getView<TextView>(R.id.tvPeopleCount)
        val tvStatus = holder.getView<TextView>(R.id.tvStatus)
        val ivTaskCover = holder.getView<ImageView>(R.id.ivTaskCover)
        val ivDot = holder.getView<ImageView>(R.id.ivTaskStateDot)
        val swipeMenuLayout = holder.getView<SwipeMenuLayout>(R.id.swipeMenuLayout)
        tvTaskName.text = model.taskName
        // The swipe menu is hidden only for an ongoing task (taskStatus 0) outside mode 1. Tasks
        // with any other status show it in every mode.
        if (model.taskStatus == 0) {
            if (type == 1) {
                swipeMenuLayout.visibility = View.VISIBLE
            } else {
                swipeMenuLayout.visibility = View.GONE
            }
        } else {
            swipeMenuLayout.visibility = View.VISIBLE
        }
        ivTaskState.setBackgroundResource(if (model.taskStatus == 0) R.mipmap.icon_task_underway else R.mipmap.icon_task_finished)
        if (!model.coverImage.isNullOrEmpty()) {
            Glide
                .with(context)
                .load(model.coverImage)
                .transform(CenterCrop(), RoundedCorners(12))
                .into(ivTaskCover)
        } else {
            // Clearing cancels any pending Glide load into this recycled view, and removing the
            // drawable stops the previous row's cover from showing.
            Glide.with(context).clear(ivTaskCover)
            ivTaskCover.setImageDrawable(null)
        }
        if (type == 1) {
            tvPeopleCount.visibility = View.VISIBLE
            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                // createTime!! throws if createTime is null. In English the label comes before the
                // date. Otherwise the date, with its first five characters dropped, is followed by
                // the label.
                tvPublisher.text = context.resources.getString(R.string.publish) + " ${AllUtils.originalDateString(model.createTime!!)}"
            } else {
                val createTimeStr = AllUtils.originalDateString(model.createTime!!)
                tvPublisher.text = "${createTimeStr.substring(5)}${context.resources.getString(R.string.publish)}"
            }
            // A negative learnerCount is shown as 0.
            tvPeopleCount.text = java.lang.String.format(
                context.getString(R.string.task_people_count),
                if (model.learnerCount > 0) model.learnerCount else 0
            )
            tvStatus.visibility = View.GONE

        } else {
            // status!! throws when status is null. A false status shows the dot.
            if (model.status!!) {
                ivDot.visibility = View.GONE
            } else {
                ivDot.visibility = View.VISIBLE
            }
            tvStatus.visibility = View.VISIBLE
            tvPublisher.text = "${model.trainerName}${context.resources.getString(R.string.publish)}"
            tvPeopleCount.visibility = View.GONE
            tvStatus.text = model.completeDesc
            // An isDeleted value of 0 keeps the normal colours. Any other value swaps the state
            // icon to the cancelled one, overriding the icon set above, and greys all three texts.
            // Mode 1 never sets these colours.
            if(model.isDeleted == 0){
                tvTaskName.setTextColor(context.resources.getColor(R.color.app_hei_333))
                tvPublisher.setTextColor(context.resources.getColor(R.color.app_hei_ab))
                tvTaskTime.setTextColor(context.resources.getColor(R.color.app_hei_333))
            } else {
                ivTaskState.setBackgroundResource(R.mipmap.icon_canle)
                tvTaskName.setTextColor(context.resources.getColor(R.color.app_hei_ab))
                tvPublisher.setTextColor(context.resources.getColor(R.color.app_hei_ab))
                tvTaskTime.setTextColor(context.resources.getColor(R.color.app_hei_ab))
            }

        }
        // Only the text before the first dash is compared. For example, 2023-12-28 and 2024-01-03
        // give the years 2023 and 2024, so both ends include the year. Two dates in 2024 show only
        // month and day.
        val startDateYear = model.startDate.split("-")
        val endDateYear = model.endDate.split("-")
        // Both dates are parsed with the pattern yyyy-MM-dd HH:mm:ss and joined by a dash. English
        // uses the MMM dd forms and other locales use the 年月日 forms.
        tvTaskTime.text = "${DateUtils.getFormatDate(model.startDate,"yyyy-MM-dd HH:mm:ss",if (startDateYear[0] != endDateYear[0]) if (LanguageUtil.getAppLocale() == Locale.ENGLISH) "MMM dd, yyyy" else "yyyy年MM月dd日" else if (LanguageUtil.getAppLocale() == Locale.ENGLISH) "MMM dd" else "MM月dd日")}-${DateUtils.getFormatDate(model.endDate,"yyyy-MM-dd HH:mm:ss",if (startDateYear[0] != endDateYear[0]) if (LanguageUtil.getAppLocale() == Locale.ENGLISH) "MMM dd, yyyy" else "yyyy年MM月dd日" else if (LanguageUtil.getAppLocale() == Locale.ENGLISH) "MMM dd" else "MM月dd日")}"

    }
}
