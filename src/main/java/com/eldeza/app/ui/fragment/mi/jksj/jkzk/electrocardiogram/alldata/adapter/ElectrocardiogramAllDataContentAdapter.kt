/*
 * Binds one ECG record row: its date, average heart rate, symptom count and a rhythm label chosen
 * from dataValue. Colors and the delete button's look are set on every bind, so recycled rows do
 * not keep earlier styling. Taps are handled by the month adapter, which registers child clicks on
 * this adapter.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.alldata.adapter

import android.graphics.Color
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.bean.ElectrocardiogramHistoryData
import com.hjq.shape.layout.ShapeRelativeLayout
import com.hjq.shape.view.ShapeButton

class ElectrocardiogramAllDataContentAdapter(data: MutableList<ElectrocardiogramHistoryData>) : BaseQuickAdapter<ElectrocardiogramHistoryData, BaseViewHolder>(R.layout.electrocardiogram_all_data_content_item, data),LoadMoreModule{
    override fun convert(holder: BaseViewHolder, item: ElectrocardiogramHistoryData) {

        val line = holder.getView<View>(R.id.line)
        val tvName = holder.getView<TextView>(R.id.tvName)
        val btnDel = holder.getView<ShapeButton>(R.id.btnDel)

        val tvData = holder.getView<TextView>(R.id.tvData)
        val tvAverage_heart_rate = holder.getView<TextView>(R.id.tvAverage_heart_rate)
        val tvSymptoms_countd = holder.getView<TextView>(R.id.tvSymptoms_countd)

        val srlSymptoms = holder.getView<ShapeRelativeLayout>(R.id.srlSymptoms)

        val linContent = holder.getView<LinearLayout>(R.id.linContent)
        // The background and text colors are applied fresh on each bind, so they do not follow any
        // theme colors set in the layout.
        linContent.setBackgroundColor(context.getColor(R.color.white))
        tvName.setTextColor(context.getColor(R.color.app_hei_333))
        tvData.setTextColor(context.getColor(R.color.app_hei_333))
        // The delete button gets a light red fill with red text, set in code and not from
        // resources.
        btnDel.shapeDrawableBuilder
            .setSolidColor(ColorUtils.string2Int("#ffbdbd"))
            .intoBackground()
        btnDel.textColorBuilder
            .setTextColor(Color.RED)
            .intoTextColor()

        tvData.text = item.inputDateTime
        // As in the month list, the separator is hidden only for the first row.
        line.visibility = if (getItemPosition(item) != 0) VISIBLE else GONE
        //平均心率
        tvAverage_heart_rate.text = context.getString(R.string.heart_rate_average)+item.heartRate+context.getString(R.string.sportRecord_times_minus)

        //症状
        srlSymptoms.visibility = if (item.symptomNum!=0) VISIBLE else GONE
        var symptoms_count = context.getString(R.string.heart_health_electrocardiogram_symptoms_count)
        symptoms_count =String.format(symptoms_count,item.symptomNum)
        tvSymptoms_countd.text = symptoms_count

        // Codes 0 to 4 each map to one label, with 4 shown as indeterminate. Any other code sets
        // no text, so the row keeps whatever tvName held before.
        when (item.dataValue) {
            0 -> {
                tvName.text = context.getString(R.string.heart_health_electrocardiogram_sinus_rhythm)
            }
            1 -> {
                tvName.text = context.getString(R.string.heart_health_electrocardiogram_atrial_fibrilation)
            }
            2 -> {
                tvName.text = context.getString(R.string.heart_health_electrocardiogram_atrial_premature_beats)
            }
            3 -> {
                tvName.text = context.getString(R.string.heart_health_electrocardiogram_ventricular_premature_beats)
            }
            4 -> {
                tvName.text = context.getString(R.string.common_indetemination)
            }
        }

    }
}
