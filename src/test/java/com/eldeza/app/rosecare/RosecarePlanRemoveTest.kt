/*
 * Seeds one shaping plan with a given status, opens its detail screen directly, and drives the
 * confirmation dialog behind the action bar's right icon. The status helper reads the plan back
 * through the same list query the app uses, so each test checks both the screen and the backend
 * record. An ongoing plan, seeded at status 1, is expected to stay open with a start button and
 * read status 0 afterwards. A finished plan, seeded at status 2, survives a cancel; once
 * confirmed, its screen closes and it reads status 0.
 */
package com.eldeza.app.rosecare

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.TestSupport.await
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.fitness.FitnessBackend
import com.eldeza.app.ui.fragment.mi.rosecare2.plansdes.RosecarePlansDetailAc
import com.eldeza.backend.BackendServer
import per.goweii.actionbarex.common.ActionBarCommon
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Removing a shaping plan from its detail: an ongoing plan is stopped (it can be started again), a finished one deleted. */
@RunWith(RobolectricTestRunner::class)
class RosecarePlanRemoveTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Each call adds one plan record with a fixed half-done progress and an empty course map; only
     * the id and the status vary.
     */
    private fun plan(id: String, status: Int) = FitnessBackend.seed(server, "diving-rosecare/app/shape/plan/queryPageList",
        """{"planId":"$id","planIndex":1,"planNameCn":"七日塑形","planNameEn":"Seven days","planDays":7,"courseCount":12,"status":$status,"sysPlanStatus":0,
           "proceed":0.5,"finishProceed":"50","imageUrlCn":"","imageUrlEn":"","newUnLockFlag":false,"planDescCn":"每天二十分钟","planDescEn":"Twenty minutes a day","planCourseMap":{}}""")

    /**
     * single throws unless exactly one returned record carries the id, so the plan must still be
     * listed after removal for this helper to read 0.
     */
    private fun status(id: String) = FitnessBackend.post(server, "diving-rosecare/app/shape/plan/queryPageList", "{}")
        .getAsJsonObject("data").getAsJsonArray("records").map { it.asJsonObject }.single { it.get("planId").asString == id }.get("status").asInt

    private fun open(id: String): Pair<RosecarePlansDetailAc, View> {
        val ac = Robolectric.buildActivity(RosecarePlansDetailAc::class.java, Intent().putExtra("planId", id)).setup().get()
        DialogSupport.onTop(ac)
        val icon = ac.findViewById<ActionBarCommon>(R.id.abc).rightIconView
        // The icon may not be visible right after setup, so this waits until it is before handing
        // it back.
        assertTrue(await { icon.visibility == View.VISIBLE })
        return ac to icon
    }

    @Test
    fun anOngoingPlanIsStoppedAndCanBeStartedAgain() {
        plan("41", 1)
        val (ac, icon) = open("41")
        val button = ac.findViewById<TextView>(R.id.btnConfirm)
        assertEquals(View.GONE, button.visibility)
        icon.performClick()
        assertTrue(await { DialogSupport.newest(ac, R.id.tvGh)?.isShown == true })
        // For an ongoing plan the dialog's tvGh text names the stop action, and the same view is
        // clicked next to confirm it.
        assertEquals(ac.getString(R.string.rosecare_pull_the_plug), (DialogSupport.newest(ac, R.id.tvGh) as TextView).text.toString())
        DialogSupport.newest(ac, R.id.tvGh)!!.performClick()
        // the detail is read again: a plan not under way offers to start it, its progress cleared
        assertTrue(await { button.visibility == View.VISIBLE && button.text.toString() == ac.getString(R.string.rosecare_plan_start_executing) })
        assertEquals(ac.getString(R.string.rosecare_plan_trained) + "0" + ac.getString(R.string.rosecare_plan_trained_section),
            ac.findViewById<TextView>(R.id.tvTaskFinish).text.toString())
        assertEquals(0, status("41"))
        assertTrue(!ac.isFinishing)
    }

    @Test
    fun aFinishedPlanIsDeletedAndItsScreenCloses() {
        plan("42", 2)
        val (ac, icon) = open("42")
        assertEquals(ac.getString(R.string.rosecare_plan_delete), ac.findViewById<TextView>(R.id.btnConfirm).text.toString())
        icon.performClick()
        assertTrue(await { DialogSupport.newest(ac, R.id.tvGh)?.isShown == true })
        // cancelling keeps it
        DialogSupport.newest(ac, R.id.btnCancel)!!.performClick()
        // Pending work is allowed to finish before the status is read, so the read reflects
        // anything the cancel sent.
        FitnessBackend.settle()
        assertEquals(2, status("42"))
        FitnessBackend.passTime(1100)
        icon.performClick()
        assertTrue(await { DialogSupport.newest(ac, R.id.tvGh)?.isShown == true })
        DialogSupport.newest(ac, R.id.tvGh)!!.performClick()
        // Confirming on a finished plan ends the activity instead of reloading the detail.
        assertTrue(await { ac.isFinishing })
        assertEquals(0, status("42"))
    }
}
