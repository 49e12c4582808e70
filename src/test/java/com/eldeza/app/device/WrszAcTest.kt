package com.eldeza.app.device

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import cn.addapp.pickers.widget.WheelView
import com.eldeza.app.R
import com.eldeza.app.device.DeviceTestSupport.call
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.find
import com.eldeza.app.device.DeviceTestSupport.idle
import com.eldeza.app.device.DeviceTestSupport.launch
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.app.inface.RouWrsz
import com.silencedut.router.Router
import com.eldeza.watch.WatchStandIn
import android.app.Activity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import androidx.test.platform.app.InstrumentationRegistry
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import org.robolectric.RuntimeEnvironment
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport.backend
import com.eldeza.app.device.DeviceTestSupport.signIn
import com.eldeza.backend.BackendServer
import java.time.Duration
import per.goweii.actionbarex.common.ActionBarCommon

/** Do-not-disturb (Device tab → WrszAc): the period the user picks goes to the watch and is read back from it. */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class WrszAcTest {
    private lateinit var server: BackendServer
    private lateinit var watch: WatchStandIn

    /** counts the watch's do-not-disturb replies handed to the screens (the router calls every receiver at once) */
    private var replies = 0
    private val replySeen = object : RouWrsz {
        override fun rouGetSbWrsz(wrsz: Boolean, start1: Int, start1F: Int, end1: Int, end1F: Int) {
            replies++
        }
    }

    @Before
    fun setUp() {
        // the util library keeps the first test's application (and its activities) unless told of this one
        Utils.init(RuntimeEnvironment.getApplication())
        server = backend()
        signIn(server)
        watch = connectedWatch()
        assertTrue(watch.advertise()) // Bluetooth on (the tabs check it first)
        Router.instance().register(replySeen)
    }

    @After
    fun tearDown() {
        Router.instance().unregister(replySeen)
        disconnect(watch)
        server.stop()
    }

    private fun open() = DialogSupport.onTop(launch("com.eldeza.app.ui.fragment.sb.man.wrsz.WrszAc"))

    private fun Activity.switchOn() = call(findViewById<View>(R.id.switchWrsz), "isChecked") as Boolean

    private fun Activity.rightText(id: Int) = call(findViewById<View>(id), "getRightText")?.toString()

    /** taps a time row (by its word), turns the bottom dialog's wheels to [hour]:[minute] and taps its confirm */
    private fun Activity.pick(row: Int, hour: Int, minute: Int) {
        TestSupport.tap(this, getString(row))
        val w = find(DialogSupport.newest(this, R.id.ll)!!, WheelView::class.java)
        w[0].select(hour)
        w[1].select(minute)
        TestSupport.tap(this, getString(R.string.common_confirm))
        idle()
    }

    private fun Activity.back() = findViewById<ActionBarCommon>(R.id.abc).leftIconView.performClick()

    /**
     * Device tab → do-not-disturb, shown once every do-not-disturb read the app sent has been answered (a tap before
     * the screen's own answer would be undone by it). Android pauses the tab's screen beneath (Robolectric leaves it
     * resumed): the tab stops its chain of watch reads, whose do-not-disturb answer would else reset this screen.
     */
    private fun openFromTheTab(main: Activity): Activity {
        TestSupport.tap(main, main.getString(R.string.label_set_wrsz))
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        val ac = TestSupport.opened()
        TestSupport.waitFor("the watch's answers on the screen", step = Duration.ofMillis(100)) {
            watch.last(0x05, 0x02) != null && replies == watch.received().count { it.cmd == 0x05 && it.key == 0x02 }
        }
        return ac
    }

    @Test
    fun periodPickedFromTheDeviceTabReachesTheWatchAndIsShownWhenReopened() {
        SPUtils.getInstance().put("sy_yd", false) // Home's guide to its card editor was seen on an earlier start
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.watch))
        // the tab reads the watch's settings one after another, do-not-disturb ("off") among them
        TestSupport.waitFor("the tab's do-not-disturb state", step = Duration.ofMillis(100)) {
            TestSupport.text(main, R.id.tv_wrsz) == main.getString(R.string.common_closed)
        }
        val ac = openFromTheTab(main)
        assertFalse(ac.switchOn())

        ac.findViewById<View>(R.id.switchWrsz).performClick()
        ac.pick(R.string.label_ll_ks, 22, 0)
        ac.pick(R.string.label_ll_js, 7, 30)
        assertEquals("22:00", ac.rightText(R.id.setKssj))
        assertEquals("07:30", ac.rightText(R.id.setJssj))
        ac.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        waitFor("the setting to reach the watch") { watch.last(0x04, 0x02) != null }
        assertTrue(ac.isFinishing)
        // on, 22:00, 07:30 (04/02 = 01 16 00 07 1e)
        assertArrayEquals(byteArrayOf(1, 22, 0, 7, 30), watch.stored("04/02"))
        // back on the Device tab, resumed as Android does once the screen above is gone
        ReflectionHelpers.callInstanceMethod<Any>(main, "performResume",
            ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, false),
            ReflectionHelpers.ClassParameter.from(String::class.java, "resume"))

        // the tab reads the watch again and says do-not-disturb is on
        TestSupport.waitFor("the tab's do-not-disturb state", step = Duration.ofMillis(100)) {
            TestSupport.text(main, R.id.tv_wrsz) == main.getString(R.string.common_open)
        }

        val again = openFromTheTab(main)
        assertTrue(again.switchOn())
        assertEquals("22:00", again.rightText(R.id.setKssj))
        assertEquals("07:30", again.rightText(R.id.setJssj))
    }

    @Test
    fun anEarlierStartCanBePickedAfterALaterOne() {
        val ac = open()
        waitFor("the watch's reply on the screen") { replies > 0 }
        ac.pick(R.string.label_ll_ks, 22, 0)
        ac.pick(R.string.label_ll_ks, 21, 15)
        assertEquals("21:15", ac.rightText(R.id.setKssj))
    }

    @Test
    fun switchOnWithoutTimesSendsNothingAndStays_offSendsTheFixedDefault() {
        val ac = open()
        // the reply reaches the screen through a background thread: a tap before it would be undone by it
        waitFor("the watch's reply on the screen") { replies > 0 }
        ac.findViewById<View>(R.id.switchWrsz).performClick()
        ac.back()
        idle()
        assertFalse(ac.isFinishing)
        assertNull(watch.last(0x04, 0x02))

        // on, then off again: the off flag goes out with 17:30-22:00 whatever was picked
        ac.pick(R.string.label_ll_ks, 9, 15)
        ac.findViewById<View>(R.id.switchWrsz).performClick()
        ac.back()
        waitFor("the setting to reach the watch") { watch.last(0x04, 0x02) != null }
        assertArrayEquals(byteArrayOf(0, 17, 30, 22, 0), watch.stored("04/02"))
    }
}
