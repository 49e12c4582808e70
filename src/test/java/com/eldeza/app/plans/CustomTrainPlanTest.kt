package com.eldeza.app.plans

import android.widget.EditText
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.ui.fragment.mi.trainplan.TrainPlanAddAc
import com.eldeza.backend.BackendServer
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Create a custom training plan (from the start: Home training plan card → custom tab → add): a name, one action,
 * save; the backend stand-in keeps the plan the screen built.
 */
@RunWith(RobolectricTestRunner::class)
// the served Umeng push classes (PushAgent, read by MainActivity and the account-detail request, and the Alibaba SDK
// pieces it builds) carry no stack-map frames; instrumenting them lets the sandbox rewrite them with frames so they
// pass the verifier
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class CustomTrainPlanTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = PlansBackend.start()
        PlansBackend.signIn(server)
        // a completed profile (sign-up asks for the birthday): the plan's heart-rate targets follow the age
        PlansBackend.call(server, "diving-member/app/member/memberAccount/edit-member-account", """{"birthday":"1990-05-01"}""")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun aNewPlanWithOneActionIsSaved() {
        // from the start: the Home training plan card → the custom tab → its add button
        SPUtils.getInstance().put("laber", "Vinsbäh Runner3")
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.label_fg_multi_card_marathon3_plan_running))
        val list = TestSupport.opened()
        TestSupport.tap(list, "自定义课程")
        list.findViewById<android.view.View>(R.id.add).performClick()
        val ac = TestSupport.opened() as TrainPlanAddAc
        // the account's age (from the profile's birthday) arrives first; the new action's heart-rate cap follows it
        val age = TrainPlanAddAc::class.java.getDeclaredField("age").apply { isAccessible = true }
        assertTrue(PlansBackend.await { age.getInt(ac) != 18 })
        ac.findViewById<EditText>(R.id.et_name).setText("晨跑")
        TestSupport.tap(ac, ac.getString(R.string.add_action))
        TestSupport.tap(ac, ac.getString(R.string.common_save))

        val coll = "diving-member/app/member/customClass"
        assertTrue(PlansBackend.await { PlansBackend.records(server, coll).isNotEmpty() && ac.isFinishing })
        val saved = PlansBackend.records(server, coll)[0]
        assertEquals("晨跑", saved.get("cnameCh").asString)
        val plan = JsonParser.parseString(saved.get("classContext").asString).asJsonObject
        val groups = plan.getAsJsonArray("groups")
        assertEquals(1, groups.size())
        val group = groups[0].asJsonObject
        assertEquals(1, group.get("repeatTimes").asInt)
        // the default action: a 300 s warm-up, a time target
        val action = group.getAsJsonArray("subGroups")[0].asJsonObject
        assertEquals("warm up", action.get("gnameEn").asString)
        assertEquals(2, action.get("targetType").asInt)
        assertEquals(300, action.get("time").asInt)
    }
}
