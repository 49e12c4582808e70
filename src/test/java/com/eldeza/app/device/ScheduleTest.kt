package com.eldeza.app.device

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.addapp.pickers.widget.WheelView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldeza.app.R
import com.eldeza.app.TestSupport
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
import com.eldeza.app.device.DeviceTestSupport.idle
import com.eldeza.app.device.DeviceTestSupport.launch
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.app.ui.fragment.sb.woman.rc.bjrc.BjrcAc
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar

/**
 * Schedule (Device tab → 日程, RcAc → add, BjrcAc): an entry the user types goes to the watch and is listed when read back; the
 * editor's pickers (start time, reminder), a clash with an entry at the same time, and deleting an entry from its editor.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class ScheduleTest {
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        // Runs before each test, so every test begins with a linked watch; the matching disconnect
        // in tearDown runs even when a test fails.
        watch = connectedWatch()
    }

    @After
    fun tearDown() = disconnect(watch)

    /**
     * launch takes RcAc's class name as a string and returns the started list screen.
     */
    private fun open() = launch("com.eldeza.app.ui.fragment.sb.woman.rc.RcAc")

    /**
     * The adapter's items are left untyped; tests read their fields through call with getter names
     * such as getSchedule_name.
     */
    private fun Activity.entries() = (findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>).data

    /** taps add on [list], types [name] on BjrcAc (and does [more] there) and saves; returns the editor */
    private fun add(list: Activity, name: String, more: (Activity) -> Unit = {}): Pair<Activity, android.content.Intent> {
        // Tapping add starts the editor for a result; the next assertion fails at once if some
        // other screen was started instead.
        list.findViewById<View>(R.id.ivAddSchedule).performClick()
        val started = shadowOf(list).nextStartedActivityForResult
        assertEquals("com.eldeza.app.ui.fragment.sb.woman.rc.bjrc.BjrcAc", started.intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val editor = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).setup().get()
        editor.findViewById<EditText>(R.id.etName).setText(name)
        more(editor)
        (call(editor.findViewById<View>(R.id.abc), "getRightTextView") as View).performClick()
        // Lets the posted work of saving run before the editor is handed back.
        idle()
        // The intent is returned too, so callers can feed it to receiveResult on the list.
        return editor to started.intent
    }

    @Test
    fun entryTypedByTheUserReachesTheWatchAndIsListedWhenReadBack() {
        val server = backend()
        try {
            signIn(server)
            assertTrue(watch.advertise()) // Bluetooth on (the tabs check it first)
            val main = deviceTab(watch, "DOF6M") // a women's watch: its tab has the schedule row
            val list = fromTheTab(main, main.getString(R.string.watch_schedule))
            // Add is tapped only once the list has asked the watch for its schedule (05/0f).
            waitFor("the watch's schedule") { watch.last(0x05, 0x0f) != null }
            tapIcon(list, list.findViewById(R.id.ivAddSchedule))
            // over returns the activity now on top of the list.
            val editor = over(list)
            assertEquals(BjrcAc::class.java, editor.javaClass)
            editor.findViewById<EditText>(R.id.etName).setText("Dentist")
            TestSupport.tap(editor, editor.getString(R.string.common_save))
            returned(editor, list)
            waitFor("the schedule on the watch") { watch.last(0x04, 0x0f) != null }

            // year-2000, month, day, name (32 bytes), description (100), start h:m, end h:m, reminder h:m
            val stored = watch.stored("04/0f")
            // 141 bytes = 3 date bytes + 32 name bytes + 100 description bytes + 6 time bytes.
            assertEquals(141, stored.size)
            val now = Calendar.getInstance()
            // The year is stored minus 2000 and the month one-based, since Calendar.MONTH counts
            // from 0; for example, 2025 March 7 becomes 25, 3, 7.
            assertArrayEquals(byteArrayOf((now.get(Calendar.YEAR) - 2000).toByte(), (now.get(Calendar.MONTH) + 1).toByte(),
                now.get(Calendar.DAY_OF_MONTH).toByte()), stored.copyOfRange(0, 3))
            // The name is padded to 32 bytes with zeros, which trimEnd strips.
            assertEquals("Dentist", String(stored.copyOfRange(3, 35)).trimEnd('\u0000'))

            // Leaving and reopening the list makes its entries come from a fresh read of the
            // watch, not from the editor's result.
            backToTheTab(list, main, watch)
            val again = fromTheTab(main, main.getString(R.string.watch_schedule))
            waitFor("the schedule read back") { again.entries().isNotEmpty() }
            assertEquals("Dentist", call(again.entries()[0]!!, "getSchedule_name"))
            val rv = again.findViewById<RecyclerView>(R.id.recyclerView)
            // Until it is measured and laid out, the RecyclerView has no child rows to read.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 1920)
            assertEquals("Dentist", rv.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text.toString())
        } finally {
            server.stop()
        }
    }

    @Test
    fun emptyNameIsRefused_withoutTheWatchNothingCanBeAdded() {
        val list = open()
        waitFor("the watch's schedule") { watch.last(0x05, 0x0f) != null }
        // A name of only spaces counts as empty: the editor stays open and nothing is written to
        // 04/0f.
        val (editor, _) = add(list, "  ")
        assertFalse(editor.isFinishing)
        assertNull(watch.last(0x04, 0x0f))

        disconnect(watch)
        // Reopened without the watch, the list shows its no-data view and hides the add button.
        val offline = open()
        assertEquals(View.VISIBLE, offline.findViewById<View>(R.id.rlNoBleData).visibility)
        assertEquals(View.GONE, offline.findViewById<View>(R.id.ivAddSchedule).visibility)
    }

    @Test
    fun anEntryOnTheWatchKeepsItsReminderHourWhenAnotherIsAdded() {
        // an entry the watch holds (next year, 1 March 10:00-11:00), reminded 1 h 30 min ahead
        val held = ByteArray(141)
        // Next year's 1 March, so the held entry is in the future.
        held[0] = (Calendar.getInstance().get(Calendar.YEAR) - 2000 + 1).toByte(); held[1] = 3; held[2] = 1
        "Gym".toByteArray().copyInto(held, 3)
        // From offset 135: start 10:00, end 11:00, reminder 1 h 30 min, ending at byte 140.
        byteArrayOf(10, 0, 11, 0, 1, 30).copyInto(held, 135)
        watch.putStored("04/0f", held)
        val list = open()
        waitFor("the watch's entry") { list.entries().size == 1 }
        val (_, intent) = add(list, "Dentist")
        // Delivering the editor's result makes the list write its whole schedule, old entry
        // included, back to the watch.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null)
        // 282 = 2 × 141, so both records are on the watch.
        waitFor("both entries on the watch") { watch.stored("04/0f")?.size == 282 }
        val stored = watch.stored("04/0f")
        // The order of the records is not assumed; the held entry is found by its name.
        val gym = (0 until 2).map { stored.copyOfRange(it * 141, it * 141 + 141) }
            .first { String(it.copyOfRange(3, 35)).trimEnd('\u0000') == "Gym" }
        assertArrayEquals(byteArrayOf(1, 30), gym.copyOfRange(139, 141)) // reminder h:m
    }

    /** the list with "Dentist" on it and on the watch */
    private fun listWithDentist(): Activity {
        val list = open()
        waitFor("the watch's schedule") { watch.last(0x05, 0x0f) != null }
        val (_, intent) = add(list, "Dentist")
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null)
        waitFor("the schedule on the watch") { watch.last(0x04, 0x0f) != null && list.entries().size == 1 }
        return list
    }

    /**
     * Waits until the newest dialog view with that id is shown, then taps it; txBc is the default
     * confirm button.
     */
    private fun confirm(ac: Activity, id: Int = R.id.txBc) {
        waitFor("the dialog") { DialogSupport.newest(ac, id)?.isShown == true }
        DialogSupport.newest(ac, id)!!.performClick()
        idle()
    }

    @Test
    fun aPastStartIsRefusedAndTheChosenReminderReachesTheWatch() {
        val list = open()
        waitFor("the watch's schedule") { watch.last(0x05, 0x0f) != null }
        list.findViewById<View>(R.id.ivAddSchedule).performClick()
        val started = shadowOf(list).nextStartedActivityForResult
        // Built by class, the same as in add, but kept here so the pickers can be driven before
        // saving.
        val editor = Robolectric.buildActivity(BjrcAc::class.java, started.intent).setup().get()
        DialogSupport.onTop(editor)
        val start = editor.findViewById<TextView>(R.id.tvStartTime).text.toString()
        editor.findViewById<View>(R.id.llKs).performClick()
        // The field is set directly, as the wheels would set it, rather than by turning them.
        editor.dialogStartTime = "00:00" // as the wheels set it: midnight today has passed
        confirm(editor)
        // The past start is refused with a toast, and the start shown stays as it was.
        assertEquals(editor.getString(R.string.rc_ks_ts), TestSupport.lastToast())
        assertEquals(start, editor.findViewById<TextView>(R.id.tvStartTime).text.toString())

        editor.findViewById<View>(R.id.llTx).performClick()
        // Picks the 15-minute reminder option, then confirms the reminder dialog.
        confirm(editor, R.id.llTq15)
        confirm(editor)
        assertEquals(editor.getString(R.string.rc_advance_15), editor.findViewById<TextView>(R.id.tvReminderTime).text.toString())
        editor.findViewById<EditText>(R.id.etName).setText("Dentist")
        (call(editor.findViewById<View>(R.id.abc), "getRightTextView") as View).performClick()
        idle()
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null)
        waitFor("the schedule on the watch") { watch.last(0x04, 0x0f) != null }
        // With the 15-minute choice, the last byte of the record, the reminder's minutes, holds
        // 15.
        assertEquals(15, watch.stored("04/0f")[140].toInt()) // reminder minutes
    }

    @Test
    fun anEntryAtTheSameTimeCoversTheOneThere() {
        val list = listWithDentist()
        // Both the wall clock and the main looper's clock move 1.1 s past the last tap on add.
        Thread.sleep(1100); shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100)) // the add button's debounce
        val there = list.entries()[0]!!
        val (editor, intent) = add(list, "Dentist again") { editor ->
            // the start of the entry there turned on the start wheels (the editor's default start moves on with the clock)
            DialogSupport.onTop(editor)
            editor.findViewById<View>(R.id.llKs).performClick()
            idle()
            // The first wheel is the hour and the second the minute, each set to the start of the
            // listed entry.
            val wheels = DeviceTestSupport.find(DialogSupport.newest(editor, R.id.linearContainer)!!, WheelView::class.java)
            wheels[0].select(call(there, "getStart_Hour") as Int)
            wheels[1].select(call(there, "getStart_Minute") as Int)
            confirm(editor)
        }
        // The clash dialog's tvGh covers the existing entry, and the editor then finishes.
        confirm(editor, R.id.tvGh) // cover
        assertTrue(editor.isFinishing)
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null)
        // The list still has one entry, now carrying the new name.
        waitFor("the covered entry") { list.entries().size == 1 && call(list.entries()[0]!!, "getSchedule_name") == "Dentist again" }
    }

    @Test
    fun anEntryDeletedInItsEditorLeavesTheListAndTheWatch() {
        val list = listWithDentist()
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // Tapping a row's main area opens that entry in the editor for a result.
        rv.getChildAt(0).findViewById<View>(R.id.llMainInfo).performClick()
        val started = shadowOf(list).nextStartedActivityForResult
        val editor = Robolectric.buildActivity(BjrcAc::class.java, started.intent).setup().get()
        DialogSupport.onTop(editor)
        // Deleting and confirming finishes the editor; the watch's 04/0f record and the list both
        // end up empty.
        editor.findViewById<View>(R.id.sbDelete).performClick()
        confirm(editor)
        assertTrue(editor.isFinishing)
        waitFor("the schedule cleared on the watch") { watch.stored("04/0f").isEmpty() && list.entries().isEmpty() }
    }
}
