package com.eldeza.app.home

import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.ui.fragment.mi.marathon.RouMarathon
import com.eldeza.app.ui.fragment.sy.SyFragment
import com.eldeza.backend.BackendServer
import com.silencedut.router.Router
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Home tab of a runner watch: once the watch tells its current plan (09/0b → RouMarathon), the marathon card shows that plan's progress. */
@RunWith(RobolectricTestRunner::class)
class MarathonCardTest {
    private lateinit var server: BackendServer

    @After
    fun tearDown() {
        SyFragment.cancel()
        server.stop()
    }

    @Test
    fun thePlanTheWatchReportsIsShownWithItsProgress() {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication())
        server = HomeBackend.start()
        val token = HomeBackend.signIn(server)
        TestSupport.seed(server, "diving-sport/app/sport/runnerPlan", TestSupport.owner(server, token),
            """{"planMemberId":"5","pname_ch":"半马十二周","pname_en":"Half 12w","proceed":0.4}""")
        SPUtils.getInstance().put("laber", "Vinsbäh Runner3")
        val host = Robolectric.buildActivity(HomeSummaryTest.Host::class.java).setup().get()
        val card = host.supportFragmentManager.fragments.filterIsInstance<SyFragment>().single().requireView()
            .findViewById<android.view.View>(R.id.fg_multi_card_marathon_plan_running)
        HomeBackend.settle()

        Router.instance().getReceiver(RouMarathon::class.java).rouMarathonPlanNo(3)
        assertTrue(HomeBackend.await { card.findViewById<TextView>(R.id.tvMarathonPlanProgress).text.toString() == "40%" })
        assertTrue(card.findViewById<TextView>(R.id.tvMarathonPlanName).text.toString() in setOf("Half 12w", "半马十二周"))
    }
}
