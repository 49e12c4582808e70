/*
 * Binds each StudentBean to a card of live class fitness data: name, heart rate, calories,
 * strength time, fitness duration and last update time. The card's background gradient is picked
 * from sex and userStatus. convert reads type and heartRateThreshold to decide how the heart-rate
 * warning is worked out. Values passed to setType reach only rows bound afterwards, so a change
 * needs a rebind. Missing values show "--", and that same text later drives unit visibility and
 * duration formatting.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.classList.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentBean
import com.hjq.shape.layout.ShapeLinearLayout
import xyz.doikki.videoplayer.util.PlayerUtils

/**
 * desc   : 班级列表
 */
class ClassListAdapter : BaseQuickAdapter<StudentBean, BaseViewHolder>(R.layout.listitem_class_list) {
    /**
     * A value of 1 takes the warning from the data's warn flag. Any other value computes it from
     * heartRate against heartRateThreshold.
     */
    private var type: Int = 1
    /**
     * A value of 0 turns the computed warning off entirely.
     */
    private var heartRateThreshold = 0
    fun setType(type: Int, heartRateThreshold: Int = 0) {
        this.type = type
        this.heartRateThreshold = heartRateThreshold
    }

    override fun convert(holder: BaseViewHolder, item: StudentBean) {
        val name = holder.getView<TextView>(R.id.title)
        val heart = holder.getView<TextView>(R.id.heart)
        val calorie = holder.getView<TextView>(R.id.calorie)
        val zggd = holder.getView<TextView>(R.id.zggd)
        val jssc = holder.getView<TextView>(R.id.tvjssc)
        val time = holder.getView<TextView>(R.id.time)
        val xlUnit = holder.getView<TextView>(R.id.xlUnit)
        val kllUnit = holder.getView<TextView>(R.id.kllUnit)
        val zggdUnit = holder.getView<TextView>(R.id.zggdUnit)
        val tvArrow = holder.getView<ImageView>(R.id.tvArrow)
        val warn = holder.getView<ImageView>(R.id.warn)
        val shapeLin = holder.getView<ShapeLinearLayout>(R.id.shapeLin)
        // Sex 0 uses the blue gradient and any other value the pink one. userStatus 3 overrides
        // both with flat grey, the same colour at both ends.
        if (item.sex == 0) {
            if (item.userStatus == 3) {
                shapeLin.shapeDrawableBuilder
                    .setSolidGradientColors(
                        ColorUtils.getColor(R.color.color_gray),
                        ColorUtils.getColor(R.color.color_gray)
                    )
                    .intoBackground()
            } else {
                shapeLin.shapeDrawableBuilder
                    .setSolidGradientColors(
                        ColorUtils.getColor(R.color.color_D3F4F6),
                        ColorUtils.getColor(R.color.color_7CD5FF)
                    )
                    .intoBackground()
            }

        } else {
            if (item.userStatus == 3) {
                shapeLin.shapeDrawableBuilder
                    .setSolidGradientColors(
                        ColorUtils.getColor(R.color.color_gray),
                        ColorUtils.getColor(R.color.color_gray)
                    )
                    .intoBackground()
            } else {
                shapeLin.shapeDrawableBuilder
                    .setSolidGradientColors(
                        ColorUtils.getColor(R.color.color_FFD1D1),
                        ColorUtils.getColor(R.color.color_FFB4CD)
                    )
                    .intoBackground()
            }
        }
        if (type == 1) {
            // A null data object or a null warn both count as no warning.
            if (item.fitnessRealtimeDataVO?.warn == true) {
                warn.visibility = View.VISIBLE
                heart.setTextColor(context.resources.getColor(R.color.color_red))
            } else {
                warn.visibility = View.GONE
                heart.setTextColor(context.resources.getColor(R.color.app_hei_333))
            }
        } else {
            // With no heart rate there is nothing to compare, so no warning is shown.
            if (item.fitnessRealtimeDataVO?.heartRate?.toInt() != null) {
                // The test is strictly greater. With a threshold of 150, a rate of 160 shows the
                // red warning but 150 does not.
                if (heartRateThreshold != 0 && item.fitnessRealtimeDataVO?.heartRate!!.toInt() > heartRateThreshold) {
                    warn.visibility = View.VISIBLE
                    heart.setTextColor(context.resources.getColor(R.color.color_red))
                } else {
                    warn.visibility = View.GONE
                    heart.setTextColor(context.resources.getColor(R.color.app_hei_333))
                }
            } else {
                warn.visibility = View.GONE
                heart.setTextColor(context.resources.getColor(R.color.app_hei_333))
            }
        }

        // Each field falls back to "--" when it, or the whole data object, is null.
        heart.text = if (item.fitnessRealtimeDataVO?.heartRate != null) item.fitnessRealtimeDataVO?.heartRate.toString() else "--"
        calorie.text = if (item.fitnessRealtimeDataVO?.calorie != null) item.fitnessRealtimeDataVO?.calorie.toString() else "--"
        zggd.text = if (item.fitnessRealtimeDataVO?.strengthTime != null) item.fitnessRealtimeDataVO?.strengthTime.toString() else "--"
        jssc.text = if (item.fitnessRealtimeDataVO?.fitnessTime != null) item.fitnessRealtimeDataVO?.fitnessTime.toString() else "--"

        // The unit labels key off the displayed text, so this placeholder must match the one
        // written above.
        if (heart.text.toString() == "--") {
            xlUnit.visibility = View.GONE
        } else {
            xlUnit.visibility = View.VISIBLE
        }
        if (calorie.text.toString() == "--") {
            kllUnit.visibility = View.GONE
        } else {
            kllUnit.visibility = View.VISIBLE
        }
        if (zggd.text.toString() == "--") {
            zggdUnit.visibility = View.GONE
        } else {
            zggdUnit.visibility = View.VISIBLE
        }
        // fitness time is in seconds; format it as a duration
        if (jssc.text.toString() != "--") {
            // The text is parsed back to Int and scaled to milliseconds for PlayerUtils, so 125
            // becomes 125000. This needs fitnessTime to print as a plain integer.
            jssc.text = PlayerUtils.stringForTime((jssc.text.toString().toInt()) * 1000)
        }
        // Shows the update label, a colon and recordTime as received, or the no-data string when
        // recordTime is null.
        time.text = if (item.fitnessRealtimeDataVO?.recordTime != null) context.resources.getString(R.string.common_update) + ":" + item.fitnessRealtimeDataVO?.recordTime else context.resources.getString(R.string.common_no_data)

        // Both branches set the name, so a recycled card never keeps an earlier suffix.
        if (item.userStatus == 3) {
            name.text = item.learnerName + context.resources.getString(R.string.cancelled)
        } else {
            name.text = item.learnerName
        }
    }
}
