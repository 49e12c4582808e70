/*
 * Drives the Me tab's about-us and goals screens against a local backend that is started and
 * signed in before each test and stopped after it. Each test reaches its screen through open,
 * which taps the Me tab and then the labelled row. The tests read the activities the app starts
 * from the application's shadow queue. The "mBs" step goal is cleared after each test, so a goal
 * saved by one test is not seen by the next.
 */
package com.eldeza.app.me

import android.app.Activity
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.ui.fragment.mi.gywm.AgreementH5Ac
import com.eldeza.app.ui.fragment.mi.gywm.DevAc
import com.eldeza.app.ui.fragment.sy.motionRecord.MotionSettingAc
import com.eldeza.app.view.SkinCompatSettingBar
import com.eldeza.backend.BackendServer
import cn.addapp.pickers.picker.SinglePicker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Me → about us (GywmAc: agreements, the hidden developer page) and Me → my goals (MotionSettingAc). */
@RunWith(RobolectricTestRunner::class)
class AboutAndGoalsTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = MeBackend.start()
        MeBackend.signIn(server)
    }

    @After
    fun tearDown() {
        SPUtils.getInstance().remove("mBs")
        server.stop()
    }

    /** Me → the row [label], from the start. */
    private fun open(label: Int): Activity {
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.tap(main, main.getString(label))
        return TestSupport.opened()
    }

    /**
     * Each call pops the next started intent, so null means nothing has started since the last
     * call.
     */
    private fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun aboutOpensThePrivacyPolicyAndFiveLogoTapsTheDeveloperPage() {
        val ac = open(R.string.label_set_gywm)
        TestSupport.tap(ac, ac.getString(R.string.label_set_yszc))
        val policy = started()!!
        assertEquals(AgreementH5Ac::class.java.name, policy.component!!.className)
        assertEquals("privacy", policy.getStringExtra("TYPE"))
        // the logo (no word on it) tapped at its centre
        val logo = ac.findViewById<View>(R.id.ivLogo)
        // Window coordinates of the logo's top-left corner. Adding half its width and height gives
        // the centre that touch presses, since the logo has no text for tap to find.
        val at = IntArray(2).also { logo.getLocationInWindow(it) }
        val tapLogo = { TestSupport.touch(ac.window.decorView, at[0] + logo.width / 2f, at[1] + logo.height / 2f) }
        repeat(4) { tapLogo() }
        // Four taps start nothing; only the fifth opens DevAc.
        assertNull(started())
        tapLogo()
        assertEquals(DevAc::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun aPickedStepGoalIsKeptAndShown() {
        // Cleared again at the start so the row shows the default 6000 rather than a goal left
        // behind by an earlier run.
        SPUtils.getInstance().remove("mBs")
        val ac = open(R.string.label_set_wdmb)
        val steps = ac.findViewById<SkinCompatSettingBar>(R.id.setBs)
        assertEquals("6000", steps.rightText.toString())
        TestSupport.tap(ac, ac.getString(R.string.label_set_bs))
        TestSupport.waitFor("the step wheel", step = Duration.ofMillis(50)) { (TestSupport.shown(ac, ac.getString(R.string.common_confirm))?.height ?: 0) > 0 }
        // the wheel of the bottom dialog, turned to 10000 steps, then saved
        val field = MotionSettingAc::class.java.getDeclaredField("picker").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (field.get(ac) as SinglePicker<String>).setSelectedItem("10000")
        TestSupport.tap(ac, ac.getString(R.string.common_confirm))
        // The wheel's text "10000" is saved as the int 10000 and also written back to the row.
        assertEquals(10000, SPUtils.getInstance().getInt("mBs"))
        assertEquals("10000", steps.rightText.toString())
    }
}
