/*
 * Binds one training week per row: a header with the week number, distance or progress and a
 * completed badge, plus a nested list of that week's days shown only when the item is expanded.
 * Header colors, corner radii and the arrow icon switch with isExpand. Each bind builds a new
 * MarathonDayPlanAdapter for the nested list. Tapping a day whose classType is 1 or 3 opens
 * MarathonCourseDetailAc, with that day's names and groups passed as JSON under the key
 * courseDetail.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.adapter

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.marathon.course.bean.MarathonCourseData
import com.eldeza.app.ui.fragment.mi.marathon.course.coursedetail.MarathonCourseDetailAc
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.MarathonPlanWeekBean
import com.eldeza.app.util.AllUtils
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.view.ShapeTextView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * @desc ：马拉松训练计划详情adapter
 */
class MarathonPlanDetailAdapter: BaseQuickAdapter<MarathonPlanWeekBean, BaseViewHolder>(
    R.layout.listitem_marathon_plan_running_detail) {

    override fun convert(holder: BaseViewHolder, item: MarathonPlanWeekBean) {
        val scltop = holder.getView<ShapeConstraintLayout>(R.id.sclTop)
        val tvWeek = holder.getView<TextView>(R.id.tvWeek)
        val tvComplete = holder.getView<TextView>(R.id.tvComplete)
        val ivArrow = holder.getView<ImageView>(R.id.iv_label)
        val recyclerViewDay = holder.getView<RecyclerView>(R.id.rvDay)
        val stvState = holder.getView<ShapeTextView>(R.id.stvState)

        // Expansion is read from the item, so changing isExpand and rebinding the row is what
        // shows or hides the days.
        recyclerViewDay.visibility = if (item.isExpand) View.VISIBLE else View.GONE
        tvWeek.text = String.format(context.getString(R.string.common_which_week), item.weekIndex)

        // Flags 0 and -1 show only the planned distance; any other flag shows planned and finished
        // distances in the progress format, and only flag 2 also shows the badge.
        if (item.weekFinishFlag != 0 && item.weekFinishFlag != -1) {
            // Distances are divided by 1000 and rounded to two places, so a plan of 12345 becomes
            // 12.345 before rounding; a null distance passes null on to roundDouble.
            tvComplete.text = String.format(
                context.getString(R.string.marathon_plan_finish_progress),
               AllUtils.roundDouble(item.weekPlanDistance?.div(1000), 2),
                AllUtils.roundDouble(item.weekFinishDistance?.div(1000),2)
            )
        }else{
                // Same conversion, with km appended directly instead of going through a format
                // string.
                tvComplete.text = "${AllUtils.roundDouble(item.weekPlanDistance?.div(1000),2)}km"
        }

        //本周已完成则显示完成状态
        stvState.visibility = if (item.weekFinishFlag == 2) View.VISIBLE else View.INVISIBLE

        if (item.isExpand){
            // The expanded header gets a gradient, white text and an up arrow. Its first two radii
            // are dp_4 and its last two dp_0_1, while the collapsed header uses dp_4 on all four.
            scltop.shapeDrawableBuilder.setSolidGradientColors(
                ColorUtils.getColor(R.color.fitness_shape_button_start_color),
                ColorUtils.getColor(R.color.fitness_shape_button_end_color))
                .setRadius(context.resources.getDimension(R.dimen.dp_4),context.resources.getDimension(R.dimen.dp_4),
                    context.resources.getDimension(R.dimen.dp_0_1),context.resources.getDimension(R.dimen.dp_0_1))
                .intoBackground()
            tvWeek.setTextColor(ColorUtils.getColor(R.color.white))
            tvComplete.setTextColor(ColorUtils.getColor(R.color.white))
            ivArrow.setBackgroundResource(R.mipmap.sport_record_list_arrow_top)
            stvState.setTextColor(ColorUtils.getColor(R.color.white))
        }else{
            scltop.shapeDrawableBuilder.setSolidGradientColors(
                ColorUtils.getColor(R.color.white),
                ColorUtils.getColor(R.color.white)
            )
                .setRadius(context.resources.getDimension(R.dimen.dp_4),context.resources.getDimension(R.dimen.dp_4),
                    context.resources.getDimension(R.dimen.dp_4),context.resources.getDimension(R.dimen.dp_4))
                .intoBackground()
            tvWeek.setTextColor(ColorUtils.getColor(R.color.app_hei_333))
            tvComplete.setTextColor(ColorUtils.getColor(R.color.color_ABABAB))
            ivArrow.setBackgroundResource(R.mipmap.icon_fitness_arrow_right_gray)
            stvState.setTextColor(ColorUtils.getColor(R.color.color_ff22e1b6))
        }

        // A fresh day adapter and layout manager replace whatever the recycled holder had, so no
        // day data carries over from a previous week.
        val dayAdapter = MarathonDayPlanAdapter()
        recyclerViewDay.layoutManager = LinearLayoutManager(context)
        // 复用的列表只添加一次分割线
        if (recyclerViewDay.itemDecorationCount == 0) {
            recyclerViewDay.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context)
                    .color(context.resources.getColor(R.color.color_ABABAB))
                    .sizeResId(R.dimen.dp_0_5)
                    .build()
            )
        }
        recyclerViewDay.adapter = dayAdapter

        // The listener reads the day back from dayAdapter by position, so it sees the list set by
        // setList below.
        dayAdapter.setOnItemClickListener{_, view, position ->

            if (dayAdapter.getItem(position).classType == 1 || dayAdapter.getItem(position).classType == 3){
                // Only the two names and groups are copied into MarathonCourseData; its other
                // fields keep their defaults.
                val marathonCourseData = MarathonCourseData(
                    cname_ch = dayAdapter.getItem(position).cname_ch,
                    cname_en = dayAdapter.getItem(position).cname_en,
                    groups = dayAdapter.getItem(position).groups)
                val bundle = Bundle()
                bundle.putString("courseDetail", GsonUtils.toJson(marathonCourseData))
                ActivityUtils.startActivity(bundle, MarathonCourseDetailAc::class.java)
            }
        }

        // Setting the list last fills the new adapter after its listener and divider are in place.
        dayAdapter.setList(item.classes)
    }
}
