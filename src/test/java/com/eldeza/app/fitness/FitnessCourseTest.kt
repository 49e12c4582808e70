package com.eldeza.app.fitness

import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.coach.courseManagement.CourseManagementListAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.ActionCourseDesAcPresenter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.AddActionCourseReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.CourseListAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.adapter.CourseListAdapter
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Action courses the admin builds: in the admin's course list and in the coach's "my courses". */
@RunWith(RobolectricTestRunner::class)
class FitnessCourseTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server)
        FitnessBackend.roles(server, "superAdmin", "trainer")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun builtCoursesAreListedForTheAdminAndTheCoach() {
        val admin = Robolectric.buildActivity(CourseListAc::class.java).setup().get()
        var saved = 0
        val submit = admin.let { ActionCourseDesAcPresenter().apply { attachView(null, it) } }
        // what the course description screen submits for a new course (courseId 0)
        for (name in listOf("拉伸", "核心")) {
            submit.addActionCourse(AddActionCourseReq(actionTime = 600, courseId = 0L, courseName = name,
                courseDescription = "$name 课程", imageUrl = "", fitnessCourseTrainingActionDTOS = emptyList()), { saved++ }, {})
        }
        assertTrue(FitnessBackend.await { saved == 2 })

        admin.presenter.reload()
        val adminList = admin.findViewById<RecyclerView>(R.id.recyclerView).adapter as CourseListAdapter
        assertTrue(FitnessBackend.await { adminList.data.size == 2 })
        assertEquals(setOf("拉伸", "核心"), adminList.data.map { it.courseName }.toSet())
        assertNotEquals(adminList.data[0].courseId, adminList.data[1].courseId)

        val coach = Robolectric.buildActivity(CourseManagementListAc::class.java).setup().get()
        val coachList = coach.findViewById<RecyclerView>(R.id.recyclerView).adapter as CourseListAdapter
        assertTrue(FitnessBackend.await { coachList.data.size == 2 })
    }
}
