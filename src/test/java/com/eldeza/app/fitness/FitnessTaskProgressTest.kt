/*
 * Tests the coach's and the admin's task screens against a local backend server. setUp signs in
 * with the trainer and superAdmin roles and adds two learners for trainer 5. It stores their ids
 * sorted and saves one course through the course presenter, keeping its id. Most tests then create
 * tasks with task(), which calls the task presenter directly, and open detail or history screens
 * from Intents to check counts and lists. One test builds the task through the screens instead and
 * finishes a course in the player with a connected watch. The fields server, courseId, learners
 * and today are set before any test body runs.
 */
package com.eldeza.app.fitness

import com.eldeza.app.fitness.FitnessBackend.opened
import com.eldeza.app.fitness.FitnessBackend.row
import com.eldeza.app.fitness.FitnessBackend.tap
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.TaskManageAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryTaskFullDetail
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.adapter.CoachTaskListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.taskDescription.TaskDescriptionAcPresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.taskDescription.TaskDescriptionAcView
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.taskDetail.CoachTaskDetailAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.taskHistory.CoachTaskHistoryAc
import com.eldeza.app.ui.fragment.mi.fitness.student.video.VideoPlayerAcPresenter
import com.eldeza.app.ui.fragment.mi.fitness.student.video.VideoPlayerAcView
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.ActionCourseDesAcPresenter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.AddActionCourseReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskdetail.TaskDetailAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskhistory.TaskHistoryAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.adapter.TaskListAdapter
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
import android.app.Activity
import android.view.ViewGroup
import android.widget.EditText
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.CoachTaskManageAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean
import com.eldeza.watch.WatchStandIn
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import java.time.Duration
import java.time.LocalDate

/**
 * Task progress and history: a coach's task for two learners, one of whom finishes its course in the player; the
 * coach's and the admin's task detail count who is done, and a task whose last day is past is in the history only.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class FitnessTaskProgressTest {
    /**
     * Started in setUp and stopped in tearDown, so each test sees only the learners, courses and
     * tasks it or setUp created.
     */
    private lateinit var server: BackendServer
    /**
     * Stays 0 until setUp reads the saved course back from the course list.
     */
    private var courseId = 0L
    /**
     * The two learners' ids in ascending order. learners[0] is the one the tests treat as
     * finishing a course or opening the task.
     */
    private lateinit var learners: List<Long>
    /**
     * Read once per test instance. Task date ranges are built relative to it, so a task ending at
     * today.minusDays(1) has already ended and one ending at today.plusDays(10) is ongoing.
     */
    private val today = LocalDate.now()

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server)
        FitnessBackend.roles(server, "trainer", "superAdmin")
        // the coach's learners and one course of the gym
        for ((name, account) in listOf("张三" to 4711, "李四" to 4712)) {
            FitnessBackend.post(server, "diving-fitness/app/trainers/addLearner",
                """{"learnerName":"$name","memberAccountId":"$account","sex":0,"trainerId":5}""")
        }
        // The ids are sorted so that learners[0] does not depend on the order in which the backend
        // returns records.
        learners = FitnessBackend.post(server, "diving-fitness/app/trainers/queryFitnessLearnerList", """{"trainerId":5}""")
            .getAsJsonObject("data").getAsJsonArray("records").map { it.asJsonObject.get("learnerId").asLong }.sorted()
        var saved = false
        // The presenter is attached with a null view, and only the success callback flips saved. A
        // failed save leaves saved false, so the await below returns false and the assertion
        // fails.
        ActionCourseDesAcPresenter().apply { attachView(null, RuntimeEnvironment.getApplication()) }
            .addActionCourse(AddActionCourseReq(actionTime = 600, courseId = 0L, courseName = "拉伸", courseDescription = "",
                imageUrl = "", fitnessCourseTrainingActionDTOS = emptyList()), { saved = true }, {})
        assertTrue(FitnessBackend.await { saved })
        // Takes the first record of the course list; at this point the one course saved above is
        // the only one.
        courseId = FitnessBackend.post(server, "diving-fitness/app/programme/course/queryList", "{}")
            .getAsJsonObject("data").getAsJsonArray("records")[0].asJsonObject.get("courseId").asLong
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** the coach's task form submitting a task: its id */
    private fun task(name: String, start: LocalDate, end: LocalDate): Long {
        // Filled by the view's callback; its data field, parsed as a Long, is the new task's id.
        var saved: TrainersDelete? = null
        TaskDescriptionAcPresenter().apply {
            // The view only records the save result; errors and detail callbacks are ignored, so a
            // failure shows up as the await below returning false.
            attachView(object : TaskDescriptionAcView {
                override fun getError(message: String?) {}
                override fun trainersDelete(trainersDelete: TrainersDelete) { saved = trainersDelete }
                override fun queryTaskFullDetail(queryTaskFullDetail: QueryTaskFullDetail) {}
            }, RuntimeEnvironment.getApplication())
        }.taskQueryFitnessCourseList(name, listOf(courseId), learners, start.toString(), end.toString(), "5",
            trainerName = "李教练", memberAccountIds = listOf(4711L, 4712L))
        assertTrue(FitnessBackend.await { saved != null })
        return saved!!.data.toLong()
    }

    /**
     * Reads a TextView's current text; a missing id makes findViewById return null and the call
     * throw.
     */
    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> find(v: View, id: Int): T? {
        // isShown also requires every ancestor to be visible and attached, so views that exist but
        // are hidden do not match.
        if (v.id == id && v.isShown) return v as T
        // Searches depth-first and checks later children first, so a view drawn on top is found
        // before one underneath with the same id.
        if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) find<T>(v.getChildAt(i), id)?.let { return it }
        return null
    }

    @Test
    fun aTaskMadeOnTheCoachsScreensIsOpenedFromTheLearnersListAndCounted() {
        // a second course of the gym: one short text action
        var saved = false
        // A second course with a single short action, so the player's run ends within the wait
        // used below.
        ActionCourseDesAcPresenter().apply { attachView(null, RuntimeEnvironment.getApplication()) }
            .addActionCourse(AddActionCourseReq(actionTime = 3, courseId = 0L, courseName = "核心", courseDescription = "", imageUrl = "",
                fitnessCourseTrainingActionDTOS = listOf(CourseActionBean(actionName = "平板支撑", fileType = 3, textDescription = "保持",
                    actionType = 2, actionTime = 3, actionNumber = 1, trainingActionId = 9))), { saved = true }, {})
        assertTrue(FitnessBackend.await { saved })
        val watch = DeviceTestSupport.connectedWatch()
        // The finally block disconnects the watch even when an assertion fails.
        try {
            // the coach: "+", both courses, both learners, a deadline, publish
            val tasks = FitnessBackend.coachTile(server, R.string.label_lin_rw)
            assertTrue(tasks is CoachTaskManageAc)
            tasks.findViewById<View>(R.id.ivAddCourse).performClick()
            val courses = opened()
            val rv = courses.findViewById<RecyclerView>(R.id.recyclerView)
            // Two rows are expected: the course saved in setUp and the one saved above.
            assertTrue(FitnessBackend.await { rv.adapter!!.itemCount == 2 })
            row(rv, 0).performClick()
            row(rv, 1).performClick()
            // Tapping both rows selects both courses, and the label is formatted with the count 2.
            assertEquals(courses.getString(R.string.choosed_task, 2), text(courses, R.id.tvChooseCount))
            tap(courses.findViewById(R.id.btnNext))
            val form = opened()
            form.findViewById<EditText>(R.id.tvCourseName).setText("力量周")
            form.findViewById<View>(R.id.linFpxy).performClick()
            val chooser = opened()
            assertTrue(FitnessBackend.await { chooser.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 2 })
            tap(chooser.findViewById(R.id.llChooseAll))
            tap(chooser.findViewById(R.id.ic_choose))
            // The names are joined by a full-width comma; they are compared as a set because their
            // order is not fixed.
            assertEquals(setOf("张三", "李四"), text(form, R.id.tvCourseStudentName).split("，").toSet())
            // what the deadline sheet's confirm writes
            form.findViewById<TextView>(R.id.tvOffTime).text = "30" + form.getString(R.string.common_days)
            tap(form.findViewById(R.id.btnConfirm))
            val detail = opened()
            assertTrue(FitnessBackend.await { text(detail, R.id.tvTaskTitle) == "力量周" })
            assertEquals("2", text(detail, R.id.tvCourseCount))
            assertEquals("2", text(detail, R.id.tvStudentCount))

            // the first learner opens it from the task list, then its action course, and starts it on the watch
            val mine = Robolectric.buildActivity(CoachTaskManageAc::class.java, Intent().putExtra("role", "student")
                .putExtra("learnerId", learners[0])).setup().get()
            val rows = mine.findViewById<RecyclerView>(R.id.recyclerView)
            assertTrue(FitnessBackend.await { rows.adapter!!.itemCount == 1 })
            row(rows, 0).findViewById<View>(R.id.shapeTaskDetail).performClick()
            val task = opened()
            val taskCourses = task.findViewById<RecyclerView>(R.id.rvCourse)
            assertTrue(FitnessBackend.await { taskCourses.adapter!!.itemCount == 2 })
            // Picks the row whose name is the second course, without assuming the order of the
            // task's courses.
            row(taskCourses, (0..1).first { row(taskCourses, it).findViewById<TextView>(R.id.tvName).text == "核心" }).performClick()
            val course = opened()
            assertTrue(FitnessBackend.await { text(course, R.id.tvTitle) == "核心" })
            course.findViewById<View>(R.id.download).performClick()
            val player = opened()
            // Opening the player moves the connected watch into its course state.
            assertEquals(WatchStandIn.COURSE, watch.state)
            // the action runs out; closing the congratulations reports the course done
            assertTrue(TestSupport.await(Duration.ofMillis(500), rounds = 200) { find<View>(player.window.decorView, R.id.txBc) != null })
            find<View>(player.window.decorView, R.id.txBc)!!.performClick()
            assertTrue(FitnessBackend.await { player.isFinishing })

            // the coach sees the learner counted
            val coach = Robolectric.buildActivity(CoachTaskDetailAc::class.java, detail.intent).setup().get()
            assertTrue(FitnessBackend.await { text(coach, R.id.tvStudentCountDesc).isNotEmpty() })
            // Expected form: full-width parentheses around "completed 1, not completed 1" with a
            // full-width comma, since one of the two learners finished.
            assertEquals("（" + coach.getString(R.string.common_completed) + "1，" + coach.getString(R.string.common_not_completed) + "1）",
                text(coach, R.id.tvStudentCountDesc))
        } finally {
            DeviceTestSupport.disconnect(watch)
        }
    }

    @Test
    fun theCoachAndTheAdminSeeWhoFinishedTheTask() {
        // Runs from yesterday to ten days ahead, so the task is ongoing.
        val taskId = task("力量周", today.minusDays(1), today.plusDays(10))
        // the first learner finishes the course: what the player sends at the end
        var done = false
        VideoPlayerAcPresenter().apply {
            attachView(object : VideoPlayerAcView { override fun getError(message: String?) {} }, RuntimeEnvironment.getApplication())
        }.addCourseCompleteCount(courseId, learners[0], taskId) { done = true }
        assertTrue(FitnessBackend.await { done })

        val coach = Robolectric.buildActivity(CoachTaskDetailAc::class.java,
            Intent().putExtra("role", "coach").putExtra("taskId", taskId).putExtra("trainerId", 5L)).setup().get()
        assertTrue(FitnessBackend.await { text(coach, R.id.tvTaskTitle) == "力量周" })
        // task() passes only the setUp course, so the course count is 1.
        assertEquals("1", text(coach, R.id.tvCourseCount))
        assertEquals("2", text(coach, R.id.tvStudentCount))
        assertEquals("（" + coach.getString(R.string.common_completed) + "1，" + coach.getString(R.string.common_not_completed) + "1）",
            text(coach, R.id.tvStudentCountDesc))
        val grid = coach.findViewById<RecyclerView>(R.id.rvStudent)
        // Without a measure and layout pass the grid creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        grid.measure(1080, 1920); grid.layout(0, 0, 1080, 1920)
        // Maps each student's shown name to whether the finish icon on that student's cell is
        // visible.
        val finished = (0 until 2).map { grid.findViewHolderForAdapterPosition(it)!!.itemView }
            .associate { it.findViewById<TextView>(R.id.tvStudentName).text.toString() to (it.findViewById<View>(R.id.ivStudentFinish).visibility == View.VISIBLE) }
        assertEquals(mapOf("张三" to true, "李四" to false), finished)

        // the same count for the super admin
        SPUtils.getInstance().put("ROLE", "superAdmin")
        val admin = Robolectric.buildActivity(TaskDetailAc::class.java, Intent().putExtra("taskId", taskId)).setup().get()
        assertTrue(FitnessBackend.await { text(admin, R.id.tvTaskTitle) == "力量周" })
        assertEquals("2", text(admin, R.id.tvStudentCount))
        // The admin's screen shows the same two learners and one course as the coach's.
        assertEquals("1", text(admin, R.id.tvCourseCount))
    }

    @Test
    fun aTaskPastItsLastDayIsInTheHistoryOnly() {
        task("力量周", today.minusDays(1), today.plusDays(10))
        // Ended yesterday, so the history should list it and the ongoing list should not.
        task("上月挑战", today.minusDays(40), today.minusDays(1))

        val coach = Robolectric.buildActivity(CoachTaskHistoryAc::class.java,
            Intent().putExtra("role", "coach").putExtra("trainerId", 5L)).setup().get()
        val list = coach.findViewById<RecyclerView>(R.id.recyclerView).adapter as CoachTaskListAdapter
        assertTrue(FitnessBackend.await { list.data.isNotEmpty() })
        // The coach's history holds only the ended task, not the ongoing one.
        assertEquals(listOf("上月挑战"), list.data.map { it.taskName })

        // the admin's home → task management: the ongoing task, opened; the history holds the ended one
        val tasks = FitnessBackend.adminTile(server, R.string.label_sll_task_manage) as TaskManageAc
        val ongoing = tasks.findViewById<RecyclerView>(R.id.recyclerView).adapter as TaskListAdapter
        // its pull-to-refresh, which loads it as it shows, does not run under Robolectric: loaded as it does
        tasks.presenter.reload()
        assertTrue(FitnessBackend.await { ongoing.data.isNotEmpty() })
        // The admin's ongoing list holds only the task whose end date is still ahead.
        assertEquals(listOf("力量周"), ongoing.data.map { it.taskName })
        TestSupport.tap(tasks, "力量周")
        val detail = opened()
        assertTrue(FitnessBackend.await { text(detail, R.id.tvTaskTitle) == "力量周" })
        assertEquals("2", text(detail, R.id.tvStudentCount))
        tasks.findViewById<per.goweii.actionbarex.common.ActionBarCommon>(R.id.abc).rightIconView.performClick()
        val admin = opened() as TaskHistoryAc
        // Reloaded directly, as with the ongoing list above.
        admin.presenter.reload()
        val adminList = admin.findViewById<RecyclerView>(R.id.recyclerView).adapter as TaskListAdapter
        assertTrue(FitnessBackend.await { adminList.data.isNotEmpty() })
        // The admin's history, like the coach's, lists only the ended task.
        assertEquals(listOf("上月挑战"), adminList.data.map { it.taskName })
    }

    @Test
    fun aTaskListTheServerDoesNotSendEndsItsLoading() {
        // the backend out of reach while the phone is online
        System.setProperty("eldeza.backend", TestSupport.unreachableBackend())
        val coach = Robolectric.buildActivity(CoachTaskManageAc::class.java,
            Intent().putExtra("role", "coach").putExtra("trainerId", 5L)).setup().get()
        val msv = coach.findViewById<StatusLayout>(R.id.msv)
        // A failed request must still end in the status layout showing the no-data hint, rather
        // than leaving the screen loading.
        assertTrue(FitnessBackend.await { msv.isShow && msv.hint?.toString() == coach.getString(R.string.common_no_data) })
    }

    @Test
    fun aHistoryTheServerDoesNotSendEndsItsLoading() {
        // the backend out of reach while the phone is online
        System.setProperty("eldeza.backend", TestSupport.unreachableBackend())
        val coach = Robolectric.buildActivity(CoachTaskHistoryAc::class.java,
            Intent().putExtra("role", "coach").putExtra("trainerId", 5L)).setup().get()
        val msv = coach.findViewById<StatusLayout>(R.id.msv)
        // The history's failed request also ends in the no-data hint.
        assertTrue(FitnessBackend.await { msv.isShow && msv.hint?.toString() == coach.getString(R.string.common_no_data) })
    }

    @Test
    fun aHistoryLongerThanAPageShowsTheNextPageOnLoadMore() {
        // 21 ended tasks: one more than the history's page of 20
        for (i in 1..21) task("挑战$i", today.minusDays(40), today.minusDays(1))

        val coach = Robolectric.buildActivity(CoachTaskHistoryAc::class.java,
            Intent().putExtra("role", "coach").putExtra("trainerId", 5L)).setup().get()
        val list = coach.findViewById<RecyclerView>(R.id.recyclerView).adapter as CoachTaskListAdapter
        // The first load stops at 20, one page.
        assertTrue(FitnessBackend.await { list.data.size == 20 })
        // scrolled to the bottom: what its load-more runs (the gesture does not fire under Robolectric)
        val srl = coach.findViewById<SmartRefreshLayout>(R.id.srl)
        (SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener").apply { isAccessible = true }.get(srl) as OnLoadMoreListener).onLoadMore(srl)
        // The next page adds the 21st task.
        assertTrue(FitnessBackend.await { list.data.size == 21 })
        // 21 distinct names shows the second page added the remaining task rather than repeating
        // the first page.
        assertEquals(21, list.data.map { it.taskName }.toSet().size)
    }
}
