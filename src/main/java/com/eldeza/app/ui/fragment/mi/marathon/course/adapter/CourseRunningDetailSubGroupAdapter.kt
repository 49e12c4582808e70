/*
 * Fills one subgroup row with a name, a target and an intensity range. targetType picks whether
 * the target is a time or a distance, and strengthType picks whether the intensity is a heart-rate
 * range or a speed range.
 */
package com.eldeza.app.ui.fragment.mi.marathon.course.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.marathon.course.bean.MarathonCourseSubGroup
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import java.util.Locale

/**
 * The parent row sets isShowName to true only when its group holds more than one subgroup.
 */
class CourseRunningDetailSubGroupAdapter(var isShowName: Boolean) : BaseQuickAdapter<MarathonCourseSubGroup, BaseViewHolder>(R.layout.listitem_marathon_course_running_detail_sub_group) {

    override fun convert(holder: BaseViewHolder, item: MarathonCourseSubGroup) {
        val tvTypeLeft = holder.getView<TextView>(R.id.tvTypeLeft)
        val tvTypeRight = holder.getView<TextView>(R.id.tvTypeRight)
        val tvValueLeft = holder.getView<TextView>(R.id.tvValueLeft)
        val tvValueRight = holder.getView<TextView>(R.id.tvValueRight)
        val tvName = holder.getView<TextView>(R.id.tvName)
        tvName.visibility = if (isShowName) View.VISIBLE else View.GONE
        // Only a locale equal to Locale.ENGLISH selects the English name, and every other locale
        // gets the Chinese one.
        tvName.text = if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
            item.gname_en
        } else {
            item.gname_ch
        }


        // Any targetType other than 2, including 0, is treated as a distance target.
        if (item.targetType == 2) {
            tvTypeLeft.text = context.getString(R.string.weight_adding_time)
            tvTypeRight.text = AllUtils.secondConvertMinSecond(context, item.time)
        } else {
            tvTypeLeft.text = context.getString(R.string.common_distance)
            // distance is divided by 1000 and rounded to two places before the kilometre unit is
            // appended, so 5230 becomes 5.23.
            tvTypeRight.text =
                AllUtils.roundDouble(item.distance.toDouble() / 1000, 2).toString() + context.getString(
                    R.string.sportRecord_kilometre
                )
        }

        // Type 1 formats heartL and heartH, and type 2 formats the converted minimum and maximum
        // speed.
        when (item.strengthType) {
            1 -> {
                tvValueLeft.text = context.getString(R.string.heart_rate_range)
                tvValueRight.text = String.format(
                    context.getString(R.string.marathon_course_heart_rate_range_value),
                    item.heartL,
                    item.heartH
                )
            }

            2 -> {
                tvValueLeft.text = context.getString(R.string.best_performance_prediction_speed)
                tvValueRight.text = String.format(
                    context.getString(R.string.marathon_course_speed_range_value),
                    item.getMinSpeedConversion(),
                    item.getMaxSpeedConversion()
                )
            }

            else -> {
                // Unknown strengthType values show a placeholder instead of a range.
                tvValueLeft.text = context.getString(R.string.marathon_course_strength_type)
                tvValueRight.text = context.getString(R.string.common_no_value)
            }
        }


    }
}
