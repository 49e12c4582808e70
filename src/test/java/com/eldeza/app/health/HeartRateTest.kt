package com.eldeza.app.health

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.base.Config
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.home.HomeBackend
import com.eldeza.app.inface.heal.RouAloneHealth
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl.XlAc
import com.eldeza.backend.BackendServer
import com.github.mikephil.charting.charts.LineChart
import com.silencedut.router.Router
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Health hub and heart rate: the watch's readings are uploaded by the screen, then read back for the day view (from
 * the watch itself, reached from the start through Me → health data, and as the sync hands them over).
 */
@RunWith(RobolectricTestRunner::class)
class HeartRateTest {
    private lateinit var server: BackendServer
    private val today = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))

    @Before
    fun setUp() {
        // utilcode keeps the first Application it saw (its start-up provider is not in the test manifest): point it
        // at this test's one, so ActivityUtils follows this test's screens
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication())
        com.blankj.utilcode.util.ActivityUtils.finishAllActivities()
        server = HomeBackend.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** one batch as the watch sync hands it to the screen */
    private fun batch(vararg readings: Pair<String, Int>) = HealthData().apply {
        type = "heartRate"
        val d = today.split("-")
        year = d[0].toInt(); month = d[1].toInt(); day = d[2].toInt()
        dataNum = readings.size
        data = readings.map { (time, v) ->
            HealthData.DataBean().apply { inputTime = "$today $time"; value = v }
        }.toMutableList()
    }

    private fun dayText(ac: XlAc, id: Int) = ac.findViewById<TextView>(id).text.toString()

    private fun perMinute(ac: XlAc) = ac.getString(R.string.heart_rate_time) + "/" + ac.getString(R.string.heart_rate_time_unit)

    @Test
    fun syncedReadingsShowInTheDayView() {
        HomeBackend.signIn(server)
        val ac = Robolectric.buildActivity(XlAc::class.java, Intent()).setup().get()
        // the watch's batch, a zero reading among them (the screen drops it), then the end of the read
        Router.instance().getReceiver(RouAloneHealth::class.java)
            .rouAloneHeatRate(batch("08:00:00" to 60, "08:01:00" to 0, "08:02:00" to 80, "12:30:00" to 100))
        Router.instance().getReceiver(RouAloneHealth::class.java).rouSec("")
        val unit = perMinute(ac)
        // the day's summary and curve come in two replies: wait for both
        val chart = ac.findViewById<LineChart>(R.id.lineChart)
        assertTrue(HomeBackend.await { dayText(ac, R.id.tvHeartRateRange) != "--$unit" && chart.data != null })
        assertEquals("80$unit", dayText(ac, R.id.tvHeartRateNum))
        assertEquals("60-100$unit", dayText(ac, R.id.tvHeartRateRange))
        // one point a minute over the day, the readings at their minutes
        val set = chart.data.getDataSetByIndex(0)
        assertEquals(1440, set.entryCount)
        assertEquals(60f, set.getEntryForIndex(8 * 60).y)
        assertEquals(0f, set.getEntryForIndex(8 * 60 + 1).y)
        assertEquals(100f, set.getEntryForIndex(12 * 60 + 30).y)
        assertTrue(SPUtils.getInstance().getString("heartRateDataUpdateTime").startsWith(today))
    }

    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @org.robolectric.annotation.Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun theWatchsReadingsShowInTheDayView() {
        HomeBackend.signIn(server, TestSupport.enc("13800000000")) // as the login screens send it (Me shows it decrypted)
        val watch = DeviceTestSupport.connectedWatch()
        try {
            // the readings the watch holds for today, under the name the screen asks for them
            val (y, m, d) = today.split("-")
            watch.putRecords("heatRate", """[{"type":"heatRate","year":$y,"month":${m.toInt()},"day":${d.toInt()},"dataNum":2,
                "data":[{"inputTime":"$today 07:00:00","value":58},{"inputTime":"$today 07:01:00","value":64}]}]""")
            // from the start: Me → health data → heart rate
            val main = TestSupport.startMain()
            TestSupport.tap(main, main.getString(R.string.common_mine))
            TestSupport.tap(main, main.getString(R.string.label_shape_jksj))
            val hub = TestSupport.opened()
            TestSupport.runLooper(Duration.ofMillis(3100)) // the hub's sync notice closes after 3 s
            TestSupport.tap(hub, hub.getString(R.string.health_data_heart_rate))
            val ac = TestSupport.opened() as XlAc
            val unit = perMinute(ac)
            assertTrue(TestSupport.await(Duration.ofMillis(100)) { dayText(ac, R.id.tvHeartRateRange) == "58-64$unit" })
        } finally {
            DeviceTestSupport.disconnect(watch)
        }
    }

    @Test
    fun noReadingsOrErrorReplyLeaveThePlaceholders() {
        // a day without readings
        HomeBackend.signIn(server)
        var ac = Robolectric.buildActivity(XlAc::class.java, Intent()).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        HomeBackend.settle()
        assertEquals("--" + perMinute(ac), dayText(ac, R.id.tvHeartRateNum))
        assertNull(ac.findViewById<LineChart>(R.id.lineChart).data)
        // an error reply (token no longer valid): nothing is shown either
        SPUtils.getInstance().put(Config.TOKEN, "expired")
        ac = Robolectric.buildActivity(XlAc::class.java, Intent()).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        HomeBackend.settle()
        assertEquals("--" + perMinute(ac), dayText(ac, R.id.tvHeartRateRange))
        assertNull(ac.findViewById<LineChart>(R.id.lineChart).data)
    }

    @Test
    fun theYearPageKeepsItsPeriodWhenTheScreenIsMadeAgain() {
        HomeBackend.signIn(server)
        val controller = Robolectric.buildActivity(XlAc::class.java).setup()
        controller.get().findViewById<android.view.View>(R.id.stYear).performClick()
        controller.recreate() // a rotation: the system makes the shown year page again from its saved state
        val made = controller.get().supportFragmentManager.fragments.filterIsInstance<com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl.XlFragment>()
        val year = org.robolectric.util.ReflectionHelpers.getField<com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl.XlFragment>(controller.get(), "nFragment") // made anew with the year type
        val range = { page: com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl.XlFragment -> page.requireView().findViewById<android.widget.TextView>(R.id.tvDateInfo).text.toString() }
        assertEquals(range(year), range(made.single { !it.isHidden }))
    }

    @Test
    fun aYearOfHeartRateWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() {
        HomeBackend.signIn(server)
        // this class keeps its own backend: the health tests' week check, borrowed through a bare HealthTestBase
        object : HealthTestBase() {
            fun check() = inZone("Australia/Sydney") {
                pagesBackAYearOfWeeks(tab(XlAc::class.java, com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl.XlFragment::class.java, com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl.XlFragment.Z))
            }
        }.check()
    }
}
