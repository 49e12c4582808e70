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
import com.eldeza.app.ui.fragment.mi.fitness.student.scan.ScanAc
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import org.robolectric.annotation.Config
import com.eldeza.app.TestSupport
import com.eldeza.app.ui.fragment.mi.conquer.util.WebSocketManager
import com.eldeza.app.device.DialogSupport
import androidx.test.platform.app.InstrumentationRegistry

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
        WebSocketManager.closeWebSocket() // the team screens opened it
        server.stop()
    }

    private fun createScreen() =
        Robolectric.buildActivity(CreateTeamAc::class.java, Intent().putExtra("type", "createTeam")).setup().get()

    @Test
    // MainActivity reads the served Umeng push classes: instrumented, the sandbox gives them stack-map frames
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun createdTeamOpensItsDetailAndIsInMyTeamList() {
        // from the start with a Conquer2 watch's account: Home's team card, my (empty) team list, "create a team"
        val list = ConquerSupport.fromHome(R.string.label_shape_conquer_layout)
        val create = list.getString(R.string.conquer_create_team)
        TestSupport.waitFor("the empty team list") { TestSupport.shown(list, create) != null }
        TestSupport.tap(list, create)
        val ac = DialogSupport.onTop(TestSupport.opened())
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list)
        ac.findViewById<EditText>(R.id.etSearch).setText("晨跑队")
        TestSupport.tap(ac, create)
        val detail = DialogSupport.onTop(TestSupport.opened())
        assertEquals(TeamDetailAc::class.java, detail.javaClass)
        assertEquals(ac.getString(R.string.common_create_success), FitnessBackend.lastToast())
        TestSupport.waitFor("the team's name") { TestSupport.text(detail, R.id.tvTeamName) == "晨跑队" }
        val teamId = detail.intent.getStringExtra("teamId")!!
        assertEquals("晨跑队", FitnessBackend.get(server, "diving-conquer/app/conquer/team/getTeamName?teamId=$teamId")
            .get("data").asString)

        // back on my team list (read again as it shows): the team is there
        ConquerSupport.resumed(list)
        TestSupport.waitFor("the team in my list") { TestSupport.shown(list, "晨跑队") != null }
        val adapter = list.findViewById<RecyclerView>(R.id.recyclerView).adapter as ConquerTeamAdapter
        assertEquals(teamId, adapter.data.single().teamId)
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
    // MainActivity reads the served Umeng push classes: instrumented, the sandbox gives them stack-map frames
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun joiningATeamFromItsScannedCode() {
        // another member's team
        FitnessBackend.signIn(server, "13900000031")
        val teamId = FitnessBackend.post(server, "diving-conquer/app/conquer/team/create", """{"teamName":"夜骑队"}""").get("data").asString
        FitnessBackend.signIn(server, "13900000032")

        // from the start with a Conquer2 watch's account: Home's team card, my team list, its scan icon
        val ac = ConquerSupport.fromHome(R.string.label_shape_conquer_layout)
        TestSupport.waitFor("the scan icon") { ac.findViewById<View>(R.id.ivSys).isShown }
        FitnessBackend.tap(ac.findViewById(R.id.ivSys))
        val scanner = TestSupport.opened() as ScanAc
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(ac) // under the scanner, as Android pauses it
        // what the camera reads from the team's code (the scanner hands it to the team list and closes)
        scanner.onScanResultCallback(Result(teamId, null, null, BarcodeFormat.QR_CODE))
        assertTrue(scanner.isFinishing)
        ConquerSupport.resumed(ac)
        TestSupport.waitFor("the join dialog") { find<TextView>(ac.window.decorView, R.id.txt_remove_member)?.text?.contains("夜骑队") == true }
        TestSupport.tap(DialogSupport.newest(ac, R.id.txBc)!!.rootView, ac.getString(R.string.conquer_team_join))
        val detail = TestSupport.opened()
        assertEquals(TeamDetailAc::class.java, detail.javaClass)
        assertEquals(teamId, detail.intent.getStringExtra("teamId"))
        TestSupport.waitFor("the team's members") { TestSupport.text(detail, R.id.tvTeamMember) == detail.getString(R.string.conquer_team_members) + "(2)" }
        val members = FitnessBackend.get(server, "diving-conquer/app/conquer/team/detail?teamId=$teamId").getAsJsonObject("data")
        assertEquals(2, members.getAsJsonArray("memberVOList").size())
    }
}
