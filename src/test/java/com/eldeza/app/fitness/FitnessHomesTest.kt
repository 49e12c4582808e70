/*
 * Opens the coach, store-steward and super-admin homes against a local backend filled with seeded
 * records, then checks the names and counts they show and the screens they lead to. Each test sets
 * a role, seeds the endpoints that home reads and opens the home by its entry label. It waits for
 * one asynchronous field, then reads the rest synchronously. Further cases cover cleared profile
 * tags, a server failure on the profile, fast typing in the coach search, and leaving a details
 * screen before its reply arrives.
 */
package com.eldeza.app.fitness

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.ui.fragment.mi.fitness.coach.CoachAc
import com.eldeza.app.ui.fragment.mi.fitness.storesteward.StoreStewardAc
import com.eldeza.app.ui.fragment.mi.fitness.storesteward.coachmanage.CoachManageAc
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
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class FitnessHomesTest {
    /**
     * Started fresh and signed in before every test, and stopped after it.
     */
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

    /**
     * Reads the view's text as a String so it can be compared with plain strings.
     */
    private fun text(ac: android.app.Activity, id: Int) = ac.findViewById<TextView>(id).text.toString()

    @Test
    fun coachHomeShowsTheCoachsProfileAndCounts() {
        FitnessBackend.roles(server, "trainer")
        FitnessBackend.seed(server, "diving-fitness/app/trainers/queryFitnessTrainerInfo",
            """{"trainerId":5,"trainerName":"李教练","nickName":"li","avatar":"","sex":0,"trainerTag":"","branchName":"东门店","learnerCount":12,"courseCount":3,"teamExerciseClassCount":2,"taskCount":4}""")
        // Opens the home reached from the entry with this label.
        val ac = FitnessBackend.home(R.string.coach)
        assertTrue(ac is CoachAc)
        // Only the name is awaited; the counts come from the same reply, so they are read without
        // waiting.
        assertTrue(FitnessBackend.await { text(ac, R.id.tvName) == "李教练" })
        assertEquals("东门店", text(ac, R.id.tvDm))
        // Each count maps to one seeded field: learnerCount 12 to tvXy, courseCount 3 to tvKc,
        // teamExerciseClassCount 2 to tvTc, taskCount 4 to tvRw.
        assertEquals("12", text(ac, R.id.tvXy))
        assertEquals("3", text(ac, R.id.tvKc))
        assertEquals("2", text(ac, R.id.tvTc))
        assertEquals("4", text(ac, R.id.tvRw))
        // my profile, as the gym keeps it
        FitnessBackend.seed(server, "diving-fitness/app/trainers/queryTrainerDetailsById",
            """{"trainerId":5,"trainerName":"李教练","nickName":"li","avatar":"","sex":0,"trainerTag":"力量","branchName":"东门店","phone":"13900000000"}""")
        // The coach label on the home opens the profile, which reads the second seeded record.
        TestSupport.tap(ac, ac.getString(R.string.coach))
        val profile = TestSupport.opened()
        assertTrue(FitnessBackend.await { text(profile, R.id.tvName) == "李教练" })
    }

    @Test
    fun tagsTheCoachClearedAreGoneFromHisProfile() {
        FitnessBackend.roles(server, "trainer")
        FitnessBackend.seed(server, "diving-fitness/app/trainers/queryFitnessTrainerInfo",
            """{"trainerId":5,"trainerName":"李教练","nickName":"li","avatar":"","sex":0,"trainerTag":"力量,耐力","profile":"十年教龄","branchName":"东门店","learnerCount":0,"courseCount":0,"teamExerciseClassCount":0,"taskCount":0}""")
        val ac = FitnessBackend.home(R.string.coach)
        assertTrue(FitnessBackend.await { text(ac, R.id.tvName) == "李教练" })
        TestSupport.tap(ac, ac.getString(R.string.coach))
        val profile = TestSupport.opened()
        val tags = profile.findViewById<android.view.ViewGroup>(R.id.tabLayout)
        // The seeded tag string holds two comma-separated tags, so the tag layout gets two
        // children.
        assertTrue(FitnessBackend.await { tags.childCount == 2 })
        // the coach clears his tags on the edit screen (what it sends), then is back on his profile
        FitnessBackend.post(server, "diving-fitness/app/trainers/editFitnessTrainer",
            """{"trainerId":5,"trainerTag":"","profile":"十五年教龄"}""")
        // Resuming the profile makes it read the trainer again.
        FitnessBackend.resume(profile)
        // The new profile text shows the re-read has landed; an empty tag string then leaves no
        // tag views at all, not one blank tag.
        assertTrue(FitnessBackend.await { text(profile, R.id.tvJj) == "十五年教龄" })
        assertEquals(0, tags.childCount)
    }

    @Test
    fun theCoachsProfileOffersARetryWhenTheServerFails() {
        FitnessBackend.roles(server, "trainer")
        FitnessBackend.coach(server)
        val ac = FitnessBackend.home(R.string.coach)
        assertTrue(FitnessBackend.await { text(ac, R.id.tvName) == "李教练" })
        // the gym's server is down when the coach opens his profile
        server.stop()
        TestSupport.tap(ac, ac.getString(R.string.coach))
        val profile = TestSupport.opened()
        val status = profile.findViewById<com.eldeza.app.status.StatusLayout>(R.id.msv)
        // Either hint counts as the failure state.
        val failed = listOf(profile.getString(R.string.common_no_data), profile.getString(R.string.IDS_map_no_net_content))
        // The status layout must be showing and must carry one of the two hints.
        assertTrue(FitnessBackend.await { status.isShow && status.hint?.toString() in failed })
    }

    @Test
    fun stewardHomeShowsTheBranch() {
        FitnessBackend.roles(server, "branchAdmin")
        FitnessBackend.seed(server, "diving-fitness/app/branch/base-info",
            """{"branchId":9,"branchName":"西门店","logoUrl":"","trainerCount":6,"learnerCount":40,"courseCount":8,"taskCount":5}""")
        val ac = FitnessBackend.home(R.string.label_tv_chamberlain)
        assertTrue(ac is StoreStewardAc)
        assertTrue(FitnessBackend.await { text(ac, R.id.tvName) == "西门店" })
        // trainerCount 6 and learnerCount 40 from the seed, shown as text.
        assertEquals("6", text(ac, R.id.tvCoachCount))
        assertEquals("40", text(ac, R.id.tvStudentCount))
        assertEquals(View.VISIBLE, ac.findViewById<View>(R.id.clBottom).visibility)
    }

    @Test
    fun quickTypingInTheCoachSearchKeepsOnlyTheLastTextsPages() {
        FitnessBackend.roles(server, "branchAdmin")
        FitnessBackend.seed(server, "diving-fitness/app/branch/base-info",
            """{"branchId":9,"branchName":"西门店","logoUrl":"","trainerCount":12,"learnerCount":0,"courseCount":0,"taskCount":0}""")
        // Twelve trainer records with ids 1 to 12 and names carrying the index 0 to 11.
        repeat(12) { FitnessBackend.seed(server, "diving-fitness/app/branch/page-list",
            """{"trainerId":${it + 1},"trainerName":"教练$it","avatar":"","sex":0,"trainerTag":"","branchId":9,"isAdmin":0}""") }
        val home = FitnessBackend.home(R.string.label_tv_chamberlain)
        assertTrue(FitnessBackend.await { text(home, R.id.tvName) == "西门店" })
        FitnessBackend.tap(home.findViewById(R.id.sllCoachManage))
        val ac = TestSupport.opened() as CoachManageAc
        val adapter = ac.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>
        // the list loads by its pull-to-refresh, whose animation needs the clock to run
        assertTrue(TestSupport.await(step = java.time.Duration.ofMillis(20)) { adapter.data.size == 10 })
        // two keystrokes before the first reply ("x", then deleted again), then the next page
        val search = ac.findViewById<EditText>(R.id.etSearch)
        // Two text changes in a row, ending on the empty query the list started with.
        search.setText("x")
        search.setText("")
        // Moves the clock 1000 ms so any timed work from the keystrokes runs, then settle lets the
        // replies land.
        FitnessBackend.passTime(1000)
        FitnessBackend.settle()
        // Pages hold 10, so the second page carries the last 2 of 12; exactly 12 means replies
        // from the short-lived search neither replaced nor doubled the rows.
        ac.presenter.loadMore()
        assertTrue(FitnessBackend.await { adapter.data.size == 12 })
    }

    @Test
    fun adminHomeShowsTheCompanyAndOpensItsDetailsAndStores() {
        FitnessBackend.roles(server, "superAdmin")
        FitnessBackend.seed(server, "diving-fitness/app/admin/trainer/queryCompanyDetails",
            """{"avatar":"","fullName":"健身公司","enterpriseId":7,"trainerCount":20,"learnerCount":300,"courseCount":15,"actionCount":60,"taskCount":9,"storeCount":3,
               "logoUrl":"","legalPerson":"王五","legalPersonPhone":"13800000000","businessLicenseUrl":""}""")
        val ac = FitnessBackend.home(R.string.label_tv_super_admin)
        assertTrue(ac is SuperTubeAc)
        assertTrue(FitnessBackend.await { text(ac, R.id.tvName) == "健身公司" })
        // storeCount 3 and actionCount 60 from the seed, shown as text.
        assertEquals("3", text(ac, R.id.tvStoreCount))
        assertEquals("60", text(ac, R.id.tvActionCount))

        TestSupport.tap(ac, ac.getString(R.string.label_cl_fitness))
        val detail = TestSupport.opened()
        assertTrue(detail is FitnessDetailAc)
        assertTrue(FitnessBackend.await { text(detail, R.id.tvCompanyName) == "健身公司" })
        // legalPerson fills tvName and legalPersonPhone fills tvPhone.
        assertEquals("王五", text(detail, R.id.tvName))
        assertEquals("13800000000", text(detail, R.id.tvPhone))
    }

    @Test
    fun leavingTheCompanyDetailsBeforeTheyArriveIsNoCrash() {
        FitnessBackend.roles(server, "superAdmin")
        // This seed leaves out the counts and the phone; only the fields this test reads are
        // needed.
        FitnessBackend.seed(server, "diving-fitness/app/admin/trainer/queryCompanyDetails",
            """{"avatar":"","fullName":"健身公司","enterpriseId":7,"storeCount":3,"logoUrl":"","legalPerson":"王五","businessLicenseUrl":""}""")
        val ac = FitnessBackend.home(R.string.label_tv_super_admin)
        assertTrue(FitnessBackend.await { text(ac, R.id.tvName) == "健身公司" })
        // The tap only queues the details intent; the activity is built from it by hand below.
        TestSupport.tap(ac, ac.getString(R.string.label_cl_fitness))
        // the server answers only once the user has backed out of the details screen
        synchronized(server) {
            Robolectric.buildActivity(FitnessDetailAc::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
                .setup().pause().stop().destroy()
        }
        // The late reply is let through after the screen is gone; the test passes if nothing
        // throws.
        FitnessBackend.settle()
    }
}
