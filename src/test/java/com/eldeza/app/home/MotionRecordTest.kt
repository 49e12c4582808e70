package com.eldeza.app.home

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.ui.fragment.sy.motionRecord.MotionRecordAc
import com.eldeza.app.ui.fragment.sy.motionRecord.calendarpicker.core.CalendarAdapter
import com.eldeza.app.ui.fragment.sy.motionRecord.MotionSettingAc
import com.eldeza.backend.BackendServer
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.eldeza.watch.WatchStandIn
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
import org.robolectric.annotation.Config
import com.eldeza.app.TestSupport
import java.text.SimpleDateFormat
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import java.util.Calendar
import java.util.Locale

/** Home → activity rings → MotionRecordAc: pulls the day's records from the watch, uploads them and shows the backend's day totals. */
@RunWith(RobolectricTestRunner::class)
class MotionRecordTest {
    /**
     * Assigned in setUp and stopped in tearDown, so every test works against a server of its own.
     */
    private lateinit var server: BackendServer
    private val watch = WatchStandIn()
    /**
     * Formatted once per test instance in the default locale, so it matches the date part that day
     * writes into each reading's inputTime.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(java.util.Date())

    @Before
    fun setUp() {
        server = HomeBackend.start()
        // each test has a new Application: let utilcode track its activities (ActivityUtils starts from the top one)
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication())
        // Needs the server started on the line above, since signing in goes to that backend.
        HomeBackend.signIn(server)
        watch.install()
    }

    @After
    fun tearDown() {
        // releases the connection too: a later test connecting this address starts from a new one
        com.eldeza.app.device.DeviceTestSupport.disconnect(watch)
        server.stop()
    }

    /**
     * Builds one record of the given type for today, with value i at hour 8 + i. For example
     * day("step", 1200, 800) gives dataNum 2 and readings at 08:00:00 (1200) and 09:00:00 (800).
     * The month gets + 1 because Calendar.MONTH counts from zero.
     */
    private fun day(type: String, vararg values: Int): String {
        val c = Calendar.getInstance()
        val data = values.mapIndexed { i, v -> """{"inputTime":"$today ${String.format("%02d", 8 + i)}:00:00","value":$v}""" }
        return """[{"type":"$type","year":${c[Calendar.YEAR]},"month":${c[Calendar.MONTH] + 1},"day":${c[Calendar.DAY_OF_MONTH]},
            "dataNum":${values.size},"data":[${data.joinToString(",")}]}]"""
    }

    @Test
    fun watchRecordsAreUploadedAndTheDayTotalsShown() {
        watch.putRecords("step", day("step", 1200, 800))
        watch.putRecords("calorie", day("calorie", 50, 30))
        SPUtils.getInstance().put("DEVICE", watch.address)
        com.eldeza.app.ble.BleUtils.sIntance // the app creates it at start; it switches the watch's notifications on
        EasyBLE.getInstance().connect(watch.address)
        // the app asks for the model once notifications are on: only then does the screen get the watch's replies
        assertTrue(HomeBackend.await {
            EasyBLE.getInstance().getConnection(watch.address)?.connectionState == ConnectionState.SERVICE_DISCOVERED &&
                    watch.last(0x01, 0x02) != null
        })

        val ac = Robolectric.buildActivity(MotionRecordAc::class.java).setup().get()

        val steps = ac.findViewById<TextView>(R.id.tv_step)
        // The current text is the failure message. The trailing space in "2000 " keeps a larger
        // number that starts with 2000 from matching.
        assertTrue(steps.text.toString(), HomeBackend.await { steps.text.startsWith("2000 ") })
        assertTrue(ac.findViewById<TextView>(R.id.tv_calorie).text.contains("80"))
        // The upload is checked on the watch's side: some command 0x06 whose payload names
        // "floor".
        assertTrue(watch.received().any { it.cmd == 0x06 && String(it.value).contains("\"floor\"") })
    }

    @Test
    fun withoutAWatchOnlyTheStoredTotalsAreShown() {
        // No DEVICE is set and nothing is uploaded, so the screen can only show what the backend
        // holds, which is zero steps.
        val ac = Robolectric.buildActivity(MotionRecordAc::class.java).setup().get()
        val steps = ac.findViewById<TextView>(R.id.tv_step)
        assertTrue(HomeBackend.await { steps.text.startsWith("0 ") })
        // With no connection, the watch never got a command 0x06.
        assertTrue(watch.received().none { it.cmd == 0x06 })
    }

    @Test
    // MainActivity reads the served Umeng push classes: instrumented, the sandbox gives them stack-map frames
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun lastWeekWithoutReadingsShowsNoneBesideThisWeeksSteps() {
        // today's steps, as the app uploads the watch's readings; the week before has none
        HomeBackend.post(server, "diving-data/app/data/health-data", day("step", 1200, 800), SPUtils.getInstance().getString("TOKEN"))
        SPUtils.getInstance().put("DEVICE", "")
        // The shadow reports Bluetooth as on while Main starts.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.label_v_three_circles))
        val ac = TestSupport.opened()
        // Builds the expected label from a week string, the count and the unit string, for example
        // this week's label followed by 2000 and the unit after format(2000).
        val steps = { week: Int -> ac.getString(week) + " %d " + ac.getString(R.string.hd_bt) }
        TestSupport.waitFor("this week's steps") { TestSupport.text(ac, R.id.tv_step_number_this_week) == steps(R.string.hd_this_week).format(2000) }
        // Nothing was posted for the previous week, so its label carries 0.
        assertEquals(steps(R.string.hd_last_week).format(0), TestSupport.text(ac, R.id.tv_step_number_last_week))
    }

    @Test
    fun theMenuOpensTheGoalSettings() {
        val ac = Robolectric.buildActivity(MotionRecordAc::class.java).setup().get()
        ac.findViewById<View>(R.id.imS).performClick()
        // The menu opens as a popup window, so it is found through the application shadow and not
        // in the activity's views.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        menu.contentView.findViewById<View>(R.id.llSetting).performClick()
        assertEquals(MotionSettingAc::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    @Test
    fun aDayPickedInTheCalendarShowsItsWeek() {
        val ac = Robolectric.buildActivity(MotionRecordAc::class.java).setup().get()
        HomeBackend.settle()
        ac.findViewById<View>(R.id.layout_calendar_title).performClick()
        // The calendar opens as a dialog. Its decor view holds the month list.
        val sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView
        // a day of last week, scrolled to as the user would
        val picked = LocalDate.now().minusDays(7)
        val rv = com.eldeza.app.device.DeviceTestSupport.find(sheet, RecyclerView::class.java).first()
        // Scrolls the picked date's month into the list, so its rows can be bound.
        rv.scrollToPosition((rv.adapter as CalendarAdapter).getDatePosition(java.sql.Date.valueOf(picked)))
        // An exact 1080 x 1920 measure and layout make the RecyclerView bind the rows it scrolled
        // to before they are searched.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        sheet.layout(0, 0, 1080, 1920)
        // A month block is a LinearLayout whose first child reads the picked date's year and
        // month, the first seven characters of its ISO form.
        val month = com.eldeza.app.device.DeviceTestSupport.find(sheet, android.widget.LinearLayout::class.java)
            .first { (it.getChildAt(0) as? TextView)?.text?.toString() == picked.toString().substring(0, 7) }
        // Taps the last TextView in that block whose text is the picked day of the month.
        com.eldeza.app.device.DeviceTestSupport.find(month, TextView::class.java).last { it.text.toString() == picked.dayOfMonth.toString() }.performClick()
        HomeBackend.settle()
        // previousOrSame gives the Monday of the picked week. A Wednesday maps to two days
        // earlier, and a Monday maps to itself.
        val monday = picked.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        assertEquals(monday.toString(), ac.mStartDateString)
        // The week ends on the Sunday, six days after its Monday.
        assertEquals(monday.plusDays(6).toString(), ac.mEndDateString)
        // The title shows the Monday's day zero-padded, so the 3rd is looked for as "03".
        assertTrue(ac.findViewById<TextView>(R.id.tv_title).text.contains(String.format("%02d", monday.dayOfMonth)))
    }
}
