package com.eldeza.app.device

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import cn.addapp.pickers.widget.WheelView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport.backend
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.find
import com.eldeza.app.device.DeviceTestSupport.httpCall
import com.eldeza.app.device.DeviceTestSupport.idle
import com.eldeza.app.device.DeviceTestSupport.signIn
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.app.view.SwitchButton
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import com.eldeza.app.inface.RouLocal
import com.eldeza.app.ui.fragment.sb.man.SbFragment
import com.silencedut.router.Router
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Device tab quick switches: raise-to-wake and fall detection, read from the watch when the tab opens, reach the
 * watch when the user flips them (fall detection also tells the watch that emergency contacts exist, or asks the user
 * to add one); the wearing hand picked reaches the watch. Without location, fall detection asks for it first.
 */
@RunWith(RobolectricTestRunner::class)
class QuickSwitchTest {

    private lateinit var server: BackendServer
    private lateinit var watch: WatchStandIn
    private var host: ActivityController<DeviceTabTest.Host>? = null

    @Before
    fun setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        server = backend()
        signIn(server)
        watch = connectedWatch()
        watch.advertise()
        SPUtils.getInstance().put("laber", "DOF6")
        SPUtils.getInstance().put("platform", "RT500")
        // both switches off on the watch
        watch.putStored("04/04", byteArrayOf(0))
        watch.putStored("04/08", byteArrayOf(0))
    }

    @After
    fun tearDown() {
        // the tab checks the bond again 2 s after it shows: let that run while its view still stands
        if (host != null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        host?.pause()?.stop()?.destroy()
        disconnect(watch)
        server.stop()
    }

    private fun open(): Activity {
        host = Robolectric.buildActivity(DeviceTabTest.Host::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        val tab = DialogSupport.onTop(host!!.get())
        // the tab reads raise-to-wake, fall detection, language, units, then the wearing hand from the watch, each reading
        // begun by the model's answer (05/03 first) and ended by asking whether the map UI has an update (01/0c); it asks
        // for the model again 800 ms after it shows, so a second reading may run beside the first. A reply of a reading
        // under way would overwrite what the test picks: wait until each reading begun has ended, the last answer's too
        waitFor("the settings read from the watch") {
            val asked = watch.received().map { it.cmd to it.key }
            val begun = asked.count { it == 0x05 to 0x03 }
            begun == asked.count { it == 0x01 to 0x0c } && asked.lastIndexOf(0x05 to 0x03) > asked.lastIndexOf(0x01 to 0x02)
        }
        return tab
    }

    private fun Activity.switch(id: Int) = window.decorView.findViewById<SwitchButton>(id)

    @Test
    fun raiseToWakeFlippedReachesTheWatch() {
        val tab = open()
        assertFalse(tab.switch(R.id.switchTwlp).isChecked)
        tab.switch(R.id.switchTwlp).performClick()
        waitFor("raise-to-wake on the watch") { watch.stored("04/04")[0].toInt() == 1 }
        tab.switch(R.id.switchTwlp).performClick()
        waitFor("raise-to-wake off on the watch") { watch.stored("04/04")[0].toInt() == 0 }
    }

    @Test
    fun fallDetectionTurnedOnReachesTheWatchWithTheContactsFlag() {
        httpCall(server, "POST", "diving-member/app/member/emergencyContact/submit",
            """{"emergencyContactName":"Mum","phone":"13900000001","countryCode":86}""")
        val tab = open()
        assertFalse(tab.switch(R.id.switchFallDetection).isChecked)
        tab.switch(R.id.switchFallDetection).performClick()
        waitFor("fall detection on the watch") { watch.stored("04/08")[0].toInt() == 1 }
        // the account has a contact: the watch is told so
        waitFor("the contacts flag on the watch") { watch.stored("04/14")?.get(0)?.toInt() == 1 }
    }

    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun aFallTheWatchDetectsTextsTheEmergencyContacts() {
        httpCall(server, "POST", "diving-member/app/member/emergencyContact/submit",
            """{"emergencyContactName":"Mum","phone":"13900000001","countryCode":86}""")
        val main = DeviceTestSupport.deviceTab(watch, "Vinsbäh Runner2") // a watch with fall detection
        assertTrue(main.findViewById<View>(R.id.setFallDetection).isShown)
        main.findViewById<View>(R.id.switchFallDetection).performClick()
        waitFor("fall detection on the watch") { watch.stored("04/08")[0].toInt() == 1 }
        waitFor("the contacts flag on the watch") { watch.last(0x04, 0x14) != null }

        // the wearer falls (01/10 from the watch): the tab asks where the phone is, and the fix (handed in as AMap's
        // location client would) goes to the servers, which text the contact
        assertTrue(watch.fall())
        val waiting = SbFragment::class.java.getDeclaredField("isSendMessage").apply { isAccessible = true }
        val sb = (main as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.single { it is SbFragment }
        waitFor("the tab to ask for the phone's place") { waiting.getBoolean(sb) }
        Router.instance().getReceiver(RouLocal::class.java).rouLocal("杭州", 120.16, 30.26)
        waitFor("the text to the contact") { server.texts("13900000001").isNotEmpty() }
        val text = server.texts("13900000001").single()
        assertEquals(30.26, text.get("latitude").asDouble, 1e-9)
        assertEquals(120.16, text.get("longitude").asDouble, 1e-9)
    }

    @Test
    fun fallDetectionWithoutContactsAsksToAddOne() {
        val tab = open()
        tab.switch(R.id.switchFallDetection).performClick()
        waitFor("fall detection on the watch") { watch.stored("04/08")[0].toInt() == 1 }
        waitFor("the add-contact prompt") {
            (DialogSupport.newest(tab, R.id.tvTitle) as TextView?)?.text?.toString() == tab.getString(R.string.marathon_add_contact_title)
        }
        assertNull(watch.last(0x04, 0x14))
    }

    @Test
    fun fallDetectionWithoutLocationAsksForItAndSendsNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val tab = open()
        val before = DialogSupport.views(tab).size
        tab.switch(R.id.switchFallDetection).performClick()
        idle()
        // the location dialog shows; nothing goes to the watch
        assertTrue(DialogSupport.views(tab).size > before)
        assertNull(watch.last(0x04, 0x08))
    }

    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun wearingHandPickedReachesTheWatch() {
        val main = DeviceTestSupport.deviceTab(watch)
        TestSupport.tap(main, main.getString(R.string.watch_way_of_wearing))
        val dialog = DialogSupport.newest(main, R.id.timePicker)
        assertNotNull("no wearing-hand dialog", dialog)
        // right hand (second row) → 0
        find(dialog!!, WheelView::class.java)[0].select(1)
        TestSupport.tap(main, main.getString(R.string.common_confirm))
        waitFor("the wearing hand on the watch") { watch.last(0x04, 0x05) != null }
        assertEquals(0, watch.stored("04/05")[0].toInt())
        // the label follows the watch's reply, which comes through the router after the watch has stored it
        waitFor("the wearing hand shown") {
            main.findViewById<TextView>(R.id.tv_pdfs).text.toString() == main.getString(R.string.watch_right_hand)
        }
    }
}
