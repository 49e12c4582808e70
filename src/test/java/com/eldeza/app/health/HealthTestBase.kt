package com.eldeza.app.health

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.ClockChangeSupport
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.me.MeBackend
import com.eldeza.app.view.SkinCompatSettingBar
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.backend.BackendServer
import com.github.mikephil.charting.charts.BarLineChartBase
import com.eldeza.watch.WatchStandIn
import com.kongzue.dialogx.util.views.DialogXBaseRelativeLayout
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * What the health-data tests share: the backend stand-in with an account signed in (before the test's own set-up),
 * a watch stand-in connected when the test asks for it, both released after the test's own tear-down; the main
 * looper run with its clock moving (the health screens post their syncs and charts delayed).
 */
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
abstract class HealthTestBase {
    protected lateinit var server: BackendServer
    private var connected: WatchStandIn? = null
    /** The health-data hub [fromTheStart] went through. */
    protected lateinit var hub: Activity

    @Before
    fun startBackendSignedIn() {
        server = MeBackend.start()
        MeBackend.signIn(server)
    }

    @After
    fun releaseWatchAndBackend() {
        connected?.let { DeviceTestSupport.disconnect(it) }
        connected = null
        SPUtils.getInstance().remove("laber") // the watch model a test chose
        server.stop()
    }

    /** A watch stand-in the app is connected to, released after the test. */
    protected fun connectWatch(): WatchStandIn = DeviceTestSupport.connectedWatch().also { connected = it }

    /**
     * From the start (SplAc → Me → health data), once the hub is [ready], a tap on its row [row] as the user sees it
     * (its word): the screen it opens.
     */
    protected fun fromTheStart(row: Int, ready: () -> Boolean = { true }): Activity {
        // the watch got its GPS data today: Home does not sync it again behind a tip that covers the screen
        SPUtils.getInstance().put("gpsTime", com.blankj.utilcode.util.TimeUtils.getNowString())
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.tap(main, main.getString(R.string.label_shape_jksj))
        hub = TestSupport.opened()
        assertTrue(await(ready))
        TestSupport.runLooper(Duration.ofMillis(3100)) // the sync notice the hub shows with a watch closes after 3 s
        TestSupport.tap(hub, hub.findViewById<SkinCompatSettingBar>(row).leftText.toString())
        return TestSupport.opened()
    }

    /**
     * Waits, the main looper's clock moving, until no DialogX dialog is shown over [ac]: a screen's sync notice (the heart
     * rate screen's closes after its sync, at the latest after 10 s) takes every touch while it is up.
     */
    protected fun noticeClosed(ac: Activity) = TestSupport.waitFor("the sync notice over ${ac.javaClass.simpleName} to close", step = Duration.ofMillis(100)) {
        DeviceTestSupport.find(ac.window.decorView, DialogXBaseRelativeLayout::class.java).none { it.isShown }
    }

    /** Runs the main looper (delayed posts too: 100 ms of its clock a round) until [done] holds, at least ~30 s. */
    protected fun await(done: () -> Boolean): Boolean = TestSupport.await(Duration.ofMillis(100), rounds = 500, done = done)

    /** Runs [block] in English with the phone's time zone at [id], TimeUtils' cached date formats made anew in it. */
    protected fun inZone(id: String, block: () -> Unit) = ClockChangeSupport.inZone(id, block)

    /** [screen] made: the view of its [page] tab for period [type] (0 week, 1 month). */
    protected fun <A : FragmentActivity> tab(screen: Class<A>, page: Class<out Fragment>, type: Int): View =
        Robolectric.buildActivity(screen).setup().get().supportFragmentManager.fragments
            .first { page.isInstance(it) && it.requireArguments().getInt("type") == type }.requireView()

    /** [week], a week tab, tapped back a year one week at a time: each week it shows runs from a Monday to a Sunday. */
    protected fun pagesBackAYearOfWeeks(week: View) = ClockChangeSupport.pagesBackAYearOfWeeks(week)

    /** The last day whose clocks went forward in the phone's time zone (its next midnight came an hour early), the day after it past too. */
    protected fun lastSpringForward(): LocalDate {
        val zone = ZoneId.systemDefault()
        val offset = { d: LocalDate -> zone.rules.getOffset(d.atStartOfDay(zone).toInstant()).totalSeconds }
        return generateSequence(LocalDate.now().minusDays(1)) { it.minusDays(1) }.first { offset(it.plusDays(1)) > offset(it) }
    }

    /** One record of [type] at 10:00 on [day] with [fields], uploaded to [path] as the app uploads the watch's records. */
    protected fun recorded(path: String, type: String, day: LocalDate, fields: String) = MeBackend.call(server, "POST", path,
        """{"type":"$type","year":${day.year},"month":${day.monthValue},"day":${day.dayOfMonth},"dataNum":1,"data":[{"inputTime":"$day 10:00:00",$fields}]}""")

    /** [month], a month tab, tapped back to [day]'s month. */
    protected fun backToTheMonthOf(month: View, day: LocalDate) =
        repeat(ChronoUnit.MONTHS.between(day.withDayOfMonth(1), LocalDate.now().withDayOfMonth(1)).toInt()) {
            month.findViewById<View>(R.id.ivToBefore).performClick()
        }

    /** [month], a month tab, tapped back to [day]'s month: the x of each bar or point its chart shows. */
    protected fun xsInTheMonthOf(month: View, day: LocalDate): List<Float> {
        backToTheMonthOf(month, day)
        val chart = DeviceTestSupport.find(month, BarLineChartBase::class.java).first()
        assertTrue(await { chart.data != null })
        val set = chart.data.getDataSetByIndex(0)
        return (0 until set.entryCount).map { set.getEntryForIndex(it).x }
    }

    /** Opens [ac]'s menu (its bar's right icon) and taps [item]: the screen that starts. */
    protected fun menu(ac: Activity, item: Int): Intent {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)) // the menu button takes one tap a second
        DialogSupport.onTop(ac)
        ac.findViewById<SkinCompatActionBar>(R.id.abc).rightIconView.performClick()
        assertTrue(await { DialogSupport.newest(ac, item)?.isShown == true })
        DialogSupport.newest(ac, item)!!.performClick()
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }
}
