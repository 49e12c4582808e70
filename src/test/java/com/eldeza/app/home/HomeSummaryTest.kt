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
import org.robolectric.annotation.Config
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.TestSupport
import java.time.Duration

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
        // releases the connection too: a later test connecting this address starts from a new one
        com.eldeza.app.device.DeviceTestSupport.disconnect(watch)
    }

    private fun refresh(host: Host): SyFragment {
        val sy = host.supportFragmentManager.fragments.filterIsInstance<SyFragment>().single()
        // what the pull-to-refresh runs (autoRefresh does not fire under Robolectric)
        SyFragment::class.java.getDeclaredMethod("refreshHandler").apply { isAccessible = true }.invoke(sy)
        return sy
    }

    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    // a phone's window: the heart card stays on it while the refresh that Home starts as it shows again pulls the page down
    @Config(qualifiers = "w360dp-h780dp", instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun refreshShowsTodaysTotalsAgainstTheGoals() {
        val server = TestSupport.startBackend()
        try {
            TestSupport.signIn(server, "13800000401")
            SPUtils.getInstance().put("DEVICE", watch.address) // the watch paired at an earlier start
            SPUtils.getInstance().put("sy_yd", false) // Home's guide to its card editor was seen then
            SPUtils.getInstance().put("gpsTime", TimeUtils.getNowString()) // and the watch got its GPS data today
            assertTrue(watch.advertise()) // Bluetooth on, the watch in range
            val main = TestSupport.startMain()
            // Home finds the watch, connects and reads the goals and today's totals
            TestSupport.waitFor("today's totals", step = Duration.ofMillis(100)) { TestSupport.text(main, R.id.tv_calorie).contains("3500/8000") }
            assertTrue(TestSupport.text(main, R.id.tv_step).contains("120/300"))
            assertTrue(TestSupport.text(main, R.id.tv_strength).contains("7/12"))
            // the cards are drawn again when Home shows again (another tab, then Home): the heart card shows the live
            // rate; a tap opens the heart-rate screen
            TestSupport.tap(main, main.getString(R.string.common_plan))
            TestSupport.tap(main, main.getString(R.string.main_home))
            TestSupport.waitFor("the live heart rate") { TestSupport.text(main, R.id.tvHeart3) == "72" }
            TestSupport.tap(main, main.getString(R.string.sy_xl))
            val heart = TestSupport.opened()
            assertEquals(XlAc::class.java.name, heart.javaClass.name)
            TestSupport.settle()
        } finally {
            server.stop()
        }
    }

    /** From the start, a watch holding a finished sport the phone has not had: it sends it, and Home's sport card shows it. */
    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun theSportCardShowsTheWatchsLastSport() {
        val server = TestSupport.startBackend()
        try {
            TestSupport.signIn(server, "13800000407")
            SPUtils.getInstance().put("laber", "DOF7")
            watch.model = "DOF7"
            watch.putRecords("recentSports", """{"name":"室外跑步","datetime":"20261215","calorie":"230","usetime":"1:05"}""")
            SPUtils.getInstance().put("DEVICE", watch.address)
            SPUtils.getInstance().put("sy_yd", false)
            SPUtils.getInstance().put("gpsTime", TimeUtils.getNowString())
            assertTrue(watch.advertise())
            val main = TestSupport.startMain()
            // the sport's day, and its name in the app's language
            TestSupport.waitFor("the watch's last sport on its card", step = Duration.ofMillis(100)) {
                main.findViewById<TextView>(R.id.tvMotion1)?.text?.toString() in setOf("12/15 室外跑步", "12/15 Outdoor Run")
            }
            assertEquals("230", TestSupport.text(main, R.id.tvMotion2))
            assertEquals("65", TestSupport.text(main, R.id.tvMotion3))
        } finally {
            server.stop()
        }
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
