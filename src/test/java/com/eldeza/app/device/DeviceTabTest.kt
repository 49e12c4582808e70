package com.eldeza.app.device

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import cn.addapp.pickers.widget.WheelView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport.backend
import com.eldeza.app.device.DeviceTestSupport.call
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.find
import com.eldeza.app.device.DeviceTestSupport.httpCall
import com.eldeza.app.device.DeviceTestSupport.idle
import com.eldeza.app.device.DeviceTestSupport.signIn
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.app.ui.fragment.sb.man.SbFragment
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import com.weikaiyun.fragmentation.SupportActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.Device
import com.eldeza.ble.EventObserver
import android.os.SystemClock
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Device tab (SbFragment): with the watch connected the tab shows its connection and battery and the quick settings
 * read from it; a language or unit the user picks reaches the watch; "unbind" unbinds the watch and the account.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceTabTest {

    /** hosts the Device tab as MainActivity does (one container, the tab fragment as root) */
    class Host : SupportActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            val container = FrameLayout(this).apply { id = View.generateViewId() }
            setContentView(container)
            loadRootFragment(container.id, SbFragment.create())
        }
    }

    private lateinit var server: BackendServer
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        server = backend()
        signIn(server)
        watch = connectedWatch()
        // Bluetooth on (the tab checks it first)
        assertTrue(watch.advertise())
        SPUtils.getInstance().put("laber", "DOF6")
        // the stand-in advertises an RT500 watch (SPUtils may hold another test's platform)
        SPUtils.getInstance().put("platform", "RT500")
        watch.putStored("04/06", byteArrayOf(1)) // English
        watch.putStored("04/07", byteArrayOf(1)) // metric
    }

    private var host: ActivityController<Host>? = null

    @After
    fun tearDown() {
        // the tab listens for the watch's replies while it lives: close it before the next test
        // the tab checks the bond again 2 s after it shows: let that run while its view still stands
        if (host != null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        host?.pause()?.stop()?.destroy()
        disconnect(watch)
        server.stop()
    }

    private fun open(): Activity {
        host = Robolectric.buildActivity(Host::class.java).setup()
        val host = host!!.get()
        // the tab asks for the model 800 ms after it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        return DialogSupport.onTop(host)
    }

    private fun Activity.text(id: Int) = window.decorView.findViewById<TextView>(id).text.toString()

    /** taps [row], turns the dialog's wheel to [index] and confirms */
    private fun Activity.pick(row: Int, index: Int) {
        window.decorView.findViewById<View>(row).performClick()
        idle()
        val dialog = DialogSupport.newest(this, R.id.timePicker)!!
        find(dialog, WheelView::class.java)[0].select(index)
        DialogSupport.newest(this, R.id.txBc)!!.performClick()
        idle()
    }

    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun tabShowsTheWatchAndALanguageOrUnitPickedReachesIt() {
        // from the start, once the tab's query chain has had its last reply (a language reply after the pick would undo it)
        val tab = DeviceTestSupport.deviceTab(watch)
        assertEquals("${watch.battery}%", tab.text(R.id.tvDl))
        assertEquals(tab.getString(R.string.watch_metric_system), tab.text(R.id.tv_dwsz))
        assertEquals(tab.getString(R.string.watch_english), tab.text(R.id.tv_yysz))

        // language: simplified Chinese (first row) → 02
        tab.pick(R.id.switchFallDetection1, 0)
        waitFor("the language on the watch") { watch.stored("04/06")[0].toInt() == 2 }
        assertEquals(tab.getString(R.string.watch_chinese), tab.text(R.id.tv_yysz))
        // units: imperial (second row) → 0
        tab.pick(R.id.switchFallDetection2, 1)
        waitFor("the units on the watch") { watch.stored("04/07")[0].toInt() == 0 }
        assertEquals(tab.getString(R.string.watch_british_system), tab.text(R.id.tv_dwsz))
    }

    @Test
    fun theScheduleRowOpensTheSchedulesOnTheWatch() {
        SPUtils.getInstance().put("laber", "DOF6M") // the women's rows
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication()) // screens open from the top one
        val tab = open()
        val row = tab.window.decorView.findViewById<View>(R.id.shaRcsz)
        assertTrue(row.isShown)
        row.performClick()
        val started = shadowOf(tab).nextStartedActivity
        assertEquals("com.eldeza.app.ui.fragment.sb.woman.rc.RcAc", started.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val schedule = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup()
        // none on the watch yet: the screen shows that it read an empty list
        waitFor("the watch's schedules") { schedule.get().findViewById<View>(R.id.rlNoBleData).visibility == View.GONE }
        assertTrue(watch.last(0x05, 0x0f) != null)
        schedule.pause().stop().destroy()
    }

    @Test
    fun watchFacesDownloadedFromTheMarketAreListed() {
        SPUtils.getInstance().put("laberName", watch.model)
        SPUtils.getInstance().remove("getDialList") // an earlier test's tab asked within 30 s: the list would wait
        httpCall(server, "POST", "diving-dial/app/dial/download-record/submit", """{"dialId":"D1001","dialVersion":"1.0"}""")
        val tab = open()
        val grid = tab.window.decorView.findViewById<RecyclerView>(R.id.rvDial)
        waitFor("the watch faces") { (grid.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        assertEquals("D1001", call((grid.adapter as BaseQuickAdapter<*, *>).data[0]!!, "getDialNameCn"))
        assertEquals(View.VISIBLE, tab.window.decorView.findViewById<View>(R.id.shaXz).visibility)
    }

    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun unbindRemovesTheWatchFromTheAccountAndThePhone() {
        val main = DeviceTestSupport.deviceTab(watch)
        waitFor("the watch bound to the account") {
            httpCall(server, "GET", "diving-device/app/device/deviceMember/my").getAsJsonObject("data").has("serialNumber")
        }
        TestSupport.tap(main, main.getString(R.string.label_sha_jcbd))
        TestSupport.tap(main, main.getString(R.string.watch_direct_unbinding))
        waitFor("the unbind on the watch") { watch.last(0x01, 0x04) != null }
        waitFor("the unbind on the account") {
            !httpCall(server, "GET", "diving-device/app/device/deviceMember/my").getAsJsonObject("data").has("serialNumber")
        }
        assertEquals("", SPUtils.getInstance().getString("DEVICE"))
        // the tab says so a second after the watch's reply (run it here, not in the next test's setup)
        val unbound = main.getString(R.string.watch_unbind_success)
        TestSupport.waitFor("the unbind notice", step = Duration.ofMillis(100)) { TestSupport.lastToast() == unbound }
        // the tab offers to add a watch again
        assertNotNull(TestSupport.shown(main, main.getString(R.string.label_sb_tj)))
    }

    @Test
    fun leavingTheTabWithinASecondOfAnUnbindStillClearsItsCards() {
        SPUtils.getInstance().put("listCards", "[]")
        val tab = open()
        TestSupport.tap(tab, tab.getString(R.string.label_sha_jcbd))
        TestSupport.tap(tab, tab.getString(R.string.watch_direct_unbinding))
        waitFor("the watch's unbind answered") { SPUtils.getInstance().getString("DEVICE").isEmpty() }
        // the user leaves before the second after which the tab clears the Home cards
        host!!.pause().stop().destroy()
        host = null
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertFalse(SPUtils.getInstance().contains("listCards"))
    }

    @Test
    fun withoutTheWatchNoSettingDialogOpens() {
        disconnect(watch)
        val tab = open()
        val dialogs = DialogSupport.views(tab).count { it.id == R.id.txBc }
        tab.window.decorView.findViewById<View>(R.id.switchFallDetection1).performClick()
        idle()
        assertEquals(dialogs, DialogSupport.views(tab).count { it.id == R.id.txBc })
        assertNull(watch.last(0x04, 0x06))
    }

    @Test
    fun reconnectTappedTwiceThenLeftLeavesNoTimerToFire() {
        watch.drop() // out of range
        waitFor("the link down") { EasyBLE.getInstance().getConnection(watch.address)?.connectionState == ConnectionState.DISCONNECTED }
        val tab = open()
        val timers = { Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") }.toSet() }
        val before = timers()
        TestSupport.tap(tab, tab.getString(R.string.watch_reconnect))
        val started = (timers() - before).toMutableSet()
        // back closes the wait, and the label, now "connecting", is tapped again
        tab.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
        tab.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK))
        idle()
        TestSupport.tap(tab, tab.getString(R.string.watch_connecting))
        started += timers() - before
        assertEquals("an attempt with each tap", 2, started.size)
        host!!.pause().stop().destroy()
        host = null
        // each attempt's 10 s runs on a thread of its own, which ends once its timer is cancelled
        TestSupport.waitFor("the attempts' timers ended") { started.none { it.isAlive } }
    }

    @Test
    fun leavingTheTabBeforeItLooksAgainAtAnUnbondedWatchIsNoCrash() {
        disconnect(watch)
        // the phone forgot the watch (unpaired in its Bluetooth settings)
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(watch.address))
            .setBondState(android.bluetooth.BluetoothDevice.BOND_NONE)
        open()
        // the user leaves within the 2 s the tab waits before it looks at the bond again
        host!!.pause().stop().destroy()
        host = null
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
    }

    /**
     * From the start with the paired watch (Home not yet told when it last sent the watch its GPS data): with the tab
     * open the app comes to rest, nothing due on the main looper within a minute, the watch's link up and left alone
     * (no reconnect answering the last one, each re-enabling the watch's notifications).
     */
    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun withTheTabOpenTheAppComesToRest() {
        SPUtils.getInstance().put("sy_yd", false) // Home's guide to its card editor was seen on an earlier start
        SPUtils.getInstance().remove("gpsTime")
        var changes = 0
        // counted on the main thread, in the looper's order (EasyBLE's default thread would count a change late)
        val seen = object : EventObserver {
            @cn.wandersnail.commons.poster.RunOn(cn.wandersnail.commons.poster.ThreadMode.MAIN)
            override fun onConnectionStateChanged(device: Device) { changes++ }
            @cn.wandersnail.commons.poster.RunOn(cn.wandersnail.commons.poster.ThreadMode.MAIN)
            override fun onNotificationChanged(request: com.eldeza.ble.Request, isEnabled: Boolean) { changes++ }
        }
        EasyBLE.getInstance().registerObserver(seen)
        try {
            val main = TestSupport.startMain()
            TestSupport.tap(main, main.getString(R.string.watch))
            val looper = shadowOf(Looper.getMainLooper())
            TestSupport.waitFor("the main looper at rest", step = Duration.ofMillis(500)) {
                looper.isIdle && looper.nextScheduledTaskTime.let { it.isZero || it.toMillis() - SystemClock.uptimeMillis() > 60_000 }
            }
            val before = changes
            TestSupport.settle(step = Duration.ofMillis(500))
            assertEquals("connection changes once at rest", before, changes)
            assertEquals(ConnectionState.SERVICE_DISCOVERED, EasyBLE.getInstance().getConnection(watch.address)?.connectionState)
        } finally {
            EasyBLE.getInstance().unregisterObserver(seen)
        }
    }
}
