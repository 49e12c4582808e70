package com.eldeza.app.device

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport.backend
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.signIn
import com.eldeza.app.ota.OtaSupport
import com.eldeza.app.ui.fragment.sb.man.map.MapManagerActivity
import com.eldeza.app.ui.fragment.sb.man.map.adapter.MapAdapter
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Offline maps: the back office publishes a newer package of a city the watch holds; the user opens the maps screen
 * from the Device tab (离线地图; the watch's map space and map_version read over BLE), taps the city's update, the package
 * downloads, is unpacked and goes to the watch's FTP server over the phone's hotspot, with the new map_version.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PhoneHotspotShadow::class])
class OfflineMapTest {
    private lateinit var server: BackendServer
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        Utils.init(app)
        PhoneHotspotShadow.reset()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        OtaSupport.allFilesAccess()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        server = backend()
        signIn(server)
        watch = connectedWatch()
    }

    @After
    fun tearDown() {
        disconnect(watch)
        server.stop()
        PhoneHotspotShadow.reset()
    }

    private fun zip(vararg files: Pair<String, ByteArray>): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { z -> files.forEach { (name, bytes) -> z.putNextEntry(ZipEntry(name)); z.write(bytes); z.closeEntry() } }
        return out.toByteArray()
    }

    /** runs the main looper and its clock (frames, delayed posts) until [done] holds, at most ~30 s */
    private fun until(what: () -> String, done: () -> Boolean) {
        val held = TestSupport.await(Duration.ofMillis(20), rounds = 0, done = done)
        assertTrue(what(), held)
    }

    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun aCityMapTheBackOfficePublishedDownloadsAndArrivesOnTheWatch() {
        val cdt = ByteArray(3000) { (it * 7).toByte() }
        val dat = "beijing nh data".toByteArray()
        server.publishMap("110000", "北京市", "北京市", "2.0.0", zip("ng110000.cdt" to cdt, "nh110000.dat" to dat))
        // the watch holds the base packages and Beijing 1.0.0
        watch.mapVersion = """{"map_ui_ver":"1.0.0","map_data_ver":[{"code":"1","ver":"1.0.0"},""" +
                """{"code":"2","ver":"1.0.0"},{"code":"3","ver":"1.0.0"},{"code":"110000","ver":"1.0.0"}]}"""

        val main = DeviceTestSupport.deviceTab(watch)
        val ac = DeviceTestSupport.fromTheTab(main, main.getString(R.string.label_header_lay))
        assertEquals(MapManagerActivity::class.java, ac.javaClass)
        val list = ac.findViewById<RecyclerView>(R.id.recycler_view)
        until({ "no city to update: asked space " + (watch.last(0x01, 0x0d) != null) + ", rows " +
                (list.adapter as MapAdapter?)?.data?.map { it.cityName } }) {
            // a layout pass of the list (as the next frame draws it)
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
            list.childCount == 1 && list.getChildAt(0).findViewById<TextView>(R.id.update_city_name_tv).text == "北京市"
        }
        list.getChildAt(0).findViewById<TextView>(R.id.cancel_retry_tv).performClick()
        // on mobile data the app asks first
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.confirm_btn).performClick()

        until({ "the map on the watch " + watch.ftp().files().keys + ", row " +
                list.getChildAt(0)?.findViewById<TextView>(R.id.update_status)?.text }) {
            String(watch.ftp().file("/navione/map_verson.json") ?: ByteArray(0)).contains("\"code\":\"110000\",\"ver\":\"2.0.0\"")
        }
        assertArrayEquals(cdt, watch.ftp().file("/navione/data/ng/ng110000.cdt"))
        assertArrayEquals(dat, watch.ftp().file("/navione/data/nh/nh110000.dat"))
        until({ "the screen to report it" }) { ShadowToast.getTextOfLatestToast()?.toString() == "北京市" + ac.getString(R.string.map_update_success) }
    }
}
