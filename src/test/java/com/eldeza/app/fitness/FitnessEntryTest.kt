/*
 * Checks how the gym module's entry screen reacts to the role list the local backend returns. The
 * tests cover which entries show, where a tap leads, what happens when the account lacks a role,
 * and what happens when the role request fails. Each test starts its own server, and tearDown
 * stops it.
 */
package com.eldeza.app.fitness

import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.base.Config
import com.eldeza.app.ui.fragment.mi.fitness.AVicFitnessAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.CoachAc
import com.eldeza.app.ui.fragment.mi.fitness.student.studentInfo.StudentInfoAc
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Entering the gym module: the backend's role list decides which entries show and where a tap goes. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class FitnessEntryTest {
    /**
     * The failure test stops this server and assigns a new one, so tearDown always stops the one
     * started last.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = FitnessBackend.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private fun visible(ac: AVicFitnessAc, id: Int) = ac.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun rolesFromTheBackendPickTheEntriesAndATapOpensThatRolesHome() {
        FitnessBackend.signIn(server)
        FitnessBackend.roles(server, "learner", "trainer")
        FitnessBackend.coach(server)
        val ac = FitnessBackend.entry()
        assertTrue(ac is AVicFitnessAc)
        // The super-admin entry is hidden only after the role reply has been handled, so waiting
        // here also waits for the Config and SPUtils values read below.
        assertTrue(FitnessBackend.await { !visible(ac as AVicFitnessAc, R.id.TvSuperAdmin) })
        // The two role names given above, joined in that order with no separator.
        assertEquals("learnertrainer", Config.fitnessRole)
        assertEquals("7", SPUtils.getInstance().getString("ENTERPRISEID"))
        assertTrue(visible(ac as AVicFitnessAc, R.id.TvStudents))
        assertTrue(!visible(ac, R.id.TvChamberlain))

        TestSupport.tap(ac, ac.getString(R.string.coach))
        assertTrue(TestSupport.opened() is CoachAc)
        // After the tap, the chosen role is stored under ROLE.
        assertEquals("trainer", SPUtils.getInstance().getString("ROLE"))
    }

    @Test
    fun aRoleTheAccountLacksOpensNothing() {
        FitnessBackend.signIn(server)
        FitnessBackend.roles(server, "learner")
        val ac = Robolectric.buildActivity(AVicFitnessAc::class.java).setup().get()
        // Waits for the role list before tapping, so the taps are judged against the received
        // roles.
        assertTrue(FitnessBackend.await { Config.fitnessRole == "learner" })
        ac.findViewById<View>(R.id.TvSuperAdmin).performClick()
        FitnessBackend.settle()
        // A role the account lacks starts nothing and shows the no-limits toast instead.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertEquals(ac.getString(R.string.common_no_limits), FitnessBackend.lastToast())

        // The learner role is held, so the students entry opens its screen.
        ac.findViewById<View>(R.id.TvStudents).performClick()
        FitnessBackend.settle()
        assertEquals(StudentInfoAc::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    @Test
    fun aFailedRoleRequestLeavesTheEntriesAndSaysSo() {
        FitnessBackend.signIn(server)
        // Stopped before the screen is built, so its role request fails.
        server.stop()
        val ac = Robolectric.buildActivity(AVicFitnessAc::class.java).setup().get()
        assertTrue(FitnessBackend.await { FitnessBackend.lastToast() != null })
        assertEquals(ac.getString(R.string.yy_other_errors), FitnessBackend.lastToast())
        // fitnessRole stays an empty string when the request fails.
        assertEquals("", Config.fitnessRole)
        // A new server is started so tearDown has one to stop.
        server = FitnessBackend.start()
    }
}
