package com.eldeza.app.fitness

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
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
class SportCourseTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server)
        FitnessBackend.seed(server, "diving-fitness/app/general/course/page-list",
            """{"courseId":61,"courseType":1,"courseName":"燃脂视频","coursePictureUrl":"","expectTime":900}""")
        FitnessBackend.seed(server, "diving-fitness/app/general/course/page-list",
            """{"courseId":62,"courseType":0,"courseName":"核心训练","coursePictureUrl":"","expectTime":1200,"remark":"腹部与背部","videoUrl":"","createTime":"2026-12-01 10:00:00","generalCourseActionVOS":[]}""")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aCourseOpensTheScreenOfItsKind() {
        val ac = Robolectric.buildActivity(SportCourseManagementListAc::class.java).setup().get()
        val rv = ac.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = rv.adapter as SportCourseListAdapter
        assertTrue(FitnessBackend.await { adapter.data.size == 2 })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        for (i in 0..1) {
            // a tap on row i, as the list's row handler receives it
            adapter.getOnItemClickListener()!!.onItemClick(adapter, rv, i)
            var started: android.content.Intent? = null
            assertTrue("row $i", FitnessBackend.await { started = app.nextStartedActivity; started != null })
            val want = if (adapter.data[i].courseType == 1) SportVideoCourseInfoAc::class.java else SportActionCourseInfoAc::class.java
            assertEquals(want.name, started!!.component!!.className)
            assertEquals(adapter.data[i].courseId, started!!.getStringExtra("courseId"))
        }
    }

    @Test
    fun actionCourseDetailWithoutAWatch() {
        val ac = Robolectric.buildActivity(SportActionCourseInfoAc::class.java,
            android.content.Intent().putExtra("courseId", "62")).setup().get()
        assertTrue(FitnessBackend.await { ac.findViewById<TextView>(R.id.tvTitle).text.toString() == "核心训练" })
        assertEquals("腹部与背部", ac.findViewById<TextView>(R.id.tvDes).text.toString())
        val device = ac.findViewById<TextView>(R.id.tvDeviceName).text.toString()
        assertTrue(device, device == ac.getString(R.string.fitness_add_watch_tip) || device == ac.getString(R.string.rosecare_course_ble_close))
    }
}
