package com.eldeza.app.ota

import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.launch
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.app.util.SFOtaUtils
import com.eldeza.watch.WatchStandIn
import com.blankj.utilcode.util.SPUtils
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config as RoboConfig
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import java.io.File
import java.time.Duration

/**
 * Firmware update of an SFLI watch (Device tab → the offered update, GjsjAc): the downloaded and unpacked firmware
 * (control file + HCPU image in Config.BIN) goes out through SFOtaUtils.ota() as OTA v3 packets; the watch stand-in
 * receives both files whole and the screen shows the progress and then "transmission complete".
 */
@RunWith(RobolectricTestRunner::class)
class FirmwareOtaTest {
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        watch = connectedWatch()
        watch.pairingStatus = 0x41 // it advertises itself a paired SFLI watch (the app reads its platform from that)
        watch.advertise()
        SPUtils.getInstance().put("platform", "SFLI")
        OtaSupport.allFilesAccess()
    }

    @After
    fun tearDown() {
        OtaSupport.releaseSdk()
        disconnect(watch)
    }

    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @RoboConfig(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun firmwareFilesReachTheWatchAndTheScreenShowsProgressAndCompletion() {
        val server = DeviceTestSupport.backend()
        try {
            DeviceTestSupport.signIn(server)
            SPUtils.getInstance().put("laberName", watch.model) // the account's watch, as signing in stores it
            SPUtils.getInstance().remove("isUp") // a user who never turned an offer down (SPUtils may hold another test's)
            // the back office's release: the package the screen unpacks (control file + HCPU image)
            val ctrl = ByteArray(96) { (it * 7).toByte() }
            val image = ByteArray(2500) { (it % 251).toByte() }
            val zip = ByteArrayOutputStream()
            ZipOutputStream(zip).use { z ->
                z.putNextEntry(ZipEntry("ctrl_packet.bin")); z.write(ctrl); z.closeEntry()
                z.putNextEntry(ZipEntry("outER_IROM1.bin")); z.write(image); z.closeEntry()
            }
            server.publishFirmware(watch.model, "1.1.0", "修复已知问题", false, zip.toByteArray())
            val main = DeviceTestSupport.deviceTab(watch)
            // the tab asks for the latest firmware once it read the watch's, and offers it
            val upgrade = main.getString(R.string.label_tx_sj)
            TestSupport.waitFor("the update offered", step = Duration.ofMillis(100)) { TestSupport.shown(main, upgrade) != null }
            TestSupport.tap(main, upgrade)
            val ac = DeviceTestSupport.over(main)
            TestSupport.tap(ac, ac.getString(R.string.gj_upgrade))
            // the phone is on mobile data: the screen asks before it downloads
            val go = ac.getString(R.string.common_continue)
            TestSupport.waitFor("the mobile data notice") { TestSupport.shown(ac, go) != null }
            TestSupport.tap(ac, go)

            // the screen unpacks the download a second after it arrives, then sends it
            TestSupport.waitFor("the whole image at the watch", step = Duration.ofMillis(100)) { watch.otaMessages().lastOrNull() == 0x35 }
            assertArrayEquals(ctrl, watch.otaFiles()["ctrl"])
            assertArrayEquals(image, watch.otaFiles()["image/0"])
            waitFor("the progress") { ac.findViewById<TextView>(R.id.txJd).text.toString() == "100%" }
            // the screen shows "complete" 3 s after the SDK reports it
            val done = ac.getString(R.string.yy_transmission_complete)
            TestSupport.waitFor("the completion", step = Duration.ofMillis(500)) { ac.findViewById<TextView>(R.id.tvZt).text.toString() == done }
            assertTrue(watch.otaMessages().containsAll(listOf(0x28, 0x2B, 0x2D, 0x2F, 0x31, 0x33)))
            OtaSupport.sdkIdle()
        } finally {
            server.stop()
        }
    }

    @Test
    fun withoutTheControlFileNothingIsSentAndTheScreenShowsTheFailure() {
        File(Config.BIN).deleteRecursively()
        File(Config.BIN).mkdirs()
        File(Config.BIN, "outER_IROM1.bin").writeBytes(ByteArray(300) { 1 })
        val ac = launch("com.eldeza.app.ui.fragment.sb.man.gjsj.GjsjAc")

        SFOtaUtils.ota()

        waitFor("the failure") { ac.findViewById<TextView>(R.id.tvZt).text.toString() == ac.getString(R.string.IDS_update_app_fail) }
        assertEquals(emptyList<Int>(), watch.otaMessages())
    }
}
