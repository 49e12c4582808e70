/*
 * Binds one fitness record row inside a month group with a white background, dark text, a pink
 * delete button with red text, a fixed icon, the duration, a slash-formatted date and rounded
 * calories. Taps on the row are registered and handled by the parent month adapter, which creates
 * one of these per group on every bind.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryData
import com.eldeza.app.util.AllUtils
import com.hjq.shape.view.ShapeButton
import kotlin.math.roundToInt

class RosecareRecordContentAdapter(data: MutableList<FitnessHistoryData.Data>?) :
    BaseQuickAdapter<FitnessHistoryData.Data, BaseViewHolder>(
        R.layout.fitness_record_content_item, data
    ), LoadMoreModule {


    /**
     * Colors and visibility are reset on each bind because row holders are reused.
     */
    override fun convert(holder: BaseViewHolder, item: FitnessHistoryData.Data) {
        val line: View = holder.getView(R.id.line)
        val ivIcon: ImageView = holder.getView(R.id.ivIcon);
        val tvName: TextView = holder.getView(R.id.tvName);
        val btnDel: ShapeButton = holder.getView(R.id.btnDel);
        val tvtime: TextView = holder.getView(R.id.tvTime);
        val ivKcal: ImageView = holder.getView(R.id.ivKcal);
        val tvkcal: TextView = holder.getView(R.id.tvkcal);
        ivKcal.visibility=View.VISIBLE
        tvkcal.visibility=View.VISIBLE
        val tvDate: TextView = holder.getView(R.id.tvDate);
        val ivSpeed: ImageView = holder.getView(R.id.ivSpeed);
        val linContent: LinearLayout = holder.getView(R.id.linContent);
        linContent.setBackgroundColor(context.getColor(R.color.white))
        // totalTime is passed as a count of seconds to the hour, minute and second formatter.
        tvtime.setText(AllUtils.secondConvertHourMinSecond(item.totalTime.toLong()))
        tvName.setTextColor(context.getColor(R.color.app_hei_333))
        tvDate.setTextColor(context.getColor(R.color.app_hei_333))
        btnDel.shapeDrawableBuilder.setSolidColor(ColorUtils.string2Int("#ffbdbd")).intoBackground()
        btnDel.textColorBuilder.setTextColor(context.getColor(R.color.color_red)).intoTextColor()


        //日期中的 - 换成 /
        val sportDay = item.sportDay

        // Every dash in the day string becomes a slash. A null sportDay passes null to setText,
        // which leaves the field empty.
        tvDate.setText(sportDay?.replace("-", "/"))

        // The divider is hidden only above the first record of the group.
        line.visibility = if (getItemPosition(item) == 0) View.GONE else View.VISIBLE
        tvName.setText(item.sportTypeName)
        // Calories are rounded to the nearest whole number, so 123.6 shows as "124Kcal".
        tvkcal.setText(item.totalCalorie.roundToInt().toString() + "Kcal")
        ivIcon.setImageResource(R.mipmap.rosecare_icon)

    }

}
