/*
 * Each test starts a fresh backend, signs a new phone account in by code with no password, and
 * stores its token with a watch label and serial in preferences. The face tests drive the
 * presenters directly: their views ignore every callback, and results are read from the callbacks
 * passed to each call. The team tests open the screens instead and check the backend's page list
 * and the list drawn on screen. Every wait goes through await, which runs the main looper until
 * replies from the network threads have landed.
 */
package com.eldeza.app.backend

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.account.AccountSupport
import com.eldeza.app.account.AccountSupport.await
import com.eldeza.app.account.AccountSupport.click
import com.eldeza.app.account.AccountSupport.launch
import com.eldeza.app.bean.bpsc.Dial
import com.eldeza.app.bean.bpsc.DialBean
import com.eldeza.app.ui.activity.lg.yzm.YzmAc
import com.eldeza.app.ui.fragment.mi.conquer.ConquerTeamAc
import com.eldeza.app.ui.fragment.mi.conquer.create.CreateTeamAc
import com.eldeza.app.ui.fragment.sb.man.SbView
import com.eldeza.app.ui.fragment.sb.man.Sbresenter
import com.eldeza.app.ui.fragment.sb.man.bpsc.CommonH5Presenter
import com.eldeza.app.ui.fragment.sb.man.bpsc.CommonH5View
import com.eldeza.backend.BackendServer
import com.zhouyou.http.exception.ApiException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Families of the backend stand-in that no area test stores and reads back through the app: watch faces
 * (the market's download record, then the device tab's face list) and teams (create, then the team list),
 * with the error replies the app handles (unknown team from a scanned code, signed-out face list).
 */
@RunWith(RobolectricTestRunner::class)
class BackendFamiliesTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AccountSupport.start()
        SPUtils.getInstance().put("TOKEN", AccountSupport.register(server, "13800000041", null))
        SPUtils.getInstance().put("laberName", "W1")
        SPUtils.getInstance().put("deviceSerialValue", "W1-0001")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * A presenter whose view ignores errors, versions and bind results; the face list is read only
     * through getDialList's own callback. The application is passed as its context.
     */
    private fun dialPresenter() = Sbresenter().apply {
        attachView(object : SbView {
            override fun getError(msg: String?) {}
            override fun getLatestVerssion(bean: com.eldeza.app.bean.DeviceUpgrade) {}
            override fun bind(bean: com.eldeza.app.bean.Bind) {}
            override fun unbind(bean: com.eldeza.app.bean.EditMemberAccount) {}
        }, app)
    }

    /**
     * Returns the update flag and face list that getDialList hands back. The assertion fails the
     * test if no answer comes within await's time, so the !! only runs once the callback has set
     * the pair.
     */
    private fun faces(sb: Sbresenter, onWatch: List<Dial>?): Pair<Boolean?, List<DialBean>?> {
        var got: Pair<Boolean?, List<DialBean>?>? = null
        sb.getDialList(onWatch) { flag, list -> got = flag to list }
        assertTrue(await { got != null })
        return got!!
    }

    @Test
    fun faceDownloadedInMarketIsListedOnDeviceTab() {
        val market = CommonH5Presenter().apply {
            attachView(object : CommonH5View { override fun getError(e: ApiException, msg: String?) {} }, app)
        }
        var recorded: String? = null
        // Records face-17 at version 1.0.2 as downloaded; the callback's value only marks that the
        // reply has come.
        market.addDownRecord("face-17", 1, "1.0.2") { recorded = it }
        assertTrue(await { recorded != null })

        val sb = dialPresenter()
        // the watch still has 1.0.1 of that face: an update is flagged
        val (upgrade, list) = faces(sb, listOf(Dial("1.0.1", "face-17")))
        assertEquals(listOf("face-17"), list!!.map { it.dialName })
        assertEquals(true, upgrade)

        var deleted = false
        market.deleteRecord("face-17") { deleted = true }
        assertTrue(await { deleted })
        // none left: the device tab falls back to the built-in faces
        assertEquals(sb.getFailedList().map { it.dialName }, faces(sb, null).second!!.map { it.dialName })
    }

    @Test
    fun signedOutFaceListGoesBackToLogin() {
        // A token the backend does not know, so the face list request is refused.
        SPUtils.getInstance().put("TOKEN", "stale")
        launch(YzmAc::class.java)
        val sb = dialPresenter()
        val (upgrade, list) = faces(sb, null)
        // the refused request (HTTP 401) leaves the built-in faces
        assertEquals(false, upgrade)
        assertEquals(sb.getFailedList().map { it.dialName }, list!!.map { it.dialName })
        // The refusal also opens the login screen, with the status as its msg extra.
        assertEquals("401", AccountSupport.awaitStart(YzmAc::class.java)!!.getStringExtra("msg"))
    }

    @Test
    fun createdTeamIsListed() {
        val create = launch(CreateTeamAc::class.java) { putExtra("type", "createTeam") }
        create.findViewById<EditText>(R.id.etSearch).setText("Reef")
        click(create, R.id.btnConfirm)
        // Polls the backend's team page list with the stored token on each looper step until the
        // new team is counted.
        assertTrue(await {
            AccountSupport.call(server, "POST", "diving-conquer/app/conquer/team/page-list", "{}",
                token = SPUtils.getInstance().getString("TOKEN")).getAsJsonObject("data").get("total").asInt == 1
        })

        val teams = launch(ConquerTeamAc::class.java)
        val rv = teams.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(await { (rv.adapter?.itemCount ?: 0) == 1 })
        // Without a measure and layout pass the RecyclerView has bound no rows, and
        // findViewHolderForAdapterPosition would return null.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Reef", row.findViewById<TextView>(R.id.tv_team_name).text.toString())
        assertTrue(row.findViewById<TextView>(R.id.tvTeamPersons).text.toString().startsWith("1"))
    }

    @Test
    fun scannedUnknownTeamShowsCodeNotRecognised() {
        val teams = launch(ConquerTeamAc::class.java) as ConquerTeamAc
        // A scanned code that names no team on the backend; the app answers with the
        // recognition-failure toast.
        teams.conquerTeamName("999999")
        assertTrue(await { AccountSupport.lastToast() != null })
        assertEquals(teams.getString(R.string.qr_code_recognition_failure), AccountSupport.lastToast())
    }
}
