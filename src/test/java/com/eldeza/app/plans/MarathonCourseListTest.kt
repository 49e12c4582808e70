package com.eldeza.app.plans

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.marathon.course.courselist.MarathonCourseListAc
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Running courses (MarathonCourseListAc, from the start: Home running course card): the account's courses are
 * listed with their name; a course deleted (its row swiped, delete, confirm) is gone from the backend; with none the empty page shows. The list's pull-to-refresh does not
 * fire under Robolectric, so its own reload is called.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@org.robolectric.annotation.Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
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
        // from the start with a running watch: the Home running course card
        SPUtils.getInstance().put("laber", "Vinsbäh Runner2")
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.label_fg_multi_card_marathon_course_running))
        val ac = TestSupport.opened() as MarathonCourseListAc
        ac.presenter!!.reload() // what its pull-to-refresh runs as it resumes
        TestSupport.waitFor("the course") { TestSupport.shown(ac, "节奏跑5公里") != null }

        // the row swiped left shows its delete button
        val row = generateSequence(TestSupport.shown(ac, "节奏跑5公里") as View) { it.parent as? View }.first { it is SwipeMenuLayout }
        val at = IntArray(2).also { row.getLocationInWindow(it) }
        val y = at[1] + row.height / 2f
        val time = SystemClock.uptimeMillis()
        val root = ac.window.decorView
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + row.width * 0.9f, y, 0))
        for (i in 1..8) root.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16L, MotionEvent.ACTION_MOVE, at[0] + row.width * (0.9f - i * 0.1f), y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, at[0] + row.width * 0.1f, y, 0))
        TestSupport.runLooper()
        TestSupport.tap(ac, ac.getString(R.string.common_delete))
        TestSupport.waitFor("the delete asked", step = java.time.Duration.ofMillis(50)) { TestSupport.shown(ac, ac.getString(R.string.marathon_course_delete_hint)) != null }
        TestSupport.tap(ac, ac.getString(R.string.common_confirm))
        TestSupport.waitFor("the course deleted") { PlansBackend.records(server, coll).isEmpty() }
    }

    @Test
    fun withNoCoursesTheEmptyPageShows() {
        val ac = open()
        val msv = ac.findViewById<StatusLayout>(R.id.msv)
        assertTrue(PlansBackend.await { msv.isShow && msv.hint?.toString() == ac.getString(R.string.marathon_course_sport_empty) })
    }
}
