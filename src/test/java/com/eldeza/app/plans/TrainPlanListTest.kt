package com.eldeza.app.plans

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.ui.fragment.mi.trainplan.TrainPlanListAc
import com.eldeza.app.ui.fragment.mi.trainplan.fragment.CustomListFragment
import com.eldeza.app.ui.fragment.mi.trainplan.fragment.OfficialListFragment
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Training plans (TrainPlanListAc, Home running-plan card): the official tab lists the published plans, the custom
 * tab the account's own; a custom plan deleted from its row is gone from the backend. The tabs' pull-to-refresh
 * does not fire under Robolectric, so their own reload calls are made.
 */
@RunWith(RobolectricTestRunner::class)
class TrainPlanListTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = PlansBackend.start()
        PlansBackend.signIn(server)
    }

    @After
    fun tearDown() = server.stop()

    private fun open() = Robolectric.buildActivity(TrainPlanListAc::class.java).setup().get() as FragmentActivity

    private inline fun <reified T> tab(ac: FragmentActivity) = ac.supportFragmentManager.fragments.first { it is T } as T

    private fun rows(list: RecyclerView): Int {
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        return list.adapter?.itemCount ?: 0
    }

    @Test
    fun officialPlansAreListed() {
        PlansBackend.seed(server, "diving-general/app/general/officialClass", null,
            """{"officialClassId":7,"cnameCh":"乳酸阈值跑","cnameEn":"Threshold run","classGoal":"2","classLevel":2,"status":1,"builtFlag":0,"classContext":"{}","publishTime":"2026-10-01 00:00:00"}""")
        val ac = open()
        val official = tab<OfficialListFragment>(ac)
        official.presenter.reloadOfficial(null, null, "")
        val list = official.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(PlansBackend.await { rows(list) == 1 })
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Threshold run", row.findViewById<TextView>(R.id.tv_title).text.toString()) // the English name (English locale)
    }

    @Test
    fun aCustomPlanIsListedAndDeleted() {
        // as TrainPlanAddAc saves it (TrainPlanContract.savePlan)
        PlansBackend.call(server, "diving-member/app/member/customClass/submitOrUpdate", """{"cnameCh":"晨跑","classContext":"{}"}""")
        val ac = open()
        val custom = tab<CustomListFragment>(ac)
        custom.presenter.reloadCustom()
        val list = custom.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(PlansBackend.await { rows(list) == 1 })
        assertEquals("晨跑", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.dialogTipTitle).text.toString())

        val coll = "diving-member/app/member/customClass"
        val id = PlansBackend.records(server, coll)[0].get("customClassId").asLong
        custom.presenter.deleteCustom(id)
        assertTrue(PlansBackend.await { PlansBackend.records(server, coll).isEmpty() })
        // the list says so (a reply handled after the test would show its toast in the next test)
        assertTrue(PlansBackend.await { TestSupport.lastToast() == "课程删除成功" })
    }
}
