/*
 * Tests the message centre and the report screens it leads to against a test backend, signed in
 * and with Language 2 stored for English titles. notice() seeds a notice and returns the server's
 * record, open() builds MessageAc and waits until its NorMsgFragment list holds the expected row
 * count, and tapRow() binds and clicks one row; started() then takes the intent that click
 * launched. Report tests seed a weekly or monthly report, build ReportAc or MonthAc from that
 * intent or an id extra, and check figures drawn from the report JSON. The read-all tests read the
 * activity's private messageCount by reflection before clicking.
 */
package com.eldeza.app.me

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.base.Config as AppConfig
import com.eldeza.app.ui.fragment.mi.message.MessageAc
import com.eldeza.app.ui.fragment.mi.message.MessageDetailAc
import com.eldeza.app.ui.fragment.mi.message.NorMsgFragment
import com.eldeza.app.ui.fragment.mi.report.MonthAc
import com.eldeza.app.ui.fragment.mi.report.ReportAc
import com.eldeza.app.ui.fragment.mi.report.ReportShareAc
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.backend.BackendServer
import com.github.mikephil.charting.charts.PieChart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Me → messages (rlMessage → MessageAc): the notices the back office issued are listed; tapping an unread one
 * marks it read and opens it, a weekly-report notice opens the report (which can be shared), read-all clears the rest.
 */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    /**
     * Per-test backend, started in setUp and stopped in tearDown after the Language key is
     * removed.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = MeBackend.start()
        MeBackend.signIn(server)
        SPUtils.getInstance().put("Language", 2) // English titles
    }

    @After
    fun tearDown() {
        // Removed so the stored language choice does not carry into other tests through shared
        // preferences.
        SPUtils.getInstance().remove("Language")
        server.stop()
    }

    /**
     * Issues one unread notice (status 0) to the signed-in token and returns the server's JSON for
     * it, whose noticeId a test compares later; jumpType 1 with a weekly or monthly type and a
     * report id as mapping makes it a report notice.
     */
    private fun notice(title: String, time: String, jumpType: Int = 0, type: String = "system", mapping: String = "") =
        server.issue("diving-member/app/member/notice/page", MeBackend.token,
            """{"noticeTitle":"$title","noticeTitleEn":"$title","noticeTitleTraditional":"","noticeDesc":"","noticeDescEn":"body",
               "noticeDescTraditional":"","imageUrl":"","imageEnUrl":"","imageTraditionalUrl":"","noticeJumpAddress":"",
               "noticeJumpType":$jumpType,"noticeType":"$type","noticeMappingId":"$mapping","status":0,"createTime":"$time"}""")

    /**
     * Reads the unread count straight from the backend, apart from anything the screen shows.
     */
    private fun unread() = MeBackend.call(server, "GET", "diving-member/app/member/notice/count").get("data").asInt

    /**
     * Takes the next intent started anywhere in the application, so each call sees the next launch
     * in order.
     */
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Opens the message centre: its notice page loads by its pull-to-refresh as it shows (the refresh runs as the clock moves). */
    private fun open(rows: Int): Pair<MessageAc, RecyclerView> {
        val ac = Robolectric.buildActivity(MessageAc::class.java).setup().get()
        val page = ac.supportFragmentManager.fragments.filterIsInstance<NorMsgFragment>().first()
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // A missing adapter counts as zero rows; polling every 20 ms moves the clock so the
        // refresh runs, and the assertion fails if the count never matches.
        assertTrue(TestSupport.await(step = java.time.Duration.ofMillis(20)) { (list.adapter?.itemCount ?: 0) == rows })
        return ac to list
    }

    /** Binds row [i] as the list shows it and taps it. */
    private fun tapRow(list: RecyclerView, i: Int): View {
        val adapter = list.adapter!!
        // A holder is made and bound by hand so the row's views and click listener exist without
        // relying on the RecyclerView's own layout pass.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(i))
        adapter.bindViewHolder(holder, i)
        // The click goes to the item_message view inside the row, not to the row root.
        holder.itemView.findViewById<View>(R.id.item_message).performClick()
        return holder.itemView
    }

    @Test
    @Config(instrumentedPackages = ["com.umeng", "com.taobao", "com.alibaba", "anet", "anetwork", "org.android", "org.repackage"]) // see ProfileSummaryTest
    fun theMeTabOpensTheMessageCentre() {
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.tap(main, main.getString(R.string.label_rl_message))
        assertEquals(MessageAc::class.java.name, TestSupport.opened().javaClass.name)
    }

    @Test
    fun tappingAnUnreadNoticeMarksItReadAndOpensIt() {
        // Two notices, so one stays unread after the tap; the later createTime puts the second one
        // in row 0.
        notice("Older", "2026-11-30 08:00:00")
        val newest = notice("Firmware 2.1 is out", "2026-12-01 08:00:00")
        val (_, list) = open(2)
        val row = tapRow(list, 0)
        assertEquals("Firmware 2.1 is out", row.findViewById<TextView>(R.id.title).text.toString())
        // A createTime of the form yyyy-MM-dd HH:mm:ss is shown as MM-dd HH:mm, without year or
        // seconds.
        assertEquals("12-01 08:00", row.findViewById<TextView>(R.id.date).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.status).visibility)
        val detail = started()
        assertEquals(MessageDetailAc::class.java.name, detail.component!!.className)
        // The default of -1 makes a missing id extra fail instead of matching.
        assertEquals(newest.get("noticeId").asLong, detail.getLongExtra("id", -1))
        // Two unread notices minus the tapped one leaves 1 on the backend.
        assertTrue(MeBackend.await { unread() == 1 })
    }

    @Test
    fun aWeeklyReportNoticeOpensTheReportWhichCanBeShared() {
        val report = server.issue("diving-sport/app/sport/report/week-month-report", MeBackend.token,
            """{"reportType":"weekly","timeRange":{"start":"2026-12-01","end":"2026-12-07"},"validDays":7,"stepLevel":3,
               "avgData":{"steps":8000,"calorie":310.5,"floor":6,"activityCount":4,"totalActivityDuration":50},
               "trendData":{"stepsTrend":500,"calorieTrend":-10.0,"floorTrend":0,"activityCountTrend":1,"sportCountTrend":0,"sportDurationTrend":5,"sportCalorieTrend":0.0},
               "sleepData":{"avgScore":80.0,"avgTotalSleep":420,"avgDeepSleep":90,"avgRemSleep":60,"avgLightSleep":250,"avgWakeUp":20,"firstSleepTime":"22:30","lastSleepTime":"23:50"},
               "sportReportData":{"sportCount":3,"sportDuration":95,"sportCalorie":900.0}}""")
        // jumpType 1, type weekly and the report's id as mapping id make this row open ReportAc.
        notice("Your weekly report", "2026-12-08 09:00:00", 1, "weekly", report.get("reportId").asString)
        val (_, list) = open(1)
        tapRow(list, 0)
        val next = started()
        assertEquals(ReportAc::class.java.name, next.component!!.className)
        // Built from the captured intent so ReportAc reads the same id extra the row passed.
        val ac = Robolectric.buildActivity(ReportAc::class.java, next).setup().get()
        val title = ac.findViewById<SkinCompatActionBar>(R.id.abc).titleTextView
        // Waiting on the step figure, from avgData.steps 8000, makes sure the report has loaded
        // before the other views are read.
        assertTrue(MeBackend.await { ac.findViewById<TextView>(R.id.tv_step).text.toString() == "8000步" })
        // The title is formed from timeRange start and end, each as month and day.
        assertEquals("12月01日-12月07日", title.text.toString())
        // stepLevel 3 selects this level label.
        assertEquals("稳步前行", ac.findViewById<TextView>(R.id.tv_level).text.toString())
        // sportDuration 95 minutes is shown as 1 hour 35 minutes.
        assertEquals("1小时35分钟", ac.findViewById<TextView>(R.id.tv_sportDuration).text.toString())
        // share: the report is drawn into a picture for the share screen
        MeBackend.settle()
        // The list sits on the app's Config object rather than on this activity, so it is emptied
        // first and the count of 1 is this click's picture alone.
        AppConfig.shareBitmapList.clear()
        ac.findViewById<SkinCompatActionBar>(R.id.abc).rightIconView.performClick()
        assertEquals(1, AppConfig.shareBitmapList.size)
        // The same click also starts ReportShareAc, read from the activity's own shadow.
        assertEquals(ReportShareAc::class.java.name, shadowOf(ac).nextStartedActivity.component!!.className)
    }

    @Test
    fun readAllClearsEveryUnreadNotice() {
        notice("One", "2026-12-01 08:00:00")
        notice("Two", "2026-12-02 08:00:00")
        val (ac, _) = open(2)
        // the unread count arrives with the page (with none, the read-all icon sends nothing)
        TestSupport.waitFor("the unread count on the message centre") { org.robolectric.util.ReflectionHelpers.getField<Int>(ac, "messageCount") == 2 }
        ac.findViewById<SkinCompatActionBar>(R.id.abc).rightIconView.performClick()
        // Both notices read leaves 0 on the backend.
        assertTrue(MeBackend.await { unread() == 0 })
    }

    @Test
    fun readAllReloadsTheNoticePage() {
        notice("One", "2026-12-01 08:00:00")
        val (ac, _) = open(1)
        // Starting from 1 lets the later drop to 0 show that the page really reloaded.
        TestSupport.waitFor("the unread count on the message centre") { org.robolectric.util.ReflectionHelpers.getField<Int>(ac, "messageCount") == 1 }
        ac.findViewById<SkinCompatActionBar>(R.id.abc).rightIconView.performClick()
        // the notice page reloads, and with it the unread count the read-all icon goes by
        TestSupport.waitFor("the count reloaded after read-all", step = java.time.Duration.ofMillis(20)) {
            org.robolectric.util.ReflectionHelpers.getField<Int>(ac, "messageCount") == 0
        }
    }

    @Test
    fun theMessageCentreIsMadeAgainAfterARotation() {
        notice("One", "2026-12-01 08:00:00")
        val controller = Robolectric.buildActivity(MessageAc::class.java).setup()
        controller.recreate() // the system makes the notice page again from its saved state
        // single() fails if recreation leaves a second NorMsgFragment beside the restored one, and
        // isAdded shows the restored one is attached.
        assertTrue(controller.get().supportFragmentManager.fragments.filterIsInstance<NorMsgFragment>().single().isAdded)
    }

    @Test
    fun aMonthlyReportComparesWithLastMonth() {
        val report = server.issue("diving-sport/app/sport/report/week-month-report", MeBackend.token,
            """{"reportType":"monthly","timeRange":{"start":"2026-11-01","end":"2026-11-30"},"validDays":30,"stepLevel":3,
               "avgData":{"steps":8000,"calorie":310.5,"floor":6,"activityCount":4,"totalActivityDuration":50},
               "trendData":{"stepsTrend":500,"calorieTrend":-10.0,"floorTrend":0,"activityCountTrend":1,"sportCountTrend":0,"sportDurationTrend":5,"sportCalorieTrend":0.0},
               "sleepData":{"avgScore":80.0,"avgTotalSleep":420,"avgDeepSleep":90,"avgRemSleep":60,"avgLightSleep":250,"avgWakeUp":20,"firstSleepTime":"22:30","lastSleepTime":"23:50"},
               "sportReportData":{"sportCount":3,"sportDuration":95,"sportCalorie":900.0}}""")
        // Opened straight from an id extra, with no notice involved.
        val ac = Robolectric.buildActivity(ReportAc::class.java, Intent().putExtra("id", report.get("reportId").asString)).setup().get()
        assertTrue(MeBackend.await { ac.findViewById<TextView>(R.id.tv_step).text.toString() == "8000步" })
        // stepsTrend 500 is shown as a rise of 500 steps this month.
        assertEquals("本月上升500步", ac.findViewById<TextView>(R.id.tv_stepTrend).text.toString())
        // floorTrend 0 gives the unchanged-from-last-month text.
        assertEquals("与上月一致", ac.findViewById<TextView>(R.id.tv_floorTrend).text.toString())
    }

    @Test
    fun aMonthlyReportNoticeOpensTheReportWithItsSleepInThePie() {
        val report = server.issue("diving-sport/app/sport/report/week-month-report", MeBackend.token,
            """{"reportType":"monthly","timeRange":{"start":"2026-11-01","end":"2026-11-30"},"validDays":30,"stepLevel":3,
               "avgData":{"steps":8000,"calorie":310.5,"floor":6,"activityCount":4,"totalActivityDuration":50},
               "trendData":{"stepsTrend":500,"calorieTrend":-10.0,"floorTrend":0,"activityCountTrend":1,"sportCountTrend":0,"sportDurationTrend":5,"sportCalorieTrend":0.0},
               "sleepData":{"avgScore":80.0,"avgTotalSleep":420,"avgDeepSleep":90,"avgRemSleep":60,"avgLightSleep":250,"avgWakeUp":20,"firstSleepTime":"22:30","lastSleepTime":"23:50"},
               "sportReportData":{"sportCount":3,"sportDuration":95,"sportCalorie":900.0}}""")
        notice("Your monthly report", "2026-12-01 09:00:00", 1, "monthly", report.get("reportId").asString)
        val (_, list) = open(1)
        tapRow(list, 0)
        val next = started()
        // A monthly report notice opens MonthAc rather than ReportAc.
        assertEquals(MonthAc::class.java.name, next.component!!.className)
        val ac = Robolectric.buildActivity(MonthAc::class.java, next).setup().get()
        assertTrue(MeBackend.await { ac.findViewById<TextView>(R.id.tv_step).text.toString() == "8000步" })
        // deep, light and REM sleep, as the figures under the pie give them
        val slices = ac.findViewById<PieChart>(R.id.pieChart).data.dataSet
        // The slices, in order, match avgDeepSleep 90, avgLightSleep 250 and avgRemSleep 60.
        assertEquals(listOf(90f, 250f, 60f), (0 until slices.entryCount).map { slices.getEntryForIndex(it).y })
    }

    @Test
    fun aMonthlyReportThatCannotBeHadShowsTheNoDataPage() {
        // the backend out of reach while the phone is online
        System.setProperty("eldeza.backend", TestSupport.unreachableBackend())
        // Any id will do, since no backend answers.
        val ac = Robolectric.buildActivity(MonthAc::class.java, Intent().putExtra("id", "1")).setup().get()
        assertTrue(MeBackend.await { ac.findViewById<View>(R.id.rl_noData).visibility == View.VISIBLE })
        // The report body stays hidden while the no-data page shows.
        assertEquals(View.GONE, ac.findViewById<View>(R.id.scrollView).visibility)
    }

    @Test
    fun aReportNoticeWithoutAReportShowsTheNoDataPage() {
        // An empty id shows the no-data page right after setup, so no wait is needed.
        val ac = Robolectric.buildActivity(ReportAc::class.java, Intent().putExtra("id", "")).setup().get()
        assertEquals(View.VISIBLE, ac.findViewById<View>(R.id.rl_noData).visibility)
        assertEquals(View.GONE, ac.findViewById<View>(R.id.scrollView).visibility)
    }
}
