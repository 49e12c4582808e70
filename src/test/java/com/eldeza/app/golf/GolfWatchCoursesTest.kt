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
 * tab's pull-to-refresh does not fire under Robolectric, so the request it makes is made.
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
    fun aWatchWithoutCoursesShowsNoData() {
        val tab = commonTab()
        val msv = tab.requireView().findViewById<StatusLayout>(R.id.msv)
        val none = tab.getString(R.string.golf_common_map_nodata)
        assertTrue(GolfBackend.await { msv.isShow && msv.hint?.toString() == none })
    }
}
