package com.eldeza.app.conquer

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.fitness.FitnessBackend
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.conquer.adapter.RouteListAdapter
import com.eldeza.app.ui.fragment.mi.conquer.route.RouteAc
import com.eldeza.app.ui.fragment.mi.conquer.route.detail.RouteLocusDetailAc
import com.eldeza.app.ui.fragment.mi.conquer.route.fg.RouteWatchFragment
import com.eldeza.app.view.ViewPagerFixed
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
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

/** Routes stored on the watch: the watch tab lists them, one is deleted from the watch, a renamed one is renamed there. */
@RunWith(RobolectricTestRunner::class)
class RouteWatchTest {
    private lateinit var server: BackendServer
    private var watch: WatchStandIn? = null

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server, "13900000081")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true) // the phone's Bluetooth is on
    }

    @After
    fun tearDown() {
        watch?.let { DeviceTestSupport.disconnect(it) }
        server.stop()
    }

    /** one of my routes, as the app files it */
    private fun route(name: String): String =
        FitnessBackend.post(server, "diving-conquer/app/conquer/line/add",
            """{"lineName":"$name","startAddress":"断桥","endAddress":"苏堤","distance":8.2,"uphill":40,"downhill":38,"details":[{"latitude":30.2,"longitude":120.1,"altitude":9.0}],"wayPoints":[]}""")
            .get("data").asString

    /** the route screen with its watch tab chosen */
    private fun watchTab(): Pair<RouteAc, RouteWatchFragment> {
        val ac = Robolectric.buildActivity(RouteAc::class.java).setup().get()
        DialogSupport.onTop(ac)
        ac.findViewById<ViewPagerFixed>(R.id.viewPagerFixed).setCurrentItem(2, false) // as a tap on the "watch" tab
        shadowOf(Looper.getMainLooper()).idle()
        val tab = ac.supportFragmentManager.fragments.filterIsInstance<RouteWatchFragment>().single()
        return ac to tab
    }

    @Test
    // MainActivity reads the served Umeng push classes: instrumented, the sandbox gives them stack-map frames
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun routesOnTheWatchAreListedAndOneIsDeletedFromTheWatch() {
        val lake = route("西湖环线")
        route("长城线")
        // a Conquer2 watch on: Home's route card, then the route screen's watch tab
        watch = DeviceTestSupport.connectedWatch()
        watch!!.routes[lake] = "西湖环线"
        val ac = ConquerSupport.fromHome(R.string.label_cl_route)
        ConquerSupport.tab(ac, R.string.watch)
        val tab = (ac as RouteAc).supportFragmentManager.fragments.filterIsInstance<RouteWatchFragment>().single()
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // the watch names the ids it holds (13/0b); the backend gives their details
        assertTrue("the app asks the watch for its routes", TestSupport.await { watch!!.last(0x13, 0x0b) != null })
        TestSupport.waitFor("the watch's route listed") { TestSupport.shown(tab.requireView(), "西湖环线") != null }
        assertEquals(null, TestSupport.shown(tab.requireView(), "长城线"))

        // a tap on the row opens the route's detail, as a route on the watch
        TestSupport.tap(ac, "西湖环线")
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(RouteLocusDetailAc::class.java.name, opened.component!!.className)
        assertEquals("routeWatch", opened.getStringExtra("jumpMethod"))
        assertEquals(lake, opened.getStringExtra("lineId"))

        // swiped open, the row's delete button; confirmed, the route is deleted on the watch (13/0d), the app asks the
        // watch again and shows what is left: nothing
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnDelete).performClick()
        TestSupport.waitFor("the delete dialog") { DialogSupport.newest(ac, R.id.txBc)?.isShown == true }
        TestSupport.tap(DialogSupport.newest(ac, R.id.txBc)!!.rootView, ac.getString(R.string.common_delete))
        TestSupport.waitFor("the route deleted on the watch") { watch!!.routes.isEmpty() && (rv.adapter as RouteListAdapter).data.isEmpty() }
        assertEquals(lake, String(watch!!.last(0x13, 0x0d).value))
        assertTrue(tab.requireView().findViewById<StatusLayout>(R.id.msv).isShow)
    }

    @Test
    fun withoutAConnectedWatchTheWatchTabAsksNothing() {
        val (_, tab) = watchTab()
        FitnessBackend.settle()
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue((rv.adapter as RouteListAdapter).data.isEmpty())
        assertTrue(tab.requireView().findViewById<StatusLayout>(R.id.msv).isShow)
        val name = tab.requireView().findViewById<TextView>(R.id.tvDeviceName).text.toString()
        assertTrue(name, name == tab.getString(R.string.fitness_add_watch_tip) || name.startsWith(tab.getString(R.string.watch_unconnected)))
    }

    @Test
    fun aRouteRenamedSinceItWasSyncedIsRenamedOnTheWatch() {
        val lake = route("西湖环线")
        watch = DeviceTestSupport.connectedWatch()
        watch!!.routes[lake] = "西湖环线"
        // renamed since (as the route editor saves it)
        FitnessBackend.post(server, "diving-conquer/app/conquer/line/edit", """{"lineId":"$lake","lineName":"西湖夜骑"}""")

        val ac = Robolectric.buildActivity(RouteLocusDetailAc::class.java, Intent().putExtra("lineId", lake)
            .putExtra("lineName", "西湖环线").putExtra("type", "adapter").putExtra("jumpMethod", "routeMi")).setup().get()
        // the app asks the watch whether it holds the route and by which name, then reads the route (1.5 s later)
        assertTrue(TestSupport.await { watch!!.last(0x13, 0x0c) != null })
        FitnessBackend.passTime(1600)
        val button = ac.findViewById<TextView>(R.id.txBcWatch)
        assertTrue(TestSupport.await { button.text.toString() == ac.getString(R.string.conquer_route_update_watch) })
        assertEquals("西湖夜骑", ac.findViewById<TextView>(R.id.tvSportName).text.toString())

        button.performClick()
        assertTrue(TestSupport.await { button.text.toString() == ac.getString(R.string.conquer_route_watch_scu) })
        assertEquals("西湖夜骑", watch!!.routes[lake])
        assertEquals(ac.getString(R.string.save_successful), FitnessBackend.lastToast())
    }
}
