/*
 * Drives the route search two ways: straight through the presenters, with stub views that keep the
 * last result handed back, and through the app's own screens from Home. The route and search
 * helpers clear the stub's field, call the presenter, then wait until the callback fills it again,
 * so a reply is always read from the call just made. Routes are made under one account and looked
 * for under another, because the search lists routes of others that were published. The screen
 * tests sign in, open Home, the routes screen and its search tab or search screen, and read what
 * is drawn.
 */
package com.eldeza.app.conquer

import com.eldeza.app.fitness.FitnessBackend
import com.eldeza.app.ui.fragment.mi.conquer.bean.CityCode
import com.eldeza.app.ui.fragment.mi.conquer.bean.GpxData
import com.eldeza.app.ui.fragment.mi.conquer.bean.LineDetail
import com.eldeza.app.ui.fragment.mi.conquer.bean.LinePageList
import com.eldeza.app.ui.fragment.mi.conquer.bean.MemberAccountgetByToken
import com.eldeza.app.ui.fragment.mi.conquer.bean.SearchLinePageList
import com.eldeza.app.ui.fragment.mi.conquer.route.RouteAcPresenter
import com.eldeza.app.ui.fragment.mi.conquer.route.RouteAcView
import com.eldeza.app.ui.fragment.mi.conquer.route.fg.RouteSearchPresenter
import com.eldeza.app.ui.fragment.mi.conquer.route.fg.RouteSearchView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.fragment.mi.conquer.route.search.SearchRouteAc
import android.bluetooth.BluetoothAdapter
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.ui.fragment.mi.conquer.route.fg.RouteSearchFragment
import com.eldeza.watch.WatchStandIn
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/** The route search tab (RouteSearchPresenter): other members' published routes, by start city. */
@RunWith(RobolectricTestRunner::class)
class RouteSearchTest {
    /**
     * Started anew for each test in setUp and stopped in tearDown, so no routes or accounts carry
     * over between tests.
     */
    private lateinit var server: BackendServer

    /**
     * Stub view for RouteAcPresenter: only lineAdd and issueOrCance keep their reply, and getError
     * drops its message, so a failing call shows only as the wait timing out.
     */
    private class Owner : RouteAcView {
        /**
         * Reply to the latest lineAdd; its data is what route passes to issueOrCance to publish
         * that same route.
         */
        var added: TrainersDelete? = null
        var issued: TrainersDelete? = null
        override fun getError(message: String?) {}
        override fun queryFitnessLearnerList(queryFitnessLearnerList: LinePageList, type: String) {}
        override fun trainersDelete(trainersDelete: TrainersDelete) {}
        override fun issueOrCance(trainersDelete: TrainersDelete, isIssue: Boolean) { issued = trainersDelete }
        override fun syncToWatch(trainersDelete: TrainersDelete) {}
        override fun queryLineDetail(lineDetail: LineDetail) {}
        override fun memberAccountGetById(memberAccountDetail: MemberAccountgetByToken) {}
        override fun lineAdd(trainersDelete: TrainersDelete) { added = trainersDelete }
        override fun teamCreate(trainersDelete: TrainersDelete) {}
    }

    /**
     * Stub view for RouteSearchPresenter that keeps the last page of results; city codes and
     * errors are ignored.
     */
    private class SearchTab : RouteSearchView {
        var page: SearchLinePageList? = null
        override fun getCityCode(cityCode: CityCode) {}
        override fun getError(message: String?) {}
        override fun queryFitnessLearnerList(queryFitnessLearnerList: SearchLinePageList, type: String) { page = queryFitnessLearnerList }
    }

    @Before
    fun setUp() {
        server = FitnessBackend.start()
    }

    /**
     * Set only by the test that connects a watch; tearDown disconnects it when it is not null.
     */
    private var watch: WatchStandIn? = null

    @After
    fun tearDown() {
        watch?.let { DeviceTestSupport.disconnect(it) }
        server.stop()
    }

    /**
     * Adds a route with one detail point, a start city code and no way points, then publishes it
     * when asked; added and issued are cleared first so the waits cannot pass on an earlier
     * route's reply.
     */
    private fun route(owner: RouteAcPresenter, view: Owner, name: String, city: String, publish: Boolean) {
        view.added = null
        owner.lineAdd(GpxData(lineName = name, distance = 5.0, uphill = 10, downhill = 10,
            details = listOf(GpxData.Detail(latitude = 30.2, longitude = 120.1, altitude = 5.0, timeStamp = null)),
            wayPoints = emptyList()).apply { startCityCode = city })
        // The presenter replies asynchronously; this blocks until lineAdd has called back or the
        // wait gives up.
        assertTrue(FitnessBackend.await { view.added != null })
        if (publish) {
            view.issued = null
            owner.issueOrCance(view.added!!.data, true)
            assertTrue(FitnessBackend.await { view.issued != null })
        }
    }

    /**
     * Asks for the first page (true) of routes starting in the given city code and returns their
     * names in the order the server lists them.
     */
    private fun search(tab: SearchTab, p: RouteSearchPresenter, city: String): List<String> {
        tab.page = null
        p.queryFitnessLearnerList(true, cityCode = city)
        assertTrue(FitnessBackend.await { tab.page != null })
        // A city with no routes yields an empty records list and so an empty result, as the "020"
        // search expects.
        return tab.page!!.data.records.map { it.lineName }
    }

    @Test
    fun publishedRoutesOfOthersAreFoundByCity() {
        // First account: two routes starting in 0571 of which only one is published, and one
        // published route in 010.
        FitnessBackend.signIn(server, "13900000051")
        val owner = Owner()
        val routes = RouteAcPresenter().apply { attachView(owner, RuntimeEnvironment.getApplication()) }
        route(routes, owner, "西湖环线", "0571", publish = true)
        route(routes, owner, "私房线", "0571", publish = false)
        route(routes, owner, "长城线", "010", publish = true)

        // Second account: each city returns only its published route; "私房线" stays hidden because
        // it was never published, and 020 has none.
        FitnessBackend.signIn(server, "13900000052")
        val tab = SearchTab()
        val p = RouteSearchPresenter().apply { attachView(tab, RuntimeEnvironment.getApplication()) }
        assertEquals(listOf("西湖环线"), search(tab, p, "0571"))
        assertEquals(listOf("长城线"), search(tab, p, "010"))
        assertEquals(emptyList<String>(), search(tab, p, "020"))
    }

    @Test
    // MainActivity reads the served Umeng push classes: instrumented, the sandbox gives them stack-map frames
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun aRouteAnotherMemberPublishedIsFoundInAPickedCityByItsNameAndOpens() {
        // another member's published routes, one starting in Kunming, one in Beijing: their start city's code as the
        // app saves it, from the map service's reverse geocoder (CreateTeamAc: "start;end" points, batch)
        val other = TestSupport.codeSignIn(server, "13900000054").second
        // Reverse-geocodes the "start;end" pair in batch mode and keeps the city code of the first
        // result, the start point, as the route's start city.
        fun cityOf(points: String) = TestSupport.call(server, "GET", "v3/geocode/regeo?location=$points&batch=true")
            .getAsJsonArray("regeocodes")[0].asJsonObject.getAsJsonObject("addressComponent").get("citycode").asString
        // Saved with status 0 under the other account's token, then published by the separate PUT
        // that follows, so it can appear in search.
        val lineId = TestSupport.call(server, "POST", "diving-conquer/app/conquer/line/saveConquerLine",
            """{"lineName":"滇池环线","startCityCode":"${cityOf("102.6920,24.9650;102.6600,24.9400")}","startAddress":"海埂","endAddress":"西山","distance":5.0,"source":1,"status":0}""", other).get("data").asString
        TestSupport.call(server, "PUT", "diving-conquer/app/conquer/line/issueOrCance?lineId=$lineId&issueFlag=true", "", other)
        val beijing = TestSupport.call(server, "POST", "diving-conquer/app/conquer/line/saveConquerLine",
            """{"lineName":"长城线","startCityCode":"${cityOf("116.0160,40.3560;116.0200,40.3600")}","distance":9.0,"source":1,"status":0}""", other).get("data").asString
        TestSupport.call(server, "PUT", "diving-conquer/app/conquer/line/issueOrCance?lineId=$beijing&issueFlag=true", "", other)
        // The other account's nickname, which the route's screen must show as its uploader.
        val uploader = TestSupport.call(server, "GET", "diving-member/app/member/memberAccount/member-account-detail", token = other)
            .getAsJsonObject("data").get("nickname").asString
        // I sign in with a Conquer2 watch on: Home shows the route card
        TestSupport.signIn(server, "13900000055")
        SPUtils.getInstance().put("laber", "Vinsbäh Conquer2")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        watch = DeviceTestSupport.connectedWatch()
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.label_cl_route))
        val routes = TestSupport.opened() as FragmentActivity
        // The search tab is the one RouteSearchFragment held by the routes screen; single fails if
        // there is none or more than one.
        val tab = routes.supportFragmentManager.fragments.filterIsInstance<RouteSearchFragment>().single().requireView()
        // the city picker: provinces, their cities and districts; confirmed, the search is of the city picked
        FitnessBackend.passTime(1100)
        TestSupport.tap(tab, routes.getString(R.string.conquer_route_all))
        // The newest dialog is the city picker; its wheels are found in view order: province,
        // city, district.
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        val wheels = DeviceTestSupport.find(picker, android.widget.NumberPicker::class.java)
        // Each wheel's shown name is its displayed value at its current index; the picker opens on
        // the first province.
        assertEquals(listOf("北京市", "北京市", "东城区"), wheels.map { it.displayedValues[it.value] })
        // the province wheel turned to 云南省 (its cities follow): 昆明市
        ReflectionHelpers.callInstanceMethod<Any>(wheels[0], "setValueInternal", ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, 24),
            ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        // The reflective call above sets index 24 with notification on, as a user's scroll would,
        // so the city wheel refills; a plain setValue on NumberPicker does not notify its
        // listener.
        assertEquals(listOf("云南省", "昆明市"), wheels.take(2).map { it.displayedValues[it.value] })
        TestSupport.tap(picker, routes.getString(android.R.string.ok))
        // Confirming puts the picked city's name in the position label over the list.
        assertEquals("昆明市", tab.findViewById<TextView>(R.id.tvPosition).text.toString())
        // The list now holds the Kunming route and not the Beijing one, so the search is by the
        // picked city's code.
        TestSupport.waitFor("Kunming's routes alone") { TestSupport.shown(tab, "滇池环线") != null && TestSupport.shown(tab, "长城线") == null }
        // Typing a name narrows the list within the picked city, without another tap.
        tab.findViewById<EditText>(R.id.etSearch).setText("滇池")
        TestSupport.waitFor("the route found") { TestSupport.shown(tab, "滇池环线") != null }
        FitnessBackend.passTime(1100)
        TestSupport.tap(tab, "滇池环线")
        // its screen asks the watch whether it holds the route, then reads the route (1.5 s later)
        val detail = TestSupport.opened()
        // Moves the clock past the 1.5 s the screen waits after asking the watch before it reads
        // the route.
        FitnessBackend.passTime(1600)
        // The route's details come from the server: the uploader is the other account's nickname,
        // and the title is the route name.
        TestSupport.waitFor("the route's uploader") { TestSupport.text(detail, R.id.tvPlayerName) == uploader }
        assertEquals("滇池环线", TestSupport.text(detail, R.id.tvSportName))
    }

    @Test
    fun aPlaceTypedOnTheRouteSearchScreenFindsNoMatchWithoutTheMapServers() {
        // the map search SDK is told of the consent where the app starts (MainActivity), then the route screen's search
        FitnessBackend.signIn(server, "13900000053")
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("TYPE", "SP")).setup()
        // Opens the routes screen by its class name once MainActivity above has run.
        val routes = TestSupport.launch("com.eldeza.app.ui.fragment.mi.conquer.route.RouteAc")
        routes.findViewById<View>(R.id.ivSearch).performClick()
        // The search screen is built from the intent the search icon's click started.
        val search = TestSupport.launch(SearchRouteAc::class.java, shadowOf(routes).nextStartedActivity)
        search.findViewById<EditText>(R.id.etSearch).setText("西湖")
        val none = search.getString(R.string.conquer_search_no_point)
        // Up to 60 s, as the place search has to fail without the map servers before the notice
        // shows; it is looked for in dialog views as well.
        TestSupport.waitFor("the no-match notice", 60_000) { DialogSupport.views(search).any { it is TextView && it.text.toString() == none } }
    }
}
