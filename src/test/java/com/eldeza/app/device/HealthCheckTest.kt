package com.eldeza.app.device

import android.app.Activity
import android.view.View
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
import com.eldeza.app.device.DeviceTestSupport.idle
import com.eldeza.app.device.DeviceTestSupport.launch
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Health monitoring (Device tab → 健康监测, HealthCheckActivity): the screen shows the heart-rate and sedentary settings the
 * watch holds; a switch the user turns sends the whole setting back to the watch.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class HealthCheckTest {
    private lateinit var server: BackendServer
    private lateinit var watch: WatchStandIn

    /** heart-rate check on, alarm at 150 bpm, mode "auto", every 5 minutes */
    private val heartRate = byteArrayOf(1, 150.toByte()) + "auto;5".toByteArray()

    @Before
    fun setUp() {
        server = backend()
        signIn(server)
        watch = connectedWatch()
        assertTrue(watch.advertise()) // Bluetooth on (the tabs check it first)
        watch.putStored("04/0a", heartRate)
        watch.putStored("04/0b", byteArrayOf(1, 22, 0, 7, 0))
        watch.putStored("04/0c", byteArrayOf(1, 60, 9, 18))
    }

    @After
    fun tearDown() {
        disconnect(watch)
        server.stop()
    }

    private fun open() = launch("com.eldeza.app.ui.fragment.sb.man.jkjc.HealthCheckActivity")

    private fun Activity.rightText(id: Int) = call(findViewById<View>(id), "getRightText")?.toString()

    private fun Activity.checked(id: Int) = call(findViewById<View>(id), "isChecked") as Boolean

    @Test
    fun settingsReadFromTheWatchAreShownAndASwitchTurnedByTheUserReachesIt() {
        val main = deviceTab(watch)
        val ac = fromTheTab(main, main.getString(R.string.label_cl_health))
        // heart rate first, then sleep (05/0b) once the heart-rate reply is in
        waitFor("the sleep setting") { ac.rightText(R.id.setJssj) == "07:00" }
        assertEquals("22:00", ac.rightText(R.id.setKssj))
        assertEquals("auto", ac.rightText(R.id.setJcms))
        assertEquals("150bpm", ac.rightText(R.id.setXlgg))
        assertEquals(true, ac.checked(R.id.heartRateCheckSwitch))
        waitFor("the sedentary setting") { ac.rightText(R.id.longSittingEndTime) == "18:00" }
        assertEquals("09:00", ac.rightText(R.id.longSittingStartTime))

        // heart-rate check off: switch off, alarm and mode/frequency as they were
        ac.findViewById<View>(R.id.heartRateCheckSwitch).performClick()
        waitFor("the heart-rate setting on the watch") { watch.stored("04/0a")[0].toInt() == 0 }
        assertArrayEquals(byteArrayOf(0, 150.toByte()) + "auto;5".toByteArray(), watch.stored("04/0a"))

        // sedentary reminder off: 60 minutes, 9 to 18 kept
        ac.findViewById<View>(R.id.longSittingReminder).performClick()
        waitFor("the sedentary setting on the watch") { watch.stored("04/0c")[0].toInt() == 0 }
        assertArrayEquals(byteArrayOf(0, 60, 9, 18), watch.stored("04/0c"))
    }

    @Test
    fun sleepDetectionOnTheWatchShowsItsSwitchOn() {
        val main = deviceTab(watch)
        val ac = fromTheTab(main, main.getString(R.string.label_cl_health))
        waitFor("the sleep setting") { ac.rightText(R.id.setJssj) == "07:00" }
        assertEquals(true, ac.checked(R.id.switchSmjc))
    }

    @Test
    fun withoutTheWatchNoSwitchSendsAnything() {
        disconnect(watch)
        val ac = open()
        ac.findViewById<View>(R.id.heartRateCheckSwitch).performClick()
        ac.findViewById<View>(R.id.longSittingReminder).performClick()
        idle()
        assertNull(watch.last(0x04, 0x0a))
        assertNull(watch.last(0x04, 0x0c))
    }
}
