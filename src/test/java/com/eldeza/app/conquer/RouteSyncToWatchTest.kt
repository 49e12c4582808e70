package com.eldeza.app.conquer

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.device.PhoneHotspotShadow
import com.eldeza.app.fitness.FitnessBackend
import com.eldeza.app.ui.fragment.mi.conquer.route.detail.RouteLocusDetailAc
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import com.eldeza.app.TestSupport

/**
 * Conquer: one of my routes the watch does not hold yet, "sync to watch" on its detail screen: the app opens the
 * phone's hotspot, hands the watch its name and password, and uploads the route's GPX file to the watch's FTP
 * server (its track import folder).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PhoneHotspotShadow::class])
class RouteSyncToWatchTest {
    private lateinit var server: BackendServer
    private lateinit var watch: WatchStandIn

    private val gpx = """<?xml version="1.0" encoding="UTF-8"?>
<gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">
<trk><name>西湖环线</name><trkseg>
<trkpt lat="30.2500" lon="120.1400"><ele>9.0</ele></trkpt>
<trkpt lat="30.2550" lon="120.1450"><ele>12.0</ele></trkpt>
<trkpt lat="30.2600" lon="120.1500"><ele>10.0</ele></trkpt>
</trkseg></trk></gpx>
""".toByteArray()

    @Before
    fun setUp() {
        PhoneHotspotShadow.reset()
        server = FitnessBackend.start()
        FitnessBackend.signIn(server, "13900000082")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.NEARBY_WIFI_DEVICES)
    }

    @After
    fun tearDown() {
        DeviceTestSupport.disconnect(watch)
        server.stop()
        PhoneHotspotShadow.reset()
    }

    /** my route (with the GPX file it was made from) */
    private fun myRoute(): String {
        val fileUrl = server.publish("lake.gpx", gpx)
        return FitnessBackend.post(server, "diving-conquer/app/conquer/line/add",
            """{"lineName":"西湖环线","fileUrl":"$fileUrl","startAddress":"断桥","endAddress":"苏堤","distance":1.2,"uphill":3,"downhill":2,"details":[{"latitude":30.25,"longitude":120.14,"altitude":9.0}],"wayPoints":[]}""")
            .get("data").asString
    }

    /** the route's detail screen, "sync to watch" tapped */
    private fun sync(ac: RouteLocusDetailAc) {
        // the app asks the watch whether it holds the route (it does not), then reads the route (1.5 s later)
        assertTrue(FitnessBackend.await { watch.last(0x13, 0x08) != null })
        FitnessBackend.passTime(1600)
        val button = ac.findViewById<TextView>(R.id.txBcWatch)
        TestSupport.waitFor("the sync button") { button.isShown && button.text.toString() == ac.getString(R.string.marathon_course_sync_to_watch) }
        // the screen first downloads the route's GPX file to draw it (its "downloaded" tip over the screen until it
        // closes); the sync pushes that file
        ConquerSupport.tipClosed(ac, R.string.conquer_route_gpx_download_success)
        assertTrue(File(ac.filesDir, "gpx").listFiles()?.any { it.length() == gpx.size.toLong() } == true)
        TestSupport.tap(ac, ac.getString(R.string.marathon_course_sync_to_watch))
    }

    /** my route on its detail screen (opened directly), "sync to watch" tapped */
    private fun syncMyRoute(): RouteLocusDetailAc {
        val ac = Robolectric.buildActivity(RouteLocusDetailAc::class.java, Intent().putExtra("lineId", myRoute())
            .putExtra("lineName", "西湖环线").putExtra("type", "adapter").putExtra("jumpMethod", "routeMi")).setup().get()
        sync(DialogSupport.onTop(ac) as RouteLocusDetailAc)
        return ac
    }

    @Test
    // MainActivity reads the served Umeng push classes: instrumented, the sandbox gives them stack-map frames
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun aRouteSyncedToTheWatchArrivesAsItsGpxFileOverThePhonesHotspot() {
        myRoute()
        // from the start with a Conquer2 watch on: Home's route card, my routes, the route, "sync to watch"
        watch = DeviceTestSupport.connectedWatch()
        val ac = ConquerSupport.myRoute("西湖环线")
        sync(ac)

        assertTrue("the GPX file on the watch: " + watch.ftp().files().keys, FitnessBackend.await {
            watch.ftp().files().keys.any { it.startsWith("/navione/trackers_gpx/import_track") }
        })
        val (_, bytes) = watch.ftp().files().entries.first { it.key.startsWith("/navione/trackers_gpx/import_track") }
        assertArrayEquals(gpx, bytes)
        // the watch was handed the phone's hotspot
        assertTrue(String(watch.stored("0a/02"), Charsets.UTF_8).contains("AndroidShare_"))
        // the watch's ack is shown on the button (a reply handled after the test would run in the next one's setup)
        val button = ac.findViewById<TextView>(R.id.txBcWatch)
        TestSupport.waitFor("the route synced") { button.text.toString() == ac.getString(R.string.conquer_route_watch_scu) }
    }

    @Test
    fun aWatchWithoutRoomForTheRouteRefusesItAndTheScreenSaysSo() {
        watch = DeviceTestSupport.connectedWatch()
        watch.fileRefusal = 0x09 // storage full
        val ac = syncMyRoute()

        assertTrue(FitnessBackend.await {
            (DialogSupport.newest(ac, R.id.tvMsg) as TextView?)?.text?.toString() == ac.getString(R.string.yy_space_insufficient)
        })
        assertTrue(watch.ftp().files().isEmpty())
    }

    @Test
    fun withThePhonesHotspotHeldElsewhereTheSyncFailsAndTheScreenSaysSo() {
        watch = DeviceTestSupport.connectedWatch()
        // another app holds the phone's hotspot (its reservation kept open), so the system refuses the app's own request
        var held: WifiManager.LocalOnlyHotspotReservation? = null
        (RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager)
            .startLocalOnlyHotspot(object : WifiManager.LocalOnlyHotspotCallback() {
                override fun onStarted(reservation: WifiManager.LocalOnlyHotspotReservation) { held = reservation }
            }, null)
        val ac = syncMyRoute()

        // the wait dialog gives way to the failure tip, which closes by itself
        ConquerSupport.tipClosed(ac, R.string.common_sync_failed)
        assertTrue(watch.ftp().files().isEmpty())
        held?.close()
    }
}
