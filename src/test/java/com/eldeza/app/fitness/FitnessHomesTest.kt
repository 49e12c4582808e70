package com.eldeza.app.fitness

import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.coach.CoachAc
import com.eldeza.app.ui.fragment.mi.fitness.storesteward.StoreStewardAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.SuperTubeAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.fitnessdetail.FitnessDetailAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.BranchStoreListAc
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

/** The home screens of the coach, the store steward and the super admin, filled from what the gym keeps. */
@RunWith(RobolectricTestRunner::class)
class FitnessHomesTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun text(ac: android.app.Activity, id: Int) = ac.findViewById<TextView>(id).text.toString()

    @Test
    fun coachHomeShowsTheCoachsProfileAndCounts() {
        FitnessBackend.seed(server, "diving-fitness/app/trainers/queryFitnessTrainerInfo",
            """{"trainerId":5,"trainerName":"李教练","nickName":"li","avatar":"","sex":0,"trainerTag":"","branchName":"东门店","learnerCount":12,"courseCount":3,"teamExerciseClassCount":2,"taskCount":4}""")
        val ac = Robolectric.buildActivity(CoachAc::class.java).setup().get()
        assertTrue(FitnessBackend.await { text(ac, R.id.tvName) == "李教练" })
        assertEquals("东门店", text(ac, R.id.tvDm))
        assertEquals("12", text(ac, R.id.tvXy))
        assertEquals("3", text(ac, R.id.tvKc))
        assertEquals("2", text(ac, R.id.tvTc))
        assertEquals("4", text(ac, R.id.tvRw))
    }

    @Test
    fun stewardHomeShowsTheBranch() {
        FitnessBackend.seed(server, "diving-fitness/app/branch/base-info",
            """{"branchId":9,"branchName":"西门店","logoUrl":"","trainerCount":6,"learnerCount":40,"courseCount":8,"taskCount":5}""")
        val ac = Robolectric.buildActivity(StoreStewardAc::class.java).setup().get()
        assertTrue(FitnessBackend.await { text(ac, R.id.tvName) == "西门店" })
        assertEquals("6", text(ac, R.id.tvCoachCount))
        assertEquals("40", text(ac, R.id.tvStudentCount))
        assertEquals(View.VISIBLE, ac.findViewById<View>(R.id.clBottom).visibility)
    }

    @Test
    fun adminHomeShowsTheCompanyAndOpensItsDetailsAndStores() {
        FitnessBackend.seed(server, "diving-fitness/app/admin/trainer/queryCompanyDetails",
            """{"avatar":"","fullName":"健身公司","enterpriseId":7,"trainerCount":20,"learnerCount":300,"courseCount":15,"actionCount":60,"taskCount":9,"storeCount":3,
               "logoUrl":"","legalPerson":"王五","legalPersonPhone":"13800000000","businessLicenseUrl":""}""")
        val ac = Robolectric.buildActivity(SuperTubeAc::class.java).setup().get()
        assertTrue(FitnessBackend.await { text(ac, R.id.tvName) == "健身公司" })
        assertEquals("3", text(ac, R.id.tvStoreCount))
        assertEquals("60", text(ac, R.id.tvActionCount))

        val app = shadowOf(RuntimeEnvironment.getApplication())
        ac.findViewById<View>(R.id.clFitness).performClick()
        FitnessBackend.settle()
        assertEquals(FitnessDetailAc::class.java.name, app.nextStartedActivity.component!!.className)
        FitnessBackend.passTime(1100)
        ac.findViewById<View>(R.id.sllBranchManage).performClick()
        FitnessBackend.settle()
        assertEquals(BranchStoreListAc::class.java.name, app.nextStartedActivity.component!!.className)

        val detail = Robolectric.buildActivity(FitnessDetailAc::class.java).setup().get()
        assertTrue(FitnessBackend.await { text(detail, R.id.tvCompanyName) == "健身公司" })
        assertEquals("王五", text(detail, R.id.tvName))
        assertEquals("13800000000", text(detail, R.id.tvPhone))
    }
}
