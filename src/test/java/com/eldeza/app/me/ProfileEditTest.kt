package com.eldeza.app.me

import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.ui.fragment.mi.grxx.GrxxAc
import com.eldeza.app.view.SkinCompatSettingBar
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import com.google.gson.JsonParser
import com.zjun.widget.RuleView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Me → personal info (GrxxAc): a weight picked on the ruler is saved to the account when the page closes and
 * sent to the connected watch with the rest of the profile; with no watch it is still saved.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.umeng", "com.taobao", "com.alibaba", "anet", "anetwork", "org.android", "org.repackage"]) // see ProfileSummaryTest
class ProfileEditTest {
    private lateinit var server: BackendServer
    private var watch: WatchStandIn? = null

    @Before
    fun setUp() {
        server = MeBackend.start()
        MeBackend.signIn(server)
        MeBackend.call(server, "POST", "diving-member/app/member/memberAccount/edit-member-account",
            """{"birthday":"1990-05-17","gender":1,"height":175,"weight":"70.0"}""")
    }

    @After
    fun tearDown() {
        watch?.let { DeviceTestSupport.disconnect(it) }
        server.stop()
    }

    /** Opens personal info, turns the weight ruler to [kg], saves the dialog, then leaves the page. */
    private fun changeWeight(kg: Float) {
        val controller = Robolectric.buildActivity(GrxxAc::class.java).setup()
        val ac = controller.get()
        val weight = ac.findViewById<SkinCompatSettingBar>(R.id.setTz)
        assertTrue(MeBackend.await { weight.rightText.toString() == "70.0kg" })
        weight.performClick()
        MeBackend.settle()
        val ruler = ac.window.decorView.findViewById<RuleView>(R.id.ruleView)
        val listener = RuleView::class.java.getDeclaredField("listener").apply { isAccessible = true }
        (listener.get(ruler) as RuleView.OnValueChangedListener).onValueChanged(kg) // the user drags the ruler
        ac.window.decorView.findViewById<View>(R.id.txBc).performClick()
        assertEquals("${kg}kg", weight.rightText.toString())
        controller.pause().stop().destroy()
    }

    private fun storedWeight() = MeBackend.profile(server).get("weight").asDouble

    @Test
    fun aNewWeightIsSavedAndSentToTheWatch() {
        watch = DeviceTestSupport.connectedWatch()
        changeWeight(72.5f)
        assertTrue(MeBackend.await { storedWeight() == 72.5 })
        val w = watch!!
        assertTrue(MeBackend.await { w.last(0x01, 0x07)?.let { String(it.value).contains("72.5") } == true })
        val user = JsonParser.parseString(String(w.last(0x01, 0x07).value)).asJsonObject
        assertEquals(72.5, user.get("weight").asDouble, 0.001)
        assertEquals(175, user.get("height").asInt)
        assertEquals(1, user.get("sex").asInt)
    }

    @Test
    fun withNoWatchTheWeightIsStillSaved() {
        SPUtils.getInstance().remove("DEVICE")
        changeWeight(68.0f)
        assertTrue(MeBackend.await { storedWeight() == 68.0 })
        assertEquals(68.0f, SPUtils.getInstance().getFloat("WEIGHT"))
    }
}
