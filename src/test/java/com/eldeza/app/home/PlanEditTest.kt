package com.eldeza.app.home

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.test.platform.app.InstrumentationRegistry
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.ui.fragment.rl.RlFragment
import com.eldeza.app.ui.fragment.rl.first.RlFirstFragment
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** From the start, the Plan tab: a plan is added through the type picker, then opened from the day list, edited and deleted. */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class PlanEditTest {
    private lateinit var server: BackendServer
    private val plans get() = TestSupport.records(server, "diving-member/app/member/memberSchedule")

    @Before
    fun setUp() {
        server = HomeBackend.start()
        HomeBackend.signIn(server)
        SPUtils.getInstance().put("laber", "Vinsbäh Runner")
        SPUtils.getInstance().remove("DEVICE")
        SPUtils.getInstance().put("sy_yd", false) // Home's guide to its card editor was seen at the first start
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun day(main: Activity) = (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<RlFragment>()
        .single().childFragmentManager.fragments.filterIsInstance<RlFirstFragment>().single()

    /** The Plan tab, once the day list and the sport types it names its plans by have come. */
    private fun planTab(): Activity {
        val main = DialogSupport.onTop(TestSupport.startMain())
        TestSupport.tap(main, main.getString(R.string.common_plan))
        TestSupport.waitFor("the sport types") { ReflectionHelpers.getField<List<*>>(day(main), "planTypeList").isNotEmpty() }
        return main
    }

    /** The editor the last tap opened (the picker opens it 500 ms after the tap); the tab goes under it, as Android pauses it. */
    private fun editor(main: Activity): Activity {
        var next: Intent? = null
        TestSupport.waitFor("the editor to open", step = Duration.ofMillis(100)) {
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { next = it }; next?.component != null
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        return DialogSupport.onTop(TestSupport.launch(TestSupport.activityClass(next!!.component!!.className), next!!))
    }

    /** Add: the tab's add icon, then the sport in the type picker. */
    private fun addEditor(main: Activity, sport: String): Activity {
        DeviceTestSupport.tapIcon(main, main.findViewById(R.id.ivAddPlan))
        TestSupport.waitFor("the type picker", step = Duration.ofMillis(100)) { TestSupport.shown(main, sport) != null }
        TestSupport.tap(main, sport)
        return editor(main)
    }

    /** The editor closes itself once its notice is gone; the tab shows again and has read the day anew. */
    private fun closed(editor: Activity, main: Activity) {
        val before = day(main).adapterNoComplete.data.firstOrNull()
        TestSupport.waitFor("the editor to close", step = Duration.ofMillis(500)) { editor.isFinishing }
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(editor); callActivityOnStop(editor); callActivityOnDestroy(editor) }
        ReflectionHelpers.callInstanceMethod<Any>(main, "performResume",
            ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, false),
            ReflectionHelpers.ClassParameter.from(String::class.java, "resume"))
        DialogSupport.onTop(main)
        // the rows are tappable once the new reading is laid out (rows of a replaced list take no tap before)
        val list = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvNoComplete)
        TestSupport.waitFor("the day's plans read again", step = Duration.ofMillis(100)) {
            day(main).adapterNoComplete.data.firstOrNull() !== before && (!list.isShown || !list.hasPendingAdapterUpdates() && !list.isLayoutRequested)
        }
    }

    @Test
    fun addEditAndDeleteAPlan() {
        val main = planTab()
        val run = main.getString(R.string.plan_outdoor_running)
        // add: today's plan of the picked type, its reminder off; a new plan has no delete button
        val add = addEditor(main, run)
        assertEquals(View.GONE, add.findViewById<View>(R.id.planDel).visibility)
        TestSupport.tap(add, add.getString(R.string.common_confirm))
        TestSupport.waitFor("the plan added") { plans.size == 1 }
        val added = plans.single()
        assertEquals("outdoor_running", added.get("sportTypeCode").asString)
        assertEquals(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")), added.get("scheduleDate").asString)
        assertEquals(0, added.get("isOpen").asInt)
        closed(add, main)

        // edit: the plan's row opens it; the reminder switched on
        TestSupport.tap(main, run)
        val edit = editor(main)
        DeviceTestSupport.tapIcon(edit, edit.findViewById(R.id.switchReminder))
        TestSupport.tap(edit, edit.getString(R.string.common_confirm))
        TestSupport.waitFor("the reminder on") { plans.singleOrNull()?.get("isOpen")?.asInt == 1 }
        assertEquals(added.get("sid").asString, plans.single().get("sid").asString)
        closed(edit, main)

        // delete: the editor's delete button asks first; its confirm deletes the plan and the day is empty
        TestSupport.tap(main, run)
        val del = editor(main)
        TestSupport.tap(del, del.getString(R.string.rosecare_plan_delete))
        TestSupport.waitFor("the question", step = Duration.ofMillis(100)) { TestSupport.shown(del, del.getString(R.string.plan_delete_dialog_confirm)) != null }
        TestSupport.tap(del, del.getString(R.string.plan_delete_dialog_confirm))
        TestSupport.waitFor("the plan deleted") { plans.isEmpty() }
        closed(del, main)
        TestSupport.waitFor("the empty day") { TestSupport.shown(main, main.getString(R.string.plan_no_plan)) != null }
    }

    /** A plan saved after the session was lost is refused: the app forgets its token (sign-in again) and nothing is stored. */
    @Test
    fun aPlanNeedsSignIn() {
        val main = planTab()
        val add = addEditor(main, main.getString(R.string.plan_outdoor_running))
        SPUtils.getInstance().put(com.eldeza.app.base.Config.TOKEN, "")
        TestSupport.tap(add, add.getString(R.string.common_confirm))
        TestSupport.waitFor("the session ended") { !SPUtils.getInstance().contains(com.eldeza.app.base.Config.TOKEN) }
        HomeBackend.settle()
        assertNull(plans.firstOrNull())
    }
}
