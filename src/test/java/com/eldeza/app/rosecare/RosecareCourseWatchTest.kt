package com.eldeza.app.rosecare

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.TestSupport.await
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.fitness.FitnessBackend
import com.eldeza.app.ui.fragment.mi.rosecare2.coursedes.RosecareCourseInfoAc
import com.eldeza.app.ui.fragment.mi.rosecare2.plansdes.RosecarePlansDetailAc
import com.eldeza.app.ui.fragment.mi.rosecare2.video.RosecareVideoPlayerAc
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import xyz.doikki.videoplayer.player.VideoView
import java.time.Duration

/**
 * A shaping course video followed with the watch: the plan's course opened, started on the watch, ended from it, closed;
 * then started again and played to its end, which its plan counts.
 */
@RunWith(RobolectricTestRunner::class)
class RosecareCourseWatchTest {
    private lateinit var server: BackendServer
    private var watch: WatchStandIn? = null

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server)
        // the phone is on Wi-Fi (on mobile data the screen first asks whether to stream over it)
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val course = """{"planId":"51","planDayIndex":1,"courseIndex":1,"courseId":"61","courseNameCn":"核心燃脂","courseDescCn":"十五分钟",
            "imageUrlCn":"","videoUrl":"${server.url()}/files/core.mp4","videoTime":900,"courseMemberId":"71","courseNameEn":"Core burn",
            "courseDescEn":"Fifteen minutes","imageUrlEn":"","planCourseId":"81","finishCount":0,"finishFlag":0,"updateTime":"","segmentVOS":[]}"""
        FitnessBackend.seed(server, "diving-rosecare/app/shape/plan/queryPageList",
            """{"planId":"51","planIndex":1,"planNameCn":"七日塑形","planNameEn":"Seven days","planDays":7,"courseCount":1,"status":1,"sysPlanStatus":0,
               "proceed":0.0,"finishProceed":"0","imageUrlCn":"","imageUrlEn":"","newUnLockFlag":false,"planDescCn":"每天二十分钟","planDescEn":"Twenty minutes a day",
               "planCourseMap":{"1":{"appPlanCourseDetailVOS":[$course],"lockFlag":1,"newUnLockFlag":false}}}""")
    }

    @After
    fun tearDown() {
        watch?.let { DeviceTestSupport.disconnect(it) }
        server.stop()
    }

    /** the plan's detail, its first day's course tapped: the course screen it opens */
    private fun courseScreen(): RosecareCourseInfoAc = courseOpened().get()

    private fun courseOpened(): ActivityController<RosecareCourseInfoAc> {
        val plan = Robolectric.buildActivity(RosecarePlansDetailAc::class.java, Intent().putExtra("planId", "51")).setup().get()
        val days = plan.findViewById<RecyclerView>(R.id.rvCourse)
        assertTrue(await { (days.adapter?.itemCount ?: 0) == 1 })
        days.measure(1080, 1920); days.layout(0, 0, 1080, 1920)
        val courses = days.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.recyclerViewList)
        courses.measure(1080, 1920); courses.layout(0, 0, 1080, 1920)
        courses.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(RosecareCourseInfoAc::class.java.name, started.component!!.className)
        val controller = Robolectric.buildActivity(RosecareCourseInfoAc::class.java, started).setup()
        DialogSupport.onTop(controller.get())
        return controller
    }

    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun aCourseStartedOnTheWatchPlaysAndTheWatchEndsIt() {
        // from the start with a shaping watch on: the Home shaping plan card → the plan → its first day's course
        watch = DeviceTestSupport.connectedWatch()
        SPUtils.getInstance().put("laber", "Vinsbäh Rosecare2")
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.rosecare_shape_plan))
        val list = TestSupport.opened()
        TestSupport.waitFor("the plans") { TestSupport.shown(list, "七日塑形") != null || TestSupport.shown(list, "Seven days") != null }
        TestSupport.tap(list, if (TestSupport.shown(list, "七日塑形") != null) "七日塑形" else "Seven days")
        val plan = TestSupport.opened()
        TestSupport.waitFor("the plan's course") { TestSupport.shown(plan, "核心燃脂") != null || TestSupport.shown(plan, "Core burn") != null }
        TestSupport.tap(plan, if (TestSupport.shown(plan, "核心燃脂") != null) "核心燃脂" else "Core burn")
        val ac = DialogSupport.onTop(TestSupport.opened())
        assertTrue(await { ac.findViewById<TextView>(R.id.tvTitle).text.isNotEmpty() })
        FitnessBackend.passTime(1100)
        TestSupport.tap(ac, ac.getString(R.string.start_training))
        // the course goes to the watch (09/06); the watch takes it (89/06 01): the player opens (the system's ask to
        // turn Bluetooth on, which may come first, passed over)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var started: Intent? = null
        assertTrue(await { started = app.nextStartedActivity; started?.component != null })
        assertEquals(RosecareVideoPlayerAc::class.java.name, started!!.component!!.className)
        assertTrue(String(watch!!.stored("09/06")!!).contains("900"))
        assertEquals("71", started!!.getStringExtra("courseMemberId"))
        assertEquals(WatchStandIn.SHAPING, watch!!.state)

        val screen = Robolectric.buildActivity(RosecareVideoPlayerAc::class.java, started).setup()
        val player = screen.get()
        // the wearer ends the course on the watch; the player closes cleanly
        assertTrue(watch!!.shapingControl(0x04))
        assertTrue(await { player.isFinishing })
        screen.pause().stop().destroy()
        assertTrue(player.isDestroyed)

        // back on the course, started again and played to its end (the player's completion): closing the congratulations
        // records the finish
        FitnessBackend.resume(ac)
        FitnessBackend.passTime(1100)
        TestSupport.tap(ac, ac.getString(R.string.start_training))
        TestSupport.waitFor("the player again") { started = app.nextStartedActivity; started?.component != null }
        val again = DialogSupport.onTop(Robolectric.buildActivity(RosecareVideoPlayerAc::class.java, started).setup().get())
        again.findViewById<VideoView>(R.id.player).onCompletion()
        TestSupport.waitFor("the congratulations") { TestSupport.shown(again, again.getString(R.string.common_closed)) != null }
        TestSupport.tap(again, again.getString(R.string.common_closed))
        // the dialog closes (its fade needs the clock) and sends the finish; the player closes on its reply
        TestSupport.waitFor("the player to close", step = Duration.ofMillis(100)) { again.isFinishing }
        // the plan's detail, read again: it has trained its one course
        val detail = TestSupport.launch(RosecarePlansDetailAc::class.java, plan.intent)
        TestSupport.waitFor("the plan's detail") { TestSupport.text(detail, R.id.tvTaskTitle).isNotEmpty() }
        assertEquals(detail.getString(R.string.rosecare_plan_trained) + "1" + detail.getString(R.string.rosecare_plan_trained_section),
            TestSupport.text(detail, R.id.tvTaskFinish))
    }

    @Test
    fun aWatchNotWornOrNotConnectedDoesNotStartTheCourse() {
        // not connected: the screen says to connect the watch, nothing is sent
        var ac = courseScreen()
        FitnessBackend.passTime(1100)
        ac.findViewById<View>(R.id.btnStart).performClick()
        assertTrue(await { (DialogSupport.newest(ac, R.id.tvTips) as TextView?)?.text?.toString() == ac.getString(R.string.action_shap_tip) })

        // connected but not on the wrist: the watch turns it down (89/06 06), the same prompt shows
        watch = DeviceTestSupport.connectedWatch()
        watch!!.worn = false
        ac = courseScreen()
        FitnessBackend.passTime(1100)
        ac.findViewById<View>(R.id.btnStart).performClick()
        assertTrue(await { watch!!.last(0x09, 0x06) != null })
        assertTrue(await { (DialogSupport.newest(ac, R.id.tvTips) as TextView?)?.text?.toString() == ac.getString(R.string.action_shap_tip) })
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertEquals("空闲", watch!!.state)
    }

    @Test
    fun aClosedCourseScreenNoLongerHearsTheWatch() {
        TestSupport.assertLetsGoOfTheWatch(courseOpened())
    }
}
