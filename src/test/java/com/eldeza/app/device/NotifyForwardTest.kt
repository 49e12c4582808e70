/*
 * Checks that the notification-source screen shows the sources stored on the watch under 04/03 and
 * writes the user's changes back when it closes, and that with no watch it neither reads nor
 * writes. The value is four bytes of flags, flag 0 being the top bit of the first byte: 0x80 is
 * calls only, and turning on text messages (flag 1, 0x40) makes 0xC0. Each test signs in against a
 * fresh backend and connects an advertising watch, torn down afterwards.
 */
package com.eldeza.app.device

import android.app.Activity
import android.view.View
import com.eldeza.app.R
import com.eldeza.app.device.DeviceTestSupport.back
import com.eldeza.app.device.DeviceTestSupport.backend
import com.eldeza.app.device.DeviceTestSupport.call
import com.eldeza.app.device.DeviceTestSupport.deviceTab
import com.eldeza.app.device.DeviceTestSupport.fromTheTab
import com.eldeza.app.device.DeviceTestSupport.signIn
import com.eldeza.backend.BackendServer
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.idle
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Forwarded notifications (Device tab → 消息提醒, XxAc): the switches show which sources the watch takes; the sources the user
 * turns on or off go to the watch when the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class NotifyForwardTest {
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

    /**
     * Builds XxAc through Robolectric and runs it to resumed, returning the controller so the test
     * can drive the rest of its lifecycle itself.
     */
    private fun open() = Robolectric.buildActivity(Class.forName("com.eldeza.app.ui.fragment.sb.man.xx.XxAc")
        .asSubclass(Activity::class.java)).setup()

    /**
     * A switch's checked state, read reflectively through its isChecked.
     */
    private fun Activity.on(id: Int) = call(findViewById<View>(id), "isChecked") as Boolean

    @Test
    fun sourcesTurnedOnByTheUserReachTheWatchWhenTheScreenCloses() {
        // calls only (flag 0 of 32)
        watch.putStored("04/03", byteArrayOf(0x80.toByte(), 0, 0, 0))
        val main = deviceTab(watch)
        val ac = fromTheTab(main, main.getString(R.string.label_xx_all))
        // The calls switch is the only flag set on the watch, so its turning on shows the watch's
        // reply has reached the screen.
        waitFor("the watch's sources") { ac.on(R.id.switchLdtx) }
        assertEquals(false, ac.on(R.id.switchDx))
        assertEquals(true, ac.on(R.id.switchXxtz))

        // text messages on (flag 1), then leave the screen
        ac.findViewById<View>(R.id.switchDx).performClick()
        // The sources are sent only when the screen closes, so the wait for the watch's value
        // comes after leaving.
        back(ac)
        waitFor("the sources on the watch") { watch.stored("04/03")[0] == 0xC0.toByte() }
        assertArrayEquals(byteArrayOf(0xC0.toByte(), 0, 0, 0), watch.stored("04/03"))
    }

    @Test
    fun withoutTheWatchNothingIsReadOrSent() {
        disconnect(watch)
        val screen = open()
        screen.get().findViewById<View>(R.id.switchDx).performClick()
        // Takes the screen through pause, stop and destroy so that its close runs; with no watch,
        // neither a 05/03 read nor a 04/03 write may reach it.
        screen.pause().stop().destroy()
        idle()
        assertNull(watch.last(0x05, 0x03))
        assertNull(watch.last(0x04, 0x03))
    }
}
