package com.eldeza.app.plans

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.DistributeStateData
import com.eldeza.app.ui.fragment.mi.marathon.plan.plandetail.MarathonPlanDetailAc
import com.eldeza.app.ui.fragment.mi.marathon.plan.plandetail.MarathonPlanDetailAcPresenter
import com.eldeza.app.ui.fragment.mi.marathon.plan.plandetail.MarathonPlanDetailActView
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A marathon plan's detail (MarathonPlanDetailAc, from the plan list): the plan is shown; once the watch took the
 * start date (its reply routed to rouMarathonPlanSuccess) the plan is given out on the backend and the page reloads
 * it as the user's own. The rule under "execute plan": a plan under way must be stopped before another is given out.
 */
@RunWith(RobolectricTestRunner::class)
class MarathonPlanDetailTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = PlansBackend.start()
        PlansBackend.signIn(server)
        // The record starts as not the user's own (userPlanFlag 0), so the detail screen opens
        // with its bottom layout shown.
        PlansBackend.seed(server, "diving-sport/app/sport/runnerPlan", PlansBackend.owner(server),
            """{"planId":"21","pnameCh":"半马十二周","pname_ch":"半马十二周","pname_en":"Half 12w","totalDistance":21097.0,"period":12,
               "status":0,"proceed":0.0,"userPlanFlag":0,"userPlanStatus":0,"plan_desc_cn":"","classes":[]}""")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun aPlanTheWatchAcceptedBecomesTheUsersOwn() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MarathonPlanDetailAc::class.java)
            .putExtra("planId", "21").putExtra("userPlanFlag", 0)
        val ac = Robolectric.buildActivity(MarathonPlanDetailAc::class.java, intent).setup().get()
        assertTrue(PlansBackend.await { ac.planDetail != null })
        assertEquals("Half 12w", ac.findViewById<TextView>(R.id.tvTitle).text.toString()) // English locale
        assertEquals(View.VISIBLE, ac.findViewById<View>(R.id.bottomLayout).visibility)

        // These fields take the place of the watch's date reply, so no watch is needed. 2020, 1
        // and 6 are expected back on the backend as "2020-1-6 00:00:00", with month and day not
        // zero-padded.
        ac.resultYear = 2020; ac.resultMonth = 1; ac.resultDay = 6
        ac.rouMarathonPlanSuccess()
        assertTrue(PlansBackend.await { ac.planDetail?.userPlanFlag == 1 })
        assertEquals(View.GONE, ac.findViewById<View>(R.id.bottomLayout).visibility)
        assertEquals(View.VISIBLE, ac.findViewById<View>(R.id.ivStatus).visibility)
        val saved = PlansBackend.records(server, "diving-sport/app/sport/runnerPlan")[0]
        assertEquals("2020-1-6 00:00:00", saved.get("planStartDate").asString)
    }

    /**
     * A minimal view for the presenter, so it can be attached without an activity; any failure
     * callback only bumps errors.
     */
    private class Detail : MarathonPlanDetailActView {
        var errors = 0
        override fun showError() { errors++ }
        override fun getError(msg: String?) { errors++ }
    }

    @Test
    fun aPlanUnderWayMustBeStoppedFirst() {
        val presenter = MarathonPlanDetailAcPresenter()
        presenter.attachView(Detail(), RuntimeEnvironment.getApplication())
        var state: DistributeStateData? = null
        presenter.getDistributeState { state = it }
        assertTrue(PlansBackend.await { state != null })
        // Flag 1 is the state reported while no plan of this account is given out.
        assertEquals(1, state!!.flag)

        var memberId: String? = null
        presenter.planDistribute("2020-1-6 00:00:00", "21") { memberId = it.planMemberId }
        assertTrue(PlansBackend.await { memberId != null })
        // The old result is cleared so the next await waits for a fresh reply instead of passing
        // at once on the stale one.
        state = null
        presenter.getDistributeState { state = it }
        assertTrue(PlansBackend.await { state != null })
        assertEquals(2, state!!.flag)
        // The state names the same given-out plan that planDistribute returned.
        assertEquals(memberId, state!!.planMemberId)

        var stopped = false
        presenter.stopPlan(memberId) { stopped = true }
        assertTrue(PlansBackend.await { stopped })
        state = null
        presenter.getDistributeState { state = it }
        assertTrue(PlansBackend.await { state != null })
        // After the stop the state is back to flag 1, the same as before the give-out.
        assertEquals(1, state!!.flag)
    }
}
