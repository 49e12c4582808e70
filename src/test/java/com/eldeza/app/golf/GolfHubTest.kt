package com.eldeza.app.golf

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The golf hub (GolfAc, Home golf card): the totals over the rounds the backend keeps, its guide rows, and its feedback entry
 * (GolfFaceBackAc): a chosen reason with its text and the venue detail are posted; without the venue detail the
 * submit button stays off.
 */
@RunWith(RobolectricTestRunner::class)
class GolfHubTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = GolfBackend.start()
        GolfBackend.signIn(server)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun hubShowsTotalsAndOpensFeedback() {
        GolfBackend.round(server, "51", "2026-11-20 07:00:00", 80, 72)
        GolfBackend.round(server, "52", "2026-12-01 08:00:00", 76, 72)
        val ac = GolfBackend.launch("com.eldeza.app.ui.fragment.mi.golf.GolfAc")
        assertTrue(GolfBackend.await { ac.findViewById<TextView>(R.id.tvScore).text.toString() == "156" })
        assertEquals("2", ac.findViewById<TextView>(R.id.tvSession).text.toString())
        TestSupport.tap(ac, ac.getString(R.string.label_cl_golf_face_back))
        assertEquals("com.eldeza.app.ui.fragment.mi.golf.faceback.GolfFaceBackAc",
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    @Test
    fun guideRowsOpenTheGuides() {
        val ac = GolfBackend.launch("com.eldeza.app.ui.fragment.mi.golf.GolfAc")
        val app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        TestSupport.tap(ac, ac.getString(R.string.label_cl_golf_guide))
        assertEquals("GolfUseGuideAc", app.nextStartedActivity.component!!.className.substringAfterLast('.'))
        val opened = listOf(R.string.golf_actual_up, R.string.golf_actual_down, R.string.golf_grip_skills).map {
            TestSupport.tap(ac, ac.getString(it))
            app.nextStartedActivity.component!!.className.substringAfterLast('.')
        }
        assertEquals(listOf("GolfActualOneAc", "GolfActualTwoAc", "GolfSkillAc"), opened)
        // a guide page shows its title and its text
        val guide = GolfBackend.launch("com.eldeza.app.ui.fragment.mi.golf.map.maplist.guide.skill.GolfSkillAc")
        assertTrue(TestSupport.shown(guide, guide.getString(R.string.golf_grip_skills)) != null)
        assertTrue(TestSupport.shown(guide, guide.getString(R.string.golf_grip_skills_hint)) != null)
    }

    private fun openFeedback(): android.app.Activity {
        val ac = GolfBackend.launch("com.eldeza.app.ui.fragment.mi.golf.faceback.GolfFaceBackAc")
        val rv = ac.findViewById<RecyclerView>(R.id.rvGolfQuestion)
        rv.measure(1080, 5000); rv.layout(0, 0, 1080, 5000)
        // choose reason 2 and say why
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        rv.measure(1080, 5000); rv.layout(0, 0, 1080, 5000)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<EditText>(R.id.etContent).setText("greens closed")
        return ac
    }

    @Test
    fun feedbackIsPostedWithTheChosenReason() {
        val ac = openFeedback()
        ac.findViewById<EditText>(R.id.etDetail).setText("Pine Hill, Hangzhou")
        val confirm = ac.findViewById<View>(R.id.btnConfirm)
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        assertTrue(GolfBackend.await { ac.isFinishing })
        val saved = GolfBackend.records(server, "diving-member/app/member/golf/feedback")
        assertEquals(1, saved.size)
        assertEquals("Pine Hill, Hangzhou", saved[0].get("venueDetail").asString)
        val reason = saved[0].getAsJsonArray("memberGolfFeedbackDetailDTOS")[0].asJsonObject
        assertEquals(2, reason.get("feedbackOrderNum").asInt)
        assertEquals(ac.getString(R.string.golf_user_faceback_2) + ":greens closed", reason.get("feedbackDesc").asString)
    }

    @Test
    fun withoutVenueDetailSubmitStaysOff() {
        val ac = openFeedback()
        val confirm = ac.findViewById<View>(R.id.btnConfirm)
        assertFalse(confirm.isEnabled) // a disabled button takes no tap
        GolfBackend.settle()
        assertTrue(GolfBackend.records(server, "diving-member/app/member/golf/feedback").isEmpty())
        assertFalse(ac.isFinishing)
    }
}
