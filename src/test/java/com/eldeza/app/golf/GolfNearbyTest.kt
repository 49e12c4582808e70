package com.eldeza.app.golf

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldeza.app.R
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.GolfMapListAc
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.city.GolfChooseCityAc
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfClubBean
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.discover.MapDiscoverFragment
import com.eldeza.backend.BackendServer
import com.eldeza.ble.EasyBLE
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
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.TestSupport

/**
 * Golf courses → the "discover" tab (MapDiscoverFragment in GolfMapListAc, from the golf hub's map card): once the
 * phone's position is known (rouLocal, as the location fix delivers it) the clubs the course host holds within
 * range of it are listed with their distance; a city picked in GolfChooseCityAc (the title's city row, from the start:
 * home golf card → course map), which lists the cities of the clubs the host holds, lists that city's clubs instead; a place without clubs gives the "no course" page. The tab's pull-to-refresh does not fire
 * under Robolectric, so the reload it starts is made.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class GolfNearbyTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = GolfBackend.start()
        GolfBackend.signIn(server, "13800000164")
        EasyBLE.getInstance().releaseAllConnections() // no watch: the location fix reloads the tab at once
        club("901", "West Lake", "Hangzhou", "30.25", "120.15")
        club("902", "Jade Hill", "Hangzhou", "30.10", "120.30")
        club("903", "Great Wall", "Beijing", "40.35", "116.00")
    }

    @After
    fun tearDown() = server.stop()

    private fun club(id: String, name: String, city: String, lat: String, lon: String) =
        GolfBackend.seed(server, "diving-device/app/alpha/map",
            """{"clubId":"$id","clubName":"$name","clubNameEN":"$name","courseAddress":"$city","courseCity":"$city",
               "courseLat":"$lat","courseLon":"$lon","courseNum":"1","courseList":[]}""")

    private fun open(): Pair<GolfMapListAc, MapDiscoverFragment> {
        val ac = GolfBackend.launch("com.eldeza.app.ui.fragment.mi.golf.map.maplist.GolfMapListAc") as GolfMapListAc
        val tab = ac.supportFragmentManager.fragments.first { it is MapDiscoverFragment } as MapDiscoverFragment
        return ac to tab
    }

    @Suppress("UNCHECKED_CAST")
    private fun clubs(tab: MapDiscoverFragment) =
        (tab.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<GolfClubBean, *>).data

    @Test
    fun clubsNearThePhoneAreListedWithTheirDistance() {
        val (ac, tab) = open()
        ac.rouLocal("Hangzhou", 120.16, 30.26)
        tab.presenter.reload()
        assertTrue(GolfBackend.await { clubs(tab).size == 2 })
        assertEquals(listOf("901", "902"), clubs(tab).mapNotNull { it.clubId }.sorted())
        val westLake = clubs(tab).first { it.clubId == "901" }
        assertTrue("distance ${westLake.distance}", westLake.distance > 0.5 && westLake.distance < 2.0) // about 1.4 km
        assertEquals(ac.getString(R.string.common_nearBy), ac.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun aPickedCityListsItsClubs() {
        SPUtils.getInstance().put("laber", "Vinsbäh Golf2") // the golf watch the account signed in with
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.label_fg_multi_card_golf))
        val hub = TestSupport.opened()
        TestSupport.tap(hub, hub.getString(R.string.label_cl_golf_map))
        val ac = TestSupport.opened() as GolfMapListAc
        val tab = ac.supportFragmentManager.fragments.first { it is MapDiscoverFragment } as MapDiscoverFragment
        ac.rouLocal("Hangzhou", 120.16, 30.26)
        TestSupport.tap(ac, ac.getString(R.string.choose_city))
        val pick = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
        assertEquals(GolfChooseCityAc::class.java.name, pick?.component?.className ?: pick.toString())
        val cities = TestSupport.opened()
        // the cities of the clubs the course host holds, by letter
        TestSupport.waitFor("the cities", step = Duration.ofMillis(50)) { TestSupport.shown(cities, "Beijing") != null }
        val sections = (cities.findViewById<RecyclerView>(R.id.rvCountry).adapter as BaseQuickAdapter<*, *>).data
        assertEquals(listOf("B", "H"), sections.map { it!!.javaClass.getMethod("getTitle").invoke(it) })
        TestSupport.tap(cities, "Beijing")
        assertTrue(cities.isFinishing)
        shadowOf(ac).receiveResult(pick, shadowOf(cities).resultCode, shadowOf(cities).resultIntent)
        tab.presenter.reload()
        assertTrue(GolfBackend.await { clubs(tab).size == 1 && clubs(tab)[0].clubId == "903" })
        assertEquals("Beijing", ac.findViewById<TextView>(R.id.tvTitle).text.toString()) // English locale
    }

    @Test
    fun aPlaceWithoutClubsShowsNoCourse() {
        val (ac, tab) = open()
        ac.rouLocal("Lhasa", 91.1, 29.65)
        tab.presenter.reload()
        val msv = tab.requireView().findViewById<StatusLayout>(R.id.msv)
        val none = tab.getString(R.string.golf_map_nodata)
        assertTrue(GolfBackend.await { msv.isShow && msv.hint?.toString() == none })
        assertEquals(View.GONE, tab.requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility)
    }
}
