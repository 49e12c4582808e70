/*
 * Seeds one unstarted shaping plan with status 0 and twelve courses, then exercises the plan
 * management screen, both opened directly and reached from Home. Tests read the screen through its
 * RecyclerView adapter and StatusLayout, and they wait with FitnessBackend.await because the list
 * loads asynchronously. The paging test points the app at an unreachable backend through the
 * eldeza.backend system property between two page requests, then restores the server's URL for the
 * retry. The start test follows taps from MainActivity and then checks the plan's status through
 * the same list query the app uses.
 */
package com.eldeza.app.rosecare

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.fitness.FitnessBackend
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.rosecare2.adapter.RosecarePlansListAdapter
import com.eldeza.app.ui.fragment.mi.rosecare2.plan.RosecarePlanManageAc
import com.eldeza.app.util.LanguageUtil
import com.eldeza.backend.BackendServer
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Shaping plans: the plan list from the backend, its name filter, and starting a plan from its detail (from the start). */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@org.robolectric.annotation.Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class RosecarePlanTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server)
        FitnessBackend.seed(server, "diving-rosecare/app/shape/plan/queryPageList",
            """{"planId":"31","planIndex":1,"planNameCn":"七日塑形","planNameEn":"Seven days","planDays":7,"courseCount":12,"status":0,"sysPlanStatus":0,
               "proceed":0.0,"finishProceed":"0","imageUrlCn":"","imageUrlEn":"","newUnLockFlag":false,"planDescCn":"每天二十分钟","planDescEn":"Twenty minutes a day","planCourseMap":{}}""")
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The adapter is cast to RosecarePlansListAdapter so tests can read its data list directly
     * instead of counting rendered rows.
     */
    private fun open(): Pair<RosecarePlanManageAc, RosecarePlansListAdapter> {
        val ac = Robolectric.buildActivity(RosecarePlanManageAc::class.java).setup().get()
        return ac to ac.findViewById<RecyclerView>(R.id.recyclerView).adapter as RosecarePlansListAdapter
    }

    @Test
    fun publishedPlansAreListed() {
        val (ac, adapter) = open()
        assertTrue(FitnessBackend.await { adapter.data.size == 1 })
        val rv = ac.findViewById<RecyclerView>(R.id.recyclerView)
        // Without a measure and layout pass the RecyclerView creates no view holders, so position
        // 0 would have none.
        rv.measure(1080, 1920); rv.layout(0, 0, 1080, 1920)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        // the name in the app's language
        val name = if (LanguageUtil.getAppLocale() == Locale.ENGLISH) "Seven days" else "七日塑形"
        assertEquals(name, row.findViewById<TextView>(R.id.tvCourseType).text.toString())
        // Only the course count, seeded as 12, is checked, together with the separator that comes
        // before it.
        assertTrue(row.findViewById<TextView>(R.id.tvCourseDays).text.toString().contains(" · 12"))
    }

    @Test
    fun aSearchWithoutMatchShowsTheEmptyState() {
        val (ac, adapter) = open()
        assertTrue(FitnessBackend.await { adapter.data.size == 1 })
        // A term that matches neither seeded name empties the filtered list.
        ac.findViewById<EditText>(R.id.etSearch).setText("瑜伽")
        val msv = ac.findViewById<StatusLayout>(R.id.msv)
        val noMatch = ac.getString(R.string.rosecare_no_matching_plan)
        // All three conditions must hold together: the adapter is empty and the status layout is
        // shown with the no-match hint.
        assertTrue(FitnessBackend.await { adapter.data.isEmpty() && msv.isShow && msv.hint?.toString() == noMatch })
    }

    @Test
    fun aFailedNextPageIsAskedForAgain() {
        // 21 plans: a first page of 20, a second of one
        repeat(20) { FitnessBackend.seed(server, "diving-rosecare/app/shape/plan/queryPageList",
            """{"planId":"${40 + it}","planIndex":${it + 2},"planNameCn":"计划$it","planNameEn":"Plan $it","planDays":7,"courseCount":1,"status":0,"sysPlanStatus":0,
               "proceed":0.0,"finishProceed":"0","imageUrlCn":"","imageUrlEn":"","newUnLockFlag":false,"planDescCn":"","planDescEn":"","planCourseMap":{}}""") }
        val (ac, adapter) = open()
        // Twenty of the 21 seeded plans arrive as the first page.
        assertTrue(FitnessBackend.await { adapter.data.size == 20 })
        // the second page fails while the backend is out of reach, then is asked for again
        System.setProperty("eldeza.backend", TestSupport.unreachableBackend())
        // Called with false, this asks for the following page, which fails against the unreachable
        // address and brings up the status layout.
        ac.presenter.rosecareQueryPageList(false)
        val msv = ac.findViewById<StatusLayout>(R.id.msv)
        assertTrue(FitnessBackend.await { msv.isShow })
        // The property is restored before the retry, and the retry must append the one remaining
        // plan so the list reaches 21.
        System.setProperty("eldeza.backend", server.url())
        ac.presenter.rosecareQueryPageList(false)
        assertTrue(FitnessBackend.await { adapter.data.size == 21 })
    }

    @Test
    fun startingAPlanFromItsDetailMarksItInProgress() {
        // from the start with a shaping watch: the Home shaping plan card → the plan list → the plan
        SPUtils.getInstance().put("laber", "Vinsbäh Rosecare2")
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.rosecare_shape_plan))
        val list = TestSupport.opened()
        val english = LanguageUtil.getAppLocale() == Locale.ENGLISH
        val name = if (english) "Seven days" else "七日塑形"
        TestSupport.waitFor("the plans") { TestSupport.shown(list, name) != null }
        TestSupport.tap(list, name)
        val ac = TestSupport.opened()
        val button = ac.findViewById<TextView>(R.id.btnConfirm)
        // Once the detail has loaded, an unstarted plan's confirm button offers to start it.
        assertTrue(FitnessBackend.await { button.text.toString() == ac.getString(R.string.rosecare_plan_start_executing) })
        assertEquals(name, ac.findViewById<TextView>(R.id.tvTaskTitle).text.toString())
        assertEquals(if (english) "Twenty minutes a day" else "每天二十分钟", ac.findViewById<TextView>(R.id.tvCompleteCount).text.toString())
        TestSupport.tap(ac, ac.getString(R.string.rosecare_plan_start_executing))
        // the detail is read again after the plan is handed out: an ongoing plan has no start button
        assertTrue(FitnessBackend.await { button.visibility == View.GONE })
        // The backend's own list is read to confirm that the start reached the server, with its
        // single record now at status 1.
        val page = FitnessBackend.post(server, "diving-rosecare/app/shape/plan/queryPageList", "{}")
        assertEquals(1, page.getAsJsonObject("data").getAsJsonArray("records")[0].asJsonObject.get("status").asInt)
    }
}
