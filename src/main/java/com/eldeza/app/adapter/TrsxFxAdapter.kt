/*
 * Binds the legs of a triathlon result, one TriathlonItem per row. The row position decides which
 * transition time is shown: position 0 has none, position 1 shows item1Time and position 2 shows
 * item2Time, each prefixed with the localized switch label. sportType then picks the icon, the
 * distance unit and how speed is shown. All times are seconds, formatted by
 * AllUtils.secondConvertHourMinSecond.
 */
package com.eldeza.app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.sp.TriathlonItem
import com.eldeza.app.util.AllUtils
import kotlin.math.roundToInt

/**
 * @description 三项
 */
class TrsxFxAdapter : BaseQuickAdapter<TriathlonItem, BaseViewHolder>(R.layout.item_trsx_fx) {

    override fun convert(holder: BaseViewHolder, item: TriathlonItem) {
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        val tvName = holder.getView<TextView>(R.id.tvName)
        val tvVelocity = holder.getView<TextView>(R.id.tvVelocity)
        val tvTotalTime = holder.getView<TextView>(R.id.tvTotalTime)
        val llSwitchTime = holder.getView<LinearLayout>(R.id.llSwitchTime)
        val tvSwitchTime = holder.getView<TextView>(R.id.tvSwitchTime)
        // totalTime is treated as seconds and converted to Long for the formatter.
        tvTotalTime.text = AllUtils.secondConvertHourMinSecond(item.totalTime.toLong())
        // Position 0 hides the switch row, since it is the first leg. Positions 1 and 2 show the
        // transition into the leg, taken from item1Time and item2Time respectively.
        when (getItemPosition(item)) {
            0 -> {
                llSwitchTime.visibility = View.GONE
            }
            1 -> {
                llSwitchTime.visibility = View.VISIBLE
                tvSwitchTime.text =
                    "${context.getString(R.string.common_switch)}${
                        AllUtils.secondConvertHourMinSecond(
                            item.item1Time.toLong()
                        )
                    }"
            }
            2 -> {
                llSwitchTime.visibility = View.VISIBLE
                tvSwitchTime.text = "${context.getString(R.string.common_switch)}${
                    AllUtils.secondConvertHourMinSecond(
                        item.item2Time.toLong()
                    )
                }"
            }
        }
        // Only these three sportType strings are matched, and each sets the icon, the name line
        // and the velocity line.
        when (item.sportType) {
            "triation_swim" -> {//游泳
                ivIcon.setImageResource(R.drawable.pool_swimming_ic)
                // Swim distance stays in metres and is rounded to a whole number, so 1499.6 shows
                // as 1500.
                tvName.text =
                    "${item.sportTypeName} ${item.totalDistance.roundToInt()}${context.getString(R.string.common_meter)}"
                // The swim pace is shown per 100 metres, using the text from
                // getAvgSpeedConversion.
                tvVelocity.text =
                    "${item.getAvgSpeedConversion()}/100${context.getString(R.string.common_meter)}"
            }
            "triation_run" -> {//跑步
                ivIcon.setImageResource(R.drawable.outdoor_running_ic)
                // Run distance is converted from metres to kilometres and rounded to 2 decimals,
                // so 10250 shows as 10.25.
                tvName.text =
                    "${item.sportTypeName} ${
                        AllUtils.roundDouble(
                            item.totalDistance / 1000,
                            2
                        )
                    }${context.getString(R.string.sportRecord_kilometre)}"
                // The run pace is shown per kilometre.
                tvVelocity.text =
                    "${item.getAvgSpeedConversion()}/${context.getString(R.string.sportRecord_kilometre)}"
            }
            "triation_rider" -> {//骑行

                ivIcon.setImageResource(R.drawable.outdoor_cycling_ic)
                tvName.text =
                    "${item.sportTypeName} ${
                        AllUtils.roundDouble(
                            item.totalDistance / 1000,
                            2
                        )
                    }${context.getString(R.string.sportRecord_kilometre)}"
                // Cycling shows avgSpeed directly with a km/h unit instead of a pace from
                // getAvgSpeedConversion.
                tvVelocity.text =
                    "${item.avgSpeed}${context.getString(R.string.sportRecord_kilometre_hour)}"
            }
        }
    }

}
