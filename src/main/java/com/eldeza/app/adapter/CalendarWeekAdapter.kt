package com.eldeza.app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R

import skin.support.content.res.SkinCompatResources

/**
 * Week-day header row of CustomCalendarView: one short day name (DateUtils.getWeekList) per cell,
 * in the skin's text colour like the day cells of CalendarDayAdapter.
 */
class CalendarWeekAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.griditem_calendar_week) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvWeek, item)
        holder.setTextColor(R.id.tvWeek, SkinCompatResources.getColor(context, R.color.defaultTextColor))
    }

}
