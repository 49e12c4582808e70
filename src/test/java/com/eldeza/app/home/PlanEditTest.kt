package com.eldeza.app.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.bean.PlanListByDate
import com.eldeza.app.bean.PlanListByMonth
import com.eldeza.app.bean.PlanResponse
import com.eldeza.app.bean.SportTypeList
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.ui.fragment.rl.RlPresenter
import com.eldeza.app.ui.fragment.rl.RlView
import com.eldeza.app.ui.fragment.rl.bjjh.BjjhAc
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.backend.BackendServer
import com.zhouyou.http.exception.ApiException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Plan tab: RlFirstFragment opens BjjhAc with the chosen type and day; BjjhAc adds, edits and deletes the plan. */
@RunWith(RobolectricTestRunner::class)
class PlanEditTest {
    private lateinit var server: BackendServer
    private val day = "2099-03-05"

    /** The day list as RlFirstFragment reads it, through the app's own presenter. */
    private class DayList : RlView {
        var day: PlanListByDate? = null
        override fun getError(e: ApiException, msg: String?) {}
        override fun addPlan(v: PlanResponse) {}
        override fun getPlanByDate(v: PlanListByDate) { day = v }
        override fun updatePlan(v: PlanResponse, completeStatus: Int) {}
        override fun deletePlan(v: PlanResponse) {}
        override fun getPlanByMonth(v: PlanListByMonth) {}
        override fun editPlan(v: PlanResponse) {}
        override fun getSportTypeList(v: SportTypeList) {}
    }

    private fun plansOf(date: String): List<PlanListByDate.Data.PlanInfo> {
        val view = DayList()
        val presenter = RlPresenter()
        presenter.attachView(view, RuntimeEnvironment.getApplication())
        presenter.getPlanByDate(date)
        assertTrue(HomeBackend.await { view.day != null })
        return view.day!!.data!!.unCompleteList + view.day!!.data!!.completeList
    }

    private fun open(vararg extras: Pair<String, Any>): BjjhAc {
        val intent = Intent(RuntimeEnvironment.getApplication(), BjjhAc::class.java)
        intent.putExtra("name", "Outdoor run")
        intent.putExtra("icon", R.drawable.outdoor_running_ic)
        intent.putExtra("selectTime", day)
        for ((k, v) in extras) if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString())
        return Robolectric.buildActivity(BjjhAc::class.java, intent).setup().get()
    }

    /** the title of the newest DialogX notice shown over [ac] */
    private fun notice(ac: Activity): String? =
        (DialogSupport.newest(ac, com.kongzue.dialogx.R.id.txt_dialogx_pop_title) as TextView?)?.text?.toString()

    @Before
    fun setUp() {
        server = HomeBackend.start()
        HomeBackend.signIn(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun addEditAndDeleteAPlan() {
        // add: the type's code and the day come from the type picker, the reminder bar starts at now
        val add = open("code" to "outdoor_running")
        add.findViewById<SkinCompatActionBar>(R.id.abc).rightTextView.performClick()
        assertTrue(HomeBackend.await { plansOf(day).isNotEmpty() })
        val added = plansOf(day).single()
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(R.string.plan_outdoor_running), added.sportTypeName)
        assertEquals(0, added.isOpen)
        assertTrue(added.remindTime!!.matches(Regex("\\d\\d:\\d\\d:00")))

        // edit: opened from the day list with the plan's sid, reminder 08:30 switched on
        val edit = open("code" to "indoor_running", "sid" to added.sid, "remindTime" to "08:30:00", "isOpen" to 1)
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.planDel).visibility)
        edit.findViewById<SkinCompatActionBar>(R.id.abc).rightTextView.performClick()
        assertTrue(HomeBackend.await { plansOf(day).singleOrNull()?.remindTime == "08:30:00" })
        val edited = plansOf(day).single()
        assertEquals(added.sid, edited.sid)
        assertEquals(1, edited.isOpen)
        assertEquals(app.getString(R.string.plan_indoor_running), edited.sportTypeName)

        // delete: the delete button asks first; its confirm sends the sid
        val del = open("code" to "indoor_running", "sid" to added.sid)
        del.findViewById<View>(R.id.planDel).performClick()
        HomeBackend.await { del.window.decorView.findViewById<TextView>(R.id.tvGh) != null }
        del.window.decorView.findViewById<TextView>(R.id.tvGh).performClick()
        assertTrue(HomeBackend.await { plansOf(day).isEmpty() })
        // the screen says so (a reply handled after the test would show its notice in the next test's setup)
        assertTrue(HomeBackend.await { notice(del) == app.getString(R.string.plan_delete_plan_success) })
    }

    @Test
    fun newPlanHasNoDeleteButtonAndAPlanNeedsSignIn() {
        assertEquals(View.GONE, open("code" to "outdoor_running").findViewById<View>(R.id.planDel).visibility)
        // without a token the backend refuses; nothing is stored for the day
        com.blankj.utilcode.util.SPUtils.getInstance().put(com.eldeza.app.base.Config.TOKEN, "")
        open("code" to "outdoor_running").findViewById<SkinCompatActionBar>(R.id.abc).rightTextView.performClick()
        // the refusal ends the session (the app forgets its token and goes to sign-in); the backend keeps no plan
        assertTrue(HomeBackend.await { !com.blankj.utilcode.util.SPUtils.getInstance().contains(com.eldeza.app.base.Config.TOKEN) })
        HomeBackend.settle()
        assertTrue(TestSupport.records(server, "diving-member/app/member/memberSchedule").isEmpty())
    }
}
