package com.eldeza.app.conquer

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.fitness.FitnessBackend
import com.eldeza.app.ui.fragment.mi.conquer.ConquerTeamAc
import com.eldeza.app.ui.fragment.mi.conquer.adapter.ConquerTeamAdapter
import com.eldeza.app.ui.fragment.mi.conquer.create.CreateTeamAc
import com.eldeza.app.ui.fragment.mi.conquer.teamDetail.TeamDetailAc
import com.eldeza.backend.BackendServer
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.eldeza.app.ui.fragment.mi.conquer.router.RouConquerTeam
import com.silencedut.router.Router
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

/** Conquer teams: create a team, find it in my team list, the name rule of the create screen. */
@RunWith(RobolectricTestRunner::class)
class ConquerTeamTest {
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

    private fun createScreen() =
        Robolectric.buildActivity(CreateTeamAc::class.java, Intent().putExtra("type", "createTeam")).setup().get()

    @Test
    fun createdTeamOpensItsDetailAndIsInMyTeamList() {
        val ac = createScreen()
        ac.findViewById<EditText>(R.id.etSearch).setText("晨跑队")
        ac.findViewById<android.view.View>(R.id.btnConfirm).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var started: Intent? = null
        assertTrue(FitnessBackend.await { started = app.nextStartedActivity; started != null })
        assertEquals(TeamDetailAc::class.java.name, started!!.component!!.className)
        assertEquals(ac.getString(R.string.common_create_success), FitnessBackend.lastToast())
        val teamId = started!!.getStringExtra("teamId")!!
        assertEquals("晨跑队", FitnessBackend.get(server, "diving-conquer/app/conquer/team/getTeamName?teamId=$teamId")
            .get("data").asString)

        val list = Robolectric.buildActivity(ConquerTeamAc::class.java).setup().get()
        val adapter = list.findViewById<RecyclerView>(R.id.recyclerView).adapter as ConquerTeamAdapter
        assertTrue(FitnessBackend.await { adapter.data.size == 1 })
        assertEquals("晨跑队", adapter.data[0].teamName)
        assertEquals(teamId, adapter.data[0].teamId)
    }

    @Test
    fun aBlankTeamNameSendsNothing() {
        val ac = createScreen()
        ac.findViewById<EditText>(R.id.etSearch).setText("   ")
        ac.findViewById<android.view.View>(R.id.btnConfirm).performClick()
        FitnessBackend.settle()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertEquals(0, FitnessBackend.post(server, "diving-conquer/app/conquer/team/page-list", "{}")
            .getAsJsonObject("data").get("total").asInt)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> find(v: View, id: Int): T? {
        if (v.id == id && v.isShown) return v as T
        if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) find<T>(v.getChildAt(i), id)?.let { return it }
        return null
    }

    @Test
    fun joiningATeamFromItsScannedCode() {
        // another member's team
        FitnessBackend.signIn(server, "13900000031")
        val teamId = FitnessBackend.post(server, "diving-conquer/app/conquer/team/create", """{"teamName":"夜骑队"}""").get("data").asString
        FitnessBackend.signIn(server, "13900000032")

        val ac: Activity = Robolectric.buildActivity(ConquerTeamAc::class.java).setup().get()
        FitnessBackend.settle()
        // what the scanner hands over for a read team code
        Router.instance().getReceiver(RouConquerTeam::class.java).conquerTeamName(teamId)
        assertTrue(FitnessBackend.await { find<TextView>(ac.window.decorView, R.id.txt_remove_member)?.text?.contains("夜骑队") == true })
        find<View>(ac.window.decorView, R.id.txBc)!!.performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var started: Intent? = null
        assertTrue(FitnessBackend.await { started = app.nextStartedActivity; started != null })
        assertEquals(TeamDetailAc::class.java.name, started!!.component!!.className)
        assertEquals(teamId, started!!.getStringExtra("teamId"))
        val detail = FitnessBackend.get(server, "diving-conquer/app/conquer/team/detail?teamId=$teamId").getAsJsonObject("data")
        assertEquals(2, detail.getAsJsonArray("memberVOList").size())
    }
}
