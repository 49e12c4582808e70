package com.eldeza.app.device

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.addapp.pickers.widget.WheelView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.device.DeviceTestSupport.backToTheTab
import com.eldeza.app.device.DeviceTestSupport.backend
import com.eldeza.app.device.DeviceTestSupport.call
import com.eldeza.app.device.DeviceTestSupport.deviceTab
import com.eldeza.app.device.DeviceTestSupport.fromTheTab
import com.eldeza.app.device.DeviceTestSupport.over
import com.eldeza.app.device.DeviceTestSupport.returned
import com.eldeza.app.device.DeviceTestSupport.signIn
import com.eldeza.app.device.DeviceTestSupport.tapIcon
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.find
import com.eldeza.app.device.DeviceTestSupport.idle
import com.eldeza.app.device.DeviceTestSupport.launch
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.app.TestSupport
import com.eldeza.watch.WatchStandIn
import com.google.gson.JsonParser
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import per.goweii.actionbarex.common.ActionBarCommon

/** Alarms (Device tab → 闹钟, NzAc → add, TjnzAc): an alarm the user adds goes to the watch and is listed when read back. */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class NzAcTest {
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        watch = connectedWatch()
    }

    @After
    fun tearDown() = disconnect(watch)

    private fun open() = launch("com.eldeza.app.ui.fragment.sb.man.nz.NzAc")

    /**
     * The add button is the right-hand icon of the list's action bar.
     */
    private fun Activity.addButton() = findViewById<ActionBarCommon>(R.id.abc).rightIconView

    /**
     * These are the rows the list's adapter holds, which is what the screen parsed from the
     * watch's reply.
     */
    private fun Activity.alarms() = (findViewById<RecyclerView>(R.id.rv).adapter as BaseQuickAdapter<*, *>).data

    @Test
    fun alarmAddedByTheUserReachesTheWatchAndIsListedWhenReadBack() {
        val server = backend()
        try {
            signIn(server)
            assertTrue(watch.advertise()) // Bluetooth on (the tabs check it first)
            val main = deviceTab(watch)
            val list = fromTheTab(main, main.getString(R.string.label_tv_nz))
            // The size check below only means something once the list has been read; before that,
            // zero rows would pass for any watch.
            waitFor("the watch's alarm list") { watch.last(0x03, 0x84) != null }
            assertEquals(0, list.alarms().size)

            tapIcon(list, list.addButton())
            val editor = over(list)
            assertEquals("com.eldeza.app.ui.fragment.sb.man.nz.tjnz.TjnzAc", editor.javaClass.name)
            val w = find(editor.findViewById(R.id.wheelView), WheelView::class.java)
            // The wheels' indexes are taken as hour and minute, so index 6 and index 45 give 06:45
            // and the first stored bytes 6 and 45.
            w[0].select(6)
            w[1].select(45)
            TestSupport.tap(editor, editor.getString(R.string.common_save))
            returned(editor, list)
            // Saving returns to the list, which then writes the whole alarm list to the watch.
            waitFor("the alarms to reach the watch") { watch.last(0x03, 0x83) != null }

            // hour, minute, on, repeat type, 0 + day flags (none), then 20 spare bytes
            val stored = watch.stored("03/83")
            // One alarm gives 5 fields plus 20 spare bytes, so the stored block is 25 bytes.
            assertEquals(25, stored.size)
            assertArrayEquals(byteArrayOf(6, 45, 1, 0, 0), stored.copyOfRange(0, 5))

            backToTheTab(list, main, watch)
            val again = fromTheTab(main, main.getString(R.string.label_tv_nz))
            waitFor("the alarm list read back") { again.alarms().isNotEmpty() }
            assertEquals(6, call(again.alarms()[0]!!, "getHour"))
            assertEquals(45, call(again.alarms()[0]!!, "getMinute"))
            val rv = again.findViewById<RecyclerView>(R.id.rv)
            // Without a measure and layout pass the RecyclerView has no child views, and
            // getChildAt(0) would be null.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 1920)
            assertEquals("06:45", rv.getChildAt(0).findViewById<TextView>(R.id.tvTime).text.toString().trim())
        } finally {
            server.stop()
        }
    }

    @Test
    fun aWorkdayAlarmReachesTheWatchWithTheYearsHolidays() {
        val server = DeviceTestSupport.backend()
        try {
            // the watch's model decides which alarm commands and repeats it takes
            waitFor("the watch's model") { SPUtils.getInstance().getString("wb_xh") == watch.model }
            val list = open()
            waitFor("the watch's alarm list") { watch.last(0x03, 0x84) != null }
            list.addButton().performClick()
            val started = shadowOf(list).nextStartedActivityForResult
            // The started intent is built into a real activity here, because Robolectric does not
            // launch it.
            val editor = Robolectric.buildActivity(TestSupport.activityClass(started.intent.component!!.className), started.intent).setup().get()
            DialogSupport.onTop(editor)
            editor.findViewById<View>(R.id.cl_repeat).performClick()
            idle()
            // the repeat choices: no repeat, every day, workdays (skipping the holidays), Monday to Friday, custom
            val choices = DialogSupport.newest(editor, R.id.recyclerView) as RecyclerView
            // Position 2 is the workdays choice. It is scrolled to and laid out so that
            // findViewByPosition returns its view.
            choices.scrollToPosition(2)
            choices.rootView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            choices.rootView.layout(0, 0, 1080, 1920)
            choices.layoutManager!!.findViewByPosition(2)!!.findViewById<View>(R.id.rl_content).performClick()
            assertEquals("法定工作日（智能跳过节假日）", editor.findViewById<TextView>(R.id.tv_repeat_type).text.toString())
            (call(editor.findViewById<View>(R.id.abc), "getRightTextView") as View).performClick()
            idle()
            // RESULT_OK is handed to the list by hand, and that result is what makes the list send
            // the alarms.
            shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null)

            waitFor("the alarms to reach the watch") { watch.last(0x03, 0x83) != null }
            // Byte 3 of the first record is the repeat type, and 1 stands for workdays.
            assertEquals(1, watch.stored("03/83")[3].toInt()) // repeat type: workdays
            // the year's holidays from the backend, for the watch to skip
            waitFor("the holidays on the watch") { watch.last(0x03, 0x85) != null }
            // The holidays reach the watch as JSON text; their first entry is 元旦.
            val holidays = JsonParser.parseString(String(watch.stored("03/85"))).asJsonObject.getAsJsonArray("holidays")
            assertEquals("元旦", holidays[0].asJsonObject.get("name").asString)
        } finally {
            server.stop()
        }
    }

    @Test
    fun aWorkdayAlarmEditedAndSavedStaysAWorkdayAlarm() {
        // one alarm on the watch: 7:30, on, workdays (repeat type 1, all seven days), then 20 spare bytes
        watch.putStored("03/83", byteArrayOf(7, 30, 1, 1, 0x7f) + ByteArray(20))
        waitFor("the watch's model") { SPUtils.getInstance().getString("wb_xh") == watch.model }
        val list = open()
        // One 25-byte record on the watch should parse to exactly one row.
        waitFor("the alarm") { list.alarms().size == 1 }
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // Tapping the row opens the editor for that alarm instead of an empty one.
        rv.getChildAt(0).findViewById<View>(R.id.rl_article).performClick()
        val started = shadowOf(list).nextStartedActivityForResult
        val editor = Robolectric.buildActivity(TestSupport.activityClass(started.intent.component!!.className), started.intent).setup().get()
        DialogSupport.onTop(editor)
        // The editor shows the workday label from the stored repeat type 1, before anything is
        // changed.
        assertEquals("法定工作日（智能跳过节假日）", editor.findViewById<TextView>(R.id.tv_repeat_type).text.toString())
        (call(editor.findViewById<View>(R.id.abc), "getRightTextView") as View).performClick()
        idle()
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null)
        waitFor("the alarms to reach the watch") { watch.last(0x03, 0x83) != null }
        // If the editor rewrote the repeat type on save, this byte would no longer be 1.
        assertEquals(1, watch.stored("03/83")[3].toInt()) // repeat type: still workdays
    }

    @Test
    fun noNewAlarmPastEightOrWithoutTheWatch() {
        // eight alarms on the watch: the add button opens nothing
        watch.putStored("03/83", ByteArray(8 * 25) { if (it % 25 == 2) 1 else 0 })
        val full = open()
        // Eight is the limit under test, so the screen must have read all eight before the button
        // is tapped.
        waitFor("eight alarms") { full.alarms().size == 8 }
        full.addButton().performClick()
        // No activity was requested, so the editor never opened.
        assertNull(shadowOf(full).nextStartedActivityForResult)

        // watch gone: the add button shows the "not connected" dialog instead of the editor
        disconnect(watch)
        val list = open()
        list.addButton().performClick()
        // The not-connected dialog is posted, so the looper is run before the check.
        idle()
        assertNull(shadowOf(list).nextStartedActivityForResult)
    }
}
