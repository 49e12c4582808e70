package com.eldeza.app.home

import android.app.Activity
import android.content.Intent
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.ui.fragment.rl.bjjh.BjjhAc
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.backend.BackendServer
import androidx.test.platform.app.InstrumentationRegistry
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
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

    private fun open(vararg extras: Pair<String, Any>): BjjhAc {
        val intent = Intent(RuntimeEnvironment.getApplication(), BjjhAc::class.java)
        intent.putExtra("name", "Outdoor run")
        intent.putExtra("icon", R.drawable.outdoor_running_ic)
        intent.putExtra("selectTime", day)
        for ((k, v) in extras) if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString())
        return Robolectric.buildActivity(BjjhAc::class.java, intent).setup().get()
    }

    @Before
    fun setUp() {
        server = HomeBackend.start()
        HomeBackend.signIn(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Android pauses the tab's screen under the editor, and resumes it once the editor is gone (Robolectric does neither). */
    private fun under(main: Activity, editor: () -> Activity): Activity {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        return editor()
    }

    private fun back(main: Activity, editor: Activity) {
        TestSupport.waitFor("the editor closed", step = Duration.ofMillis(500)) { editor.isFinishing }
        ReflectionHelpers.callInstanceMethod<Any>(main, "performResume",
            ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, false),
            ReflectionHelpers.ClassParameter.from(String::class.java, "resume"))
    }

    /** From the start (Plan tab → add → a sport type): the plan is added, then opened from the day list, edited and deleted. */
    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun addEditAndDeleteAPlan() {
        SPUtils.getInstance().put("laber", "Vinsbäh Runner")
        SPUtils.getInstance().remove("DEVICE")
        SPUtils.getInstance().put("sy_yd", false) // Home's guide to its card editor was seen at the first start
        val plans = { TestSupport.records(server, "diving-member/app/member/memberSchedule") }
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.common_plan))
        val run = main.getString(R.string.plan_outdoor_running)
        // add: the type picker lists the sport types the backend serves
        TestSupport.waitFor("the sport types") { org.robolectric.util.ReflectionHelpers.getField<List<*>>(
            (main as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.first { it is com.eldeza.app.ui.fragment.rl.RlFragment }
                .childFragmentManager.fragments.first { it is com.eldeza.app.ui.fragment.rl.first.RlFirstFragment }, "planTypeList").isNotEmpty() }
        main.findViewById<View>(R.id.ivAddPlan).performClick()
        TestSupport.waitFor("the picker") { TestSupport.shown(main, run) != null }
        TestSupport.runLooper(Duration.ofSeconds(1)) // the sheet is up
        TestSupport.tap(main, run)
        val add = under(main) { TestSupport.opened() }
        TestSupport.tap(add, add.getString(R.string.common_confirm))
        TestSupport.waitFor("the plan added") { plans().size == 1 }
        val added = plans().single()
        assertEquals("outdoor_running", added.get("sportTypeCode").asString)
        assertEquals(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")), added.get("scheduleDate").asString)
        assertEquals(0, added.get("isOpen").asInt)
        back(main, add)

        // edit: the row opens the editor on the plan; the reminder switched on
        val todo = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvNoComplete)
        TestSupport.waitFor("the plan listed") { TestSupport.shown(todo, run) != null }
        TestSupport.tap(main, run)
        val edit = under(main) { TestSupport.opened() }
        edit.findViewById<View>(R.id.switchReminder).performClick()
        TestSupport.tap(edit, edit.getString(R.string.common_confirm))
        TestSupport.waitFor("the reminder on") { plans().singleOrNull()?.get("isOpen")?.asInt == 1 }
        assertEquals(added.get("sid").asString, plans().single().get("sid").asString)
        back(main, edit)

        // delete: the delete button asks first; its confirm deletes the plan
        TestSupport.waitFor("the plan listed") { TestSupport.shown(todo, run) != null }
        TestSupport.tap(main, run)
        val del = under(main) { TestSupport.opened() }
        TestSupport.tap(del, del.getString(R.string.rosecare_plan_delete))
        TestSupport.waitFor("the question") { TestSupport.shown(del, del.getString(R.string.plan_delete_dialog_confirm)) != null }
        TestSupport.tap(del, del.getString(R.string.plan_delete_dialog_confirm))
        TestSupport.waitFor("the plan deleted") { plans().isEmpty() }
        back(main, del)
        TestSupport.waitFor("the empty day") { TestSupport.shown(main, main.getString(R.string.plan_no_plan)) != null }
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
