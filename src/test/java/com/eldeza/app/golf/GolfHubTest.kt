package com.eldeza.app.golf

import android.view.View
import android.widget.EditText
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
import org.robolectric.annotation.Config

/**
 * The golf hub (GolfAc, from the start: the Home golf card of a golf watch): the totals over the rounds the backend
 * keeps, its guide rows, and its feedback entry (GolfFaceBackAc): a chosen reason with its text and the venue detail
 * are posted; without the venue detail the submit button stays off.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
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
        val ac = GolfBackend.hub()
        TestSupport.waitFor("the totals") { TestSupport.text(ac, R.id.tvScore) == "156" }
        assertEquals("2", TestSupport.text(ac, R.id.tvSession))
        TestSupport.tap(ac, ac.getString(R.string.label_cl_golf_face_back))
        assertEquals("com.eldeza.app.ui.fragment.mi.golf.faceback.GolfFaceBackAc",
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    @Test
    fun guideRowsOpenTheGuides() {
        val ac = GolfBackend.hub()
        TestSupport.tap(ac, ac.getString(R.string.label_cl_golf_guide))
        val use = TestSupport.opened()
        val opened = listOf(R.string.golf_actual_up, R.string.golf_actual_down, R.string.golf_grip_skills).map {
            TestSupport.tap(ac, ac.getString(it))
            TestSupport.opened()
        }
        assertEquals(listOf("GolfUseGuideAc", "GolfActualOneAc", "GolfActualTwoAc", "GolfSkillAc"),
            (listOf(use) + opened).map { it.javaClass.simpleName })
        // a guide page shows its title and its text
        val guide = opened[2]
        assertTrue(TestSupport.shown(guide, guide.getString(R.string.golf_grip_skills)) != null)
        assertTrue(TestSupport.shown(guide, guide.getString(R.string.golf_grip_skills_hint)) != null)
    }

    /** The feedback screen [ac], reason 2 chosen (its row tapped) and why typed into the field it shows. */
    private fun openFeedback(ac: android.app.Activity = GolfBackend.launch("com.eldeza.app.ui.fragment.mi.golf.faceback.GolfFaceBackAc")): android.app.Activity {
        TestSupport.tap(ac, "2." + ac.getString(R.string.golf_user_faceback_2))
        val rv = ac.findViewById<RecyclerView>(R.id.rvGolfQuestion)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<EditText>(R.id.etContent).setText("greens closed")
        return ac
    }

    @Test
    fun feedbackIsPostedWithTheChosenReason() {
        val hub = GolfBackend.hub()
        TestSupport.tap(hub, hub.getString(R.string.label_cl_golf_face_back))
        val ac = openFeedback(TestSupport.opened())
        ac.findViewById<EditText>(R.id.etDetail).setText("Pine Hill, Hangzhou")
        TestSupport.tap(ac, ac.getString(R.string.common_confirm))
        TestSupport.waitFor("the feedback sent") { ac.isFinishing }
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
