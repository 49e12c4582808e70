package com.eldeza.app.fitness

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.student.scan.scanResult.ScanResultAc
import com.eldeza.app.ui.fragment.mi.fitness.student.studentInfo.StudentInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.student.set.SetStudentHeartRateAc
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
class FitnessLearnerTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server)
        FitnessBackend.roles(server, "learner")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun joiningTheClassFromTheScannedCode() {
        // the class QR holds "<checkCode>_<trainerId>", which the scanner hands over as it is
        val ac = Robolectric.buildActivity(ScanResultAc::class.java, Intent().putExtra("result", "student_7")).setup().get()
        val join = ac.findViewById<TextView>(R.id.txJrbj)
        assertEquals(ac.getString(R.string.join_the_class), join.text.toString())
        join.performClick()
        assertTrue(FitnessBackend.await {
            ac.findViewById<TextView>(R.id.tvTitle).text.toString() == ac.getString(R.string.successfully_joined_class)
        })
        assertEquals(View.VISIBLE, ac.findViewById<View>(R.id.lin).visibility)
        assertEquals(ac.getString(R.string.common_closed), join.text.toString())
        // the class now lists the learner
        val members = FitnessBackend.get(server, "diving-fitness/app/trainersClass/queryClassLearnerList")
        assertEquals(1, members.getAsJsonArray("data").size())
    }

    @Test
    fun myInfoShowsWhatTheGymKeepsAboutMe() {
        FitnessBackend.seed(server, "diving-fitness/app/learner/queryLeanerDetail",
            """{"learnerId":11,"learnerName":"张三","sex":0,"avatar":"","bmi":"21.5","bodyFatRate":0,"fitnessScore":82,"trainerCount":2,"unreadTaskCount":1,"isAuthorized":1,"checkCode":"student"}""")
        val ac = Robolectric.buildActivity(StudentInfoAc::class.java).setup().get()
        assertTrue(FitnessBackend.await { ac.findViewById<TextView>(R.id.tvName).text.toString() == "张三" })
        assertEquals("82", ac.findViewById<TextView>(R.id.tvFraction).text.toString())
        assertEquals("21.5", ac.findViewById<TextView>(R.id.tvBmi).text.toString())
        // no body-fat reading yet
        assertEquals("--", ac.findViewById<TextView>(R.id.tvBodyFat).text.toString())
        assertEquals("2" + ac.getString(R.string.people), ac.findViewById<TextView>(R.id.tvRs).text.toString())
        assertEquals(View.VISIBLE, ac.findViewById<View>(R.id.imgJsjl).visibility)
    }

    @Test
    fun stoppingHeartRateSharingIsStoredAndTheSwitchFollowsTheBackend() {
        FitnessBackend.seed(server, "diving-fitness/app/learner/queryDataAuthorization", """{"learnerId":11,"isAuthorized":1}""")
        val ac = Robolectric.buildActivity(SetStudentHeartRateAc::class.java).setup().get()
        val sw = ac.findViewById<SwitchButton>(R.id.switchXl)
        assertTrue(FitnessBackend.await { sw.isChecked })
        FitnessBackend.settle()
        sw.performClick()
        assertTrue(FitnessBackend.await {
            FitnessBackend.get(server, "diving-fitness/app/learner/queryDataAuthorization")
                .getAsJsonObject("data").get("isAuthorized").asInt == 0
        })
        FitnessBackend.settle()
        assertTrue(!sw.isChecked)
    }
}
