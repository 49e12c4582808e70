package com.eldeza.app.me

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.ui.fragment.mi.marathon.thirdparty.ThirdPartyAc
import com.eldeza.app.ui.fragment.mi.marathon.thirdparty.control.ThirdPartyControlAc
import com.eldeza.backend.BackendServer
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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
        // the platforms the back office linked to this account
        server.issue("diving-member/app/member/thirdConfig/list", MeBackend.token, """{"source":"strava","name":"Strava","syncSwitch":0}""")
        server.issue("diving-member/app/member/thirdConfig/list", MeBackend.token, """{"source":"garmin","name":"Garmin","syncSwitch":1}""")
    }

    @After
    fun tearDown() {
        // the closed dialogs end their exit frames in this test's application, not in the next test's start
        TestSupport.runLooper(java.time.Duration.ofSeconds(1))
        server.stop()
    }

    private fun platforms() = MeBackend.call(server, "POST", "diving-member/app/member/thirdConfig/list")
        .getAsJsonArray("data").associate { it.asJsonObject.get("source").asString to it.asJsonObject.get("syncSwitch").asInt }

    /** The list screen, loaded as its pull-to-refresh does, then the control screen of the row named [name]. */
    private fun control(name: String): ThirdPartyControlAc {
        val list = Robolectric.buildActivity(ThirdPartyAc::class.java).setup().get()
        val srl = list.findViewById<SmartRefreshLayout>(R.id.srl)
        val refresh = SmartRefreshLayout::class.java.getDeclaredField("mRefreshListener").apply { isAccessible = true }
        (refresh.get(srl) as OnRefreshListener).onRefresh(srl)
        val rv = list.findViewById<RecyclerView>(R.id.rvThirdParty)
        assertTrue(MeBackend.await { (rv.adapter?.itemCount ?: 0) == 2 })
        @Suppress("UNCHECKED_CAST")
        val adapter = rv.adapter as BaseQuickAdapter<Any, BaseViewHolder>
        val row = (0 until adapter.itemCount).first { i ->
            val h = adapter.createViewHolder(rv, adapter.getItemViewType(i))
            adapter.bindViewHolder(h, i)
            h.itemView.findViewById<TextView>(R.id.tv_name_thirdparty).text.toString() == name
        }
        // the row's tap, as the list hands it on (a holder outside a laid-out list has no position of its own)
        adapter.getOnItemClickListener()!!.onItemClick(adapter, rv, row)
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ThirdPartyControlAc::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(ThirdPartyControlAc::class.java, next).setup().get()
    }

    @Test
    fun syncingIsTurnedOnAfterAgreeingAndAPlatformCanBeDisconnected() {
        val ac = control("Strava")
        ac.findViewById<View>(R.id.rlStateSwitch).performClick()
        MeBackend.settle()
        ac.window.decorView.findViewById<View>(R.id.tvGh).performClick() // agree
        assertTrue(MeBackend.await { platforms()["strava"] == 1 })
        // disconnect Garmin
        val garmin = control("Garmin")
        garmin.findViewById<View>(R.id.sbDisConnect).performClick()
        MeBackend.settle()
        garmin.window.decorView.findViewById<View>(R.id.tvGh).performClick()
        assertTrue(MeBackend.await { garmin.isFinishing })
        assertEquals(mapOf("strava" to 1), platforms())
    }

    @Test
    fun backingOutOfTheAgreementChangesNothing() {
        val ac = control("Strava")
        ac.findViewById<View>(R.id.rlStateSwitch).performClick()
        MeBackend.settle()
        ac.window.decorView.findViewById<View>(R.id.tvCancel).performClick()
        MeBackend.settle()
        assertEquals(mapOf("strava" to 0, "garmin" to 1), platforms())
    }
}
