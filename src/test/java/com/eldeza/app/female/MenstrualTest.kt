package com.eldeza.app.female

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.device.DeviceTestSupport
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.haibin.calendarview.CalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.blankj.utilcode.util.ReflectUtils
import com.blankj.utilcode.util.SPUtils
import java.time.Duration
import java.time.LocalDate

/**
 * Menstrual cycle (SlzqDetailAc): with no watch connected the start page asks to connect and offers a retry;
 * a cycle read from the watch (from the start: Me → health data → period) switches to the calendar page, which shows
 * the state the watch reported, marks the cycle's days and posts the cycle; its analysis link charts the year's cycles.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class MenstrualTest {

    /**
     * The activity class is loaded by name, so the cast to Class<Activity> is unchecked; the 1000
     * ms idle runs past the page's connection check 800 ms after opening, so the start page shows
     * what that check decided.
     */
    @Suppress("UNCHECKED_CAST")
    private fun open(): Activity {
        val cls = Class.forName("com.eldeza.app.ui.fragment.sb.woman.slzq.detail.SlzqDetailAc") as Class<Activity>
        val ac = Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        return ac
    }

    @Test
    fun withoutAWatchTheStartPageOffersARetry() {
        val ac = open()
        assertEquals(View.VISIBLE, ac.findViewById<View>(R.id.sbRetry).visibility)
        assertTrue(ac.findViewById<TextView>(R.id.tvTip).text.isNotEmpty())
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun leavingBeforeTheConnectionCheckLeavesPollingOff() {
        val cls = Class.forName("com.eldeza.app.ui.fragment.sb.woman.slzq.detail.SlzqDetailAc") as Class<Activity>
        // back at once, before the page's check 800 ms after it opened
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls)).setup().pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        // The activity is destroyed before the 800 ms check can run; the 1000 ms idle gives the
        // delayed check its chance, and polling must still be false afterwards.
        assertFalse(BleUtils.getSIntance().polling)
    }

    @Test
    fun theCycleSetOnTheWatchFillsTheCalendar() {
        val server = TestSupport.startBackend()
        val watch = DeviceTestSupport.connectedWatch()
        try {
            TestSupport.signIn(server, TestSupport.enc("13800000352"))
            // the cycle set on the watch (5 days in 28, from 1 December) and its forecast: in the period, its 2nd day
            watch.putRecords("menstrualPeriod", """[{"periodLength":5,"perion":28,"year":"2026","month":"12","day":"01",
                "current_state":4,"state_day_num":2,"men_start_year":"2026","men_start_month":"12","men_start_day":"1",
                "men_end_year":"2026","men_end_month":"12","men_end_day_day":"5","next_men_start_year":"2026",
                "next_men_start_month":"12","next_men_start_day":"29","next_men_end_year":"2027","next_men_end_month":"1",
                "next_men_end_day":"2"}]""")
            // from the start: Me → health data → period
            val ac = FemaleSupport.fromTheStart(R.string.sy_period)
            // The lookup may give null before the calendar page is inflated, hence the safe call
            // in the wait.
            val state = ac.findViewById<TextView>(R.id.tvState)
            TestSupport.waitFor("the calendar page", step = Duration.ofMillis(100)) { state?.isShown == true }
            // The watch's current_state 4 shows as the period label and state_day_num 2 fills the
            // day format; the last test gets the pregnability label for state 0.
            assertEquals(ac.getString(R.string.sy_period) + String.format(ac.getString(R.string.common_which_day), 2), state.text.toString())
            // Built from men_start_year/month/day "2026", "12", "1": the day is shown zero-padded.
            assertEquals("2026-12-01", ac.findViewById<TextView>(R.id.tvStartTime).text.toString())
            // The calendar's marked dates sit in a private map of its delegate, read here by
            // reflection; each entry is one marked day.
            val marked = ReflectUtils.reflect(ac.findViewById<CalendarView>(R.id.calendarView)).field("mDelegate")
                .field("mSchemeDatesMap").get<Map<*, *>>()
            // 1 to 5 December from men_start/men_end, and 29 December to 2 January from the
            // next_men_* fields.
            assertEquals(10, marked.size) // this period and the next, 5 days each
        } finally {
            DeviceTestSupport.disconnect(watch)
            server.stop()
        }
    }

    @Test
    fun theMonthTitleStaysWithTheCalendarAfterAVisitToTheAnalysis() {
        val server = TestSupport.startBackend()
        val watch = DeviceTestSupport.connectedWatch()
        try {
            TestSupport.signIn(server, TestSupport.enc("13800000353"))
            // This cycle has no next_men_* fields, unlike the one above.
            watch.putRecords("menstrualPeriod", """[{"periodLength":5,"perion":28,"year":"2026","month":"12","day":"01",
                "current_state":4,"state_day_num":2,"men_start_year":"2026","men_start_month":"12","men_start_day":"1",
                "men_end_year":"2026","men_end_month":"12","men_end_day_day":"5"}]""")
            val ac = FemaleSupport.fromTheStart(R.string.sy_period)
            TestSupport.waitFor("the calendar page", step = Duration.ofMillis(100)) { ac.findViewById<View>(R.id.tvState)?.isShown == true }
            // a swipe to next month, then the analysis and back
            ac.findViewById<CalendarView>(R.id.calendarView).scrollToNext()
            TestSupport.tap(ac, ac.getString(R.string.slzq_show_analysis))
            // Returns from the analysis screen that opened over the cycle page.
            DeviceTestSupport.backTo(DeviceTestSupport.over(ac), ac)
            val next = LocalDate.now().plusMonths(1)
            // The title is year, year label, unpadded month, month label; for a next month of
            // March 2027 that is "2027", the year label, "3", the month label.
            assertEquals("${next.year}${ac.getString(R.string.common_year)}${next.monthValue}${ac.getString(R.string.common_month)}",
                TestSupport.text(ac, R.id.tvMonth))
        } finally {
            DeviceTestSupport.disconnect(watch)
            server.stop()
        }
    }

    @Test
    fun theWatchsCycleReachesTheYearsAnalysis() {
        val server = TestSupport.startBackend()
        val watch = DeviceTestSupport.connectedWatch()
        try {
            // Set before signing in, while the other two watch tests set it only through
            // FemaleSupport.fromTheStart.
            SPUtils.getInstance().put("laber", "DOF6M") // the women's watch the account signed in with
            TestSupport.signIn(server, TestSupport.enc("13800000351")) // as the login screens send it
            // the cycle set on the watch this year (5 days in 28, from 1 March): the cycle page posts it
            val year = LocalDate.now().year
            watch.putRecords("menstrualPeriod", """[{"periodLength":5,"perion":28,"year":"$year","month":"3","day":"01",
                "current_state":1,"state_day_num":2,"men_start_year":"$year","men_start_month":"3","men_start_day":"1",
                "men_end_year":"$year","men_end_month":"3","men_end_day_day":"5"}]""")
            // Walks Me → health data → period itself; unlike FemaleSupport.fromTheStart it stores
            // no GPS time and does not wait for the hub's sync notice.
            val main = TestSupport.startMain()
            TestSupport.tap(main, main.getString(R.string.common_mine))
            TestSupport.tap(main, main.getString(R.string.label_shape_jksj))
            val health = TestSupport.opened()
            TestSupport.tap(health, health.getString(R.string.sy_period))
            val cycle = TestSupport.opened()
            val analysis = cycle.getString(R.string.slzq_show_analysis)
            TestSupport.waitFor("the calendar page", step = Duration.ofMillis(100)) { TestSupport.shown(cycle, analysis) != null }
            // The cycle page posts the watch's cycle to this backend path; the analysis is opened
            // only after the post has arrived.
            TestSupport.waitFor("the watch's cycle posted") { TestSupport.records(server, "diving-sport/app/sport/menstruation").isNotEmpty() }
            TestSupport.tap(cycle, analysis)
            val ac = TestSupport.opened()
            TestSupport.waitFor("the watch's cycle in the year's analysis") { ac.findViewById<View>(R.id.tvDay).visibility == View.VISIBLE }
            assertEquals(View.GONE, ac.findViewById<View>(R.id.tvNoData).visibility)
            assertEquals("$year", TestSupport.text(ac, R.id.tvDateInfo))
            val chart = ac.findViewById<AAChartView>(R.id.aaChartView).options!!
            // Each cycle takes a category with its start date, "03-01" from month "3" and day
            // "01", followed by a blank one.
            assertEquals(listOf("03-01", ""), chart.xAxis!!.categories!!.take(2))
            // period days and cycle days, each cycle a bar
            assertEquals(listOf<Any>(5, ""), (chart.series!![0] as AASeriesElement).data!!.take(2))
            assertEquals(listOf<Any>(28, ""), (chart.series!![1] as AASeriesElement).data!!.take(2))
        } finally {
            DeviceTestSupport.disconnect(watch)
            server.stop()
        }
    }

    @Test
    fun aCycleFromTheWatchIsShownOnTheCalendarPage() {
        val ac = open()
        // Built empty by its no-argument constructor; only the fields the page reads are set
        // below.
        val period = Class.forName("com.eldeza.app.bean.female.MenstrualPeriod").newInstance()
        // Calls the first public method with this name on one argument, so if a setter were
        // overloaded the first one found would be used.
        fun set(name: String, v: Any) = period.javaClass.methods.first { it.name == name }.invoke(period, v)
        set("setCurrent_state", 0)
        set("setState_day_num", 3)
        // Year and month are set for both start and end, giving 2026-12 for each.
        listOf("Men_start", "Men_end").forEach { set("set${it}_year", "2026"); set("set${it}_month", "12") }
        set("setMen_start_day", "1"); set("setMen_end_day_day", "5")
        // what the watch's reply is routed to (RouDetail.rouToShow)
        ac.javaClass.methods.first { it.name == "rouToShow" }.invoke(ac, period, "2026-12-01 00:00:00")
        // Runs the view updates the page posted to the main looper before their results are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ac.getString(R.string.sy_pregnability) + String.format(ac.getString(R.string.common_which_day), 3),
            ac.findViewById<TextView>(R.id.tvState).text.toString())
        // Start date from Men_start year "2026", month "12" and day "1", with the day zero-padded.
        assertEquals("2026-12-01", ac.findViewById<TextView>(R.id.tvStartTime).text.toString())
    }
}
