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
import org.robolectric.annotation.Config
import android.view.View
import android.widget.EditText
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.ui.fragment.mi.conquer.util.WebSocketManager
import per.goweii.actionbarex.common.ActionBarCommon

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
    fun tearDown() {
        WebSocketManager.closeWebSocket()
        server.stop()
    }

    private fun detail() = FitnessBackend.get(server, "diving-conquer/app/conquer/team/detail?teamId=$teamId").getAsJsonObject("data")

    @Test
    // MainActivity reads the served Umeng push classes: instrumented, the sandbox gives them stack-map frames
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun captainRenamesTheTeamAndHandsTheLeadOn() {
        // from the start with a Conquer2 watch's account: Home's team card, my team list, the team
        WebSocketManager.closeWebSocket()
        val list = ConquerSupport.fromHome(R.string.label_shape_conquer_layout)
        TestSupport.waitFor("my team listed") { TestSupport.shown(list, "环湖队") != null }
        TestSupport.tap(list, "环湖队")
        val ac = DialogSupport.onTop(TestSupport.opened()) as TeamDetailAc
        val name = ac.findViewById<TextView>(R.id.tvTeamName)
        TestSupport.waitFor("the team's members") {
            name.text.toString() == "环湖队" && WebSocketManager.webSocket?.isOpen == true &&
                TestSupport.text(ac, R.id.tvTeamMember) == ac.getString(R.string.conquer_team_members) + "(2)"
        }

        // the menu's rename: the new name typed and saved
        FitnessBackend.tap(ac.findViewById<ActionBarCommon>(R.id.abc).rightIconView)
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        TestSupport.tap(menu, ac.getString(R.string.conquer_edit_team_name))
        TestSupport.waitFor("the name dialog") { DialogSupport.newest(ac, R.id.etInput)?.isShown == true }
        (DialogSupport.newest(ac, R.id.etInput) as EditText).setText("夜跑环湖")
        TestSupport.tap(DialogSupport.newest(ac, R.id.tvSave)!!.rootView, ac.getString(R.string.common_save))
        TestSupport.waitFor("the new name") { name.text.toString() == "夜跑环湖" }
        assertEquals("夜跑环湖", detail().get("teamName").asString)

        // the rider's "set as leader", confirmed: the lead goes to the rider, the screen lists the new leader
        // the list is read again after the rename: its rows come back when the window is laid out (as the phone does
        // each frame; the test host lays out this screen's window only when asked)
        TestSupport.waitFor("the rider's row after the rename") {
            ac.window.decorView.run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920) }
            TestSupport.shown(ac, ac.getString(R.string.label_set_leader)) != null
        }
        TestSupport.tap(ac, ac.getString(R.string.label_set_leader))
        TestSupport.waitFor("the leader dialog") { (DialogSupport.newest(ac, R.id.txBc) as TextView?)?.text?.toString() == ac.getString(R.string.common_confirmu) }
        TestSupport.tap(DialogSupport.newest(ac, R.id.txBc)!!.rootView, ac.getString(R.string.common_confirmu))
        TestSupport.waitFor("the lead handed on") { detail().get("leaderId").asString == rider }
        val roles = detail().getAsJsonArray("memberVOList").associate {
            it.asJsonObject.get("memberAccountId").asString to it.asJsonObject.get("role").asString
        }
        assertTrue(roles[rider]!!.contains("2"))
        assertTrue(roles.filterKeys { it != rider }.values.single().let { it.contains("1") && !it.contains("2") })
        // the screen reads the team again and lists the new leader (a reply handled after the test would run in the next one's setup)
        TestSupport.waitFor("the new leader listed") { ac.adapter!!.data.any { it.memberAccountId == rider && it.role?.contains("2") == true } }
        FitnessBackend.tap(ac.findViewById(R.id.ivInvite))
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
