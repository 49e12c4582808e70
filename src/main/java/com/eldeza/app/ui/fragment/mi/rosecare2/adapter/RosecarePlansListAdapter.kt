/*
 * Binds one card per plan record in a paged plan list. Each card shows a days-and-sections
 * summary, the plan's name and cover in the app locale, a status badge, a remind marker for newly
 * unlocked plans, and a progress ring with a percentage. The record's status chooses the badge
 * image and also decides whether progress is shown. All views are set on every bind, so recycled
 * cards do not show a previous record's state.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.RosecareQueryPageList
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.view.circleprogress.CircleProgress
import java.util.Locale
import kotlin.math.roundToInt

class RosecarePlansListAdapter :
    BaseQuickAdapter<RosecareQueryPageList.Data.Record, BaseViewHolder>(R.layout.listitem_rosecare_plan) {
    private var type=1
    fun setType(type:Int){
        this.type=type;
    }
    override fun convert(
        holder: BaseViewHolder,
        item: RosecareQueryPageList.Data.Record
    ) {
        val tvCourseDays = holder.getView<TextView>(R.id.tvCourseDays)
        val ivPlanStatus = holder.getView<ImageView>(R.id.ivPlanStatus)
        val ivCourse = holder.getView<ImageView>(R.id.ivCourse)
        val iconRemind = holder.getView<ImageView>(R.id.iconRemind)
        val tvCourseType = holder.getView<TextView>(R.id.tvCourseType)
        val courseProgressNum = holder.getView<TextView>(R.id.courseProgressNum)
        val circleProgress = holder.getView<CircleProgress>(R.id.circleProgress)

        // Set in both cases, so a recycled card cannot keep the marker from an earlier record.
        iconRemind.visibility=if (item.newUnLockFlag){View.VISIBLE}else{View.GONE}
        // For example, planDays 30 and courseCount 12 give "30", the common_days string, " · 12",
        // then the sections string. No space is added between a number and its string.
        tvCourseDays.text =
            "${item.planDays}${context.resources.getString(R.string.common_days)} · ${item.courseCount}${
                context.resources.getString(
                    R.string.rosecare_plan_sections
                )
            }"
        if (LanguageUtil.getAppLocale() == java.util.Locale.ENGLISH) {
            // An empty URL clears the view through Glide instead of loading. This also cancels any
            // pending load from the card's previous record, so a recycled card does not show the
            // old cover.
            if (item.imageUrlEn.isNotEmpty()) {
                Glide.with(context).load(item.imageUrlEn)
                    .transform(CenterCrop(), RoundedCorners(12)).into(ivCourse);
            } else {
                Glide.with(context).clear(ivCourse)
            }
            tvCourseType.text = item.planNameEn
        }else{
            tvCourseType.text = item.planNameCn
            if (item.imageUrlCn.isNotEmpty()) {
                Glide.with(context).load(item.imageUrlCn)
                    .transform(CenterCrop(), RoundedCorners(12)).into(ivCourse);
            } else {
                Glide.with(context).clear(ivCourse)
            }
        }

        // Statuses 0, 1 and 2 each have their own badge; any other value falls back to
        // icon_task_underway.
        when (item.status) {
            0 -> ivPlanStatus.setBackgroundResource(R.mipmap.rosecare_icon_plan_no_start)
            1 -> ivPlanStatus.setBackgroundResource(R.mipmap.rosecare_icon_plan_ing2)
            2 -> ivPlanStatus.setBackgroundResource(R.mipmap.rosecare_icon_plan_finish)
            else -> ivPlanStatus.setBackgroundResource(R.mipmap.icon_task_underway)
        }



        // Progress is hidden only for status 0, so unknown statuses still show the ring and the
        // percentage.
        circleProgress.visibility=if (item.status==0){View.GONE}else{View.VISIBLE}
        courseProgressNum.visibility=if (item.status==0){View.GONE}else{View.VISIBLE}
        // proceed is scaled by 100 for both views. For example, 0.456 sets the ring to 45.6 and
        // the text to "46%", because roundToInt rounds to the nearest whole number.
        circleProgress.progress=item.proceed*100f
        courseProgressNum.text="${(item.proceed*100).roundToInt()}%"
    }
}
