/*
 * Copies the year, month and day of each selected calendar date into the activity's result fields,
 * whether or not the selection came from a click.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.plandetail

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView

class CalendarSelectHandler(private val ac: MarathonPlanDetailAc) : CalendarView.OnCalendarSelectListener{
    override fun onCalendarOutOfRange(calendar: Calendar?) {}

    override fun onCalendarSelect(calendar:  Calendar , isClick: Boolean) {
        ac.resultYear = calendar.year
        ac.resultMonth = calendar.month
        ac.resultDay = calendar.day
    }
}
