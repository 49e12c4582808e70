package com.eldeza.app.device

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.device.DeviceTestSupport.call
import com.eldeza.app.device.DeviceTestSupport.ble
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.intentFor
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.app.ota.OtaSupport
import com.eldeza.app.ui.fragment.sb.man.tjwb.TjwbAc
import com.eldeza.watch.WatchStandIn
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Pairing: PdAc finds the watch by MAC in a scan, connects, binds it and shows success; its model and firmware are
 * stored for the device screens. Reached from the scan list (TjwbAc, TYPE "TW") or from the code the watch shows,
 * read on SysAc (TYPE "SYS").
 */
@RunWith(RobolectricTestRunner::class)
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
        watch = WatchStandIn("D4:00:EE:00:00:01", "EVOC W1").install()
        call(ble(), "setAutoConnect", false)
        // Bluetooth on, the watch in range
        assertTrue(watch.advertise())
    }

    private val opened = ArrayList<ActivityController<*>>()

    @After
    fun tearDown() {
        // PdAc and SysAc listen for the watch's replies while they live: close them before the next test
        opened.forEach { it.pause().stop().destroy() }
        disconnect(watch)
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(className: String, intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(className) as Class<Activity>, intent).setup().also { opened.add(it) }.get()

    /** waits on [pd] (scanning) until the watch is bound, then checks what the app stored */
    private fun bound(pd: Activity) {
        // the watch advertises again while PdAc scans
        assertTrue(watch.advertise())
        try {
            waitFor("the bind to succeed") {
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
    fun watchPickedFromTheScanListIsBoundAndItsModelStored() {
        // the intent TjwbAc builds for the row the user taps
        bound(launch("com.eldeza.app.ui.fragment.sb.man.pd.PdAc", intentFor("com.eldeza.app.ui.fragment.sb.man.pd.PdAc")
            .putExtra("MAC", watch.address).putExtra("NAME", watch.name).putExtra("TYPE", "TW")))
    }

    @Test
    fun watchPickedFromTheDeviceTabsScanListIsBoundWhileTheTabLooksForTheOldOne() {
        // the tab reconnects a watch paired before (its scan waits for the stored "DEVICE"), which is not around
        SPUtils.getInstance().put("DEVICE", "C0:FF:EE:00:00:09")
        OtaSupport.allFilesAccess() // the scan list asks for storage too
        val tab = Robolectric.buildActivity(DeviceTabTest.Host::class.java).setup().also { opened.add(it) }.get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        tab.findViewById<View>(R.id.sbTj).performClick()
        val scan = Robolectric.buildActivity(TjwbAc::class.java, shadowOf(tab).nextStartedActivity).setup().also { opened.add(it) }
        val rows = scan.get().findViewById<RecyclerView>(R.id.rv)
        assertTrue(watch.advertise())
        waitFor("the watch listed") { rows.adapter!!.itemCount > 0 }
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        rows.getChildAt(0).performClick()
        val pd = shadowOf(scan.get()).nextStartedActivity
        scan.pause()
        bound(launch(pd.component!!.className, pd))
    }

    @Test
    fun codeScannedFromTheWatchOpensPairingWhichBindsIt() {
        val sys = launch("com.eldeza.app.ui.fragment.sb.man.sys.SysAc", intentFor("com.eldeza.app.ui.fragment.sb.man.sys.SysAc"))
        // what the camera decodes from the code on the watch's screen
        call(sys, "onScanResultCallback", Result(watch.address, null, null, BarcodeFormat.QR_CODE))
        val started = shadowOf(sys).nextStartedActivity
        assertEquals("com.eldeza.app.ui.fragment.sb.man.pd.PdAc", started.component!!.className)
        assertEquals("SYS", started.getStringExtra("TYPE"))
        bound(launch(started.component!!.className, started))
    }
}
