package com.eldeza.app.golf

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldeza.app.R
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DialogSupport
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
import org.robolectric.Shadows.shadowOf

/**
 * Courses stored on the watch → edit (MapListControlAc, from the "common" tab's edit button): the chosen club goes
 * to the watch marked removed (11/04, addFlag 2); once the watch confirms (91/04 "01") the row leaves the list and
 * the watch holds only the others. Without a watch the delete button starts nothing.
 */
@RunWith(RobolectricTestRunner::class)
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

    private fun commonTab(): MapCommonFragment {
        val ac = GolfBackend.launch("com.eldeza.app.ui.fragment.mi.golf.map.maplist.GolfMapListAc") as FragmentActivity
        val tab = ac.supportFragmentManager.fragments.first { it is MapCommonFragment } as MapCommonFragment
        BleUtils.sIntance.getCommonGolfCourseList() // what the tab's pull-to-refresh asks
        return tab
    }

    private fun tapRow(list: RecyclerView, position: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun aCourseDeletedOnTheWatchLeavesTheList() {
        val w = DeviceTestSupport.connectedWatch().also { watch = it }
        w.putRecords("golfCourses", held)
        val tab = commonTab()
        val common = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(GolfBackend.await { (common.adapter?.itemCount ?: 0) == 2 })

        tab.requireView().findViewById<View>(R.id.sllEdit).performClick()
        val edit = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MapListControlAc::class.java.name, edit.component!!.className)
        val ac = DialogSupport.onTop(Robolectric.buildActivity(MapListControlAc::class.java, edit).setup().get())
        val list = ac.findViewById<RecyclerView>(R.id.recyclerView)
        tapRow(list, rows(list).indexOfFirst { it.clubId == "901" })
        ac.findViewById<View>(R.id.sllDel).performClick()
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
