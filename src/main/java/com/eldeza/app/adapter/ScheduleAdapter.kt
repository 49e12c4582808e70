/*
 * Shows one schedule alarm per row: its name, a padded start-end time range, and a date label. The
 * date is first built as a "yyyy/MM/dd" string. That string is then parsed against the current
 * time to choose a relative word or a shorter date.
 */
package com.eldeza.app.adapter

import android.widget.TextView
import cn.addapp.pickers.util.DateUtils
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.female.SetSchedule
import java.util.Calendar

class ScheduleAdapter(data: MutableList<SetSchedule.Alarm>?) :
    BaseQuickAdapter<SetSchedule.Alarm, BaseViewHolder>(R.layout.schedule_item, data),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: SetSchedule.Alarm) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val tvDesc = holder.getView<TextView>(R.id.tvDesc)
        val tvTime = holder.getView<TextView>(R.id.content)
        tvTitle.text=item.schedule_name
        tvDesc.text=DateUtils.fillZero(item.start_Hour) + ":" + DateUtils.fillZero(item.start_Minute) +
                "-" + DateUtils.fillZero(item.end_Hour) + ":" + DateUtils.fillZero(item.end_Minute)
        // The year is stored as an offset from 2000, so 24 gives "2024/..". This text must be
        // built before the checks below, because they parse it back.
        tvTime.text = (item.year + 2000).toString() + "/" + DateUtils.fillZero(item.month) + "/" + DateUtils.fillZero(
            item.day
        )
        // getTimeSpanByNow measures the gap between this date and now in whole days. A gap of 0, 1
        // or 2 picks today, tomorrow or the day after.
        if (TimeUtils.getTimeSpanByNow(
                tvTime.text.toString(),
                TimeUtils.getSafeDateFormat("yyyy/MM/dd"), TimeConstants.DAY
            ).toInt() == 0
        ) {
            tvTime.text = context.getString(R.string.common_today)
        } else if (TimeUtils.getTimeSpanByNow(
                tvTime.text.toString(),
                TimeUtils.getSafeDateFormat("yyyy/MM/dd"), TimeConstants.DAY
            ).toInt() == 1
        ) {
            tvTime.text = context.getString(R.string.common_tomorrow)
        } else if (TimeUtils.getTimeSpanByNow(
                tvTime.text.toString(),
                TimeUtils.getSafeDateFormat("yyyy/MM/dd"), TimeConstants.DAY
            ).toInt() == 2
        ) {
            tvTime.text = context.getString(R.string.common_the_day_after_tomorrow)
        } else if (!tvTime.text.toString()
                .contains(TimeUtils.getValueByCalendarField(Calendar.YEAR).toString())
        ) {
            tvTime.text =
                DateUtils.fillZero(item.month) + "/" + DateUtils.fillZero(item.day) + "/" + (item.year + 2000)
        } else {
            tvTime.text = DateUtils.fillZero(item.month) + "/" + DateUtils.fillZero(
                item.day
            )
        }
    }
}
