package com.eldeza.app.ota

import android.os.Looper
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.base.Config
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
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Firmware update of an SFLI watch (Device tab → GjsjAc): the unpacked firmware (control file + HCPU image in
 * Config.BIN) goes out through SFOtaUtils.ota() as OTA v3 packets; the watch stand-in receives both files whole and
 * the screen shows the progress and then "transmission complete".
 */
@RunWith(RobolectricTestRunner::class)
class FirmwareOtaTest {
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        watch = connectedWatch()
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
    fun firmwareFilesReachTheWatchAndTheScreenShowsProgressAndCompletion() {
        val ctrl = ByteArray(96) { (it * 7).toByte() }
        val image = ByteArray(2500) { (it % 251).toByte() }
        File(Config.BIN).deleteRecursively()
        File(Config.BIN).mkdirs()
        File(Config.BIN, "ctrl_packet.bin").writeBytes(ctrl)
        File(Config.BIN, "outER_IROM1.bin").writeBytes(image)
        val ac = launch("com.eldeza.app.ui.fragment.sb.man.gjsj.GjsjAc")

        // what the screen runs once the firmware is downloaded and unpacked
        SFOtaUtils.ota()

        waitFor("the whole image at the watch") { watch.otaMessages().lastOrNull() == 0x35 }
        assertArrayEquals(ctrl, watch.otaFiles()["ctrl"])
        assertArrayEquals(image, watch.otaFiles()["image/0"])
        waitFor("the progress") { ac.findViewById<TextView>(R.id.txJd).text.toString() == "100%" }
        // the screen shows "complete" 3 s after the SDK reports it
        val done = ac.getString(R.string.yy_transmission_complete)
        repeat(20) {
            if (ac.findViewById<TextView>(R.id.tvZt).text.toString() != done) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            }
        }
        assertEquals(done, ac.findViewById<TextView>(R.id.tvZt).text.toString())
        assertTrue(watch.otaMessages().containsAll(listOf(0x28, 0x2B, 0x2D, 0x2F, 0x31, 0x33)))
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
