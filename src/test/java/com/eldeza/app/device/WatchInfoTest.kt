package com.eldeza.app.device

import android.app.Activity
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport.backend
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.signIn
import com.eldeza.app.view.SkinCompatSettingBar
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Watch details (Device tab → 关于手表, GywbAc): name, MAC, firmware and model from the watch; the map engine/version it
 * reports (01/08). Without the watch the screen shows what was stored and asks nothing.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class WatchInfoTest {
    private lateinit var server: BackendServer
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        server = backend()
        signIn(server)
        watch = connectedWatch()
        assertTrue(watch.advertise()) // Bluetooth on (the tabs check it first)
    }

    @After
    fun tearDown() {
        disconnect(watch)
        server.stop()
    }

    /** the value on the row titled [title] */
    private fun Activity.row(title: Int) =
        (TestSupport.shown(this, getString(title))?.parent as? SkinCompatSettingBar)?.rightText?.toString()

    /** Device tab → 关于手表, once the ephemeris sync tip (it covers the screen) is gone */
    private fun details(main: Activity): Activity {
        TestSupport.waitFor("the sync tip gone", step = Duration.ofMillis(100)) { TestSupport.shown(main, main.getString(R.string.gps_sync)) == null }
        TestSupport.tap(main, main.getString(R.string.label_set_wbxx))
        return TestSupport.opened()
    }

    @Test
    fun detailsFromTheDeviceTabShowWhatTheWatchReported_noMapQueryWithoutTheWatch() {
        SPUtils.getInstance().put("sy_yd", false) // Home's guide to its card editor was seen on an earlier start
        SPUtils.getInstance().put("laber", watch.model) // the account's watch (one with maps)
        // the watch got its GPS data today: Home does not sync it again behind its tip
        SPUtils.getInstance().put("gpsTime", com.blankj.utilcode.util.TimeUtils.getNowString())
        val main = TestSupport.startMain()
        // at the start the app may sync the watch's ephemeris (GPS) data behind a tip that covers the screen: the user
        // taps 手表 once it is gone; the tab reads the watch's model, then its battery
        val syncing = main.getString(R.string.gps_sync)
        TestSupport.waitFor("the Device tab", step = Duration.ofMillis(100)) {
            if (TestSupport.shown(main, main.getString(R.string.label_set_wbxx)) == null && TestSupport.shown(main, syncing) == null) {
                TestSupport.tap(main, main.getString(R.string.watch))
            }
            TestSupport.shown(main, main.getString(R.string.label_set_wbxx)) != null
        }
        TestSupport.waitFor("the battery on the tab", step = Duration.ofMillis(100)) {
            TestSupport.text(main, R.id.tvDl) == "${watch.battery}%"
        }
        val ac = details(main)
        // the screen asks for the map engine and version (01/08) and shows the reply
        TestSupport.waitFor("the watch's details") {
            ac.row(R.string.label_set_wbmc) == watch.name && ac.row(R.string.label_set_wbmac) == watch.address &&
                ac.row(R.string.label_set_bb) == watch.firmware && ac.row(R.string.label_set_wbxh) == watch.model &&
                ac.row(R.string.label_set_dtyxh) == watch.hardware && ac.row(R.string.label_set_dtbbh) == watch.firmware
        }

        disconnect(watch)
        val count = watch.received().size
        val again = details(main)
        // what the watch reported, as stored
        assertEquals(watch.model, again.row(R.string.label_set_wbxh))
        assertEquals(watch.hardware, again.row(R.string.label_set_dtyxh))
        assertEquals(watch.firmware, again.row(R.string.label_set_dtbbh))
        TestSupport.settle()
        assertEquals(count, watch.received().size)
    }
}
