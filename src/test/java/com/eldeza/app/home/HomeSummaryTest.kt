package com.eldeza.app.home

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl.XlAc
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.sy.SyFragment
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.eldeza.watch.WatchStandIn
import com.weikaiyun.fragmentation.SupportActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Home tab: a refresh reads the goals and today's live totals from the watch and shows them on the three rings. */
@RunWith(RobolectricTestRunner::class)
class HomeSummaryTest {

    /** hosts the Home tab as MainActivity does (one container, the tab fragment as root) */
    class Host : SupportActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            val container = FrameLayout(this).apply { id = android.view.View.generateViewId() }
            setContentView(container)
            loadRootFragment(container.id, SyFragment.create())
        }
    }

    private val watch = WatchStandIn()

    @Before
    fun setUp() {
        watch.install()
        // each test has a new Application: let utilcode track its activities (ActivityUtils starts from the top one)
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        SPUtils.getInstance().put("laber", "DOF6")
        SPUtils.getInstance().put("sy", true)
        SPUtils.getInstance().put("listCards", """[{"cardType":0,"cardText":"heart","isSelect":true}]""")
        // goals on the watch: 8000 steps, 300 kcal, 30 min, 12 floors (16 bit LE each)
        watch.putStored("04/1b", byteArrayOf(0x40, 0x1f, 0x2c, 0x01, 30, 0, 12, 0))
        watch.putRecords("allReal", """[{"xl":72,"bs":3500,"kll":120,"hds":25,"pls":7,"dl":80,"zgqd":15}]""")
    }

    @After
    fun tearDown() {
        SyFragment.cancel()
        EasyBLE.getInstance().disconnect(watch.address)
        watch.uninstall()
    }

    private fun refresh(host: Host): SyFragment {
        val sy = host.supportFragmentManager.fragments.filterIsInstance<SyFragment>().single()
        // what the pull-to-refresh runs (autoRefresh does not fire under Robolectric)
        SyFragment::class.java.getDeclaredMethod("refreshHandler").apply { isAccessible = true }.invoke(sy)
        return sy
    }

    @Test
    fun refreshShowsTodaysTotalsAgainstTheGoals() {
        SPUtils.getInstance().put("DEVICE", watch.address)
        com.eldeza.app.ble.BleUtils.sIntance // the app creates it at start; it switches the watch's notifications on
        EasyBLE.getInstance().connect(watch.address)
        assertTrue(HomeBackend.await {
            EasyBLE.getInstance().getConnection(watch.address)?.connectionState == ConnectionState.SERVICE_DISCOVERED
        })
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val sy = refresh(host)

        val steps = sy.requireView().findViewById<TextView>(R.id.tv_calorie)
        assertTrue(HomeBackend.await { steps.text.contains("3500/8000") })
        assertTrue(sy.requireView().findViewById<TextView>(R.id.tv_step).text.contains("120/300"))
        assertTrue(sy.requireView().findViewById<TextView>(R.id.tv_strength).text.contains("7/12"))
        assertEquals(3500, sy.mRealTimeBs)

        // the heart card shows the live rate; a tap opens the heart-rate screen
        val cards = sy.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        cards.measure(0, 0); cards.layout(0, 0, 1000, 4000)
        val heart = cards.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("72", heart.findViewById<TextView>(R.id.tvHeart3).text.toString())
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
        heart.findViewById<View>(R.id.vHeart).performClick()
        assertEquals(XlAc::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSelectedHealthCardShowsTheWatchsLatestValue() {
        SPUtils.getInstance().put("laber", "DOF7M")
        SPUtils.getInstance().put("listCards7MRosecare2", """[{"cardType":10,"cardText":"HRV","isSelect":true}]""")
        watch.putRecords("hrv", """[{"type":"hrv","dataNum":1,"data":[{"inputTime":"2025-03-01 07:00:00","value":58}]}]""")
        SPUtils.getInstance().put("DEVICE", watch.address)
        com.eldeza.app.ble.BleUtils.sIntance
        EasyBLE.getInstance().connect(watch.address)
        assertTrue(HomeBackend.await {
            EasyBLE.getInstance().getConnection(watch.address)?.connectionState == ConnectionState.SERVICE_DISCOVERED
        })
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val sy = refresh(host)

        // the HRV read comes first, then the goals and totals; the cards are rebuilt with the value
        val cards = sy.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(HomeBackend.await {
            cards.measure(0, 0); cards.layout(0, 0, 1000, 4000)
            cards.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_hrv)?.text?.toString() == "58"
        })
        assertTrue(watch.received().any { it.cmd == 0x06 && String(it.value) == "hrv" })
    }

    @Test
    fun withoutAWatchNothingIsAskedAndTheRingsKeepTheirDefaults() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val sy = refresh(host)
        HomeBackend.settle()

        assertFalse(sy.requireView().findViewById<TextView>(R.id.tv_calorie).text.contains("3500"))
        assertTrue(watch.received().none { it.cmd == 0x06 || it.cmd == 0x05 })
    }
}
