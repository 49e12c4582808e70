package com.eldeza.app.fitness

import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessLearnerList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryTaskFullDetail
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersTaskQueryPageList
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.CoachTaskManageAcPresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.CoachTaskManageAcView
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.taskDescription.TaskDescriptionAcPresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.taskDescription.TaskDescriptionAcView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.TaskManageAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.adapter.TaskListAdapter
import com.eldeza.backend.BackendServer
import org.robolectric.Robolectric
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A coach's task: created for chosen learners (as the task form sends it), then in the coach's and those learners' task lists. */
@RunWith(RobolectricTestRunner::class)
class FitnessTaskTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so no stored task carries over between
     * tests.
     */
    private lateinit var server: BackendServer

    /**
     * Keeps only the reply to the create call; an error reply leaves saved null, so the await
     * below times out and the assertion fails instead of hanging.
     */
    private class TaskForm : TaskDescriptionAcView {
        var saved: TrainersDelete? = null
        override fun getError(message: String?) {}
        override fun trainersDelete(trainersDelete: TrainersDelete) { saved = trainersDelete }
        override fun queryTaskFullDetail(queryTaskFullDetail: QueryTaskFullDetail) {}
    }

    /**
     * Keeps the latest page whatever its page number or type, so one instance serves both trainer
     * and learner queries.
     */
    private class TaskList : CoachTaskManageAcView {
        var page: TrainersTaskQueryPageList? = null
        override fun trainersDelete(trainersDelete: TrainersDelete) {}
        override fun trainersTaskQueryPageList(trainersTaskQueryPageList: TrainersTaskQueryPageList, page: Int, type: String) { this.page = trainersTaskQueryPageList }
        override fun queryFitnessLearnerList(queryFitnessLearnerList: QueryFitnessLearnerList) {}
        override fun getError(message: String?) {}
    }

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server)
        // Both roles go to the one signed-in account, so the same session can query as coach and
        // as learner.
        FitnessBackend.roles(server, "trainer", "learner")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Resetting page to null first matters: otherwise the previous query's page would satisfy the
     * await at once and its stale names would be returned.
     */
    private fun names(list: TaskList, load: () -> Unit): List<String> {
        list.page = null
        load()
        assertTrue(FitnessBackend.await { list.page != null })
        // A record without a taskName throws here rather than yielding a null name.
        return list.page!!.data.records.map { it.taskName!! }
    }

    @Test
    fun taskGoesToTheCoachsListAndToItsLearnersOnly() {
        val form = TaskForm()
        val create = TaskDescriptionAcPresenter()
        create.attachView(form, RuntimeEnvironment.getApplication())
        // Trainer id "5" and learner 11 are the ids queried below; learner 12 is not in the list,
        // so its page must come back empty.
        create.taskQueryFitnessCourseList("力量周", listOf(61L), listOf(11L), "2026-12-01", "2026-12-31", "5",
            trainerName = "李教练", memberAccountIds = listOf(4711L))
        assertTrue(FitnessBackend.await { form.saved != null })
        assertTrue(form.saved!!.isSuccess)
        // the form opens the new task's detail by this id
        assertTrue(form.saved!!.data.toLong() > 0)

        val list = TaskList()
        val p = CoachTaskManageAcPresenter()
        p.attachView(list, RuntimeEnvironment.getApplication())
        assertEquals(listOf("力量周"), names(list) { p.trainersTaskQueryPageList(true, 5L) })
        assertEquals(listOf("力量周"), names(list) { p.learnerTaskQueryPageList(true, 11L) })
        // An empty page here is what shows the task reaches the chosen learners only.
        assertEquals(emptyList<String>(), names(list) { p.learnerTaskQueryPageList(true, 12L) })

        // the super admin's task management (the admin tile stores this role)
        SPUtils.getInstance().put("ROLE", "superAdmin")
        // The role is stored before the activity is built, so it is already in place when the
        // screen starts.
        val admin = Robolectric.buildActivity(TaskManageAc::class.java).setup().get()
        admin.presenter.reload()
        val adapter = admin.findViewById<RecyclerView>(R.id.recyclerView).adapter as TaskListAdapter
        // Waiting for exactly one row also shows that nothing else is listed.
        assertTrue(FitnessBackend.await { adapter.data.size == 1 })
        assertEquals("力量周", adapter.data[0].taskName)
    }
}
