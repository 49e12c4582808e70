package com.eldeza.app.golf

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldeza.app.R
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.TestSupport
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.GolfMapListAc
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.control.MapListControlAc
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfClubBean
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.common.MapCommonFragment
import com.eldeza.backend.BackendServer
import com.eldeza.ble.EasyBLE
import com.eldeza.watch.WatchStandIn
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Courses stored on the watch → edit (MapListControlAc, from the start: golf card → course map → the "common" tab's
 * edit button): the chosen club goes to the watch marked removed (11/04, addFlag 2); once the watch confirms (91/04
 * "01") the row leaves the list and the watch holds only the others. Without a watch the delete button starts nothing.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@org.robolectric.annotation.Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class GolfCourseDeleteTest {
    private lateinit var server: BackendServer
    private var watch: WatchStandIn? = null

    @Before
    fun setUp() {
        server = GolfBackend.start()
        GolfBackend.signIn(server, "13800000163")
    }

    @After
    fun tearDown() {
        watch?.let { DeviceTestSupport.disconnect(it) }
        server.stop()
    }

    private val held = """{"golfClubList":[
        {"clubId":"901","clubName":"Pine Hill","courseLat":"30.2","courseLon":"120.1","updateFlag":"0","courseList":[]},
        {"clubId":"902","clubName":"West Lake","courseLat":"30.3","courseLon":"120.2","updateFlag":"0","courseList":[]}]}"""

    @Suppress("UNCHECKED_CAST")
    private fun rows(list: RecyclerView) = (list.adapter as BaseQuickAdapter<GolfClubBean, *>).data

    @Test
    fun aCourseDeletedOnTheWatchLeavesTheList() {
        val w = DeviceTestSupport.connectedWatch().also { watch = it }
        w.putRecords("golfCourses", held)
        // from the start: golf card → course map; once the phone's position is known the list asks the watch for
        // the courses it holds (the location fix, delivered as AMap delivers it)
        val maps = GolfBackend.courseMaps() as GolfMapListAc
        maps.rouLocal("Hangzhou", 120.16, 30.26)
        TestSupport.tap(maps, maps.getString(R.string.golf_map_common))
        // the pages slide over as the phone draws its frames
        val pager = maps.findViewById<android.view.ViewGroup>(R.id.viewPagerFixed)
        TestSupport.waitFor("the common tab shown", step = java.time.Duration.ofMillis(20)) { TestSupport.draw(maps); pager.scrollX == pager.width }
        val tab = maps.supportFragmentManager.fragments.first { it is MapCommonFragment } as MapCommonFragment
        val common = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        TestSupport.waitFor("the watch's courses") { (common.adapter?.itemCount ?: 0) == 2 }

        TestSupport.tap(maps, maps.getString(R.string.golf_common_map_edit))
        val ac = DialogSupport.onTop(TestSupport.opened())
        TestSupport.tap(ac, "Pine Hill")
        val list = ac.findViewById<RecyclerView>(R.id.recyclerView)
        TestSupport.tap(ac, ac.getString(R.string.common_delete))
        assertTrue(GolfBackend.await { DialogSupport.newest(ac, R.id.txBc) != null })
        DialogSupport.newest(ac, R.id.txBc)!!.performClick()

        assertTrue(GolfBackend.await { w.last(0x11, 0x04) != null })
        val sent = JsonParser.parseString(String(w.last(0x11, 0x04)!!.value)).asJsonObject.getAsJsonArray("golfClubList")
        assertEquals(1, sent.size())
        assertEquals("901", sent[0].asJsonObject.get("clubId").asString)
        assertEquals(2, sent[0].asJsonObject.get("addFlag").asInt)
        assertTrue(GolfBackend.await { rows(list).size == 1 })
        assertEquals("902", rows(list)[0].clubId)

        // the watch now holds the other club only
        BleUtils.sIntance.getCommonGolfCourseList()
        assertTrue(GolfBackend.await { rows(common).size == 1 && rows(common)[0].clubId == "902" })
    }

    @Test
    fun withoutTheWatchDeleteStartsNothing() {
        EasyBLE.getInstance().releaseAllConnections()
        val clubs = ArrayList(listOf(GolfClubBean(clubId = "901", clubName = "Pine Hill")))
        val intent = Intent(RuntimeEnvironment.getApplication(), MapListControlAc::class.java).putExtra("dataList", clubs)
        val ac = DialogSupport.onTop(Robolectric.buildActivity(MapListControlAc::class.java, intent).setup().get())
        ac.findViewById<com.eldeza.app.view.skin.SkinCompatActionBar>(R.id.abc).rightTextView.performClick() // choose all
        ac.findViewById<View>(R.id.sllDel).performClick()
        GolfBackend.settle()
        assertNull(DialogSupport.newest(ac, R.id.txBc))
        assertEquals(1, rows(ac.findViewById(R.id.recyclerView)).size)
    }
}
