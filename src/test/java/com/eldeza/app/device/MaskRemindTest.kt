package com.eldeza.app.device

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import cn.addapp.pickers.widget.WheelView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldeza.app.R
import com.eldeza.app.device.DeviceTestSupport.call
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.find
import com.eldeza.app.device.DeviceTestSupport.idle
import com.eldeza.app.device.DeviceTestSupport.launch
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.watch.WatchStandIn
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import per.goweii.actionbarex.common.ActionBarCommon

/** Face-mask reminders (Device tab → MaskAc → MaskRemindAc → AddRemindAc): a reminder the user sets reaches the watch. */
@RunWith(RobolectricTestRunner::class)
class MaskRemindTest {
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        watch = connectedWatch()
    }

    @After
    fun tearDown() = disconnect(watch)

    private fun open() = launch("com.eldeza.app.ui.fragment.sb.woman.mask.MaskRemindAc")

    private fun Activity.reminders() = (findViewById<RecyclerView>(R.id.rv).adapter as BaseQuickAdapter<*, *>).data

    @Test
    fun reminderSetByTheUserReachesTheWatchAndIsListedWhenReadBack() {
        val list = open()
        waitFor("the watch's reminders") { watch.last(0x05, 0x10) != null }
        list.findViewById<ActionBarCommon>(R.id.abc).rightIconView.performClick()
        val started = shadowOf(list).nextStartedActivityForResult
        assertEquals("com.eldeza.app.ui.fragment.sb.woman.mask.AddRemindAc", started.intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val editor = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).setup().get()
        val w = find(editor.findViewById(R.id.wheelView), WheelView::class.java)
        w[0].select(21)
        w[1].select(30)
        editor.findViewById<ActionBarCommon>(R.id.abc).rightTextView.performClick()
        idle()
        assertTrue(editor.isFinishing)
        val result = shadowOf(editor)
        shadowOf(list).receiveResult(started.intent, result.resultCode, result.resultIntent)
        waitFor("the reminders on the watch") { watch.last(0x04, 0x10) != null }

        val sent = JsonParser.parseString(String(watch.stored("04/10"))).asJsonObject.getAsJsonArray("value")
        assertEquals(1, sent.size())
        assertEquals(21, sent[0].asJsonObject.get("hour").asInt)
        assertEquals(30, sent[0].asJsonObject.get("minute").asInt)

        val again = open()
        waitFor("the reminder read back") { again.reminders().isNotEmpty() }
        assertEquals(21, call(again.reminders()[0]!!, "getHour"))
    }

    @Test
    fun withoutTheWatchNoReminderCanBeAdded() {
        disconnect(watch)
        val list = open()
        list.findViewById<ActionBarCommon>(R.id.abc).rightIconView.performClick()
        idle()
        assertNull(shadowOf(list).nextStartedActivityForResult)
        assertNull(watch.last(0x04, 0x10))
    }
}
