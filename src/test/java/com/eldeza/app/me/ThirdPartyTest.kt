package com.eldeza.app.me

import android.app.Activity
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.backend.BackendServer
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import per.goweii.actionbarex.common.ActionBarCommon
import java.time.Duration

/**
 * Me → third-party sport platforms (ThirdPartyAc → ThirdPartyControlAc): syncing is turned on once the user agrees,
 * and a platform is disconnected; backing out of the agreement changes nothing.
 */
@RunWith(RobolectricTestRunner::class)
class ThirdPartyTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = MeBackend.start()
        MeBackend.signIn(server)
        SPUtils.getInstance().put("laber", "Vinsbäh Runner2") // the running watch the account signed in with
        // the platforms the back office linked to this account
        server.issue("diving-member/app/member/thirdConfig/list", MeBackend.token, """{"source":"strava","name":"Strava","syncSwitch":0}""")
        server.issue("diving-member/app/member/thirdConfig/list", MeBackend.token, """{"source":"garmin","name":"Garmin","syncSwitch":1}""")
    }

    @After
    fun tearDown() {
        // the closed dialogs end their exit frames in this test's application, not in the next test's start
        TestSupport.runLooper(Duration.ofSeconds(1))
        SPUtils.getInstance().remove("laber")
        server.stop()
    }

    private fun platforms() = MeBackend.call(server, "POST", "diving-member/app/member/thirdConfig/list")
        .getAsJsonArray("data").associate { it.asJsonObject.get("source").asString to it.asJsonObject.get("syncSwitch").asInt }

    /** Me → third-party apps: the list as it loads on opening. */
    private fun list(): Activity {
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.tap(main, main.getString(R.string.label_cl_third_party_app))
        val ac = TestSupport.opened()
        // what its pull-to-refresh runs as it resumes (autoRefresh does not fire under Robolectric)
        val srl = ac.findViewById<SmartRefreshLayout>(R.id.srl)
        (SmartRefreshLayout::class.java.getDeclaredField("mRefreshListener").apply { isAccessible = true }.get(srl) as OnRefreshListener).onRefresh(srl)
        TestSupport.waitFor("the platforms listed") { TestSupport.shown(ac, "Garmin") != null }
        return ac
    }

    /** Taps the dialog word [label] once the dialog shows it. */
    private fun answer(ac: Activity, label: String) {
        TestSupport.waitFor("the dialog's $label", step = Duration.ofMillis(50)) { (TestSupport.shown(ac, label)?.height ?: 0) > 0 }
        TestSupport.tap(ac, label)
    }

    @Test
    fun syncingIsTurnedOnAfterAgreeingAndAPlatformCanBeDisconnected() {
        val list = list()
        TestSupport.tap(list, "Strava")
        val strava = TestSupport.opened()
        TestSupport.tap(strava, strava.getString(R.string.label_rl_state_switch))
        answer(strava, strava.getString(R.string.common_agree))
        TestSupport.waitFor("Strava's syncing on") { platforms()["strava"] == 1 }
        // back to the list by the title bar's arrow, then disconnect Garmin
        strava.findViewById<ActionBarCommon>(R.id.abc).leftIconView.performClick()
        TestSupport.waitFor("the Strava page left") { strava.isFinishing }
        TestSupport.tap(list, "Garmin")
        val garmin = TestSupport.opened()
        TestSupport.tap(garmin, garmin.getString(R.string.label_sha_jcbd))
        answer(garmin, garmin.getString(R.string.common_disconnect))
        TestSupport.waitFor("the Garmin page closed once disconnected") { garmin.isFinishing }
        assertEquals(mapOf("strava" to 1), platforms())
    }

    @Test
    fun backingOutOfTheAgreementChangesNothing() {
        val list = list()
        TestSupport.tap(list, "Strava")
        val ac = TestSupport.opened()
        TestSupport.tap(ac, ac.getString(R.string.label_rl_state_switch))
        answer(ac, ac.getString(R.string.common_cancel))
        TestSupport.waitFor("the agreement closed", step = Duration.ofMillis(100)) {
            TestSupport.draw(ac); TestSupport.shown(ac, ac.getString(R.string.common_agree)) == null
        }
        assertEquals(mapOf("strava" to 0, "garmin" to 1), platforms())
    }
}
