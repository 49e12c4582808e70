/*
 * Binds one blood sugar record row inside a month group. The row shows a risk label and colour
 * from the record's dataValue code, a start-to-end date range, a delete button styled in code, and
 * a divider above every row but the first.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.alldata.adapter

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.bean.BloodSugarHistoryData
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.hjq.shape.view.ShapeButton
import java.util.Locale

class BloodSugarAllDataContentAdapter(data: MutableList<BloodSugarHistoryData>)
    : BaseQuickAdapter<BloodSugarHistoryData, BaseViewHolder>(R.layout.blood_sugar_all_data_content_item, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: BloodSugarHistoryData) {
        val line = holder.getView<View>(R.id.line)
        val tvRiskLevel = holder.getView<TextView>(R.id.tvRiskLevel)
        val btnDel = holder.getView<ShapeButton>(R.id.btnDel)
        val tvDate = holder.getView<TextView>(R.id.tvDate)

        // Codes map to labels as follows: 0 low, 1 medium, 2 high, 3 unknown, with 3 reusing the
        // low colour. Any other value leaves the label untouched, so a recycled row keeps its
        // previous text and colour.
        when(item.dataValue){
            0 -> {
                tvRiskLevel.setText(context.getString(R.string.heart_health_blood_sugar_risk_level_low))
                tvRiskLevel.setTextColor(context.getColor(R.color.color_00e74d))
            }
            1 -> {
                tvRiskLevel.setText(context.getString(R.string.heart_health_blood_sugar_risk_level_medium))
                tvRiskLevel.setTextColor(context.getColor(R.color.color_fba600))
            }
            2 -> {
                tvRiskLevel.setText(context.getString(R.string.heart_health_blood_sugar_risk_level_high))
                tvRiskLevel.setTextColor(context.getColor(R.color.color_f10000))
            }
            3 -> {
                tvRiskLevel.setText(context.getString(R.string.heart_health_blood_sugar_risk_level_unknow))
                tvRiskLevel.setTextColor(context.getColor(R.color.color_00e74d))
            }
        }

        // Row background, date colour and delete-button styling are set again on every bind, so
        // recycled holders always look the same.
        holder.getView<LinearLayout>(R.id.linContent).setBackgroundColor(context.getColor(R.color.white))
        tvDate.setTextColor(context.getColor(R.color.app_hei_333))
        btnDel.shapeDrawableBuilder.setSolidColor(ColorUtils.string2Int("#ffbdbd")).intoBackground()
        btnDel.textColorBuilder.setTextColor(Color.RED).intoTextColor()

        tvDate.setText(item.inputDateStart?.replace("-","/"))

        // Text reads start, dash, end. A null from either formatting call is joined as the literal
        // text null, because Kotlin's String? plus writes null that way.
        tvDate.setText(
            DateUtils.getFormatDate(
                item.inputDateStart,
                "MM-dd",
                if (LanguageUtil.getAppLocale() == Locale.CHINA) "MM月dd日" else "MM-dd"
            ) +
                    "-" +
                    DateUtils.getFormatDate(
                item.inputDateEnd,
                "MM-dd",
                if (LanguageUtil.getAppLocale() == Locale.CHINA) "MM月dd日" else "MM-dd"
            )
        )

        // Hides the divider on the first record of each month's inner list.
        line.isVisible = getItemPosition(item) != 0
    }
}
