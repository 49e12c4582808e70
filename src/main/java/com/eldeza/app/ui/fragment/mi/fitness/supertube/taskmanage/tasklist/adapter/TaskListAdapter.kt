/*
 * Binds each TaskListBean to a swipeable list row showing its name, status icon, localized date
 * range, publisher, rounded cover image and learner count. The row's delete button passes the
 * item's adapter position to onDelete and then closes the swipe menu.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean.TaskListBean
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.view.SwipeMenuLayout
import com.hjq.shape.view.ShapeButton
import java.util.Locale

/**
 * onDelete receives the position looked up at click time, so it stays correct after earlier rows
 * are removed.
 */
class TaskListAdapter(
    var onDelete:(Int)->Unit
) : BaseQuickAdapter<TaskListBean, BaseViewHolder>(R.layout.listitem_task_manage) {

    override fun convert(holder: BaseViewHolder, item: TaskListBean) {
        val tvTaskName = holder.getView<TextView>(R.id.tvTaskName)
        val ivTaskState = holder.getView<ImageView>(R.id.ivTaskState)
        val tvTaskTime = holder.getView<TextView>(R.id.tvTaskTime)
        val tvPublisher = holder.getView<TextView>(R.id.tvPublisher)
        val ivTaskCover = holder.getView<ImageView>(R.id.ivTaskCover)
        val tvPeopleCount = holder.getView<TextView>(R.id.tvPeopleCount)
        val btnDelete = holder.getView<ShapeButton>(R.id.btnDelete)
        val swipeMenuLayout = holder.getView<SwipeMenuLayout>(R.id.swipeMenuLayout)
        tvTaskName.text = item.taskName
        // A taskStatus of 0 shows the underway icon, and any other value shows the finished icon.
        ivTaskState.setBackgroundResource(if(item.taskStatus == 0) R.mipmap.icon_task_underway else R.mipmap.icon_task_finished)

        // The first part before "-" is compared as the year, assuming the "yyyy-MM-dd HH:mm:ss"
        // input format.
        val splitStart = item.startDate.split("-")
        val splitEnd = item.endDate.split("-")
        var startTime = DateUtils.getFormatDate(
            item.startDate, "yyyy-MM-dd HH:mm:ss",
            if (LanguageUtil.getAppLocale() == Locale.ENGLISH)
                "yyyy.MM.dd" else "yyyy年MM月dd日")
        // The year is left out of the end date when it matches the start date's year
        var endTime = DateUtils.getFormatDate(
            item.endDate, "yyyy-MM-dd HH:mm:ss",
            if (LanguageUtil.getAppLocale() == Locale.ENGLISH)
                if(splitStart[0] == splitEnd[0]) "MM.dd" else "yyyy.MM.dd"
            else if(splitStart[0] == splitEnd[0]) "MM月dd日" else "yyyy年MM月dd日")

        tvTaskTime.text = "$startTime-$endTime"
        tvPublisher.text = String.format(context.getString(R.string.task_publsher), item.trainerName)
        Glide.with(context)
            .load(item.coverImage)
            .transform(CenterCrop(),
                RoundedCorners(12))
            .into(ivTaskCover)
        // A negative learnerCount is shown as 0.
        tvPeopleCount.text = String.format(context.getString(R.string.task_people_count),
            if(item.learnerCount > 0) item.learnerCount else 0)
        btnDelete.setOnClickListener {
            onDelete.invoke(getItemPosition(item))
            // The swipe menu is closed after the delete callback, so the row does not stay open
            // once the callback has run.
            swipeMenuLayout.quickClose()
        }
    }
}
