package com.eldeza.app.golf

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldeza.app.R
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfClubBean
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.common.MapCommonFragment
import com.eldeza.backend.BackendServer
import com.eldeza.ble.EasyBLE
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Golf courses → the "common" tab (MapCommonFragment in GolfMapListAc, from the golf hub's map card): the courses
 * stored on the watch (read with 11/01) are listed; a watch holding none gives the "no stored courses" page. The
 * tab's pull-to-refresh does not fire under Robolectric, so the request it makes is made. The tab checks the listed
 * courses with the app server (getCrc32sByclubIds): a course whose map changed is marked and the watch is told (11/05).
 */
@RunWith(RobolectricTestRunner::class)
class GolfWatchCoursesTest {
    private lateinit var server: BackendServer
    private val watch = WatchStandIn()

    @Before
    fun setUp() {
        server = GolfBackend.start()
        GolfBackend.signIn(server, "13800000162")
        watch.install()
        SPUtils.getInstance().put("DEVICE", watch.address)
        EasyBLE.getInstance().connect(watch.address)
        assertTrue(GolfBackend.await { EasyBLE.getInstance().getConnection(watch.address)?.connectionState.toString() == "SERVICE_DISCOVERED" })
    }

    @After
    fun tearDown() {
        EasyBLE.getInstance().disconnect(watch.address)
        watch.uninstall()
        server.stop()
    }

    private fun commonTab(): MapCommonFragment {
        val ac = GolfBackend.launch("com.eldeza.app.ui.fragment.mi.golf.map.maplist.GolfMapListAc") as FragmentActivity
        val tab = ac.supportFragmentManager.fragments.first { it is MapCommonFragment } as MapCommonFragment
        BleUtils.sIntance.getCommonGolfCourseList()
        return tab
    }

    @Test
    fun coursesOnTheWatchAreListed() {
        watch.putRecords("golfCourses", """{"golfClubList":[{"clubId":"901","clubName":"Pine Hill","courseLat":"30.2","courseLon":"120.1","updateFlag":"0"}]}""")
        val tab = commonTab()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(GolfBackend.await { (list.adapter?.itemCount ?: 0) == 1 })
        val club = (list.adapter as BaseQuickAdapter<*, *>).data[0] as GolfClubBean
        assertEquals("Pine Hill", club.clubName)
    }

    @Test
    fun aCourseChangedOnTheCourseHostIsMarkedForUpdate() {
        GolfBackend.seed(server, "diving-device/app/alpha/map",
            """{"clubId":"901","clubName":"Pine Hill","courseLat":"30.2","courseLon":"120.1","courseList":[{"courseId":"9011","courseName":"East","holeNumbers":9}]}""")
        // the watch holds the course's map of an older version (another crc32)
        watch.putRecords("golfCourses", """{"golfClubList":[{"clubId":"901","clubName":"Pine Hill","courseLat":"30.2","courseLon":"120.1",
            "updateFlag":"0","courseList":[{"courseId":"9011","crc32":"0BADC0DE","updateFlag":"0"}]}]}""")
        val tab = commonTab()
        // this screen's list (a screen of an earlier test may still send its own)
        val sentList = { watch.last(0x11, 0x05)?.let { com.google.gson.JsonParser.parseString(String(it.value)).asJsonObject.getAsJsonArray("golfClubList") } }
        assertTrue(GolfBackend.await { sentList()?.let { it.size() > 0 && it[0].asJsonObject.get("clubId").asString == "901" } == true })
        val sent = sentList()!!
        assertEquals("1", sent[0].asJsonObject.get("updateFlag").asString)
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(tab.getString(R.string.golf_map_has_update), row.findViewById<android.widget.TextView>(R.id.tvUpdate).text.toString())
    }

    @Test
    fun aWatchWithoutCoursesShowsNoData() {
        val tab = commonTab()
        val msv = tab.requireView().findViewById<StatusLayout>(R.id.msv)
        val none = tab.getString(R.string.golf_common_map_nodata)
        assertTrue(GolfBackend.await { msv.isShow && msv.hint?.toString() == none })
    }
}
