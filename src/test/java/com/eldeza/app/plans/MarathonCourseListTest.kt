package com.eldeza.app.plans

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.marathon.course.courselist.MarathonCourseListAc
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Running courses (MarathonCourseListAc, Home marathon card): the account's courses are listed with their name;
 * a course deleted is gone from the backend; with none the empty page shows. The list's pull-to-refresh does not
 * fire under Robolectric, so its own reload is called.
 */
@RunWith(RobolectricTestRunner::class)
class MarathonCourseListTest {
    private lateinit var server: BackendServer
    private val coll = "diving-sport/app/sport/course"

    @Before
    fun setUp() {
        server = PlansBackend.start()
        PlansBackend.signIn(server)
    }

    @After
    fun tearDown() = server.stop()

    private fun open(): MarathonCourseListAc {
        val ac = Robolectric.buildActivity(MarathonCourseListAc::class.java).setup().get()
        ac.presenter!!.reload()
        return ac
    }

    @Test
    fun coursesAreListedAndOneIsDeleted() {
        PlansBackend.seed(server, coll, PlansBackend.owner(server),
            """{"courseId":"41","courseThirdId":7,"courseTitle":"Tempo 5k","courseTitleCn":"节奏跑5公里","createTime":"2026-11-02 09:00:00"}""")
        val ac = open()
        val list = ac.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(PlansBackend.await { list.measure(1080, 1920); list.layout(0, 0, 1080, 1920); (list.adapter?.itemCount ?: 0) == 1 })
        assertEquals("节奏跑5公里", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvTitle).text.toString())

        var deleted = false
        ac.presenter!!.deleteCourse("41", { deleted = true }, {})
        assertTrue(PlansBackend.await { deleted })
        assertTrue(PlansBackend.records(server, coll).isEmpty())
    }

    @Test
    fun withNoCoursesTheEmptyPageShows() {
        val ac = open()
        val msv = ac.findViewById<StatusLayout>(R.id.msv)
        assertTrue(PlansBackend.await { msv.isShow && msv.hint?.toString() == ac.getString(R.string.marathon_course_sport_empty) })
    }
}
