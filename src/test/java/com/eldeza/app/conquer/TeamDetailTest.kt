package com.eldeza.app.conquer

import android.content.Intent
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.fitness.FitnessBackend
import com.eldeza.app.ui.fragment.mi.conquer.teamDetail.TeamDetailAc
import com.eldeza.backend.BackendServer
import com.eldeza.app.ui.fragment.mi.conquer.locus.LocusAc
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

/** Team detail: the members as the backend keeps them; the captain renames the team and hands the lead on. */
@RunWith(RobolectricTestRunner::class)
class TeamDetailTest {
    private lateinit var server: BackendServer
    private lateinit var teamId: String
    private lateinit var rider: String

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server, "13900000041")
        teamId = FitnessBackend.post(server, "diving-conquer/app/conquer/team/create", """{"teamName":"环湖队"}""").get("data").asString
        FitnessBackend.signIn(server, "13900000042")
        rider = FitnessBackend.get(server, "diving-member/app/member/memberAccount/getByToken").getAsJsonObject("data").get("memberAccountId").asString
        FitnessBackend.put(server, "diving-conquer/app/conquer/team/join?teamId=$teamId")
        FitnessBackend.signIn(server, "13900000041")
    }

    @After
    fun tearDown() = server.stop()

    private fun detail() = FitnessBackend.get(server, "diving-conquer/app/conquer/team/detail?teamId=$teamId").getAsJsonObject("data")

    @Test
    fun captainRenamesTheTeamAndHandsTheLeadOn() {
        val ac = Robolectric.buildActivity(TeamDetailAc::class.java, Intent().putExtra("teamId", teamId)).setup().get()
        val name = ac.findViewById<TextView>(R.id.tvTeamName)
        assertTrue(FitnessBackend.await { name.text.toString() == "环湖队" })
        assertEquals(ac.getString(R.string.conquer_team_members) + "(2)", ac.findViewById<TextView>(R.id.tvTeamMember).text.toString())

        ac.presenter.teamUpdateName("夜跑环湖", teamId)
        assertTrue(FitnessBackend.await { name.text.toString() == "夜跑环湖" })

        ac.presenter.transferLeadership(rider, teamId)
        assertTrue(FitnessBackend.await { detail().get("leaderId").asString == rider })
        val roles = detail().getAsJsonArray("memberVOList").associate {
            it.asJsonObject.get("memberAccountId").asString to it.asJsonObject.get("role").asString
        }
        assertTrue(roles[rider]!!.contains("2"))
        assertTrue(roles.filterKeys { it != rider }.values.single().let { it.contains("1") && !it.contains("2") })
        // the screen reads the team again and lists the new leader (a reply handled after the test would run in the next one's setup)
        assertTrue(FitnessBackend.await { ac.adapter!!.data.any { it.memberAccountId == rider && it.role?.contains("2") == true } })
    }

    @Test
    fun startingTheAdventureOpensTheLiveMapAndAMemberCanLeave() {
        val ac = Robolectric.buildActivity(TeamDetailAc::class.java, Intent().putExtra("teamId", teamId)).setup().get()
        assertTrue(FitnessBackend.await { ac.findViewById<TextView>(R.id.tvTeamName).text.toString() == "环湖队" })
        val me = detail().get("teamMemberId").asString
        ac.presenter.startOrEndAdventure(true, me)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var started: Intent? = null
        assertTrue(FitnessBackend.await { started = app.nextStartedActivity; started != null })
        assertEquals(LocusAc::class.java.name, started!!.component!!.className)
        assertEquals(teamId, started!!.getStringExtra("teamId"))
        assertEquals(me, started!!.getStringExtra("teamMemberId"))
        assertEquals(1, detail().get("status").asInt)

        // the other member leaves from the team's own screen
        FitnessBackend.signIn(server, "13900000042")
        val theirs = Robolectric.buildActivity(TeamDetailAc::class.java, Intent().putExtra("teamId", teamId)).setup().get()
        FitnessBackend.settle()
        theirs.presenter.teamLeave(teamId)
        assertTrue(FitnessBackend.await { theirs.isFinishing })
        assertEquals(1, detail().getAsJsonArray("memberVOList").size())
    }
}
