package com.eldeza.app.plans

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.ui.fragment.mi.marathon.plan.remind.PlanRemindSettingAc
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import per.goweii.actionbarex.common.ActionBarCommon

/**
 * A plan's reminder (PlanRemindSettingAc, from the reminder row of MarathonPlanDetailAc for a plan sent to the
 * watch): the screen shows the reminder the backend holds for the plan; on leaving, the switch and time go to the
 * watch first (04/18: on, hour, minute) and only once the watch took them (its 84/18 reply) to the backend. Without
 * a watch the screen closes and nothing is saved.
 * The watch's reply only arrives when the app's watch layer (BleUtils.sIntance) is alive before the link comes up:
 * it switches the watch's notifications on as the link is discovered, so the test connects as the app does.
 */
@RunWith(RobolectricTestRunner::class)
class MarathonPlanRemindTest {
    private lateinit var server: BackendServer
    private var watch: WatchStandIn? = null
    private lateinit var memberId: String

    @Before
    fun setUp() {
        server = PlansBackend.start()
        PlansBackend.signIn(server, "13900000418")
        PlansBackend.seed(server, "diving-sport/app/sport/runnerPlan", PlansBackend.owner(server),
            """{"planId":"31","pname_en":"Full 16w","userPlanFlag":1,"userPlanStatus":1,"remindSwitch":0,"remindTime":"06:45:00"}""")
        memberId = PlansBackend.records(server, "diving-sport/app/sport/runnerPlan")[0].get("planMemberId").asString
    }

    @After
    fun tearDown() {
        watch?.let { DeviceTestSupport.disconnect(it) }
        server.stop()
    }

    private fun open(): PlanRemindSettingAc {
        val intent = Intent(RuntimeEnvironment.getApplication(), PlanRemindSettingAc::class.java).putExtra("planId", memberId)
        val ac = Robolectric.buildActivity(PlanRemindSettingAc::class.java, intent).setup().get()
        assertTrue(PlansBackend.await { ac.findViewById<TextView>(R.id.tvTime).text.toString() == "06:45" })
        return ac
    }

    private fun saved() = PlansBackend.records(server, "diving-sport/app/sport/runnerPlan")[0]

    @Test
    fun switchingTheReminderOnGoesToTheWatchThenTheBackend() {
        val w = DeviceTestSupport.connectedWatch().also { watch = it }
        val ac = open()
        assertFalse(ac.findViewById<android.view.View>(R.id.rlChooseTime).isEnabled) // off: time row locked
        ac.findViewById<ImageView>(R.id.ivState).performClick()
        assertTrue(ac.findViewById<android.view.View>(R.id.rlChooseTime).isEnabled)
        ac.findViewById<ActionBarCommon>(R.id.abc).leftIconView.performClick()

        assertTrue(PlansBackend.await { w.last(0x04, 0x18) != null })
        assertArrayEquals(byteArrayOf(1, 6, 45), w.last(0x04, 0x18)!!.value)
        assertTrue(PlansBackend.await { saved().get("remindSwitch").asInt == 1 && ac.isFinishing })
        assertEquals("06:45:00", saved().get("remindTime").asString)
    }

    @Test
    fun withoutTheWatchTheScreenClosesAndNothingIsSaved() {
        com.eldeza.ble.EasyBLE.getInstance().releaseAllConnections()
        val ac = open()
        ac.findViewById<ImageView>(R.id.ivState).performClick()
        ac.findViewById<ActionBarCommon>(R.id.abc).leftIconView.performClick()
        assertTrue(ac.isFinishing)
        repeat(25) { PlansBackend.await { true }; Thread.sleep(20) } // any late request would have landed by now
        assertEquals(0, saved().get("remindSwitch").asInt)
        assertNull(watch?.last(0x04, 0x18))
    }
}
