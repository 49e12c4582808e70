package com.eldeza.app.golf

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.device.PhoneHotspotShadow
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.golf.map.mapdetail.GolfMapDetailAc
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.GolfMapListAc
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfClubBean
import com.chad.library.adapter.base.BaseQuickAdapter
import per.goweii.actionbarex.common.ActionBarCommon
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.common.MapCommonFragment
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.discover.MapDiscoverFragment
import com.eldeza.backend.BackendServer
import com.eldeza.ble.EasyBLE
import com.eldeza.watch.WatchStandIn
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.zip.CRC32

/**
 * Golf courses → a club (GolfMapDetailAc, from a row of the "discover" or "common" tab of GolfMapListAc; from the
 * start: golf card → course map → the club near the phone): the screen
 * reads the club's courses from the course host, asks the watch which course maps it holds (11/02) and offers to sync
 * those it lacks; the download fetches each course's files from the host, hands the watch the phone's hotspot, uploads
 * the files to its FTP server and tells it the courses' crc32 (11/03). Once the watch holds a club's maps, its star
 * keeps the club on the watch as a common course (11/04 addFlag 1), listed by the "common" tab. Error paths: the watch dropping before the
 * download, a watch that refuses the files (battery low), a club the host no longer holds.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(shadows = [PhoneHotspotShadow::class],
    instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class GolfMapDownloadTest {
    private lateinit var server: BackendServer
    private var watch: WatchStandIn? = null

    @Before
    fun setUp() {
        server = GolfBackend.start()
        GolfBackend.signIn(server, "13800000166")
        PhoneHotspotShadow.reset()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // the screen keeps a club's course data for the day (by club id): this phone has none yet
        SPUtils.getInstance().remove("901")
        SPUtils.getInstance().remove("time_901")
        GolfBackend.seed(server, "diving-device/app/alpha/map",
            """{"clubId":"901","clubName":"西湖","clubNameEN":"West Lake","courseAddress":"Hangzhou","courseCity":"Hangzhou",
               "courseLat":"30.25","courseLon":"120.15","courseNum":"2","courseList":[
               {"courseId":"9011","courseName":"East *CN 东场","holeNumbers":9},
               {"courseId":"9012","courseName":"West *CN 西场","holeNumbers":9,"courseVer":"2"}]}""")
    }

    @After
    fun tearDown() {
        watch?.let { DeviceTestSupport.disconnect(it) }
        PhoneHotspotShadow.reset()
        server.stop()
    }

    private fun tapRow(list: RecyclerView, position: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** the club screen the tapped row starts */
    private fun detail(): GolfMapDetailAc {
        val start = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(GolfMapDetailAc::class.java.name, start.component!!.className)
        return DialogSupport.onTop(Robolectric.buildActivity(GolfMapDetailAc::class.java, start).setup().get()) as GolfMapDetailAc
    }

    private lateinit var mapListAc: GolfMapListAc

    /** discover tab of [ac] near the club → its row → the club screen, once it offers the sync */
    private fun openClubFromNearby(offersSync: Boolean = true,
                                   ac: GolfMapListAc = GolfBackend.launch(GolfMapListAc::class.java.name) as GolfMapListAc): GolfMapDetailAc {
        mapListAc = ac
        val tab = ac.supportFragmentManager.fragments.first { it is MapDiscoverFragment } as MapDiscoverFragment
        // with a watch the location fix first asks it for its common courses, then the tab takes the position; the
        // user pulls to refresh (which does not fire under Robolectric: the reload it starts is made) until clubs show
        ac.rouLocal("Hangzhou", 120.16, 30.26)
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        var polls = 0
        assertTrue(GolfBackend.await {
            if (polls++ % 100 == 0) tab.presenter.reload()
            (list.adapter?.itemCount ?: 0) == 1
        })
        // its row (English locale), tapped until the club screen starts: on a busy machine, with a reload's reply in
        // flight, a tap now and then starts nothing (the looper's clock moves on between tries). What earlier steps
        // started goes first: the home may have asked the system to turn Bluetooth on, a start that names no screen.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (app.nextStartedActivity != null) continue
        TestSupport.waitFor("the club screen started by its row", step = Duration.ofMillis(20)) {
            TestSupport.tap(ac, "West Lake")
            app.peekNextStartedActivity() != null
        }
        val club = detail()
        if (!offersSync) return club
        // the sync is offered once the watch has said which of the club's course maps it holds
        val sync = club.getString(R.string.golf_map_sync)
        assertTrue(GolfBackend.await { club.findViewById<TextView>(R.id.sbUpdate).text.toString() == sync })
        assertEquals(View.VISIBLE, club.findViewById<View>(R.id.sbUpdate).visibility)
        return club
    }

    private fun dialogSays(ac: Activity, text: String) =
        DialogSupport.views(ac).any { it.id == R.id.tvContent && (it as TextView).text.toString() == text }

    @Test
    fun aClubsCourseMapsAreDownloadedToTheWatch() {
        val w = DeviceTestSupport.connectedWatch().also { watch = it }
        // from the start: golf card → course map → the club near the phone
        val club = openClubFromNearby(ac = GolfBackend.courseMaps() as GolfMapListAc)
        assertEquals("West Lake", club.findViewById<TextView>(R.id.tvMapName).text.toString()) // English locale
        // the first club opened points out its guide (once per install): a tap beside it closes it
        if (DialogSupport.newest(club, R.id.tvContent) != null) {
            TestSupport.touch(club.window.decorView, 2f, 2f)
            TestSupport.waitFor("the guide closed", step = java.time.Duration.ofMillis(50)) { DialogSupport.newest(club, R.id.tvContent) == null }
        }
        val sync = club.findViewById<TextView>(R.id.sbUpdate) // "sync": the watch holds none of its courses

        TestSupport.tap(club, club.getString(R.string.golf_map_sync))

        assertTrue(GolfBackend.await { TestSupport.lastToast() == club.getString(R.string.golf_map_update_success) })
        assertTrue(GolfBackend.await { w.records("golfMaps")?.contains("901") == true })
        val files = w.ftp().files()
        for (id in listOf("9011", "9012")) {
            assertTrue(files.keys.toString(), files.containsKey("/Image2/901-$id/$id.jpg"))
            val data = JsonParser.parseString(String(files["/Database/901-$id/$id.json"]!!)).asJsonObject
            assertEquals(id, data.get("course_id").asString)
            assertEquals(9, data.getAsJsonArray("holes").size())
        }
        assertEquals(2, String(files["/map/courseListUpdate.evoc"]!!).lines().size)
        // the watch now holds both courses, each with the crc32 of the map data it received
        val held = JsonParser.parseString(w.records("golfMaps")).asJsonObject.getAsJsonArray("901")
        assertEquals(2, held.size())
        for (c in held) {
            val id = c.asJsonObject.get("courseId").asString
            val crc = CRC32().apply { update(files["/Database/901-$id/$id.json"]!!) }.value
            assertEquals(String.format("%08X", crc), c.asJsonObject.get("crc32").asString)
        }
        assertEquals(View.GONE, club.findViewById<View>(R.id.progressBar).visibility)
        assertEquals(View.GONE, sync.visibility)
    }

    @Test
    fun aClubWhoseMapsTheWatchHoldsIsKeptAsACommonCourse() {
        val w = DeviceTestSupport.connectedWatch().also { watch = it }
        // the watch already holds the club's current course maps (as a download leaves them)
        val courses = GolfBackend.call(server, "POST", "api/v1/customer/club/page/901/", """{"page":1,"page_size":4}""")
            .getAsJsonObject("data").getAsJsonObject("results").getAsJsonArray("course_list")
        w.putRecords("golfMaps", """{"901":[${courses.joinToString(",") {
            """{"courseId":"${it.asJsonObject.get("course_id").asString}","crc32":"${it.asJsonObject.get("crc32").asString}"}""" }}]}""")
        val club = openClubFromNearby(offersSync = false)
        val star = club.findViewById<ActionBarCommon>(R.id.abc)
        assertTrue(GolfBackend.await { club.findViewById<View>(R.id.sbUpdate).visibility == View.GONE && star.rightIconView.visibility == View.VISIBLE })

        star.rightIconView.performClick()

        assertTrue(GolfBackend.await { TestSupport.lastToast() == club.getString(R.string.golf_collect_common_map_success) })
        val common = mapListAc.supportFragmentManager.fragments.first { it is MapCommonFragment } as MapCommonFragment
        BleUtils.sIntance.getCommonGolfCourseList() // the refresh the watch's answer starts (pull-to-refresh)
        val rows = common.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(GolfBackend.await { (rows.adapter?.itemCount ?: 0) == 1 })
        @Suppress("UNCHECKED_CAST")
        val kept = (rows.adapter as BaseQuickAdapter<GolfClubBean, *>).data[0]
        assertEquals("901", kept.clubId)
        assertEquals("West Lake", kept.clubNameEN)
        assertEquals(2, kept.courseList!!.size)
    }

    @Test
    fun aWatchThatDropsBeforeTheDownloadFailsItAndTheButtonAsksForTheWatch() {
        val w = DeviceTestSupport.connectedWatch().also { watch = it }
        val club = openClubFromNearby()
        EasyBLE.getInstance().disconnect(w.address)
        assertTrue(GolfBackend.await { dialogSays(club, club.getString(R.string.marathon_course_disconnect_hint)) })
        assertTrue(DialogSupport.views(club).any { it.id == R.id.tvTitle && (it as TextView).text.toString() == club.getString(R.string.IDS_update_fail) })

        val before = DialogSupport.views(club).count { it.id == R.id.tvContent }
        club.findViewById<View>(R.id.sbUpdate).performClick()
        assertTrue(GolfBackend.await { DialogSupport.views(club).count { it.id == R.id.tvContent } > before })
        GolfBackend.settle()
        assertEquals(View.GONE, club.findViewById<View>(R.id.progressBar).visibility)
        assertTrue(w.ftp().files().isEmpty())
    }

    @Test
    fun aWatchLowOnBatteryRefusesTheCourses() {
        val w = DeviceTestSupport.connectedWatch().also { watch = it }
        w.fileRefusal = 0x03
        val club = openClubFromNearby()
        club.findViewById<View>(R.id.sbUpdate).performClick()

        assertTrue(GolfBackend.await { dialogSays(club, club.getString(R.string.watch_low_battery)) })
        assertTrue(GolfBackend.await { club.findViewById<View>(R.id.sbUpdate).visibility == View.VISIBLE })
        assertEquals(View.GONE, club.findViewById<View>(R.id.progressBar).visibility)
        assertTrue(w.ftp().files().isEmpty())
        assertEquals(null, w.records("golfMaps"))
    }

    @Test
    fun aCommonClubTheHostNoLongerHoldsShowsTheErrorPage() {
        val w = DeviceTestSupport.connectedWatch().also { watch = it }
        w.putRecords("golfCourses", """{"golfClubList":[{"clubId":"950","clubName":"Old Pines","courseLat":"30.2","courseLon":"120.1","updateFlag":"0","courseList":[]}]}""")
        SPUtils.getInstance().remove("950")
        val ac = GolfBackend.launch(GolfMapListAc::class.java.name) as FragmentActivity
        val tab = ac.supportFragmentManager.fragments.first { it is MapCommonFragment } as MapCommonFragment
        BleUtils.sIntance.getCommonGolfCourseList() // what the tab's pull-to-refresh asks
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(GolfBackend.await { (list.adapter?.itemCount ?: 0) == 1 })
        tapRow(list, 0)
        val club = detail()
        val msv = club.findViewById<StatusLayout>(R.id.msv)
        assertTrue(GolfBackend.await { msv.isShow && msv.hint?.toString() == club.getString(R.string.common_no_network) })
        assertEquals("", club.findViewById<TextView>(R.id.tvMapName).text.toString())
    }
}
