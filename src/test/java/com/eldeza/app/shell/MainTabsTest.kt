package com.eldeza.app.shell

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.TestSupport.settle
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.fragment.mi.divingRecord.DivingRecordAc
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.zdsyl.ZdsylAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.sm.SmAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl.XlAc
import com.eldeza.app.ui.fragment.mi.sportRecord.SportRecordAc
import com.eldeza.app.ui.fragment.notify.XxAc
import com.eldeza.app.ui.fragment.sb.man.SbFragment
import com.eldeza.app.ui.fragment.sb.man.bz.SysBzAc
import com.eldeza.app.ui.fragment.sb.man.gywb.GywbAc
import com.eldeza.app.ui.fragment.sb.man.nz.NzAc
import com.eldeza.app.ui.fragment.sb.man.tjwb.TjwbAc
import com.eldeza.app.ui.fragment.sb.man.tq.TqAc
import com.eldeza.app.ui.fragment.sb.man.wrsz.WrszAc
import com.eldeza.app.ui.fragment.sy.SyFragment
import com.eldeza.app.ui.fragment.rl.RlFragment
import com.eldeza.app.ui.fragment.mi.MiFragment
import com.eldeza.app.ui.fragment.sy.editCard.EditCardAc
import com.eldeza.app.ui.fragment.sy.motionRecord.MotionRecordAc
import com.eldeza.backend.BackendServer
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The shell: from the start the four tab words show their pages; a signed-in MainActivity shows the Home tab
 * (SyFragment) with its cards, and the Device tab (SbFragment);
 * the Home cards and shortcuts and the Device menu rows open their screens; the rows that need the watch open
 * nothing while it is not connected.
 */
@RunWith(RobolectricTestRunner::class)
// the served Umeng push classes (PushAgent, read by MainActivity's account request) and the SDKs they call carry no stack-map frames:
// instrumented, the sandbox rewrites them with frames
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class MainTabsTest {
    private lateinit var server: BackendServer
    private var watch: WatchStandIn? = null

    @Before
    fun setUp() {
        server = TestSupport.startBackend()
        Utils.init(RuntimeEnvironment.getApplication())
        SPUtils.getInstance().clear()
        SPUtils.getInstance().put("CHECKBOX", true)
        TestSupport.signIn(server, TestSupport.enc("13800000077")) // as the login screens send it
    }

    @After
    fun tearDown() {
        watch?.let { EasyBLE.getInstance().releaseAllConnections(); it.uninstall() }
        server.stop()
    }

    private fun openMain(): MainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("TYPE", "SP")
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        return main
    }

    private inline fun <reified T : Fragment> tab(main: MainActivity): T =
        main.supportFragmentManager.fragments.filterIsInstance<T>().single()

    /** clicks [v] and returns the class name of the screen it asked to open (null: none) */
    private fun open(main: Activity, v: View): String? {
        while (shadowOf(main).nextStartedActivity != null) Unit
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(main).nextStartedActivity?.component?.className
    }

    @Test
    fun homeTabShowsItsCardsAndShortcutsThatOpenTheirScreens() {
        val main = openMain()
        val home = tab<SyFragment>(main)
        assertTrue(home.isAdded && !home.isHidden)
        assertTrue(tab<SbFragment>(main).isHidden)

        val view = home.requireView()
        val cards = view.findViewById<RecyclerView>(R.id.recyclerView)
        fun layOut() {
            cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
            cards.layout(0, 0, 1080, 8000)
        }
        layOut()
        // the default cards (no watch model yet): heart rate, sleep, sports, diving, performance
        assertEquals(5, cards.adapter!!.itemCount)
        fun card(pos: Int, id: Int): View {
            cards.scrollToPosition(pos)
            layOut()
            return cards.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById(id)
        }
        assertEquals(XlAc::class.java.name, open(main, card(0, R.id.vHeart)))
        assertEquals(SmAc::class.java.name, open(main, card(1, R.id.vSleep)))
        // the recent-sport card is named for sport, as the card editor lists it
        assertEquals("运动", (card(2, R.id.vMotion) as android.widget.TextView).text.toString())
        assertEquals(SportRecordAc::class.java.name, open(main, card(2, R.id.vMotion)))
        assertEquals(DivingRecordAc::class.java.name, open(main, card(3, R.id.vDiving)))
        assertEquals(ZdsylAc::class.java.name, open(main, card(4, R.id.layout_zdsyl)))

        assertEquals(EditCardAc::class.java.name, open(main, view.findViewById(R.id.tv_edit_card)))
        assertEquals(MotionRecordAc::class.java.name, open(main, view.findViewById(R.id.vThreeCircles)))
    }

    @Test
    fun theFourTabsFromTheStart_theDeviceTabWithoutAWatchOffersAddingOneAndHelpButNotTheWatchSettings() {
        val main = TestSupport.startMain() as MainActivity
        assertTrue(!tab<SyFragment>(main).isHidden)
        // each tab word shows its page, the others hidden
        fun shows(word: Int, page: Fragment) {
            TestSupport.tap(main, main.getString(word))
            TestSupport.settle()
            assertEquals(listOf(page), main.supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden })
        }
        shows(R.string.common_plan, tab<RlFragment>(main))
        shows(R.string.common_mine, tab<MiFragment>(main))
        // Me shows the account's name as the backend keeps it
        val name = TestSupport.call(server, "GET", "diving-member/app/member/memberAccount/member-account-detail",
            token = SPUtils.getInstance().getString("TOKEN")).getAsJsonObject("data").get("nickname").asString
        TestSupport.waitFor("the account's name") { TestSupport.text(main, R.id.tvDh) == name }
        shows(R.string.main_home, tab<SyFragment>(main))
        val device = tab<SbFragment>(main)
        shows(R.string.watch, device)

        val view = device.requireView()
        TestSupport.tap(main, main.getString(R.string.label_sb_tj))
        assertEquals(TjwbAc::class.java, TestSupport.opened().javaClass)
        assertEquals(SysBzAc::class.java.name, open(main, view.findViewById(R.id.tvBz)))
        // the alarm and do-not-disturb settings live on the watch: nothing opens while it is not connected
        assertNull(open(main, view.findViewById(R.id.tvNz)))
        assertNull(open(main, view.findViewById(R.id.setWrsz)))
    }

    @Test
    fun deviceTabMenuWithAConnectedWatchOpensItsSettingsScreens() {
        val w = WatchStandIn().install().also { watch = it }
        SPUtils.getInstance().put("DEVICE", w.address)
        BleUtils.getSIntance().isAutoConnect = false
        EasyBLE.getInstance().connect(w.address)
        TestSupport.waitFor("watch connection") {
            EasyBLE.getInstance().getConnection(w.address)?.connectionState == ConnectionState.SERVICE_DISCOVERED
        }
        val main = openMain()
        main.findViewById<View>(R.id.clSb).performClick()
        settle()
        val view = tab<SbFragment>(main).requireView()
        assertEquals(NzAc::class.java.name, open(main, view.findViewById(R.id.tvNz)))
        assertEquals(TqAc::class.java.name, open(main, view.findViewById(R.id.tvTq)))
        assertEquals(XxAc::class.java.name, open(main, view.findViewById(R.id.clNotify)))
        assertEquals(WrszAc::class.java.name, open(main, view.findViewById(R.id.setWrsz)))
        assertEquals(GywbAc::class.java.name, open(main, view.findViewById(R.id.setWbxx)))
        assertFalse(main.isFinishing)
    }
}
