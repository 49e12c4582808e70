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
import com.eldeza.app.ui.fragment.sy.SyFragment
import com.eldeza.app.ui.fragment.sy.editCard.EditCardAc
import com.eldeza.app.ui.fragment.sy.motionRecord.MotionRecordAc
import com.eldeza.ble.EasyBLE
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Home tab: each sport shortcut, the activity rings, "edit cards" and the header icon open their screens. */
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

    private fun started(): String? {
        var last: String? = null
        while (true) last = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className ?: return last
    }

    @Test
    fun eachShortcutOpensItsScreen() {
        SPUtils.getInstance().put("laber", "DOF6")
        val host = Robolectric.buildActivity(HomeSummaryTest.Host::class.java).setup().get()
        val root = host.supportFragmentManager.fragments.filterIsInstance<SyFragment>().single().requireView()
        HomeBackend.settle()
        started()
        val shortcuts = listOf(
            R.id.fg_multi_card_marathon3_plan_running to TrainPlanListAc::class.java,
            R.id.fg_multi_card_marathon_plan_running to MarathonPlanListAc::class.java,
            R.id.fg_multi_card_marathon_course_running to MarathonCourseListAc::class.java,
            R.id.fg_multi_card_marathon_record to MarathonRecordAc::class.java,
            R.id.layout_multi_card_shape_plan to RosecarePlanManageAc::class.java,
            R.id.layout_multi_card_shape to RosecareRecordingAc::class.java,
            R.id.fg_multi_card_golf to GolfAc::class.java,
            R.id.shape_conquer_layout to ConquerTeamAc::class.java,
            R.id.shape_conquer_route_layout to RouteAc::class.java,
            R.id.vThreeCircles to MotionRecordAc::class.java,
            R.id.tv_edit_card to EditCardAc::class.java)
        for ((id, screen) in shortcuts) {
            root.findViewById<View>(id).performClick()
            assertEquals(host.resources.getResourceEntryName(id), screen.name, started())
        }
    }

    @Test
    fun headerIconWithoutAPairedWatchOpensPairing() {
        SPUtils.getInstance().put("DEVICE", "")
        val host = Robolectric.buildActivity(HomeSummaryTest.Host::class.java).setup().get()
        val root = host.supportFragmentManager.fragments.filterIsInstance<SyFragment>().single().requireView()
        HomeBackend.settle()
        started()
        root.findViewById<View>(R.id.imS).performClick()
        // Bluetooth on: the pairing/permission screen; off: only a notice
        assertEquals(if (EasyBLE.getInstance().isBluetoothOn) SysAc::class.java.name else null, started())
    }
}
