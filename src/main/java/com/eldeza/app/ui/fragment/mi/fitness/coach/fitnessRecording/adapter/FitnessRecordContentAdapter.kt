/*
 * Binds one workout session inside an expanded group of FitnessRecordByMonthAdapter: an icon
 * chosen by sport type, a title made of the sport name and rounded calories, the duration, the
 * date and a delete button. Background, text and button colours are set in code on every bind.
 * Taps on btnDel and content are wired up by the parent adapter, not here.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.adapter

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

open class FitnessRecordContentAdapter(data: MutableList<FitnessHistoryData.Data>?) :
    BaseQuickAdapter<FitnessHistoryData.Data, BaseViewHolder>(R.layout.fitness_record_content_item,data),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: FitnessHistoryData.Data) {

        val line     = holder.getView<View>(R.id.line)
        val ivIcon   = holder.getView<ImageView>(R.id.ivIcon)
        val tvTitle  = holder.getView<TextView>(R.id.tvSportType)
        val btnDel   = holder.getView<ShapeButton>(R.id.btnDel)
        val tvTime   = holder.getView<TextView>(R.id.tvTime)
        val tvDate   = holder.getView<TextView>(R.id.tvDate)
        val ivSpeed  = holder.getView<ImageView>(R.id.ivSpeed)
        val linContent  = holder.getView<LinearLayout>(R.id.linContent)
        // Colours are set again on each bind rather than left to the layout, so every recycled row
        // gets the same white background and dark text.
        linContent.setBackgroundColor(context.getColor(R.color.white))
        // totalTime is converted to a Long before AllUtils.secondConvertHourMinSecond formats it.
        tvTime.text=AllUtils.secondConvertHourMinSecond(item.totalTime.toLong())
        tvTitle.setTextColor(context.getColor(R.color.app_hei_333))
        tvDate.setTextColor(context.getColor(R.color.app_hei_333))
        // ColorUtils.string2Int parses the hex string into a colour int for the delete button's
        // fill; the button's text uses color_red.
        btnDel.shapeDrawableBuilder
            .setSolidColor(ColorUtils.string2Int("#ffbdbd"))
            .intoBackground()
        btnDel.textColorBuilder
            .setTextColor(context.getColor(R.color.color_red))
            .intoTextColor()

        val fitnessDay = item.fitnessDay


        // Every dash becomes a slash, so "yyyy-MM-dd" shows as "yyyy/MM/dd"; a null fitnessDay
        // leaves the date empty.
        tvDate.text=fitnessDay?.replace("-","/")

        // The divider is hidden above the first session of each group.
        line.visibility=if (getItemPosition(item) == 0) View.GONE else View.VISIBLE

        // The calorie total is rounded before the unit string is appended, so the name "Core" with
        // 88.4 shows as "Core 88" followed by the sportRecord_kcal text.
        tvTitle.text="${item.sportTypeName} ${item.totalCalorie.roundToInt()}${context.getString(R.string.sportRecord_kcal)}"

        // Unlike FitnessDayListAdapter, there is no "shaping" case. Unlisted types show no icon.
        when(item.sportType) {
            "fitness_funtional"->{
                ivIcon.setImageResource(R.mipmap.icon_gnxxl)
            }
            "fitness_strength"->{
                ivIcon.setImageResource(R.mipmap.icon_llxl)
            }
            "fitness_stability"->{
                ivIcon.setImageResource(R.mipmap.icon_wdxxl)
            }
            "fitness_stretch"->{
                ivIcon.setImageResource(R.mipmap.lcon_lsxl)
            }
            "fitness_core"->{
                ivIcon.setImageResource(R.mipmap.icon_hxxl)
            }
            "fitness_mode"->{
                ivIcon.setImageResource(R.mipmap.icon_yyxl)
            }
            "fitness_aerobi"-> {
                // This shares the icon used for "fitness_mode".
                ivIcon.setImageResource(R.mipmap.icon_yyxl)
            }
            "fitness_burst"->{
                ivIcon.setImageResource(R.mipmap.icon_bsxl)
            }
            "fitness_unarmed"->{
                ivIcon.setImageResource(R.mipmap.icon_tsxl)
            }
            else->{
                ivIcon.setImageDrawable(null)
            }
        }

    }
}
