package com.eldeza.app.device

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.device.DeviceTestSupport.backend
import com.eldeza.app.device.DeviceTestSupport.call
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.find
import com.eldeza.app.device.DeviceTestSupport.idle
import com.eldeza.app.device.DeviceTestSupport.signIn
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.app.ui.fragment.sb.man.bpsc.CommonH5Ac
import com.eldeza.app.ui.fragment.sb.man.bpsc.DialService
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config as RoboConfig
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Watch-face market (Device tab → its icon, CommonH5Ac, an H5 page talking to the app's "bridge"): a face the page asks to
 * install is downloaded from the market, announced to the watch, sent to the watch's FTP server over Wi-Fi, and the
 * watch switched to it; a watch that refuses the file (battery low) gets nothing and the user is told why.
 */
@RunWith(RobolectricTestRunner::class)
class WatchFaceInstallTest {

    private lateinit var server: BackendServer
    private lateinit var watch: WatchStandIn
    private var host: ActivityController<DeviceTabTest.Host>? = null
    private var market: ActivityController<CommonH5Ac>? = null
    private var service: ServiceController<DialService>? = null

    @Before
    fun setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.NEARBY_WIFI_DEVICES)
        com.eldeza.app.ota.OtaSupport.allFilesAccess()
        server = backend()
        signIn(server)
        watch = connectedWatch()
        watch.advertise()
        SPUtils.getInstance().put("laber", "DOF6")
        SPUtils.getInstance().put("platform", "RT500")
        Config.downQueue.clear()
        Config.localDialCount = 0
    }

    @After
    fun tearDown() {
        // the service listens for the watch's replies while it lives
        runCatching { service?.destroy() }
        runCatching { market?.pause()?.stop()?.destroy() }
        runCatching { host?.pause()?.stop()?.destroy() }
        disconnect(watch)
        server.stop()
    }

    /** a face package as the market serves it: the face file and its description */
    private fun facePackage(face: ByteArray, version: String): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { z ->
            z.putNextEntry(ZipEntry("com.eldeza.watchface")); z.write(face); z.closeEntry()
            z.putNextEntry(ZipEntry("description.xml"))
            z.write("<theme><name>Ocean</name><version>$version</version></theme>".toByteArray()); z.closeEntry()
        }
        return out.toByteArray()
    }

    /** Device tab → the market button; @return the market screen */
    private fun openMarket(): Activity {
        host = Robolectric.buildActivity(DeviceTabTest.Host::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        host!!.get().window.decorView.findViewById<View>(R.id.ivDialH5).performClick()
        idle()
        var started: Intent?
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        } while (started != null && started.component?.className != CommonH5Ac::class.java.name)
        market = Robolectric.buildActivity(CommonH5Ac::class.java, started!!).setup()
        return DialogSupport.onTop(market!!.get())
    }

    private fun Activity.webView() = find(window.decorView, WebView::class.java)[0]

    /** the page asks the app (through its "bridge") to install a face */
    private fun Activity.pageInstalls(serial: String, url: String) {
        val bridge = shadowOf(webView()).getJavascriptInterface("bridge")!!
        call(bridge, "installDial", """{"method":"installDial","callbackName":"installCb","data":{"dialId":"$serial",
            |"serialNumber":"$serial","url":"$url","dialVersion":"2.1","dialName":"Ocean"}}""".trimMargin())
        // the app asks Android to start the install service: run it as Android would
        var intent: Intent? = null
        waitFor("the install service started") {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
            intent?.component?.className == DialService::class.java.name
        }
        service = Robolectric.buildService(DialService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @RoboConfig(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun faceInstalledFromTheMarketIsSentToTheWatchOverFtpAndSwitchedTo() {
        val face = ByteArray(3000) { (it * 7).toByte() }
        val url = server.publish("dial-W77.zip", facePackage(face, "2.1"))
        val main = DeviceTestSupport.deviceTab(watch)
        // the market's icon on the tab
        DeviceTestSupport.tapIcon(main, main.findViewById(R.id.ivDialH5))
        val page = DeviceTestSupport.over(main)
        assertEquals(CommonH5Ac::class.java, page.javaClass)
        page.pageInstalls("W77", url)

        waitFor("the face on the watch's FTP server") { watch.ftp().file("/watchface/W77/com.eldeza.watchface") != null }
        assertArrayEquals(face, watch.ftp().file("/watchface/W77/com.eldeza.watchface"))
        // announced before with its size and serial number; installed with the version of its description
        assertTrue(String(watch.stored("0a/03")).contains("\"length\":3000"))
        assertTrue(String(watch.stored("0b/04")).contains("\"version\":\"2.1\""))
        waitFor("the switch to the new face") { watch.last(0x0b, 0x02) != null }
        assertEquals("W77", String(watch.last(0x0b, 0x02)!!.value))
        // the service is done with it: off the install queue
        waitFor("the face off the install queue") { Config.downQueue.isEmpty() }
    }

    @Test
    fun watchRefusingTheFaceGetsNothingAndTheUserIsToldWhy() {
        watch.fileRefusal = 0x03 // battery low
        val url = server.publish("dial-W78.zip", facePackage(ByteArray(500) { 1 }, "1.0"))
        val page = openMarket()
        page.pageInstalls("W78", url)

        waitFor("the file announced") { watch.last(0x0a, 0x03) != null }
        val why = page.getString(R.string.watch_low_battery)
        waitFor("the reason shown") { DialogSupport.views(page).any { it is TextView && it.text.toString() == why } }
        assertTrue(watch.ftp().files().isEmpty())
    }
}
