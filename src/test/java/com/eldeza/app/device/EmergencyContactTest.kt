package com.eldeza.app.device

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport.back
import com.eldeza.app.device.DeviceTestSupport.backend
import com.eldeza.app.device.DeviceTestSupport.call
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.deviceTab
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.httpCall
import com.eldeza.app.device.DeviceTestSupport.launch
import com.eldeza.app.device.DeviceTestSupport.over
import com.eldeza.app.device.DeviceTestSupport.returned
import com.eldeza.app.device.DeviceTestSupport.signIn
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import per.goweii.actionbarex.common.ActionBarCommon

/**
 * Emergency contacts (Device tab → fall detection on, no contact yet → 去添加, EmergencyContactAc → AddContactAc): a
 * contact typed by the user is saved with the backend and listed; leaving the screen tells the watch that contacts
 * exist. A malformed number is refused.
 */
@RunWith(RobolectricTestRunner::class)
class EmergencyContactTest {
    private lateinit var server: BackendServer
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        server = backend()
        signIn(server)
        // The watch connects after signing in, so httpCall below already carries the account's
        // token.
        watch = connectedWatch()
    }

    @After
    fun tearDown() {
        disconnect(watch)
        server.stop()
    }

    /**
     * The adapter's backing list, so it shows what the screen lists; this throws if the
     * RecyclerView's adapter is not a BaseQuickAdapter.
     */
    private fun Activity.contacts() = (findViewById<RecyclerView>(R.id.rvContact).adapter as BaseQuickAdapter<*, *>).data

    /** taps "add manually", types [name] and [phone] on AddContactAc and confirms; returns the editor */
    private fun add(list: Activity, name: String, phone: String): Activity {
        list.findViewById<View>(R.id.llManualAddition).performClick()
        // Robolectric only records the start, so the editor is built from that same intent and
        // taken through create, start and resume by setup().
        val started = shadowOf(list).nextStartedActivityForResult
        @Suppress("UNCHECKED_CAST")
        val editor = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).setup().get()
        editor.findViewById<EditText>(R.id.etName).setText(name)
        editor.findViewById<EditText>(R.id.etPhone).setText(phone)
        editor.findViewById<ActionBarCommon>(R.id.abc).rightTextView.performClick()
        // The editor finishes only when it accepts the input; a refused number leaves it open and
        // no result reaches the list.
        if (editor.isFinishing) {
            val result = shadowOf(editor)
            // Delivered as Android would, so the list can show the new contact.
            shadowOf(list).receiveResult(started.intent, result.resultCode, result.resultIntent)
        }
        return editor
    }

    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun contactTypedByTheUserIsSavedListedAndAnnouncedToTheWatch() {
        assertTrue(watch.advertise()) // Bluetooth on (the tabs check it first)
        // With 04/08 stored as 0, the switch tap below turns fall detection on rather than off.
        watch.putStored("04/08", byteArrayOf(0)) // fall detection off on the watch
        val main = deviceTab(watch, "Vinsbäh Runner2") // a watch with fall detection
        // fall detection turned on without a contact: the tab asks to add one
        main.findViewById<View>(R.id.switchFallDetection).performClick()
        val add = main.getString(R.string.common_to_add)
        TestSupport.waitFor("the add-contact prompt") { TestSupport.shown(main, add) != null }
        TestSupport.tap(main, add)
        // Pausing the tab stops its watch reads, whose answers would otherwise reach the contact
        // list.
        val list = over(main)
        TestSupport.tap(list, list.getString(R.string.label_ll_manual_addition))
        val editor = over(list)
        editor.findViewById<EditText>(R.id.etName).setText("Mum")
        editor.findViewById<EditText>(R.id.etPhone).setText("13912345678")
        TestSupport.tap(editor, editor.getString(R.string.common_save))
        // Fails unless the editor finished, then hands its result to the list.
        returned(editor, list)
        // The list fills only after the result arrives, hence the wait rather than a direct check.
        waitFor("the saved contact listed") { list.contacts().size == 1 }
        val saved = httpCall(server, "GET", "diving-member/app/member/emergencyContact/list").getAsJsonArray("data")
        assertEquals(1, saved.size())
        assertEquals("13912345678", saved[0].asJsonObject.get("phone").asString)
        // The list item's class is reached by reflection, so its getter is called by name.
        assertEquals("Mum", call(list.contacts()[0]!!, "getEmergencyContactName"))

        // Leaving the list (finished, then paused, stopped and destroyed) is what sends the
        // contact flag to the watch.
        back(list)
        waitFor("the contact flag on the watch") { watch.last(0x04, 0x14) != null }
        assertArrayEquals(byteArrayOf(1), watch.stored("04/14"))
    }

    @Test
    fun malformedNumberIsRefused() {
        // Opened directly, so no Device tab and no reads of the watch are involved.
        val list = launch("com.eldeza.app.ui.fragment.mi.marathon.contact.EmergencyContactAc")
        val editor = add(list, "Mum", "12345")
        // The screen stays open for "12345".
        assertFalse(editor.isFinishing)
        // Nothing was saved with the backend, so refusal happens before any request.
        assertEquals(0, httpCall(server, "GET", "diving-member/app/member/emergencyContact/list").getAsJsonArray("data").size())
    }
}
