package com.eldeza.app.shell

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CallLog
import android.content.Context
import android.os.Process
import android.service.notification.StatusBarNotification
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.ble
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.app.service.CallService
import com.eldeza.app.service.NotificationMonitorService
import com.eldeza.watch.WatchStandIn
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.backend.BackendServer

/**
 * The phone's own events reach the watch: a posted SMS notification (NotificationMonitorService → 02/01) and the
 * call states the phone-state listener of CallService sees (→ 02/02: state byte, then number and contact name).
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class PhoneToWatchTest {
    /**
     * Each test assigns it, through startMain or connectedWatch, because tearDown disconnects it.
     */
    private lateinit var watch: WatchStandIn

    /**
     * This stays null in the missed-call test, which needs no backend, and the safe call in
     * tearDown then skips it.
     */
    private var server: BackendServer? = null

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        ble()
    }

    @After
    fun tearDown() {
        disconnect(watch)
        server?.stop()
    }

    /** The start with a signed-in account and its watch connected */
    private fun startMain() {
        // The backend and the sign-in come first, so MainActivity starts signed in.
        server = DeviceTestSupport.backend().also { DeviceTestSupport.signIn(it, "13800000415") }
        watch = ShellSupport.startMainWithWatch().second
    }

    private fun sms(pkg: String, title: String, text: String): StatusBarNotification {
        // The ticker joins the title and text, so every common notification field carries the
        // message.
        val n = Notification.Builder(RuntimeEnvironment.getApplication(), "sms")
            .setContentTitle(title).setContentText(text).setTicker("$title: $text").build()
        @Suppress("DEPRECATION")
        return StatusBarNotification(pkg, pkg, 1, null, 1000, 0, 0, n, Process.myUserHandle(), System.currentTimeMillis())
    }

    /**
     * Turns the JSON object of the last 0x02/0x01 packet into a string map. The `!!` throws if no
     * such packet has arrived, so it is called only after waitFor.
     */
    private fun xx(): Map<String, String> {
        val p = watch.last(0x02, 0x01)!!
        val o = JsonParser.parseString(String(p.value, Charsets.UTF_8)).asJsonObject
        return o.keySet().associateWith { o.get(it).asString }
    }

    @Test
    fun anSmsIsForwardedWithItsSenderAndTextOnceTheUserTurnedSmsOn() {
        startMain()
        // the notification listener the system binds once MainActivity enabled it
        val service = Robolectric.buildService(NotificationMonitorService::class.java).create().get()
        // switches off (the defaults): nothing goes to the watch
        service.onNotificationPosted(sms("com.google.android.apps.messaging", "Bank", "[Bank]code 1234"))
        // There is no event to wait for when nothing is sent, so a fixed pause stands in before
        // checking.
        Thread.sleep(150)
        assertNull(watch.last(0x02, 0x01))

        // the user turned on notifications and SMS (XxAc stores them so)
        SPUtils.getInstance().put("notify", true)
        SPUtils.getInstance().put("mms", true)
        service.onNotificationPosted(sms("com.google.android.apps.messaging", "Bank", "[Bank]code 1234"))
        waitFor("the SMS on the watch") { watch.last(0x02, 0x01) != null }
        // The title arrives as the sender, and the text loses its bracketed prefix: "[Bank]code
        // 1234" is expected as "code 1234".
        assertEquals(mapOf("package" to "com.google.android.apps.messaging", "title" to "Bank", "text" to "code 1234"), xx())
    }

    @Test
    fun anIncomingCallRingsOnTheWatchThenShowsAnsweredAndHungUp() {
        // the phone permissions (and drawing over other apps) MainActivity checks before it starts the call service
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.READ_CONTACTS)
        // Drawing over other apps is granted along with the phone permissions, before MainActivity
        // checks them.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true)
        // The call switch is turned on before MainActivity starts.
        SPUtils.getInstance().put("call", true)
        startMain()
        // the call service MainActivity started, the phone's permissions granted
        val service = ShellSupport.started(CallService::class.java).get()
        val tm = RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // the phone rings: the listener the service registered hears it
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086")
        waitFor("the ringing call on the watch") { watch.last(0x02, 0x02) != null }
        var p = watch.last(0x02, 0x02)!!
        // The first byte is the state, 1 for ringing. The JSON starts at offset 1, so size − 1
        // bytes are parsed.
        assertEquals(1, p.value[0].toInt())
        val o = JsonParser.parseString(String(p.value, 1, p.value.size - 1, Charsets.UTF_8)).asJsonObject
        assertEquals("10086", o.get("number").asString)
        // No contact matches the number, so the name is empty.
        assertEquals("", o.get("name").asString)

        // the system hands the number with the later states too
        val listener = CallService::class.java.getDeclaredField("mPhoneListener").apply { isAccessible = true }
            .get(service) as PhoneStateListener
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "10086")
        // Off-hook is expected to show as state byte 2.
        waitFor("answered") { watch.last(0x02, 0x02)!!.value[0].toInt() == 2 }
        // no call log entry for the number: hung up by the user
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "10086")
        // The call log has no entry for this number, so going idle is expected as state byte 0.
        waitFor("hung up") { watch.last(0x02, 0x02)!!.value[0].toInt() == 0 }
        p = watch.last(0x02, 0x02)!!
        assertEquals("10086", JsonParser.parseString(String(p.value, 1, p.value.size - 1, Charsets.UTF_8))
            .asJsonObject.get("number").asString)
        service.onDestroy()
    }

    /** the phone's call log: one call from 10010, missed just now */
    class CallLogStandIn : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query gets one row built on the requested projection. MatrixCursor.addRow throws
         * unless that projection has exactly three columns, so the row fits only a query for
         * number, date and type, in that order.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply { addRow(arrayOf<Any>("10010", System.currentTimeMillis(), CallLog.Calls.MISSED_TYPE)) }
        /**
         * The rest of the provider does nothing, because only queries are made.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun aCallTheLogShowsAsMissedIsShownMissedOnTheWatch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG)
        Robolectric.buildContentProvider(CallLogStandIn::class.java).create(CallLog.AUTHORITY)
        watch = connectedWatch()
        Robolectric.buildActivity(Activity::class.java).setup()
        val service = Robolectric.buildService(CallService::class.java).create().get()
        val listener = CallService::class.java.getDeclaredField("mPhoneListener").apply { isAccessible = true }
            .get(service) as PhoneStateListener
        // Only the idle state is delivered, with no ringing before it. The log row marks the call
        // as missed, and the watch is expected to get state byte 3.
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "10010")
        waitFor("the missed call on the watch") { watch.last(0x02, 0x02) != null }
        assertEquals(3, watch.last(0x02, 0x02)!!.value[0].toInt())
        service.onDestroy()
    }
}
