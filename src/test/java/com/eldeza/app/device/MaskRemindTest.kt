/*
 * Checks that a face-mask reminder set through the editor is sent to the watch and read back into
 * the reminder list, and that without a watch the list's add icon does nothing. Each test starts
 * with a connected watch and disconnects it afterwards. The first test starts its own backend,
 * signs in and walks from the Device tab through MaskAc to the reminder list and its editor, picks
 * 21:30, saves, and checks the JSON the watch stored under 04/10 before reopening the list to find
 * the reminder again. The second test disconnects first and opens the list directly.
 */
package com.eldeza.app.device

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import cn.addapp.pickers.widget.WheelView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport.backTo
import com.eldeza.app.device.DeviceTestSupport.backend
import com.eldeza.app.device.DeviceTestSupport.call
import com.eldeza.app.device.DeviceTestSupport.deviceTab
import com.eldeza.app.device.DeviceTestSupport.fromTheTab
import com.eldeza.app.device.DeviceTestSupport.over
import com.eldeza.app.device.DeviceTestSupport.returned
import com.eldeza.app.device.DeviceTestSupport.signIn
import com.eldeza.app.device.DeviceTestSupport.tapIcon
import com.eldeza.app.view.skin.SkinCompatActionBar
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
import org.robolectric.annotation.Config
import java.time.Duration
import per.goweii.actionbarex.common.ActionBarCommon

/** Face-mask reminders (Device tab → 面膜提醒, MaskAc → its title bar icon, MaskRemindAc → add, AddRemindAc): a reminder the user sets reaches the watch. */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class MaskRemindTest {
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        watch = connectedWatch()
    }

    @After
    fun tearDown() = disconnect(watch)

    /**
     * Launches the reminder list by class name, skipping the Device tab and sign-in; only the
     * no-watch test uses it.
     */
    private fun open() = launch("com.eldeza.app.ui.fragment.sb.woman.mask.MaskRemindAc")

    /**
     * The list adapter's data, read with any item type; the round-trip check waits for it to be
     * non-empty and reads the hour from its first item.
     */
    private fun Activity.reminders() = (findViewById<RecyclerView>(R.id.rv).adapter as BaseQuickAdapter<*, *>).data

    @Test
    fun reminderSetByTheUserReachesTheWatchAndIsListedWhenReadBack() {
        // The backend is started here rather than in setUp, so the no-watch test runs without a
        // server; the finally block stops it even when an assertion fails.
        val server = backend()
        try {
            signIn(server)
            assertTrue(watch.advertise()) // Bluetooth on (the tabs check it first)
            val main = deviceTab(watch, "DOF6M") // a women's watch: its tab has the face-mask row
            val masks = fromTheTab(main, main.getString(R.string.label_tv_mask))
            // the title bar's icon: the reminders
            tapIcon(masks, masks.findViewById<SkinCompatActionBar>(R.id.abc).rightIconView)
            val list = over(masks)
            // Waits until the watch has received a 05/10 command from the list before tapping add,
            // so the editor is opened on a list that has already asked the watch.
            waitFor("the watch's reminders") { watch.last(0x05, 0x10) != null }
            tapIcon(list, list.findViewById<ActionBarCommon>(R.id.abc).rightIconView)
            val editor = over(list)
            assertEquals("com.eldeza.app.ui.fragment.sb.woman.mask.AddRemindAc", editor.javaClass.name)
            // a new reminder's type row shows the type it is saved with
            assertEquals(editor.getString(R.string.facial_mask_normal_mask), TestSupport.text(editor, R.id.tv_mask_type_name))
            // Index 0 of the picker's wheels is set to 21 and index 1 to 30; the JSON sent to the
            // watch shows these as hour 21 and minute 30.
            val w = find(editor.findViewById(R.id.wheelView), WheelView::class.java)
            w[0].select(21)
            w[1].select(30)
            TestSupport.tap(editor, editor.getString(R.string.common_save))
            returned(editor, list)
            waitFor("the reminders on the watch") { watch.last(0x04, 0x10) != null }

            // The stored 04/10 value is a JSON object whose "value" array holds one entry per
            // reminder; with a single reminder saved, its maskType "08" is the normal-mask type
            // the type row showed.
            val sent = JsonParser.parseString(String(watch.stored("04/10"))).asJsonObject.getAsJsonArray("value")
            assertEquals(1, sent.size())
            assertEquals(21, sent[0].asJsonObject.get("hour").asInt)
            assertEquals(30, sent[0].asJsonObject.get("minute").asInt)
            assertEquals("08", sent[0].asJsonObject.get("maskType").asString)

            backTo(list, masks)
            TestSupport.runLooper(Duration.ofSeconds(1)) // the icon takes one tap a second
            tapIcon(masks, masks.findViewById<SkinCompatActionBar>(R.id.abc).rightIconView)
            // Reopening the list makes it read the reminders again, so the reminder must come back
            // from the watch with hour 21.
            val again = over(masks)
            waitFor("the reminder read back") { again.reminders().isNotEmpty() }
            assertEquals(21, call(again.reminders()[0]!!, "getHour"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun withoutTheWatchNoReminderCanBeAdded() {
        disconnect(watch)
        val list = open()
        // Clicked directly rather than through tapIcon; no started activity means the editor never
        // opened, and no 04/10 means nothing was sent.
        list.findViewById<ActionBarCommon>(R.id.abc).rightIconView.performClick()
        idle()
        assertNull(shadowOf(list).nextStartedActivityForResult)
        assertNull(watch.last(0x04, 0x10))
    }
}
