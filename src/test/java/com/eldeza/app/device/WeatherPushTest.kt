package com.eldeza.app.device

import android.Manifest
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.eldeza.app.R
import com.eldeza.app.device.DeviceTestSupport.backend
import com.eldeza.app.device.DeviceTestSupport.deviceTab
import com.eldeza.app.device.DeviceTestSupport.fromTheTab
import com.eldeza.app.device.DeviceTestSupport.signIn
import com.eldeza.backend.BackendServer
import org.junit.Assert.assertTrue
import org.robolectric.annotation.Config
import com.eldeza.app.device.DeviceTestSupport.call
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Weather push (Device tab → 天气, TqAc): the switch shows the watch's setting; turning it off reaches the watch. */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class WeatherPushTest {
    private lateinit var server: BackendServer
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        // Granted before any screen starts, so the screens opened below already hold both location
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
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

    @Test
    fun switchFollowsTheWatchAndTurningItOffReachesIt() {
        // Seeded before the tab opens, so the first read of 04/16 answers with the value 1.
        watch.putStored("04/16", byteArrayOf(1))
        val main = deviceTab(watch)
        val ac = fromTheTab(main, main.getString(R.string.label_tv_tq))
        val switch = ac.findViewById<View>(R.id.switchTstq)
        // The switch is set from the watch's reply asynchronously, so this polls instead of
        // reading once. It reads the state through a reflective call because the view is only
        // typed as View.
        waitFor("the watch's weather setting") { call(switch, "isChecked") == true }
        assertEquals(ac.getString(R.string.whether_push_tip_open), ac.findViewById<TextView>(R.id.tvMc).text.toString())

        switch.performClick()
        // Polled because the write reaches the watch asynchronously; the next assertion then
        // checks that the stored value is exactly one zero byte.
        waitFor("the setting to reach the watch") { watch.stored("04/16")[0].toInt() == 0 }
        assertArrayEquals(byteArrayOf(0), watch.stored("04/16"))
        waitFor("the off hint") { ac.findViewById<TextView>(R.id.tvMc).text.toString() == ac.getString(R.string.whether_push_tip_unopen) }
    }
}
