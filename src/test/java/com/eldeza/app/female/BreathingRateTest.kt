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
import com.eldeza.app.ui.fragment.sb.woman.hxpl.BreathingRateAc
import com.eldeza.app.ui.fragment.sb.woman.hxpl.WeekFragment
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Breathing rate (BreathingRateAc, from the start: Me → health data → breathing rate): the readings of a day the
 * watch holds are synced and uploaded; the day page then shows the lowest, highest and mean rate the backend works
 * out from them.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class BreathingRateTest {
    private lateinit var server: BackendServer
    private var watch: WatchStandIn? = null

    @Before
    fun setUp() {
        server = GolfBackend.start()
        GolfBackend.signIn(server, TestSupport.enc("13800000151")) // as the login screens send it
        SPUtils.getInstance().remove("breathDataUpdateTime")
    }

    @After
    fun tearDown() {
        watch?.let { DeviceTestSupport.disconnect(it) }
        SPUtils.getInstance().remove("laber")
        server.stop()
    }

    private fun dayPage(ac: FragmentActivity) = ac.supportFragmentManager.fragments
        .firstOrNull { it.javaClass.name == "com.eldeza.app.ui.fragment.sb.woman.hxpl.DayFragment" && it.view != null }

    @Test
    fun readingsFromTheWatchAreUploadedAndSummed() {
        val ac = FemaleSupport.dayReadingsPage(DeviceTestSupport.connectedWatch().also { watch = it }, "breathe",
            R.string.breathingRate, "08:00:00" to 14.0, "09:00:00" to 18.0) as FragmentActivity
        TestSupport.waitFor("the day's rates") { dayPage(ac)?.view?.findViewById<TextView>(R.id.tvMax)?.text?.toString() == "18" }
        val page = dayPage(ac)!!.requireView()
        assertEquals("14", page.findViewById<TextView>(R.id.tvMin).text.toString())
        assertEquals("16", page.findViewById<TextView>(R.id.tvAvg).text.toString())
    }

    @Test
    fun readingsWhoseUploadFailsAreAskedForAgainNextTime() {
        // the backend is out of reach once the hub has loaded: the screen's upload fails
        val gone = TestSupport.unreachableBackend()
        val ac = FemaleSupport.dayReadingsPage(DeviceTestSupport.connectedWatch().also { watch = it }, "breathe",
            R.string.breathingRate, "08:00:00" to 14.0, ready = { System.setProperty("eldeza.backend", gone); true }) as FragmentActivity
        TestSupport.waitFor("the pages or the sync time") {
            dayPage(ac) != null || SPUtils.getInstance().getString("breathDataUpdateTime").isNotEmpty()
        }
        // the sync time stays where it was, so the next visit asks the watch for these readings again
        assertEquals("", SPUtils.getInstance().getString("breathDataUpdateTime"))
    }

    @Test
    fun aYearOfBreathingRateWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        val ac = Robolectric.buildActivity(BreathingRateAc::class.java).setup().get()
        val week = ac.supportFragmentManager.fragments.first { it is WeekFragment }.requireView()
        pagesBackAYearOfWeeks(week, R.id.rlToBefore, R.id.tvDate)
    }
}
