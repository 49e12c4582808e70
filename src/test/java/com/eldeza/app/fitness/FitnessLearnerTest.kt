/*
 * Tests the learner's side of the fitness screens against a local backend server. Each test seeds
 * or posts records, opens the learner's home through home(), taps through to one screen, and waits
 * until the views or the backend's stored data match. setUp starts the server, signs in and sets
 * the learner role before any test body runs. tearDown stops the server, so every test starts from
 * a fresh one.
 */
package com.eldeza.app.fitness

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.ui.fragment.mi.fitness.student.scan.ScanAc
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.eldeza.app.ui.fragment.mi.fitness.student.scan.scanResult.ScanResultAc
import com.eldeza.app.ui.fragment.mi.fitness.student.studentInfo.StudentInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.student.set.SetStudentHeartRateAc
import com.eldeza.app.ui.fragment.mi.fitness.student.statistics.StatisticsAc
import com.eldeza.app.ui.fragment.mi.fitness.student.statistics.fragment.BodyFatPercentageFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.eldeza.app.view.SwitchButton
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The learner's jobs: see my info as the gym keeps it; join the coach's class with the code read from the class QR. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class FitnessLearnerTest {
    /**
     * Created in setUp and stopped in tearDown; every seed, post and get in a test goes to this
     * instance.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        // Both calls need the running server, so they follow start, and the role is in place
        // before any screen is opened.
        FitnessBackend.signIn(server)
        FitnessBackend.roles(server, "learner")
    }

    @After
    fun tearDown() {
        // Stopping the server after each test keeps records seeded by one test out of the next.
        server.stop()
    }

    /** Me as the gym keeps me, then Me → fitness → the learner's home (which reads me). */
    private fun home(): android.app.Activity {
        // The detail has to be seeded before home() opens the screen that reads it. Tests check
        // these values: learnerName, fitnessScore 82 in tvFraction, bmi "21.5", bodyFatRate 0
        // shown as "--", and trainerCount 1 shown as "1" plus the people label. The scan test
        // relies on checkCode "student".
        FitnessBackend.seed(server, "diving-fitness/app/learner/queryLeanerDetail",
            """{"learnerId":11,"learnerName":"张三","memberAccountId":"4711","sex":0,"avatar":"","bmi":"21.5","bodyFatRate":0,"fitnessScore":82,"trainerCount":1,"unreadTaskCount":1,"isAuthorized":1,"checkCode":"student"}""")
        // Opens the learner's home from the tile carrying this label; the screen reads the detail
        // seeded above.
        return FitnessBackend.home(R.string.label_tv_students)
    }

    @Test
    fun joiningTheClassFromTheScannedCode() {
        // the learner's home → scan: the class QR holds "<checkCode>_<trainerId>", which the scanner hands over as it is
        val home = home()
        FitnessBackend.tap(home.findViewById(R.id.imaSys))
        val scanner = TestSupport.opened() as ScanAc
        // The scanner's callback is called directly with a QR result rather than a camera frame.
        // Its text before the underscore matches the seeded checkCode, and 7 follows as the
        // trainer id.
        scanner.onScanResultCallback(Result("student_7", null, null, BarcodeFormat.QR_CODE))
        val ac = TestSupport.opened()
        assertTrue(ac is ScanResultAc)
        val join = ac.findViewById<TextView>(R.id.txJrbj)
        // Before joining, the button offers to join the class.
        assertEquals(ac.getString(R.string.join_the_class), join.text.toString())
        TestSupport.tap(ac, ac.getString(R.string.join_the_class))
        // The join call is asynchronous, so the test waits for the success title before checking
        // the other views.
        TestSupport.waitFor("the class joined") { TestSupport.text(ac, R.id.tvTitle) == ac.getString(R.string.successfully_joined_class) }
        assertEquals(View.VISIBLE, ac.findViewById<View>(R.id.lin).visibility)
        // After the join, the same button reads as the close label.
        assertEquals(ac.getString(R.string.common_closed), join.text.toString())
        // the class now lists the learner
        val members = FitnessBackend.get(server, "diving-fitness/app/trainersClass/queryClassLearnerList")
        // A backend query confirms the join was stored: exactly one learner is in the class list.
        assertEquals(1, members.getAsJsonArray("data").size())
    }

    @Test
    fun myInfoMyCoachesAndMyHistoryFromTheStart() {
        // my coach (the stand-in keeps a learner's coaches with the learner's record)
        FitnessBackend.seed(server, "diving-fitness/app/learner/queryTrainerList",
            """{"learnerId":11,"trainerId":5,"trainerName":"李教练","trainerTag":"","branchName":"东门店","profile":"力量训练"}""")
        // a physical test the coach entered for me
        FitnessBackend.post(server, "diving-fitness/app/trainers/addFitnessBmi", """{"learnerId":11,"bmi":"21.5","scoreDate":"2026-12-01"}""")
        // The coach and the BMI reading are stored before the home opens, so its first load
        // already includes them.
        val ac = home()
        assertTrue(ac is StudentInfoAc)
        // The name is awaited because the detail loads asynchronously; the later checks without a
        // wait rely on that same response having arrived.
        assertTrue(FitnessBackend.await { ac.findViewById<TextView>(R.id.tvName).text.toString() == "张三" })
        assertEquals("82", ac.findViewById<TextView>(R.id.tvFraction).text.toString())
        assertEquals("21.5", ac.findViewById<TextView>(R.id.tvBmi).text.toString())
        // no body-fat reading yet
        assertEquals("--", ac.findViewById<TextView>(R.id.tvBodyFat).text.toString())
        // trainerCount 1 from the seeded detail is shown as "1" followed by the people label.
        assertEquals("1" + ac.getString(R.string.people), ac.findViewById<TextView>(R.id.tvRs).text.toString())
        assertEquals(View.VISIBLE, ac.findViewById<View>(R.id.imgJsjl).visibility)

        // my coaches, one opened
        TestSupport.tap(ac, ac.getString(R.string.my_coach))
        val coaches = TestSupport.opened()
        // The coach list loads asynchronously, so the test waits for the coach's name before
        // tapping it.
        TestSupport.waitFor("my coach listed") { TestSupport.shown(coaches, "李教练") != null }
        TestSupport.tap(coaches, "李教练")
        val coach = TestSupport.opened()
        // The profile field shows the seeded profile text of the tapped coach.
        TestSupport.waitFor("the coach's profile") { TestSupport.text(coach, R.id.tvJj) == "力量训练" }

        // my history: the coach's BMI reading
        TestSupport.tap(ac, ac.getString(R.string.rosecare_statistics))
        val history = TestSupport.opened()
        // Re-evaluated on each poll because the pager's pages fill asynchronously. It scans the
        // pager's children and returns the first list holding exactly one row, which is the tab
        // with the single posted BMI reading. It returns null until that page has loaded.
        val bmi = { history.findViewById<View>(R.id.viewPagerFixed).let { pager ->
            (0 until (pager as android.view.ViewGroup).childCount).map { pager.getChildAt(it).findViewById<RecyclerView>(R.id.recyclerView) }
                .firstOrNull { it.adapter?.itemCount == 1 } } }
        assertTrue(FitnessBackend.await { bmi() != null })
        // Row 0 shows the bmi value that was posted for the learner.
        assertEquals("21.5", FitnessBackend.row(bmi()!!, 0).findViewById<TextView>(R.id.tvDf).text.toString())
    }

    @Test
    fun stoppingHeartRateSharingIsStoredAndTheSwitchFollowsTheBackend() {
        // The learner starts with sharing authorized (1), so the switch should load as checked.
        FitnessBackend.seed(server, "diving-fitness/app/learner/queryDataAuthorization", """{"learnerId":11,"isAuthorized":1}""")
        // the learner's home → heart-rate sharing
        val home = home()
        FitnessBackend.tap(home.findViewById(R.id.imaSet))
        val ac = TestSupport.opened()
        assertTrue(ac is SetStudentHeartRateAc)
        val sw = ac.findViewById<SwitchButton>(R.id.switchXl)
        // The switch starts unchecked and turns on only once the backend's value has been read.
        assertTrue(FitnessBackend.await { sw.isChecked })
        FitnessBackend.settle()
        sw.performClick()
        assertTrue(FitnessBackend.await {
            // Polls the stored flag until the click has turned it to 0, proving the change reached
            // the backend.
            FitnessBackend.get(server, "diving-fitness/app/learner/queryDataAuthorization")
                .getAsJsonObject("data").get("isAuthorized").asInt == 0
        })
        FitnessBackend.settle()
        // After settling, the switch still shows off, matching the stored 0 rather than the
        // initial 1.
        assertTrue(!sw.isChecked)
    }

    @Test
    fun aBodyFatReadingEnteredSinceIsListedOnPullToRefresh() {
        // a body-fat reading the coach entered for me
        FitnessBackend.post(server, "diving-fitness/app/trainers/addFitnessFatRate", """{"learnerId":11,"fatRate":20,"scoreDate":"2026-12-01"}""")
        val ac = home()
        assertTrue(FitnessBackend.await { ac.findViewById<TextView>(R.id.tvName).text.toString() == "张三" })
        // my history: the body-fat tab lists it
        TestSupport.tap(ac, ac.getString(R.string.rosecare_statistics))
        val history = TestSupport.opened() as StatisticsAc
        // single() fails if the statistics screen holds no body-fat fragment or more than one;
        // requireView() fails if its view has not been created.
        val fat = history.supportFragmentManager.fragments.filterIsInstance<BodyFatPercentageFragment>().single().requireView()
        val rows = fat.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(FitnessBackend.await { rows.adapter?.itemCount == 1 })
        // the coach enters another; my pull-to-refresh on the tab (the gesture does not fire under Robolectric) lists both
        FitnessBackend.post(server, "diving-fitness/app/trainers/addFitnessFatRate", """{"learnerId":11,"fatRate":19,"scoreDate":"2026-12-08"}""")
        val srl = fat.findViewById<SmartRefreshLayout>(R.id.srl)
        (SmartRefreshLayout::class.java.getDeclaredField("mRefreshListener").apply { isAccessible = true }.get(srl) as OnRefreshListener).onRefresh(srl)
        // Two rows means the refresh fetched the list again, now including the second posted
        // reading.
        assertTrue(FitnessBackend.await { rows.adapter?.itemCount == 2 })
    }
}
