package com.eldeza.app.fitness

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.FitnessRecordingAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.adapter.FitnessRecordByMonthAdapter
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.recordByMonth.FitnessRecordByMonthAc
import com.eldeza.backend.BackendServer
import com.github.mikephil.charting.charts.LineChart
import per.goweii.actionbarex.common.ActionBarCommon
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
import java.time.Duration

/**
 * Gym workouts: my own list (no watch connected), one synced from the connected watch, and a coach looking at a
 * learner's.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class FitnessRecordTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = FitnessBackend.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun workout(id: String, day: String) =
        """{"countId":"$id","startTime":"$day 18:00:00","endTime":"$day 19:00:00","sportType":"fitness","sportTypeName":"健身","totalCalorie":300.0,"totalTime":3600,"avgHeartRate":120}"""

    private fun adapterOf(ac: FitnessRecordingAc) = ac.findViewById<RecyclerView>(R.id.recyclerView).adapter as FitnessRecordByMonthAdapter

    @Test
    fun myWorkoutsAreListedAndOpenByMonth() {
        FitnessBackend.signIn(server)
        FitnessBackend.roles(server, "learner")
        FitnessBackend.seed(server, "diving-data/app/fitness/data/upload", workout("801", "2026-11-20"))
        FitnessBackend.seed(server, "diving-data/app/fitness/data/upload", workout("802", "2026-12-03"))
        FitnessBackend.seed(server, "diving-data/app/fitness/data/upload", workout("803", "2026-12-05"))
        val ac = Robolectric.buildActivity(FitnessRecordingAc::class.java).setup().get()
        val adapter = adapterOf(ac)
        assertTrue(FitnessBackend.await { adapter.data.size == 2 })
        assertEquals("2026-12", adapter.data[0].time)
        assertEquals(setOf("802", "803"), adapter.data[0].data.map { it.countId }.toSet())
        assertEquals("7", SPUtils.getInstance().getString("ENTERPRISEID"))

        ac.findViewById<ActionBarCommon>(R.id.abc).rightIconView.performClick()
        val byMonth = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(FitnessRecordByMonthAc::class.java.name, byMonth.component!!.className)
        // December's totals under its title
        val month = Robolectric.buildActivity(FitnessRecordByMonthAc::class.java, byMonth).setup().get()
        assertEquals("2026-12", month.findViewById<TextView>(R.id.tvTitle).text.toString())
        val days = month.findViewById<TextView>(R.id.tvLjts)
        assertTrue(FitnessBackend.await { days.text.toString() == "2" + month.getString(R.string.common_days) })
        // loaded: no retry offered beside the totals
        assertEquals(null, TestSupport.shown(month, month.getString(R.string.common_retry)))
    }

    @Test
    fun aWorkoutOnTheWatchIsSyncedListedAndBrowsedByMonthFromTheStart() {
        FitnessBackend.signIn(server)
        FitnessBackend.roles(server, "learner")
        SPUtils.getInstance().remove("fitness_time_hour") // a sync within the hour (an earlier test's) asks the watch nothing
        val watch = DeviceTestSupport.connectedWatch()
        try {
            SPUtils.getInstance().put("laber", "Vinsbäh Fitness2") // the gym watch the account signed in with
            // a core workout (type 29), named as the app's fitness types name it, with the heart rates it sampled (its
            // count names none: 132 on average, 158 at most)
            watch.putRecords("sport/29", """[{"year":2026,"month":12,"day":7,"sportNum":1,"sportType":"fitness_core","sportTypeName":"核心训练",
                "entityList":[{"sportCount":{"startTime":"2026-12-07 18:00:00","endTime":"2026-12-07 19:00:00","totalTime":3600,
                "totalCalorie":310.0},"circleList":[],"detailList":[
                {"recordTime":"2026-12-07 18:00:00","heartRate":118,"calorie":0.0,"strengthTime":0},
                {"recordTime":"2026-12-07 18:20:00","heartRate":126,"calorie":100.0,"strengthTime":5},
                {"recordTime":"2026-12-07 18:40:00","heartRate":158,"calorie":210.0,"strengthTime":12},
                {"recordTime":"2026-12-07 19:00:00","heartRate":126,"calorie":310.0,"strengthTime":15}]}]}]""")
            val main = TestSupport.startMain()
            TestSupport.tap(main, main.getString(R.string.common_mine))
            TestSupport.tap(main, main.getString(R.string.label_shape_jsjl))
            val ac = TestSupport.opened() as FitnessRecordingAc
            val adapter = adapterOf(ac)
            // read, uploaded, confirmed (its success tip closes by itself), then listed
            assertTrue(TestSupport.await(Duration.ofMillis(100)) { adapter.data.size == 1 })
            assertEquals("fitness_core", adapter.data[0].data.single().sportType)
            assertTrue(FitnessBackend.await { TestSupport.shown(ac, "2026/12/07") != null }) // the row's day

            // the row opens its detail: the heart-rate chart of its four samples, its own average and highest heart rate, and
            // its 中高强度总时长 (the samples' running total at the end)
            TestSupport.tap(ac, "2026/12/07")
            val detail = TestSupport.opened()
            val heart = detail.findViewById<LineChart>(R.id.xlLineChart)
            assertTrue(FitnessBackend.await { heart.data?.entryCount == 4 && TestSupport.text(detail, R.id.tvPjxl) == "132"
                && TestSupport.text(detail, R.id.tvZdxl) == "158" && TestSupport.text(detail, R.id.tvZgqd) == "15" })

            // December's totals under its title
            ac.findViewById<ActionBarCommon>(R.id.abc).rightIconView.performClick()
            val month = TestSupport.opened()
            assertEquals("2026-12", month.findViewById<TextView>(R.id.tvTitle).text.toString())
            val days = month.findViewById<TextView>(R.id.tvLjts)
            assertTrue(FitnessBackend.await { days.text.toString() == "1" + month.getString(R.string.common_days) })
        } finally {
            SPUtils.getInstance().remove("laber")
            DeviceTestSupport.disconnect(watch)
        }
    }

    @Test
    fun theCoachSeesTheLearnersWorkoutsNotHisOwn() {
        FitnessBackend.signIn(server, "13900000011")
        val learner = FitnessBackend.get(server, "diving-member/app/member/memberAccount/getByToken")
            .getAsJsonObject("data").get("memberAccountId").asString
        FitnessBackend.seed(server, "diving-data/app/fitness/data/upload", workout("901", "2026-12-05"))
        FitnessBackend.seed(server, "diving-data/app/fitness/data/upload", workout("903", "2026-12-07"))
        FitnessBackend.signIn(server, "13900000012")
        FitnessBackend.seed(server, "diving-data/app/fitness/data/upload", workout("902", "2026-12-06"))

        FitnessBackend.roles(server, "trainer")
        // the learner among the coach's students, his data shared with his coach
        FitnessBackend.post(server, "diving-fitness/app/trainers/addLearner",
            """{"learnerName":"张三","memberAccountId":"$learner","sex":0,"trainerId":5,"serialNumber":"EVW1000000001","isAuthorized":1}""")
        // the coach's home → my students → 张三 → his workouts
        val student = FitnessBackend.student(FitnessBackend.coachTile(server, R.string.label_tv_students), "张三")
        TestSupport.tap(student, student.getString(R.string.label_shape_jsjl))
        val ac = TestSupport.opened() as FitnessRecordingAc
        val adapter = adapterOf(ac)
        TestSupport.waitFor("both workouts listed") { adapter.data.sumOf { it.data.size } == 2 }
        assertEquals(setOf("901", "903"), adapter.data.flatMap { it.data.map { w -> w.countId } }.toSet())
        // December's totals: the learner's two days, not the coach's one
        ac.findViewById<ActionBarCommon>(R.id.abc).rightIconView.performClick()
        val month = TestSupport.opened()
        assertTrue(FitnessBackend.await { TestSupport.text(month, R.id.tvLjts) == "2" + month.getString(R.string.common_days) })
        // the student's screen, left, stops scanning for the learner's watch
        DeviceTestSupport.back(student)
    }
}
