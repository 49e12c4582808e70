package com.eldeza.app.device

import android.Manifest
import android.os.Looper
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.TestSupport.text
import com.eldeza.app.bean.DeviceUpgrade
import com.eldeza.app.device.DeviceTestSupport.backend
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.httpCall
import com.eldeza.app.device.DeviceTestSupport.intentFor
import com.eldeza.app.device.DeviceTestSupport.launch
import com.eldeza.app.device.DeviceTestSupport.signIn
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.app.ota.OtaSupport
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Firmware update of an RT500 watch over Wi-Fi (Device tab → "upgrade" → GjsjAc with the backend's latest firmware):
 * the screen downloads the firmware, opens the phone's own hotspot, tells the watch its name and password, and once
 * the watch has joined and named its FTP address, uploads the firmware there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PhoneHotspotShadow::class])
class FirmwareWifiUploadTest {
    private lateinit var server: BackendServer
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        PhoneHotspotShadow.reset()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        OtaSupport.allFilesAccess()
        // the phone's Bluetooth is on (Robolectric gives each test a new adapter, off): the Device tab checks the watch only then
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        server = backend()
        signIn(server)
        watch = connectedWatch()
        // the stand-in is an RT500 watch (SPUtils may hold another test's platform)
        SPUtils.getInstance().put("platform", "RT500")
        // the back office's latest firmware for the RT500 watches
        server.publishFirmware("RT500", "1.1.0", "修复已知问题", true, ByteArray(1024) { (it % 251).toByte() })
    }

    @After
    fun tearDown() {
        disconnect(watch)
        server.stop()
        PhoneHotspotShadow.reset()
    }

    /** the screen as the Device tab opens it for a forced upgrade: the backend's latest firmware, the watch's battery */
    private fun openUpgrade(): android.app.Activity {
        val latest = httpCall(server, "GET", "diving-device/app/device/deviceUpgrade/latest-verssion?modelName=RT500")
        val data = Gson().fromJson(latest.getAsJsonObject("data"), DeviceUpgrade.Data::class.java)
        data.dl = watch.battery
        return launch("com.eldeza.app.ui.fragment.sb.man.gjsj.GjsjAc", intentFor("com.eldeza.app.ui.fragment.sb.man.gjsj.GjsjAc")
            .putExtra("TYPE", "compulsion").putExtra("updateUrl", data))
    }

    @Test
    fun firmwareIsDownloadedAndUploadedToTheWatchThroughThePhonesHotspot() {
        val ac = openUpgrade()
        val fileUrl = Gson().fromJson(httpCall(server, "GET",
            "diving-device/app/device/deviceUpgrade/latest-verssion?modelName=RT500").getAsJsonObject("data"), DeviceUpgrade.Data::class.java).fileUrl
        val firmware = OkHttpClient().newCall(Request.Builder().url(fileUrl).build()).execute().use { it.body!!.bytes() }

        waitFor("the firmware on the watch") { watch.ftp().files().keys.any { it.endsWith("all.bin") } }
        val (path, bytes) = watch.ftp().files().entries.first { it.key.endsWith("all.bin") }
        assertTrue(path, path.startsWith("/ota/ota"))
        assertArrayEquals(firmware, bytes)
        // the watch was handed the phone's hotspot, which it joined
        val announced = String(watch.stored("0a/02"), Charsets.UTF_8)
        assertTrue(announced, announced.contains("AndroidShare_"))
        // the watch takes it ("05" ok) and the screen shows "transmission complete" 3 s later
        val done = ac.getString(R.string.yy_transmission_complete)
        waitFor("the completion") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            text(ac, R.id.tvZt) == done
        }
    }

    @Test
    // MainActivity reads the served Umeng push classes: instrumented, the sandbox gives them stack-map frames
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun aNewerFirmwareOfferedOnTheDeviceTabIsInstalledFromTheStart() {
        SPUtils.getInstance().put("laberName", watch.model) // the account's watch, as signing in stores it
        SPUtils.getInstance().remove("isUp") // a user who never turned an offer down (SPUtils may hold another test's)
        SPUtils.getInstance().put("laber", "DOF6") // the tab of a plain watch (SPUtils may hold another test's model)
        // the watch got its GPS data today: Home does not sync it again (its wait dialog would cover the screens)
        SPUtils.getInstance().put("gpsTime", com.blankj.utilcode.util.TimeUtils.getNowString())
        val firmware = ByteArray(3000) { (it % 241).toByte() }
        server.publishFirmware(watch.model, "1.1.0", "修复已知问题", false, firmware)
        assertTrue(watch.advertise()) // Bluetooth on
        val main = DialogSupport.onTop(TestSupport.startMain())
        // Home lights its "edit cards" for a new user 1.2 s after it shows (a guide over every tab, its light
        // everywhere once Home is left): the user taps the dimmed screen beside the light to close it
        TestSupport.settle(rounds = 20, step = Duration.ofMillis(100))
        // (DialogX lists the running dialogs of the whole JVM: earlier tests' screens may still hold theirs)
        val guides = { com.kongzue.dialogx.interfaces.BaseDialog.getRunningDialogList().count {
            it is com.kongzue.dialogx.dialogs.GuideDialog && it.dialogImpl?.boxRoot?.parent == main.window.decorView } }
        while (guides() > 0) {
            val n = guides()
            TestSupport.touch(main.window.decorView, 2f, 2f)
            TestSupport.waitFor("Home's guide closed", step = Duration.ofMillis(100)) { guides() < n }
        }
        TestSupport.tap(main, main.getString(R.string.watch))
        // the tab reads the watch's firmware 800 ms after it shows, then asks for the latest one and offers it
        val upgrade = main.getString(R.string.label_tx_sj)
        TestSupport.waitFor("the update offered", step = Duration.ofMillis(100)) { TestSupport.shown(main, upgrade) != null }
        assertEquals("1.1.0", text(main, R.id.tvNewVersion))
        TestSupport.tap(main, upgrade)
        // Android pauses the tab's screen beneath (Robolectric leaves it resumed): the tab then offers no more updates,
        // else the answer to its own later look-up would put the offer again over the upgrade screen
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        val ac = DialogSupport.onTop(TestSupport.opened())
        // the release and its size in MB (3000 bytes)
        assertEquals("1.1.0 0.01M", text(ac, R.id.tvBbh))
        TestSupport.tap(ac, ac.getString(R.string.gj_upgrade))
        // the phone is on mobile data: the screen asks before it downloads
        val go = ac.getString(R.string.common_continue)
        TestSupport.waitFor("the mobile data notice") { TestSupport.shown(ac, go) != null }
        TestSupport.tap(ac, go)
        waitFor("the firmware on the watch") { watch.ftp().files().keys.any { it.endsWith("all.bin") } }
        assertArrayEquals(firmware, watch.ftp().files().entries.first { it.key.endsWith("all.bin") }.value)
        val done = ac.getString(R.string.yy_transmission_complete)
        TestSupport.waitFor("the completion", step = Duration.ofMillis(500)) { text(ac, R.id.tvZt) == done }
        assertEquals(ac.getString(R.string.gj_complete), text(ac, R.id.shaDl))
    }

    @Test
    fun aWatchOutOfReachOfThePhonesHotspotGetsTheFirmwareThroughItsOwnHotspot() {
        PhoneHotspotShadow.watchInRange = false
        val ac = openUpgrade()

        // the watch cannot join: the app sends the hotspot three more times, then asks the watch to open its own
        // hotspot (0a/01), joins it and uploads there
        waitFor("the firmware on the watch") { watch.ftp().files().keys.any { it.endsWith("all.bin") } }
        assertTrue(watch.last(0x0a, 0x01) != null)
        assertEquals(4, watch.received().count { it.cmd == 0x0a && it.key == 0x02 })
        // the screen shows the end of the upload (a reply handled after the test would run in the next one's setup)
        val done = ac.getString(R.string.yy_transmission_complete)
        waitFor("the completion") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            text(ac, R.id.tvZt) == done
        }
    }

    @Test
    fun aWatchThatRefusesTheFileLeavesItUnsentAndTheScreenShowsWhy() {
        watch.fileRefusal = 0x03 // battery too low
        val ac = openUpgrade()

        waitFor("the failure") { text(ac, R.id.tvZt) == ac.getString(R.string.IDS_update_app_fail) }
        waitFor("the reason") {
            DialogSupport.newest(ac, R.id.tvMsg)?.let { (it as TextView).text.toString() } == ac.getString(R.string.gj_low_battery)
        }
        assertEquals(emptyMap<String, ByteArray>(), watch.ftp().files())
    }
}
