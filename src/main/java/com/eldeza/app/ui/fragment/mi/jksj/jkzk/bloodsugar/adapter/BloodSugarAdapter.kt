/*
 * Binds each BloodSugarBean to a row of the evaluation-record layout, showing a coloured
 * risk-level label and the record's date range. LoadMoreModule adds BaseQuickAdapter's load-more
 * support; this class does not add its own paging state.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.bean.BloodSugarBean
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import java.util.Locale

class BloodSugarAdapter :
    BaseQuickAdapter<BloodSugarBean, BaseViewHolder>(R.layout.listitem_evaluation_record),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: BloodSugarBean) {

        val line = holder.getView<View>(R.id.line)
        val tvRiskLevel = holder.getView<TextView>(R.id.tvRiskLevel)
        val tvTime = holder.getView<TextView>(R.id.tvTime)

        // The first row has no divider line above it, and every later row shows one.
        line.visibility = if (getItemPosition(item) == 0) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // The codes are "0" for low, "1" for medium, "2" for high and "3" for unknown, and unknown
        // uses the same colour as low. Any other value, including null, leaves the text and colour
        // unchanged from whatever the recycled view showed before.
        when (item.dataValue) {
            "0" -> {
                tvRiskLevel.text = context.getString(R.string.heart_health_blood_sugar_risk_level_low)
                tvRiskLevel.setTextColor(context.getColor(R.color.color_00e74d))
            }
            "1" -> {
                tvRiskLevel.text = context.getString(R.string.heart_health_blood_sugar_risk_level_medium)
                tvRiskLevel.setTextColor(context.getColor(R.color.color_fba600))
            }
            "2" -> {
                tvRiskLevel.text = context.getString(R.string.heart_health_blood_sugar_risk_level_high)
                tvRiskLevel.setTextColor(context.getColor(R.color.color_f10000))
            }
            "3" -> {
                tvRiskLevel.text = context.getString(R.string.heart_health_blood_sugar_risk_level_unknow)
                tvRiskLevel.setTextColor(context.getColor(R.color.color_00e74d))
            }
        }


        // Reads the server time as "yyyy-MM-dd HH:mm:ss" and keeps only the month and day. The
        // month-and-day format with 月 and 日 is used only when the app locale equals Locale.CHINA
        // exactly; any other locale, including other Chinese variants, gets "MM-dd".
        var startTime = DateUtils.getFormatDate(
            item.inputTimeStart, "yyyy-MM-dd HH:mm:ss",
            if (LanguageUtil.getAppLocale() == Locale.CHINA) "MM月dd日" else "MM-dd"
        )

        var endTime = DateUtils.getFormatDate(
            item.inputTimeEnd, "yyyy-MM-dd HH:mm:ss",
            if (LanguageUtil.getAppLocale() == Locale.CHINA) "MM月dd日" else "MM-dd"
        )

        // In the non-Chinese format the result has the form "MM-dd-MM-dd", so the same hyphen
        // separates the two dates and the parts inside each date.
        tvTime.text = "${startTime}-${endTime}"

    }
}
