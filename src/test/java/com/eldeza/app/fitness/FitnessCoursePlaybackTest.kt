package com.eldeza.app.fitness

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.ota.OtaSupport
import com.eldeza.app.ui.fragment.mi.fitness.student.video.StudentVideoPlayerAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.courseinfo.VideoCourseInfoAc
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.sportvideo.SportActionCourseInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.sportvideo.SportActionVideoPlayerAc
import com.eldeza.app.ui.fragment.mi.fitness.student.video.StudentActionControlView
import com.eldeza.app.ui.fragment.mi.fitness.student.video.StudentActionVideoPlayerAc
import android.os.Looper
import xyz.doikki.videoplayer.player.AbstractPlayer
import xyz.doikki.videoplayer.player.VideoView
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.ActionCourseInfoAc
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
import java.time.Duration

/**
 * A learner's task course played with the watch: the course screen (as the task detail opens it for the learner)
 * starts the course on the watch, the watch's answer decides what follows, and the wearer works the player from
 * the watch.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class FitnessCoursePlaybackTest {
    private lateinit var server: BackendServer
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server)
        FitnessBackend.roles(server, "learner")
        // the learner's course in task 31, as the gym keeps it: two text actions, no rest between them
        val action = { id: Int, name: String ->
            """{"trainingActionId":$id,"actionName":"$name","actionCategoryName":"核心","fileType":3,"textDescription":"$name 要领",
               "actionType":0,"actionTime":10,"actionOnceTime":10,"actionNumber":1,"restTime":0,"mediaAddress":"","imageUrl":""}"""
        }
        FitnessBackend.seed(server, "diving-fitness/app/learner/task/queryFitnessLearnerCourseDetail",
            """{"courseId":71,"learnerId":11,"taskId":31,"courseName":"核心激活","courseDescription":"腹部","createTime":"2026-12-01 10:00:00",
               "actionTime":20,"completeCount":2,"imageUrl":"","fitnessTrainingActionList":[${action(1, "平板支撑")},${action(2, "卷腹")}]}""")
        watch = DeviceTestSupport.connectedWatch()
    }

    @After
    fun tearDown() {
        DeviceTestSupport.disconnect(watch)
        server.stop()
    }

    /** runs the main looper with its clock moving (dialog animations) until [done] holds, at least ~30 s */
    private fun await(done: () -> Boolean): Boolean = TestSupport.await(Duration.ofMillis(50), rounds = 300, done = done)

    /** a shown view of the activity or of a dialog drawn into it (the newest first) */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> find(v: View, id: Int): T? {
        if (v.id == id && v.isShown) return v as T
        if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) find<T>(v.getChildAt(i), id)?.let { return it }
        return null
    }

    /** the learner's course screen as the task detail opens it, loaded */
    private fun courseScreen(): ActionCourseInfoAc = courseOpened().get()

    private fun courseOpened(): ActivityController<ActionCourseInfoAc> {
        val controller = Robolectric.buildActivity(ActionCourseInfoAc::class.java, Intent().putExtra("courseId", 71L)
            .putExtra("role", "student").putExtra("type", "task").putExtra("learnerId", 11L).putExtra("taskId", 31L))
            .setup()
        val ac = controller.get()
        assertTrue(await { ac.findViewById<TextView>(R.id.tvTitle).text.toString() == "核心激活" })
        return controller
    }

    private fun startedPlayer(): Intent? {
        var started: Intent? = null
        await { started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; started != null }
        return started
    }

    /** the tip sheet the course screen shows for the watch's answer: its message, then a tap on continue or cancel */
    private fun answerSheet(ac: Activity, proceed: Boolean): String {
        assertTrue(await { find<TextView>(ac.window.decorView, R.id.txtContent) != null })
        val text = find<TextView>(ac.window.decorView, R.id.txtContent)!!.text.toString()
        find<View>(ac.window.decorView, if (proceed) R.id.txBc else R.id.txQx)!!.performClick()
        return text
    }

    @Test
    fun theCourseStartsOnTheWatchAndTheWearerPausesAndLeavesIt() {
        // me and my task 31, which holds the course, as the gym keeps them
        FitnessBackend.seed(server, "diving-fitness/app/learner/queryLeanerDetail",
            """{"learnerId":11,"learnerName":"张三","memberAccountId":"4711","sex":0,"avatar":"","bmi":"0","bodyFatRate":0,"fitnessScore":0,"trainerCount":1,"unreadTaskCount":1,"checkCode":"student"}""")
        FitnessBackend.seed(server, "diving-fitness/app/learner/task/queryPageList", """{"taskId":31,"taskName":"核心周","courseIds":[71],"learnerIds":[11],
            "trainerId":5,"trainerName":"李教练","startDate":"2026-01-01 00:00:00","endDate":"2099-12-31 23:59:59","coverImage":""}""")
        // my home → my tasks → the task → its course
        val home = FitnessBackend.home(R.string.label_tv_students)
        TestSupport.waitFor("my info") { TestSupport.text(home, R.id.tvName) == "张三" }
        TestSupport.tap(home, home.getString(R.string.label_shape_rw))
        val tasks = TestSupport.opened()
        TestSupport.waitFor("my task") { TestSupport.shown(tasks, "核心周") != null }
        TestSupport.tap(tasks, "核心周")
        val task = TestSupport.opened()
        TestSupport.waitFor("the task's course") { TestSupport.shown(task, "核心激活") != null }
        TestSupport.tap(task, "核心激活")
        val ac = TestSupport.opened()
        assertTrue(await { ac.findViewById<TextView>(R.id.tvTitle).text.toString() == "核心激活" })
        assertEquals(ac.getString(R.string.common_completed) + "2" + ac.getString(R.string.health_data_heart_rate_time),
            ac.findViewById<TextView>(R.id.tvCompleteCount).text.toString())
        // no video to fetch: the button is ready and a tap starts the course on the watch
        ac.findViewById<View>(R.id.download).performClick()
        val started = startedPlayer()
        assertEquals(StudentActionVideoPlayerAc::class.java.name, started!!.component!!.className)
        assertEquals(WatchStandIn.COURSE, watch.state)
        assertEquals(31L, started.getLongExtra("taskId", 0L))

        val player = Robolectric.buildActivity(StudentActionVideoPlayerAc::class.java, started).setup().get()
        // counting in, the course is under way: pause is offered, not play
        assertEquals(View.GONE, player.findViewById<View>(R.id.iv_progressButtonPlay).visibility)
        // the count-in runs out and the first action shows
        assertTrue(await { player.findViewById<View>(R.id.linTop).visibility == View.VISIBLE })
        assertEquals("平板支撑 要领", player.findViewById<TextView>(R.id.tv_prompt).text.toString())
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.iv_progressButtonPause).visibility)
        // the wearer pauses on the watch: the text action stops and the player tells the watch it is paused
        assertTrue(watch.courseControl(0x01))
        assertTrue(await { player.findViewById<View>(R.id.iv_progressButtonPause).visibility == View.GONE })
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.iv_progressButtonPlay).visibility)
        assertTrue(await { watch.stored("09/02")?.get(0) == 0x01.toByte() })
        // resumed on the phone: the watch is told
        player.findViewById<View>(R.id.iv_progressButtonPlay).performClick()
        assertTrue(await { watch.stored("09/02")?.get(0) == 0x02.toByte() })
        // the wearer leaves the course on the watch: the player closes
        assertTrue(watch.courseControl(0x04))
        assertTrue(await { player.isFinishing })
        // nothing runs on the watch now, so it has nothing to control
        assertTrue(!watch.courseControl(0x01))
    }

    @Test
    fun aVideoActionsBarKeepsTheActionsTotalTimeWhileTheClipPlays() {
        // one video action, fetched before: 3 repetitions of 10 s, so 30 s in all
        FitnessBackend.seed(server, "diving-fitness/app/learner/task/queryFitnessLearnerCourseDetail",
            """{"courseId":73,"learnerId":11,"taskId":31,"courseName":"平板动作","courseDescription":"","createTime":"2026-12-01 10:00:00",
               "actionTime":30,"completeCount":0,"imageUrl":"","fitnessTrainingActionList":[{"trainingActionId":1,"actionName":"平板支撑",
               "actionCategoryName":"核心","fileType":1,"textDescription":"","actionType":0,"actionTime":10,"actionOnceTime":10,
               "actionNumber":3,"restTime":0,"mediaAddress":"","imageUrl":""}]}""")
        SPUtils.getInstance().put("action_download_complete73", true)
        val ac = Robolectric.buildActivity(ActionCourseInfoAc::class.java, Intent().putExtra("courseId", 73L)
            .putExtra("role", "student").putExtra("type", "task").putExtra("learnerId", 11L).putExtra("taskId", 31L)).setup().get()
        assertTrue(await { ac.findViewById<TextView>(R.id.tvTitle).text.toString() == "平板动作" })
        ac.findViewById<View>(R.id.download).performClick()
        val player = Robolectric.buildActivity(StudentActionVideoPlayerAc::class.java, startedPlayer()).setup().get()
        assertTrue(await { player.findViewById<View>(R.id.linTop).visibility == View.VISIBLE })
        // the clip starts to show: the bar's progress runs
        player.findViewById<VideoView>(R.id.player).onInfo(AbstractPlayer.MEDIA_INFO_RENDERING_START, 0)
        shadowOf(Looper.getMainLooper()).idle()
        fun bar(v: View): StudentActionControlView? = v as? StudentActionControlView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { bar(g.getChildAt(it)) } }
        // its row: play, repetition, played time, seek bar, total time
        val row = bar(player.findViewById(R.id.player))!!.getChildAt(0) as ViewGroup
        assertEquals("00:30", (row.getChildAt(row.childCount - 1) as TextView).text.toString())
    }

    @Test
    fun aVideoTaskCourseIsFetchedOnWiFiThenStartedOnTheWatch() {
        val clip = ByteArray(2048) { it.toByte() }
        FitnessBackend.seed(server, "diving-fitness/app/learner/task/queryFitnessLearnerCourseDetail",
            """{"courseId":72,"learnerId":11,"taskId":31,"courseType":2,"courseName":"燃脂视频","courseDescription":"","createTime":"2026-12-01 10:00:00",
               "actionTime":300,"completeCount":0,"imageUrl":"","videoUrl":"${server.publish("burn.mp4", clip)}","fitnessTrainingActionList":[]}""")
        SPUtils.getInstance().remove("video_download_complete72")
        OtaSupport.allFilesAccess()
        // the phone is on Wi-Fi: no mobile-data question
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val ac = Robolectric.buildActivity(VideoCourseInfoAc::class.java, Intent().putExtra("courseId", 72L)
            .putExtra("role", "student").putExtra("type", "task").putExtra("learnerId", 11L).putExtra("taskId", 31L)).setup().get()
        assertTrue(await { ac.findViewById<TextView>(R.id.tvTitle).text.toString() == "燃脂视频" })
        ac.findViewById<View>(R.id.ivPlay).performClick()
        // fetched, then started on the watch, then played
        val started = startedPlayer()
        assertEquals(StudentVideoPlayerAc::class.java.name, started!!.component!!.className)
        assertEquals(WatchStandIn.COURSE, watch.state)
        assertTrue(SPUtils.getInstance().getBoolean("video_download_complete72"))
        assertTrue(clip.contentEquals(File(started.getStringExtra("videoPath")!!).readBytes()))
    }

    @Test
    fun aSportCoursePackageStartsOnTheWatchAndIsEndedFromIt() {
        FitnessBackend.seed(server, "diving-fitness/app/general/course/page-list",
            """{"courseId":62,"courseType":0,"courseName":"核心训练","coursePictureUrl":"","expectTime":10,"remark":"腹部","videoUrl":"",
               "createTime":"2026-12-01 10:00:00","generalCourseActionVOS":[{"actionId":1,"actionName":"平板支撑","fileType":3,"remark":"保持",
               "actionType":0,"actionTime":10,"restTime":0,"groupNumber":1,"expectTime":10}]}""")
        val ac = Robolectric.buildActivity(SportActionCourseInfoAc::class.java, Intent().putExtra("courseId", "62")).setup().get()
        assertTrue(await { ac.findViewById<TextView>(R.id.tvTitle).text.toString() == "核心训练" })
        ac.findViewById<View>(R.id.download).performClick()
        val started = startedPlayer()
        assertEquals(SportActionVideoPlayerAc::class.java.name, started!!.component!!.className)

        val player = Robolectric.buildActivity(SportActionVideoPlayerAc::class.java, started).setup().get()
        // the wearer ends it on the watch: the player asks to confirm, the learner ends the training
        assertTrue(watch.courseControl(0x03))
        assertTrue(await { find<TextView>(player.window.decorView, R.id.tv_data) != null })
        assertEquals(player.getString(R.string.confirm_the_end_of_this_training),
            find<TextView>(player.window.decorView, R.id.tv_data)!!.text.toString())
        find<View>(player.window.decorView, R.id.txBc)!!.performClick()
        assertTrue(await { player.isFinishing })
        // the watch was told the course is over
        assertTrue(await { watch.stored("09/02")?.get(0) == 0x04.toByte() })
        assertEquals("空闲", watch.state)
    }

    @Test
    fun aWatchInASportStopsItFirstThenEntersTheCourse() {
        watch.state = "运动中"
        val ac = courseScreen()
        ac.findViewById<View>(R.id.download).performClick()
        assertEquals(ac.getString(R.string.fitnessRecord_in_motion), answerSheet(ac, proceed = true))
        // the screen asked the watch to stop its sport; once stopped, the watch entered the course
        val started = startedPlayer()
        assertEquals(StudentActionVideoPlayerAc::class.java.name, started!!.component!!.className)
        assertTrue(watch.last(0x09, 0x03) != null)
        assertEquals(WatchStandIn.COURSE, watch.state)
    }

    @Test
    fun aClosedCourseScreenNoLongerHearsTheWatch() {
        TestSupport.assertLetsGoOfTheWatch(courseOpened())
    }

    @Test
    fun aWatchLowOnBatteryOrNotReachedLeavesTheChoiceToTheLearner() {
        watch.battery = 10
        var ac = courseScreen()
        ac.findViewById<View>(R.id.download).performClick()
        // cancelled: nothing starts and the watch is not asked to stop anything
        assertEquals(ac.getString(R.string.fitnessRecord_in_batteryLow), answerSheet(ac, proceed = false))
        FitnessBackend.settle()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertNull(watch.last(0x09, 0x03))
        assertEquals("空闲", watch.state)

        // no watch connected: the same sheet with the course tip; continuing plays the course on the phone alone
        DeviceTestSupport.disconnect(watch)
        DeviceTestSupport.forgetScreens()
        val sent = watch.received().size
        ac = courseScreen()
        ac.findViewById<View>(R.id.download).performClick()
        assertEquals(ac.getString(R.string.action_fitness_tip), answerSheet(ac, proceed = true))
        assertEquals(StudentActionVideoPlayerAc::class.java.name, startedPlayer()!!.component!!.className)
        assertEquals(sent, watch.received().size)
    }
}
