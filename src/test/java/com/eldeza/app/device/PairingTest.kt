package com.eldeza.app.device

import android.Manifest
import android.app.Activity
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport.call
import com.eldeza.app.device.DeviceTestSupport.ble
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.app.ota.OtaSupport
import com.eldeza.watch.WatchStandIn
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import org.junit.After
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
 * Pairing: PdAc finds the watch by MAC in a scan, connects, binds it and shows success; its model and firmware are
 * stored for the device screens. Reached from the start (Device tab → add watch → the scan list, TjwbAc, TYPE "TW")
 * or from the code the watch shows (Device tab → add watch → 扫码添加, SysAc, TYPE "SYS").
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class PairingTest {
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        // screens of earlier tests would still answer this test's watch
        DeviceTestSupport.forgetScreens()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.CAMERA)
        // the codes the watches show hold their MAC, which SysAc recognises by "D4"
        watch = WatchStandIn("D4:00:EE:00:00:01", "EVOC W2").install()
        call(ble(), "setAutoConnect", false)
        // Bluetooth on, the watch in range
        assertTrue(watch.advertise())
    }

    @After
    fun tearDown() {
        disconnect(watch)
    }

    /** waits on [pd] (scanning) until the watch is bound, then checks what the app stored */
    private fun bound(pd: Activity) {
        // the watch advertises again while PdAc scans
        assertTrue(watch.advertise())
        try {
            TestSupport.waitFor("the bind to succeed", step = Duration.ofMillis(100)) {
                pd.findViewById<TextView>(R.id.tvZt).text.toString() == pd.getString(R.string.pd_binding_scu)
            }
        } catch (e: AssertionError) {
            throw AssertionError(e.message + "; shown: " + pd.findViewById<TextView>(R.id.tvZt).text + "; watch got: " + watch.received())
        }
        assertTrue(watch.last(0x01, 0x03) != null)
        assertEquals(watch.address, SPUtils.getInstance().getString("DEVICE"))
        waitFor("the model read after binding") { SPUtils.getInstance().getString("wb_xh") == watch.model }
        assertEquals(watch.firmware, SPUtils.getInstance().getString("wb_bb"))
        assertEquals(pd.getString(R.string.common_complete), pd.findViewById<TextView>(R.id.shaWc).text.toString())
    }

    @Test
    fun watchPickedFromTheScanListIsBoundFromTheStart() {
        val server = TestSupport.startBackend()
        try {
            TestSupport.signIn(server, "13800000038")
            SPUtils.getInstance().remove("DEVICE") // no watch paired yet
            SPUtils.getInstance().put("sy_yd", false) // Home's guide was seen at the first start
            OtaSupport.allFilesAccess() // the scan list asks for storage too
            // earphones in range too
            assertTrue(WatchStandIn("A4:C1:38:00:00:02", "Pixel Buds").advertise())
            val main = TestSupport.startMain()
            TestSupport.tap(main, main.getString(R.string.watch))
            // the user looks at the tab first: its check of the link 800 ms after it shows (which clears the watch's
            // command queue once a watch is stored) is over before a watch is picked
            TestSupport.runLooper(Duration.ofSeconds(1))
            TestSupport.tap(main, main.getString(R.string.label_sb_tj))
            val scan = TestSupport.opened()
            TestSupport.waitFor("the watch listed") { TestSupport.shown(scan, watch.name) != null }
            TestSupport.tap(scan, watch.name)
            bound(TestSupport.opened())
            TestSupport.waitFor("the watch bound to the account") {
                TestSupport.records(server, "devices").any { it.get("bleMac")?.asString == watch.address }
            }
        } finally {
            server.stop()
        }
    }

    @Test
    fun codeScannedFromTheWatchOpensPairingWhichBindsIt() {
        val server = TestSupport.startBackend()
        try {
            TestSupport.signIn(server, "13800000039")
            SPUtils.getInstance().remove("DEVICE") // no watch paired now
            SPUtils.getInstance().put("laber", "Vinsbäh Runner2") // a Runner2 was paired before: pairing shows its picture
            SPUtils.getInstance().put("sy_yd", false) // Home's guide was seen at the first start
            OtaSupport.allFilesAccess() // the scan list asks for storage too
            val main = TestSupport.startMain()
            TestSupport.tap(main, main.getString(R.string.watch))
            TestSupport.runLooper(Duration.ofSeconds(1)) // the tab's link check (see above)
            TestSupport.tap(main, main.getString(R.string.label_sb_tj))
            val scan = TestSupport.opened()
            TestSupport.tap(scan, scan.getString(R.string.label_sha_sys))
            val sys = TestSupport.opened()
            // what the camera (none here) decodes from the code on the watch's screen
            call(sys, "onScanResultCallback", Result(watch.address, null, null, BarcodeFormat.QR_CODE))
            val pd = TestSupport.opened()
            assertEquals("SYS", pd.intent.getStringExtra("TYPE"))
            bound(pd)
            TestSupport.waitFor("the watch bound to the account") {
                TestSupport.records(server, "devices").any { it.get("bleMac")?.asString == watch.address }
            }
        } finally {
            server.stop()
        }
    }
}
