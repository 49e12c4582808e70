package com.eldeza.app.fitness

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.sportvideo.SportActionVideoPlayerAc
import com.eldeza.watch.WatchStandIn
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.SportCourseManagementListAc
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.adapter.SportCourseListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.sportvideo.SportActionCourseInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.sportvideo.SportVideoCourseInfoAc
import com.eldeza.backend.BackendServer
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

/** General sport course packages: the list, opening a course by its kind, and its detail with no watch connected. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class SportCourseTest {
    /**
     * Started in setUp before seeding, because every seed call needs the running server.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server)
        // Both records go into the same page-list collection, so the list shows two rows;
        // courseType 1 and 0 are what send them to different screens in the first test.
        FitnessBackend.seed(server, "diving-fitness/app/general/course/page-list",
            """{"courseId":61,"courseType":1,"courseName":"燃脂视频","coursePictureUrl":"","expectTime":900}""")
        // This record also carries a remark and one action, so the action detail has a title, a
        // description and an action to play.
        FitnessBackend.seed(server, "diving-fitness/app/general/course/page-list",
            """{"courseId":62,"courseType":0,"courseName":"核心训练","coursePictureUrl":"","expectTime":1200,"remark":"腹部与背部","videoUrl":"","createTime":"2026-12-01 10:00:00","generalCourseActionVOS":[{"actionId":1,"actionName":"平板支撑",
               "fileType":3,"remark":"保持","actionType":0,"actionTime":10,"restTime":0,"groupNumber":1,"expectTime":10}]}""")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aPackageFromHomeOpensByItsKindAndRunsOnTheWatch() {
        val watch = DeviceTestSupport.connectedWatch()
        // The finally block clears the stored model and disconnects the watch even when an
        // assertion fails, so later tests start without them.
        try {
            assertTrue(watch.advertise()) // Bluetooth on
            SPUtils.getInstance().put("laber", "Vinsbäh Fitness2") // the gym watch the account signed in with
            val main = TestSupport.startMain()
            TestSupport.tap(main, main.getString(R.string.label_fitness_sport))
            val list = TestSupport.opened()
            // Both rows must be shown before any tap, since the taps find rows by their text.
            TestSupport.waitFor("the packages") { TestSupport.shown(list, "燃脂视频") != null && TestSupport.shown(list, "核心训练") != null }
            TestSupport.tap(list, "燃脂视频")
            val video = TestSupport.opened()
            assertTrue(video is SportVideoCourseInfoAc)
            // The numeric courseId 61 from the seed reaches the screen as the string extra "61".
            assertEquals("61", video.intent.getStringExtra("courseId"))

            // The list activity is still alive under the video screen, so its second row can be
            // tapped directly.
            TestSupport.tap(list, "核心训练")
            val course = TestSupport.opened()
            assertTrue(course is SportActionCourseInfoAc)
            // The title is filled in from the backend reply, hence the wait.
            assertTrue(FitnessBackend.await { course.findViewById<TextView>(R.id.tvTitle).text.toString() == "核心训练" })
            course.findViewById<View>(R.id.download).performClick()
            val player = TestSupport.opened()
            assertTrue(player is SportActionVideoPlayerAc)
            assertEquals(WatchStandIn.COURSE, watch.state)
            // the wearer ends it on the watch, the learner confirms: the watch is told the course is over
            assertTrue(watch.courseControl(0x03))
            TestSupport.waitFor("the end sheet") { TestSupport.shown(player, player.getString(R.string.confirm_the_end_of_this_training)) != null }
            TestSupport.tap(player, player.getString(R.string.end_the_training_session))
            // The safe call keeps waiting while nothing is stored under that key yet, and only the
            // first byte is compared.
            TestSupport.waitFor("the watch told") { watch.stored("09/02")?.get(0) == 0x04.toByte() }
            assertTrue(player.isFinishing)
        } finally {
            SPUtils.getInstance().remove("laber")
            DeviceTestSupport.disconnect(watch)
        }
    }

    @Test
    fun actionCourseDetailWithoutAWatch() {
        // Course 62 is the seeded type 0 course, passed as a string extra as the list does it.
        val ac = Robolectric.buildActivity(SportActionCourseInfoAc::class.java,
            android.content.Intent().putExtra("courseId", "62")).setup().get()
        assertTrue(FitnessBackend.await { ac.findViewById<TextView>(R.id.tvTitle).text.toString() == "核心训练" })
        assertEquals("腹部与背部", ac.findViewById<TextView>(R.id.tvDes).text.toString())
        val device = ac.findViewById<TextView>(R.id.tvDeviceName).text.toString()
        // Either hint passes, whichever the screen picks with no watch connected; the first
        // argument puts the actual text into the failure message.
        assertTrue(device, device == ac.getString(R.string.fitness_add_watch_tip) || device == ac.getString(R.string.rosecare_course_ble_close))
    }

    @Test
    fun aClosedCourseDetailNoLongerHearsTheWatch() {
        for (cls in listOf(SportVideoCourseInfoAc::class.java, SportActionCourseInfoAc::class.java)) {
            // Both screens get the same courseId extra and are fully set up before the check runs.
            TestSupport.assertLetsGoOfTheWatch(Robolectric.buildActivity(cls, android.content.Intent().putExtra("courseId", "62")).setup())
        }
    }
}
