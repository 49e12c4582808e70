package com.eldeza.app.conquer

import android.bluetooth.BluetoothAdapter
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.fitness.FitnessBackend
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * One of my routes, from the start (Home's route card, my routes, the route): published, withdrawn and deleted on
 * its screen, each confirmed in its bottom dialog (its sync to the watch: RouteSyncToWatchTest; a team started on a
 * route: ConquerTeamTest).
 */
@RunWith(RobolectricTestRunner::class)
class RouteDetailTest {
    private lateinit var server: BackendServer
    private var watch: WatchStandIn? = null

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server)
    }

    @After
    fun tearDown() {
        watch?.let { DeviceTestSupport.disconnect(it) }
        server.stop()
    }

    @Test
    // MainActivity reads the served Umeng push classes: instrumented, the sandbox gives them stack-map frames
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun myRouteIsPublishedWithdrawnAndDeletedFromItsDetailScreen() {
        // my route, with the GPX file it was made from
        val fileUrl = server.publish("lake.gpx", """<?xml version="1.0" encoding="UTF-8"?>
<gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1"><trk><name>West lake</name><trkseg>
<trkpt lat="30.2500" lon="120.1400"><ele>9.0</ele></trkpt><trkpt lat="30.2600" lon="120.1500"><ele>12.0</ele></trkpt>
</trkseg></trk></gpx>""".toByteArray())
        FitnessBackend.post(server, "diving-conquer/app/conquer/line/add",
            """{"lineName":"West lake","fileUrl":"$fileUrl","startAddress":"断桥","endAddress":"苏堤","distance":8.2,"totalClimb":40,"totalDescend":38,"source":1,"details":[{"latitude":30.2,"longitude":120.1,"altitude":9.0}],"wayPoints":[]}""")
        // a Conquer2 watch on: the screen reads the route once it has asked the watch about it
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        watch = DeviceTestSupport.connectedWatch()
        val ac = ConquerSupport.myRoute("West lake")
        val publish = ac.findViewById<TextView>(R.id.txFbWatch)
        fun issued() = TestSupport.records(server, "diving-conquer/app/conquer/line").single().get("issueStatus")?.asInt
        TestSupport.waitFor("the publish button", step = Duration.ofMillis(100)) { publish.isShown && publish.text.toString() == ac.getString(R.string.publish) }
        // the screen downloads the route's GPX file to draw it: its tip over the screen until it closes
        ConquerSupport.tipClosed(ac, R.string.conquer_route_gpx_download_success)

        // published, confirmed in its dialog
        FitnessBackend.passTime(1100)
        TestSupport.tap(ac, ac.getString(R.string.publish))
        confirm(ac, R.string.conquer_route_sure_publish)
        TestSupport.waitFor("the route published") { publish.text.toString() == ac.getString(R.string.conquer_route_cancel_publish) }
        assertEquals(1, issued())

        // withdrawn
        FitnessBackend.passTime(1100)
        TestSupport.tap(ac, ac.getString(R.string.conquer_route_cancel_publish))
        confirm(ac, R.string.common_confirm)
        TestSupport.waitFor("the route withdrawn") { publish.text.toString() == ac.getString(R.string.publish) }
        assertEquals(0, issued())

        // deleted from the title bar's icon: the screen closes, the route is gone
        FitnessBackend.passTime(1100)
        DeviceTestSupport.tapIcon(ac, ac.findViewById<SkinCompatActionBar>(R.id.abc).rightIconView)
        confirm(ac, R.string.common_delete)
        TestSupport.waitFor("the screen closed") { ac.isFinishing }
        assertEquals(ac.getString(R.string.common_delete_success), FitnessBackend.lastToast())
        assertEquals(emptyList<Any>(), TestSupport.records(server, "diving-conquer/app/conquer/line"))
    }

    /** taps the confirm of the bottom dialog shown, once it reads [label] */
    private fun confirm(ac: android.app.Activity, label: Int) {
        TestSupport.waitFor("the dialog's ${ac.getString(label)}") { (DialogSupport.newest(ac, R.id.txBc) as TextView?)?.let { it.isShown && it.text.toString() == ac.getString(label) } == true }
        TestSupport.tap(ac, ac.getString(label))
    }
}
