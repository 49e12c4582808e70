package com.eldeza.app.plans

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.ui.fragment.mi.marathon.course.coursedetail.MarathonCourseDetailAc
import com.eldeza.app.ui.fragment.mi.marathon.plan.plandetail.MarathonPlanDetailAc
import com.eldeza.app.ui.fragment.mi.marathon.plan.planlist.MarathonPlanListAc
import com.eldeza.app.ui.fragment.mi.trainplan.TrainPlanDetailAc
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import com.haibin.calendarview.CalendarView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import per.goweii.actionbarex.common.ActionBarCommon
import java.util.Calendar

/**
 * Plans sent to the connected watch finish syncing: a marathon plan (its start date, then the plan file) becomes the
 * account's own and, stopped, leaves the watch; a marathon course and a training plan are taken by the watch.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@org.robolectric.annotation.Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class PlanSyncToWatchTest {
    private lateinit var server: BackendServer
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        server = PlansBackend.start()
        PlansBackend.signIn(server)
        watch = DeviceTestSupport.connectedWatch()
    }

    @After
    fun tearDown() {
        DeviceTestSupport.disconnect(watch)
        server.stop()
    }

    /** the newest shown view [id] of the dialogs, or of the windows (a pop-up menu) */
    private fun shown(ac: android.app.Activity, id: Int): View? = DialogSupport.newest(ac, id)?.takeIf { it.isShown }
        ?: Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null).let { g ->
            (g.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(g) as List<*>)
                .reversed().firstNotNullOfOrNull { (it as View).findViewById<View>(id)?.takeIf { v -> v.isShown } }
        }

    private fun tap(ac: android.app.Activity, id: Int) {
        assertTrue(PlansBackend.await { shown(ac, id) != null })
        shown(ac, id)!!.performClick()
    }

    @Test
    fun aMarathonPlanGoesToTheWatchAndStops() {
        PlansBackend.seed(server, "diving-sport/app/sport/runnerPlan", PlansBackend.owner(server),
            """{"planId":"21","pnameCh":"半马十二周","pnameEn":"Half 12w","pname_ch":"半马十二周","pname_en":"Half 12w","totalDistance":21097.0,
               "period":12,"status":0,"proceed":0.0,"userPlanFlag":0,"userPlanStatus":0,"plan_desc_cn":"","classes":[]}""")
        // from the start with a running watch: the Home marathon plan card → the plan list → the plan
        SPUtils.getInstance().put("laber", "Vinsbäh Runner2")
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.label_fg_multi_card_marathon_plan_running))
        val list = TestSupport.opened() as MarathonPlanListAc
        // the list asks the watch for the plan it runs (none) while it syncs, then reloads as its pull-to-refresh does
        list.presenter!!.reload()
        val syncing = list.getString(R.string.common_syncing)
        TestSupport.waitFor("the plans, the watch's plan read", step = java.time.Duration.ofMillis(50)) {
            TestSupport.shown(list, "Half 12w") != null && TestSupport.shown(list, syncing) == null // English locale
        }
        // the list refreshes once more after the watch's answer (autoRefresh): a tap while that reply rebinds the row
        // starts nothing, so the row is tapped until its screen starts (what earlier steps started goes first)
        val app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
        while (app.nextStartedActivity != null) continue
        TestSupport.waitFor("the plan's screen started by its row", step = java.time.Duration.ofMillis(20)) {
            TestSupport.tap(list, "Half 12w")
            app.peekNextStartedActivity() != null
        }
        val ac = DialogSupport.onTop(TestSupport.opened()) as MarathonPlanDetailAc
        assertTrue(PlansBackend.await { ac.planDetail != null })
        TestSupport.tap(ac, ac.getString(R.string.start_training))
        // the start date: today
        assertTrue(PlansBackend.await { DialogSupport.newest(ac, R.id.calendarView)?.isShown == true })
        val today = Calendar.getInstance()
        (DialogSupport.newest(ac, R.id.calendarView) as CalendarView)
            .scrollToCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))
        tap(ac, R.id.txBc)
        assertTrue("the plan on the watch and the backend", PlansBackend.await { ac.planDetail?.userPlanFlag == 1 })
        assertEquals(21, com.google.gson.JsonParser.parseString(watch.marathonPlan).asJsonObject.get("planId").asInt)
        val saved = PlansBackend.records(server, "diving-sport/app/sport/runnerPlan")[0]
        assertTrue(saved.get("planStartDate").asString.startsWith("${today.get(Calendar.YEAR)}-"))

        // More → stop plan → confirm: the watch drops it, then the backend
        ac.findViewById<ActionBarCommon>(R.id.abc).rightIconView.performClick()
        tap(ac, R.id.tvPlanStop)
        tap(ac, R.id.txBc)
        assertTrue("stopped", PlansBackend.await { ac.isFinishing })
        assertNull(watch.marathonPlan)
    }

    @Test
    fun aMarathonCourseGoesToTheWatch() {
        PlansBackend.seed(server, "diving-sport/app/sport/course", PlansBackend.owner(server),
            """{"courseId":"41","cname_ch":"节奏跑5公里","cname_en":"Tempo 5k","cdesc_ch":"","cdesc_en":"","classType":1,"groups":[]}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), MarathonCourseDetailAc::class.java).putExtra("courseId", "41")
        val ac = Robolectric.buildActivity(MarathonCourseDetailAc::class.java, intent).setup().get()
        DialogSupport.onTop(ac)
        assertTrue(PlansBackend.await { ac.findViewById<TextView>(R.id.tvTitle).text.isNotEmpty() })
        ac.findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue("the course on the watch", PlansBackend.await { TestSupport.lastToast() == ac.getString(R.string.common_sync_success) })
        assertTrue(watch.marathonCourses.single().contains("节奏跑5公里-41"))
    }

    @Test
    fun aTrainingPlanGoesToTheWatch() {
        val plan = """{"officialClassId":7,"cnameCh":"乳酸阈值跑","classLevel":2,"publishTime":"2026-10-01 00:00:00",
            "classContext":"{\"cnameCh\":\"乳酸阈值跑\",\"descriptionCh\":\"\",\"descriptionEn\":\"\",\"groups\":[]}"}"""
        val intent = Intent(RuntimeEnvironment.getApplication(), TrainPlanDetailAc::class.java).putExtra("plan", plan)
        val ac = Robolectric.buildActivity(TrainPlanDetailAc::class.java, intent).setup().get()
        ac.findViewById<View>(R.id.send).performClick()
        assertTrue("the plan on the watch", PlansBackend.await { TestSupport.lastToast() == ac.getString(R.string.common_sync_success) })
        assertTrue(watch.trainPlans.single().contains("乳酸阈值跑"))
    }
}
