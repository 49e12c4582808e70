package com.eldeza.app.plans

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.marathon.plan.adapter.MarathonPlanListAdapter
import com.eldeza.app.ui.fragment.mi.marathon.plan.planlist.MarathonPlanListAc
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Browse the marathon training plans: the list screen pages them from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MarathonPlanListTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = PlansBackend.start()
        PlansBackend.signIn(server)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Builds the activity up to resumed and returns it with the RecyclerView's adapter. The cast
     * fails at once if the list uses another adapter.
     */
    private fun open(): Pair<MarathonPlanListAc, MarathonPlanListAdapter> {
        val ac = Robolectric.buildActivity(MarathonPlanListAc::class.java).setup().get()
        val rv = ac.findViewById<RecyclerView>(R.id.recyclerView)
        // the list's pull-to-refresh (autoRefresh with no watch) does not fire under Robolectric: its own reload
        ac.presenter!!.reload()
        return ac to rv.adapter as MarathonPlanListAdapter
    }

    @Test
    fun plansOfTheAccountAreListedWithTheirDistance() {
        val owner = PlansBackend.owner(server)
        PlansBackend.seed(server, "diving-sport/app/sport/runnerPlan", owner,
            """{"planId":"11","pnameCh":"半马十二周","pnameEn":"Half 12w","totalDistance":21097.0,"period":12,"status":0,"proceed":0.0,"userPlanFlag":0,"userPlanStatus":0}""")
        PlansBackend.seed(server, "diving-sport/app/sport/runnerPlan", owner,
            """{"planId":"12","pnameCh":"全马十六周","pnameEn":"Full 16w","totalDistance":42195.0,"period":16,"status":1,"proceed":0.5,"userPlanFlag":1,"userPlanStatus":1}""")

        val (ac, adapter) = open()
        // The load is asynchronous, so this waits until both seeded plans are in the adapter.
        assertTrue(PlansBackend.await { adapter.data.size == 2 })
        assertEquals(listOf("半马十二周", "全马十六周"), adapter.data.map { it.pnameCh })

        val rv = ac.findViewById<RecyclerView>(R.id.recyclerView)
        // Under Robolectric the list is never laid out by itself. Measuring and laying it out at a
        // phone-sized 1080×1920 creates the view holders, so row 0 can be found.
        rv.measure(1080, 1920); rv.layout(0, 0, 1080, 1920)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        // the app runs in English here, so the English name is shown
        assertEquals("Half 12w", row.findViewById<TextView>(R.id.tv_name).text.toString())
        // The seeded totalDistance 21097.0 is expected as "21.10km", i.e. 21.097 shown with two
        // decimals and a km suffix.
        assertEquals("21.10km", row.findViewById<TextView>(R.id.tv_total_dis).text.toString())
    }

    @Test
    fun anAccountWithoutPlansSeesTheEmptyState() {
        val (ac, adapter) = open()
        val msv = ac.findViewById<StatusLayout>(R.id.msv)
        val empty = ac.getString(R.string.marathon_plan_no_data)
        // Both the shown state and its hint text are checked, so another status, such as an error
        // page, does not pass.
        assertTrue(PlansBackend.await { msv.isShow && msv.hint?.toString() == empty })
        assertTrue(adapter.data.isEmpty())
    }
}
