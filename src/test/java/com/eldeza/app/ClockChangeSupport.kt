package com.eldeza.app

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import org.junit.Assert.assertEquals
import org.robolectric.util.ReflectionHelpers
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.TimeZone

/** Week paging across clock changes for the screens outside HealthTestBase (as its inZone and pagesBackAYearOfWeeks). */
object ClockChangeSupport {
    /** Runs [block] in English with the phone's time zone at [id], TimeUtils' cached date formats made anew in it. */
    fun inZone(id: String, block: () -> Unit) {
        val was = TimeZone.getDefault()
        val formats = ReflectionHelpers.getStaticField<ThreadLocal<MutableMap<*, *>>>(TimeUtils::class.java, "SDF_THREAD_LOCAL")
        TimeZone.setDefault(TimeZone.getTimeZone(id))
        formats.get().clear()
        SPUtils.getInstance().put("Language", 2)
        try { block() } finally { TimeZone.setDefault(was); formats.get().clear(); SPUtils.getInstance().remove("Language") }
    }

    /** [week], a week page, tapped back ([back]) a year one week at a time: each week its [label] shows runs from a Monday to a Sunday. */
    fun pagesBackAYearOfWeeks(week: View, back: Int = R.id.ivToBefore, label: Int = R.id.tvDateInfo) {
        val monday = LocalDate.now().with(DayOfWeek.MONDAY)
        val text = { d: LocalDate -> TimeUtils.date2String(Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant()), "MMM dd, yyyy") }
        for (k in 1L..53L) {
            week.findViewById<View>(back).performClick()
            val start = monday.minusWeeks(k)
            assertEquals(text(start) + '-' + text(start.plusDays(6)), week.findViewById<TextView>(label).text.toString())
        }
    }
}
