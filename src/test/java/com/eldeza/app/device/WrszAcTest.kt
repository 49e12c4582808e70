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
import per.goweii.actionbarex.common.ActionBarCommon

/** Do-not-disturb (Device tab → WrszAc): the period the user picks goes to the watch and is read back from it. */
@RunWith(RobolectricTestRunner::class)
class WrszAcTest {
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
        watch = connectedWatch()
        Router.instance().register(replySeen)
    }

    @After
    fun tearDown() {
        Router.instance().unregister(replySeen)
        disconnect(watch)
    }

    private fun open() = DialogSupport.onTop(launch("com.eldeza.app.ui.fragment.sb.man.wrsz.WrszAc"))

    private fun Activity.switchOn() = call(findViewById<View>(R.id.switchWrsz), "isChecked") as Boolean

    private fun Activity.rightText(id: Int) = call(findViewById<View>(id), "getRightText")?.toString()

    /** opens a time row's bottom dialog, turns its wheels to [hour]:[minute] and confirms */
    private fun Activity.pick(row: Int, hour: Int, minute: Int) {
        findViewById<View>(row).performClick()
        idle()
        val w = find(DialogSupport.newest(this, R.id.ll)!!, WheelView::class.java)
        w[0].select(hour)
        w[1].select(minute)
        DialogSupport.newest(this, R.id.txBc)!!.performClick()
        idle()
    }

    private fun Activity.back() = findViewById<ActionBarCommon>(R.id.abc).leftIconView.performClick()

    @Test
    fun periodPickedByTheUserReachesTheWatchAndIsShownWhenReadBack() {
        val ac = open()
        // the watch holds "off": the screen asks for it on load and shows the switch off
        // the reply reaches the screen through a background thread: a tap before it would be undone by it
        waitFor("the watch's reply on the screen") { replies > 0 }
        assertFalse(ac.switchOn())

        ac.findViewById<View>(R.id.switchWrsz).performClick()
        ac.pick(R.id.setKssj, 22, 0)
        ac.pick(R.id.setJssj, 7, 30)
        assertEquals("22:00", ac.rightText(R.id.setKssj))
        ac.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        waitFor("the setting to reach the watch") { watch.last(0x04, 0x02) != null }
        assertTrue(ac.isFinishing)
        // on, 22:00, 07:30 (04/02 = 01 16 00 07 1e)
        assertArrayEquals(byteArrayOf(1, 22, 0, 7, 30), watch.stored("04/02"))

        val again = open()
        waitFor("the period read back") { again.rightText(R.id.setJssj) == "07:30" }
        assertTrue(again.switchOn())
        assertEquals("22:00", again.rightText(R.id.setKssj))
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
        ac.pick(R.id.setKssj, 9, 15)
        ac.findViewById<View>(R.id.switchWrsz).performClick()
        ac.back()
        waitFor("the setting to reach the watch") { watch.last(0x04, 0x02) != null }
        assertArrayEquals(byteArrayOf(0, 17, 30, 22, 0), watch.stored("04/02"))
    }
}
