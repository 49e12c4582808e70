package com.eldeza.app.female

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.ClockChangeSupport.inZone
import com.eldeza.app.ClockChangeSupport.pagesBackAYearOfWeeks
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.golf.GolfBackend
import com.eldeza.app.ui.fragment.sb.woman.tw.RFragment
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import com.github.mikephil.charting.charts.BarChart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Body temperature (TwjcAc, from the start: Me → health data → temperature): the day's readings the watch holds are
 * synced and uploaded; the day page then shows the mean the backend works out.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class TemperatureTrackingTest {
    private lateinit var server: BackendServer
    private var watch: WatchStandIn? = null

    @Before
    fun setUp() {
        server = GolfBackend.start()
        GolfBackend.signIn(server, TestSupport.enc("13800000152")) // as the login screens send it
        SPUtils.getInstance().remove("temperatureUpdateTime")
    }

    @After
    fun tearDown() {
        watch?.let { DeviceTestSupport.disconnect(it) }
        SPUtils.getInstance().remove("laber")
        server.stop()
    }

    private fun dayPage(ac: FragmentActivity) = ac.supportFragmentManager.fragments.firstOrNull { it is RFragment && it.view != null }

    @Test
    fun readingsFromTheWatchAreUploadedAndAveraged() {
        val ac = FemaleSupport.dayReadingsPage(DeviceTestSupport.connectedWatch().also { watch = it }, "temperature",
            R.string.conquer_temperature, "06:00:00" to 36.0, "07:00:00" to 37.0) as FragmentActivity
        TestSupport.waitFor("the day's mean") { dayPage(ac)?.view?.findViewById<TextView>(R.id.tvAvgValue)?.text?.toString() == "36.5℃" }
    }

    @Test
    fun readingsWhoseUploadFailsAreAskedForAgainNextTime() {
        // the backend is out of reach once the hub has loaded: the screen's upload fails
        val gone = TestSupport.unreachableBackend()
        val ac = FemaleSupport.dayReadingsPage(DeviceTestSupport.connectedWatch().also { watch = it }, "temperature",
            R.string.conquer_temperature, "06:00:00" to 36.0, ready = { System.setProperty("eldeza.backend", gone); true }) as FragmentActivity
        TestSupport.waitFor("the pages or the sync time") {
            dayPage(ac) != null || SPUtils.getInstance().getString("temperatureUpdateTime").isNotEmpty()
        }
        // the sync time stays where it was, so the next visit asks the watch for these readings again
        assertEquals("", SPUtils.getInstance().getString("temperatureUpdateTime"))
    }

    @Test
    fun eachOfTheNightsReadingsStandsAtItsOwnHour() {
        val ac = FemaleSupport.dayReadingsPage(DeviceTestSupport.connectedWatch().also { watch = it }, "temperature",
            R.string.conquer_temperature, "01:00:00" to 36.2, "04:30:00" to 36.8) as FragmentActivity
        fun bars() = dayPage(ac)?.view?.findViewById<BarChart>(R.id.lineChart)?.data?.getDataSetByIndex(0)
            ?.let { d -> (0 until d.entryCount).map { d.getEntryForIndex(it).x to d.getEntryForIndex(it).y } }
        TestSupport.waitFor("the day's bars") { bars() != null }
        assertEquals(listOf(1f to 36.2f, 4.5f to 36.8f), bars())
    }

    @Test
    fun theYearPageKeepsItsPeriodWhenTheScreenIsMadeAgain() {
        val controller = org.robolectric.Robolectric.buildActivity(com.eldeza.app.ui.fragment.sb.woman.tw.TwjcAc::class.java).setup()
        controller.get().findViewById<android.view.View>(R.id.stYear).performClick()
        controller.recreate() // a rotation: the system makes the shown year page again from its saved state
        val made = controller.get().supportFragmentManager.fragments.filterIsInstance<com.eldeza.app.ui.fragment.sb.woman.tw.TwjcFragment>()
        val year = org.robolectric.util.ReflectionHelpers.getField<com.eldeza.app.ui.fragment.sb.woman.tw.TwjcFragment>(controller.get(), "nFragment") // made anew with the year type
        val range = { page: com.eldeza.app.ui.fragment.sb.woman.tw.TwjcFragment -> page.requireView().findViewById<android.widget.TextView>(R.id.tvDateInfo).text.toString() }
        assertEquals(range(year), range(made.single { !it.isHidden }))
    }

    @Test
    fun aYearOfTemperatureWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        val ac = org.robolectric.Robolectric.buildActivity(com.eldeza.app.ui.fragment.sb.woman.tw.TwjcAc::class.java).setup().get()
        val week = org.robolectric.util.ReflectionHelpers.getField<com.eldeza.app.ui.fragment.sb.woman.tw.TwjcFragment>(ac, "zFragment")
        pagesBackAYearOfWeeks(week.requireView())
    }
}
