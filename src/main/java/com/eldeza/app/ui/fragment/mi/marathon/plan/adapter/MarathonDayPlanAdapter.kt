/*
 * Binds one day of a marathon plan into a list row: a localized course name, a date or day number,
 * a today badge, a completed label and a course-type icon. All of these are chosen afresh from the
 * item's fields on each bind.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.MarathonPlanClassBean
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.hjq.shape.view.ShapeTextView
import java.util.Locale

class MarathonDayPlanAdapter : BaseQuickAdapter<MarathonPlanClassBean, BaseViewHolder>(
    R.layout.listitem_marathon_plan_running_detail_day_plan){

    override fun convert(holder: BaseViewHolder, item: MarathonPlanClassBean) {

        val imgSport = holder.getView<ImageView>(R.id.ivSport)
        val tvDate = holder.getView<TextView>(R.id.tvDate)
        val tvName = holder.getView<TextView>(R.id.tvName)
        val tvFinish = holder.getView<TextView>(R.id.tvFinish)
        val stvState = holder.getView<ShapeTextView>(R.id.stvState)
        val ivLabel = holder.getView<ImageView>(R.id.iv_label)

        // Only an exact match with Locale.ENGLISH picks cname_en; any other locale, including
        // English with a country, gets cname_ch.
        tvName.text = if (LanguageUtil.getAppLocale() == Locale.ENGLISH) item.cname_en else item.cname_ch

        // A courseDate in the form yyyy-MM-dd HH:mm:ss is shown as month/day only. Without a date
        // the row shows its position plus one, so the first row reads as day 1 through
        // common_which_day.
        tvDate.text = if (!TextUtils.isEmpty(item.courseDate)) {
            DateUtils.getFormatDate(item.courseDate, "yyyy-MM-dd HH:mm:ss", "MM/dd")
        } else {
            String.format(
                context.getString(R.string.common_which_day),
                getItemPosition(item)+1
            )
        }

        //课程日期在今天，并且课程未完成，显示今日状态
        LogUtils.e("MarathonDayPlanAdapter",DateUtils.isToday(item.courseDate).toString())
        // The badge needs all three: a date, that date being today, and finishFlag not equal to 1.
        stvState.visibility = if (!TextUtils.isEmpty(item.courseDate)
                &&  DateUtils.isToday(item.courseDate)  && item.finishFlag != 1) View.VISIBLE else View.GONE

        //已完成且课程类型不为0和2时显示完成状态
        tvFinish.visibility = if (item.finishFlag == 1 && item.classType != 0 && item.classType != 2) View.VISIBLE else View.GONE
        // The text is set for every item, even when the view is hidden for class types 0 and 2.
        tvFinish.text = if (item.finishFlag == 1) context.getString(R.string.common_completed) else context.getString(R.string.common_not_completed)

        //课程类型为1或3时显示label icon
        ivLabel.visibility = if (item.classType == 1 || item.classType == 3) View.VISIBLE else View.GONE

    }
}
