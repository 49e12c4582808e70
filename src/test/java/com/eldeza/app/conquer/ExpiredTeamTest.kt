/*
 * Checks that an expired team in my team list opens a delete dialog when tapped, and that
 * confirming removes it. setUp signs in, creates one team on the backend, then seeds its
 * getTeamName record with expiredFlag 1. The test waits for the list to hold that single team and
 * lays the list out by hand to reach its row. It then checks that the tap started no screen,
 * confirms the dialog, and verifies the deletion both in the list and in the backend's member
 * list.
 */
package com.eldeza.app.conquer

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.fitness.FitnessBackend
import com.eldeza.app.ui.fragment.mi.conquer.ConquerTeamAc
import com.eldeza.app.ui.fragment.mi.conquer.adapter.ConquerTeamAdapter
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

/** An expired team in my team list: a tap offers to delete it instead of opening it; deleted, it leaves the list. */
@RunWith(RobolectricTestRunner::class)
class ExpiredTeamTest {
    private lateinit var server: BackendServer
    /**
     * The id comes from the "data" field of the create reply and is reused by the seed and the
     * final backend check.
     */
    private lateinit var teamId: String

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server, "13900000091")
        teamId = FitnessBackend.post(server, "diving-conquer/app/conquer/team/create", """{"teamName":"旧队伍"}""").get("data").asString
        // the team's time has run out: the backend marks it expired
        FitnessBackend.seed(server, "diving-conquer/app/conquer/team/getTeamName", """{"teamId":"$teamId","expiredFlag":1}""")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun anExpiredTeamIsDeletedFromMyListInsteadOfOpened() {
        // setup drives the screen through create, start and resume, so it reads my team list as it
        // would on a phone.
        val ac = Robolectric.buildActivity(ConquerTeamAc::class.java).setup().get()
        DialogSupport.onTop(ac)
        val rv = ac.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = rv.adapter as ConquerTeamAdapter
        // Exactly one row is expected, since setUp created a single team for this account.
        assertTrue(TestSupport.await { adapter.data.size == 1 })
        // Without a measure and layout the list has no child views, and
        // findViewHolderForAdapterPosition would return null.
        rv.measure(1080, 1920); rv.layout(0, 0, 1080, 1920)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(ac.getString(R.string.conquer_team_expired), row.findViewById<TextView>(R.id.tv_date).text.toString())

        row.findViewById<View>(R.id.shape).performClick()
        assertTrue(TestSupport.await { DialogSupport.newest(ac, R.id.txBc)?.isShown == true })
        // No activity was started, which shows the tap did not open the team.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertEquals(ac.getString(R.string.conquer_delete_team), (DialogSupport.newest(ac, R.id.txt_remove_member) as TextView).text.toString())
        // Tapping the confirm view is what sends the delete request.
        DialogSupport.newest(ac, R.id.txBc)!!.performClick()
        // the list is read again: the team is no longer mine
        assertTrue(TestSupport.await { adapter.data.isEmpty() })
        assertEquals(ac.getString(R.string.common_delete_success), FitnessBackend.lastToast())
        val members = FitnessBackend.get(server, "diving-conquer/app/conquer/team/detail?teamId=$teamId").getAsJsonObject("data").getAsJsonArray("memberVOList")
        // The backend keeps the team's record, but with no members left it no longer counts as
        // mine.
        assertEquals(0, members.size())
    }
}
