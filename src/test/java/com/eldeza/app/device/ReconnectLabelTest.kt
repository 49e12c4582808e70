package com.eldeza.app.device

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** A paired watch the app has lost: the Device tab's reconnect label asks for Bluetooth and then reconnects it. */
@RunWith(RobolectricTestRunner::class)
class ReconnectLabelTest {
    private lateinit var watch: WatchStandIn
    private var host: ActivityController<*>? = null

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
        host?.pause()?.stop()?.destroy()
        disconnect(watch)
    }

    private fun connected() = EasyBLE.getInstance().getConnection(watch.address)?.connectionState == ConnectionState.SERVICE_DISCOVERED

    @Test
    fun theReconnectLabelTurnsBluetoothOnThenReconnectsTheWatch() {
        // Robolectric starts with Bluetooth off: the Device tab offers to reconnect
        val tab = Robolectric.buildActivity(DeviceTabTest.Host::class.java).setup().also { host = it }.get()
        val label = tab.findViewById<TextView>(R.id.tvLjbz)
        assertEquals(tab.getString(R.string.watch_reconnect), label.text.toString())
        label.performClick()
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(tab).nextStartedActivity.action)

        // Bluetooth on (the user allowed it), the watch in range: the next tap finds it and connects
        assertTrue(watch.advertise())
        label.performClick()
        assertEquals(tab.getString(R.string.watch_connecting), label.text.toString())
        DeviceTestSupport.waitFor("the watch reconnected") { connected() && watch.last(0x01, 0x02) != null }
        assertEquals(tab.getString(R.string.watch_connected), tab.findViewById<TextView>(R.id.tvLjzt).text.toString())
    }
}
