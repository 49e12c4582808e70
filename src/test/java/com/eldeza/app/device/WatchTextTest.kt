package com.eldeza.app.device

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.launch
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Text for the watch (JpAc; nothing in the app opens it): the text the user types reaches the watch. */
@RunWith(RobolectricTestRunner::class)
class WatchTextTest {
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        watch = connectedWatch()
    }

    @After
    fun tearDown() = disconnect(watch)

    @Test
    fun textTypedByTheUserReachesTheWatch_emptyTextCannotBeSent() {
        val ac = launch("com.eldeza.app.ui.fragment.sb.man.jp.JpAc")
        val send = ac.findViewById<View>(R.id.shaWc)
        val field = ac.findViewById<EditText>(R.id.etPhone)
        field.setText("x")
        field.setText("")
        assertFalse(send.isEnabled)

        field.setText("  Hello watch ")
        assertTrue(send.isEnabled)
        send.performClick()
        waitFor("the text on the watch") { watch.last(0x02, 0x0a) != null }
        assertEquals("Hello watch", String(watch.last(0x02, 0x0a)!!.value))
        // the screen tells the user (a reply handled after the test would show its dialog in the next one's setup)
        val done = ac.getString(R.string.common_set_success)
        waitFor("the success tip") { DialogSupport.views(ac).any { it is TextView && it.text.toString() == done } }
    }
}
