package com.eldeza.app.device

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport.ble
import com.eldeza.app.device.DeviceTestSupport.call
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A paired watch the app has lost: the Device tab's reconnect label (重新连接) asks for Bluetooth and then reconnects it. */
@RunWith(RobolectricTestRunner::class)
class ReconnectLabelTest {
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        DeviceTestSupport.forgetScreens()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // a watch paired before: its address stored
        watch = WatchStandIn().install()
        SPUtils.getInstance().put("DEVICE", watch.address)
        call(ble(), "setAutoConnect", false)
    }

    @After
    fun tearDown() {
        disconnect(watch)
    }

    private fun connected() = EasyBLE.getInstance().getConnection(watch.address)?.connectionState == ConnectionState.SERVICE_DISCOVERED

    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun theReconnectLabelTurnsBluetoothOnThenReconnectsTheWatch() {
        val server = TestSupport.startBackend()
        try {
            TestSupport.signIn(server, "13800000094")
            SPUtils.getInstance().put("sy_yd", false) // Home's guide to its card editor was seen on an earlier start
            val main = DialogSupport.onTop(TestSupport.startMain())
            TestSupport.tap(main, main.getString(R.string.watch))
            // Robolectric starts with Bluetooth off: the Device tab offers to reconnect
            val reconnect = main.getString(R.string.watch_reconnect)
            val app = shadowOf(RuntimeEnvironment.getApplication())
            app.clearNextStartedActivities()
            TestSupport.tap(main, reconnect)
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, app.nextStartedActivity.action)

            // Bluetooth on (the user allowed it), the watch in range: the next tap finds it and connects
            assertTrue(watch.advertise())
            // once the attempt begun without Bluetooth has failed (a tap while it is under way does nothing)
            TestSupport.waitFor("the attempt without Bluetooth ended", step = java.time.Duration.ofMillis(100)) {
                EasyBLE.getInstance().getConnection(watch.address)?.connectionState != ConnectionState.CONNECTING
            }
            TestSupport.tap(main, reconnect)
            assertEquals(main.getString(R.string.watch_connecting), main.findViewById<TextView>(R.id.tvLjbz).text.toString())
            DeviceTestSupport.waitFor("the watch reconnected") { connected() && watch.last(0x01, 0x02) != null }
            assertEquals(main.getString(R.string.watch_connected), main.findViewById<TextView>(R.id.tvLjzt).text.toString())
        } finally {
            server.stop()
        }
    }
}
