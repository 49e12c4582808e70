package com.eldeza.app.sport

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.eldeza.app.ui.fragment.mi.conquer.route.fg.RouteMiFragment
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.conquer.ConquerSupport
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.view.SwipeMenuLayout
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the start, Home's route card → the "mine" tab: my route listed with its distance and climb, then deleted from
 * its row (swiped open) (a route saved from a GPX file: GpxImportTest).
 */
@RunWith(RobolectricTestRunner::class)
class RouteMiTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = TestSupport.startBackend()
        TestSupport.signIn(server, "13800000077")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    // MainActivity reads the served Umeng push classes: instrumented, the sandbox gives them stack-map frames
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun myRouteIsListedAndDeletedFromItsRow() {
        // a route imported from a GPX file, as the app saves it
        TestSupport.call(server, "POST", "diving-conquer/app/conquer/line/add",
            """{"lineName":"Lakeside loop","distance":3.5,"totalClimb":12,"totalDescend":10,"source":1,"details":[{"latitude":30.1,"longitude":120.1,"altitude":5.0}],"wayPoints":[]}""",
            com.blankj.utilcode.util.SPUtils.getInstance().getString("TOKEN"))
        org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true) // the phone's Bluetooth on
        val routes = ConquerSupport.fromHome(R.string.label_cl_route)
        ConquerSupport.tab(routes, R.string.common_mine)
        val tab = (routes as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<RouteMiFragment>().single().requireView()
        TestSupport.waitFor("my route listed") { TestSupport.shown(tab, "Lakeside loop") != null }
        val row = generateSequence(TestSupport.shown(tab, "Lakeside loop") as View) { it.parent as? View }.first { it is SwipeMenuLayout }
        assertEquals(listOf("3.5" + routes.getString(R.string.sportRecord_kilometre), "12.0" + routes.getString(R.string.common_meter)),
            listOf(R.id.tvDistance, R.id.tvSource).map { row.findViewById<TextView>(it).text.toString() })

        // the row swiped left shows its delete button; confirmed, the route is gone and the tab shows it has none
        val at = IntArray(2).also { row.getLocationInWindow(it) }
        val y = at[1] + row.height / 2f
        val time = SystemClock.uptimeMillis()
        val root = routes.window.decorView
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + row.width * 0.9f, y, 0))
        for (i in 1..8) root.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16L, MotionEvent.ACTION_MOVE, at[0] + row.width * (0.9f - i * 0.1f), y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, at[0] + row.width * 0.1f, y, 0))
        TestSupport.waitFor("the row open", step = java.time.Duration.ofMillis(50)) { (row as SwipeMenuLayout).isExpand }
        TestSupport.tap(routes, routes.getString(R.string.common_delete))
        val delete = { (DialogSupport.newest(routes, R.id.txBc) as TextView?)?.takeIf { it.isShown && it.text.toString() == routes.getString(R.string.common_delete) } }
        TestSupport.waitFor("the delete asked", step = java.time.Duration.ofMillis(50)) { delete() != null }
        TestSupport.tap(delete()!!.rootView, routes.getString(R.string.common_delete))
        TestSupport.waitFor("the route deleted") { TestSupport.records(server, "diving-conquer/app/conquer/line").isEmpty() }
        TestSupport.waitFor("no routes shown") { tab.findViewById<StatusLayout>(R.id.msv).isShow && TestSupport.shown(tab, "Lakeside loop") == null }
    }
}
