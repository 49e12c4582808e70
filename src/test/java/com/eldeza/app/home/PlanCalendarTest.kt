/*
 * Robolectric tests of the Plan tab. Each test seeds today's schedules on a fresh backend through
 * addPlan, then opens either the full Main or MedicineRemindTest.Host and reaches RlFragment's
 * child fragments for the day list and the month view. The month view's marks are read by
 * reflection from the CalendarView delegate's mSchemeDatesMap, whose entries carry one scheme per
 * plan. The tests check the listing, marking a plan done, the marks' colours and done flags, the
 * type picker's start of BjjhAc, the refusal when a day is full and the empty notice. setUp must
 * run before any addPlan, since that needs the token signIn returns.
 */
package com.eldeza.app.home

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ReflectUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.rl.RlFragment
import com.eldeza.app.ui.fragment.rl.bjjh.BjjhAc
import com.eldeza.app.ui.fragment.rl.first.RlFirstFragment
import com.eldeza.app.ui.fragment.rl.second.RlSecondFragment
import com.eldeza.backend.BackendServer
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.eldeza.app.ui.fragment.rl.second.RlSecondMonthView
import com.eldeza.app.TestSupport
import org.robolectric.annotation.Config
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Plan tab (not a Whistler2 watch): RlFirstFragment lists the day's plans, a tap marks one done; the month view (RlSecondMonthView) marks the day. */
@RunWith(RobolectricTestRunner::class)
class PlanCalendarTest {
    private lateinit var server: BackendServer
    private lateinit var token: String
    /**
     * Default-locale yyyy-MM-dd of the test's start. addPlan sends it as scheduleDate, and the
     * assertions compare against it.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    @Before
    fun setUp() {
        server = HomeBackend.start()
        // each test has a new Application: let utilcode track its activities (ActivityUtils starts from the top one)
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication())
        // Kept for addPlan, which posts schedules with this token.
        token = HomeBackend.signIn(server)
        // Stored before any screen opens. Only a different label is stored in MedicineScanTest,
        // which reaches the same tab for a Whistler2 watch.
        SPUtils.getInstance().put("laber", "Vinsbäh Runner")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun addPlan(code: String) {
        HomeBackend.post(server, "diving-member/app/member/memberSchedule/add-schedule",
            """{"sportTypeCode":"$code","scheduleDate":"$today","isOpen":0,"remindTime":"08:30:00"}""", token)
    }

    /**
     * single() fails unless exactly one RlFragment is attached. Returns null while no child of the
     * type is attached yet, which is why callers poll it.
     */
    private fun child(host: MedicineRemindTest.Host, type: Class<out Fragment>): Fragment? {
        val rl = host.supportFragmentManager.fragments.filterIsInstance<RlFragment>().single()
        return rl.childFragmentManager.fragments.firstOrNull { type.isInstance(it) }
    }

    /**
     * Measuring with unspecified specs and then laying out at 1000 x 2000 makes the list create
     * its view holders. The !! throws if row i does not fit in that area.
     */
    private fun RecyclerView.row(i: Int): View {
        measure(0, 0); layout(0, 0, 1000, 2000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** From the start (the Plan tab): today's plan is listed, its mark sets it done on the backend, and the month view marks the day. */
    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun todaysPlanIsListedAndMarkedDone() {
        addPlan("outdoor_running")
        SPUtils.getInstance().remove("DEVICE")
        SPUtils.getInstance().put("sy_yd", false) // Home's guide to its card editor was seen at the first start
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.common_plan))
        // Undone plans are listed in rvNoComplete and done ones in rvComplete. A plan moves from
        // the first list to the second when it is marked.
        val todo = main.findViewById<RecyclerView>(R.id.rvNoComplete)
        val done = main.findViewById<RecyclerView>(R.id.rvComplete)
        val name = main.getString(R.string.plan_outdoor_running)
        TestSupport.waitFor("today's plan") { TestSupport.shown(todo, name) != null }
        assertEquals("08:30", todo.getChildAt(0).findViewById<TextView>(R.id.tvDesc).text.toString())

        // the row's mark: done
        todo.getChildAt(0).findViewById<View>(R.id.ivUpdate).performClick()
        // Waits for the move to settle: one row done and none left to do.
        TestSupport.waitFor("the plan done") { done.adapter!!.itemCount == 1 && todo.adapter!!.itemCount == 0 }
        // single() also asserts that the backend holds exactly one schedule, now with
        // completeStatus 1.
        assertEquals(1, TestSupport.records(server, "diving-member/app/member/memberSchedule").single().get("completeStatus").asInt)
        assertTrue(TestSupport.shown(done, name) != null)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tvCompleteTitle).visibility)

        // the month view marks today with the plan's sport colour, done
        main.findViewById<View>(R.id.ivToHoldCalendar).performClick()
        val host = (main as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<RlFragment>().single()
        val second = { host.childFragmentManager.fragments.firstOrNull { it is RlSecondFragment }?.view }
        TestSupport.waitFor("the month view") { second() != null }
        val monthView = second()!!.findViewById<CalendarView>(R.id.calendarView)
        // Re-reads the map on each call, so the waits below see marks added after the view opened.
        val marks = { ReflectUtils.reflect(monthView).field("mDelegate").field("mSchemeDatesMap").get<Map<String, Calendar>>() }
        // Field 5 is java.util.Calendar.DATE, the day of the month.
        TestSupport.waitFor("the day marked") { marks().values.any { it.day == TimeUtils.getValueByCalendarField("$today 00:00:00", 5) } }
        TestSupport.settle()
        assertEquals(setOf(0xFFF79A32.toInt() to "1"), marks().values.single().schemes.map { it.shcemeColor to it.scheme }.toSet())
    }

    @Test
    fun monthViewMarksTheDayInItsSportColour() {
        addPlan("outdoor_running")
        addPlan("yoga")
        val host = Robolectric.buildActivity(MedicineRemindTest.Host::class.java).setup().get()
        val first = child(host, RlFirstFragment::class.java) as RlFirstFragment
        // Both schedules posted above are undone, so both sit in adapterNoComplete.
        TestSupport.waitFor("the two plans listed") { first.adapterNoComplete.itemCount == 2 }

        first.requireView().findViewById<View>(R.id.ivToHoldCalendar).performClick()
        assertTrue(HomeBackend.await { child(host, RlSecondFragment::class.java)?.view != null })
        val monthView = child(host, RlSecondFragment::class.java)!!.requireView().findViewById<CalendarView>(R.id.calendarView)
        val marks = { ReflectUtils.reflect(monthView).field("mDelegate").field("mSchemeDatesMap").get<Map<String, Calendar>>() }
        assertTrue(HomeBackend.await { marks().isNotEmpty() })
        // the days are drawn by the plan calendar's own month view
        assertEquals(1, com.eldeza.app.device.DeviceTestSupport.find(monthView, RlSecondMonthView::class.java).size)

        // Builds the map key the same way the marks are keyed, from year (field 1), month (field
        // 2, zero-based, hence + 1) and day (field 5).
        val key = Calendar().apply {
            year = TimeUtils.getValueByCalendarField("$today 00:00:00", 1)
            month = TimeUtils.getValueByCalendarField("$today 00:00:00", 2) + 1
            day = TimeUtils.getValueByCalendarField("$today 00:00:00", 5)
        }.toString()
        // running is orange, yoga (gym group) purple; both not done yet
        val schemes = marks()[key]!!.schemes.map { it.shcemeColor to it.scheme }.toSet()
        // One scheme per plan on the same day, compared as a set, so their order does not count.
        assertEquals(setOf(0xFFF79A32.toInt() to "0", 0xFFD376E4.toInt() to "0"), schemes)
    }

    @Test
    fun monthViewOpenedOnAnotherDayOfThisMonthMarksItsPlans() {
        addPlan("outdoor_running")
        val host = Robolectric.buildActivity(MedicineRemindTest.Host::class.java).setup().get()
        val first = child(host, RlFirstFragment::class.java) as RlFirstFragment
        TestSupport.waitFor("the plan listed") { first.adapterNoComplete.itemCount == 1 }
        // another day of this month chosen: the month view opens on it without a month change
        first.selectTime = today.substring(0, 8) + if (today.endsWith("-01")) "02" else "01"
        first.requireView().findViewById<View>(R.id.ivToHoldCalendar).performClick()
        assertTrue(HomeBackend.await { child(host, RlSecondFragment::class.java)?.view != null })
        val monthView = child(host, RlSecondFragment::class.java)!!.requireView().findViewById<CalendarView>(R.id.calendarView)
        val marks = { ReflectUtils.reflect(monthView).field("mDelegate").field("mSchemeDatesMap").get<Map<String, Calendar>>() }
        assertTrue(HomeBackend.await { marks().isNotEmpty() })
        // The only mark sits on today, the plan's date, and not on the chosen day.
        val mark = marks().values.single()
        // Zero-pads the mark's fields to compare them with today's yyyy-MM-dd string.
        assertEquals(today, "%04d-%02d-%02d".format(mark.year, mark.month, mark.day))
    }

    @Test
    fun addPickerOpensTheEditorWithTheChosenTypeAndDay() {
        val host = Robolectric.buildActivity(MedicineRemindTest.Host::class.java).setup().get()
        val first = child(host, RlFirstFragment::class.java) as RlFirstFragment
        HomeBackend.settle()
        first.requireView().findViewById<View>(R.id.ivAddPlan).performClick()
        assertTrue(HomeBackend.await { host.window.decorView.findViewById<RecyclerView>(R.id.rvPlanList) != null })
        val types = host.window.decorView.findViewById<RecyclerView>(R.id.rvPlanList)
        // The picker lists 29 types, as many as this backend serves.
        assertEquals(29, types.adapter!!.itemCount)
        // the second type shown is outdoor running (the server's first entry)
        types.row(1).performClick()
        // The picker starts the editor after a delay (500 ms, per the editor helper in
        // PlanEditTest), so 600 ms of idling covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

        val editor = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(BjjhAc::class.java.name, editor.component!!.className)
        assertEquals("outdoor_running", editor.getStringExtra("code"))
        assertEquals(host.getString(R.string.plan_outdoor_running), editor.getStringExtra("name"))
        // With no other day chosen, the editor gets today as selectTime.
        assertEquals(today, editor.getStringExtra("selectTime"))
    }

    @Test
    fun aFullDayRefusesAnotherPlan() {
        // Ten schedules for today fill the day.
        repeat(10) { addPlan("yoga") }
        val host = Robolectric.buildActivity(MedicineRemindTest.Host::class.java).setup().get()
        val first = child(host, RlFirstFragment::class.java) as RlFirstFragment
        // All ten must be listed before the add tap, since the refusal depends on the day's count.
        assertTrue(HomeBackend.await { first.adapterNoComplete.itemCount == 10 })
        first.requireView().findViewById<View>(R.id.ivAddPlan).performClick()
        HomeBackend.settle()
        // The type picker never opens, so its list is absent from the window.
        assertEquals(null, host.window.decorView.findViewById<RecyclerView>(R.id.rvPlanList))
    }

    @Test
    fun aDayWithoutPlansShowsTheEmptyNotice() {
        val host = Robolectric.buildActivity(MedicineRemindTest.Host::class.java).setup().get()
        val first = child(host, RlFirstFragment::class.java) as RlFirstFragment
        val empty = first.requireView().findViewById<TextView>(R.id.tvNoData)
        assertTrue(HomeBackend.await { empty.text.toString() == host.getString(R.string.plan_no_plan) })
        assertEquals(View.VISIBLE, first.requireView().findViewById<View>(R.id.rlNoData).visibility)
        assertEquals(View.VISIBLE, first.requireView().findViewById<View>(R.id.ivAddPlan).visibility)
    }
}
