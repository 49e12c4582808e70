package com.eldeza.app.home

import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.conquer.ConquerTeamAc
import com.eldeza.app.ui.fragment.mi.conquer.route.RouteAc
import com.eldeza.app.ui.fragment.mi.golf.GolfAc
import com.eldeza.app.ui.fragment.mi.marathon.course.courselist.MarathonCourseListAc
import com.eldeza.app.ui.fragment.mi.marathon.plan.planlist.MarathonPlanListAc
import com.eldeza.app.ui.fragment.mi.marathonRecord.MarathonRecordAc
import com.eldeza.app.ui.fragment.mi.rosecare2.plan.RosecarePlanManageAc
import com.eldeza.app.ui.fragment.mi.rosecare2.record.RosecareRecordingAc
import com.eldeza.app.ui.fragment.mi.trainplan.TrainPlanListAc
import com.eldeza.app.ui.fragment.sb.man.sys.SysAc
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.SportCourseManagementListAc
import com.eldeza.app.ui.fragment.sy.SyFragment
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.watch.WatchStandIn
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import org.junit.Assert.assertTrue
import org.robolectric.annotation.Config
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Home tab: each sport shortcut opens its screen; the header icon starts pairing. */
@RunWith(RobolectricTestRunner::class)
class HomeShortcutsTest {

    @org.junit.Before
    fun setUp() {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        SyFragment.cancel()
    }

    /** From the start, with each sport watch paired in turn: its Home shortcuts open their screens. */
    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun eachShortcutOpensItsScreen() {
        val server = TestSupport.startBackend()
        try {
            TestSupport.signIn(server, "13800000403")
            SPUtils.getInstance().remove("DEVICE") // the watch is not in range: Home shows what it knows of the model
            SPUtils.getInstance().put("sy_yd", false) // Home's guide to its card editor was seen at the first start
            val shortcuts = listOf(
                "Vinsbäh Runner3" to listOf(R.string.label_fg_multi_card_marathon_plan_running to MarathonPlanListAc::class.java,
                    R.string.label_fg_multi_card_marathon_course_running to MarathonCourseListAc::class.java,
                    R.string.marathon_record to MarathonRecordAc::class.java,
                    R.string.label_fg_multi_card_marathon3_plan_running to TrainPlanListAc::class.java),
                "Vinsbäh Rosecare2" to listOf(R.string.label_set_rosecare_record to RosecareRecordingAc::class.java,
                    R.string.rosecare_shape_plan to RosecarePlanManageAc::class.java),
                "Vinsbäh Golf2" to listOf(R.string.label_fg_multi_card_golf to GolfAc::class.java),
                "Vinsbäh Conquer2" to listOf(R.string.label_shape_conquer_layout to ConquerTeamAc::class.java,
                    R.string.label_cl_route to RouteAc::class.java),
                "Vinsbäh Fitness2" to listOf(R.string.label_fitness_sport to SportCourseManagementListAc::class.java))
            for ((model, cards) in shortcuts) {
                SPUtils.getInstance().put("laber", model)
                val main = TestSupport.startMain()
                for ((word, screen) in cards) {
                    TestSupport.tap(main, main.getString(word))
                    val ac = TestSupport.opened()
                    assertEquals(model, screen.name, ac.javaClass.name)
                }
            }
        } finally {
            server.stop()
        }
    }

    /**
     * From the start with no watch paired: the header shows the scan icon; a tap opens the code scanner, the code on the
     * watch's screen opens pairing, which binds the watch, and the header then shows it connected.
     */
    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun headerIconWithoutAPairedWatchOpensPairing() {
        val server = TestSupport.startBackend()
        // the codes the watches show hold their MAC, which the scanner recognises by "D4"
        val watch = WatchStandIn("D4:00:EE:00:00:04", "EVOC W4").install()
        try {
            TestSupport.signIn(server, "13800000402")
            SPUtils.getInstance().remove("DEVICE") // no watch paired yet
            // a model whose pairing screen shows no GIF (its decoder's native library, loaded by ReLinker, is not here)
            SPUtils.getInstance().put("laber", "DOF6")
            SPUtils.getInstance().put("sy_yd", false) // Home's guide to its card editor was seen at the first start
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
            assertTrue(watch.advertise()) // Bluetooth on, the watch in range
            val main = TestSupport.startMain()
            val scan = main.findViewById<View>(R.id.imS)
            assertEquals(View.VISIBLE, scan.visibility)
            assertEquals(View.GONE, main.findViewById<View>(R.id.imZt).visibility)
            scan.performClick()
            val sys = TestSupport.opened()
            assertEquals(SysAc::class.java.name, sys.javaClass.name)
            // what the camera reads from the code on the watch's screen
            sys.javaClass.getMethod("onScanResultCallback", Result::class.java).invoke(sys, Result(watch.address, null, null, BarcodeFormat.QR_CODE))
            val pd = TestSupport.opened()
            assertTrue(watch.advertise())
            TestSupport.waitFor("the bind to succeed", step = Duration.ofMillis(100)) {
                TestSupport.text(pd, R.id.tvZt) == pd.getString(R.string.pd_binding_scu)
            }
            // Home's header shows the watch connected
            TestSupport.waitFor("the connected watch in the header") {
                main.findViewById<View>(R.id.imZt).visibility == View.VISIBLE && scan.visibility == View.GONE
            }
        } finally {
            DeviceTestSupport.disconnect(watch)
            server.stop()
        }
    }
}
