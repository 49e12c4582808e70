package com.eldeza.app.me

import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.gywm.AgreementH5Ac
import com.eldeza.app.ui.fragment.mi.gywm.DevAc
import com.eldeza.app.ui.fragment.mi.gywm.GywmAc
import com.eldeza.app.ui.fragment.sy.motionRecord.MotionSettingAc
import com.eldeza.app.view.SkinCompatSettingBar
import cn.addapp.pickers.picker.SinglePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Me → about us (GywmAc: agreements, the hidden developer page) and Me → my goals (MotionSettingAc). */
@RunWith(RobolectricTestRunner::class)
class AboutAndGoalsTest {

    @Test
    fun aboutOpensThePrivacyPolicyAndFiveLogoTapsTheDeveloperPage() {
        val ac = Robolectric.buildActivity(GywmAc::class.java).setup().get()
        ac.findViewById<View>(R.id.setYszc).performClick()
        val policy = shadowOf(ac).nextStartedActivity
        assertEquals(AgreementH5Ac::class.java.name, policy.component!!.className)
        assertEquals("privacy", policy.getStringExtra("TYPE"))
        val logo = ac.findViewById<View>(R.id.ivLogo)
        repeat(4) { logo.performClick() }
        assertNull(shadowOf(ac).nextStartedActivity)
        logo.performClick()
        assertEquals(DevAc::class.java.name, shadowOf(ac).nextStartedActivity.component!!.className)
    }

    @Test
    fun aPickedStepGoalIsKeptAndShown() {
        SPUtils.getInstance().remove("mBs")
        val ac = Robolectric.buildActivity(MotionSettingAc::class.java).setup().get()
        val steps = ac.findViewById<SkinCompatSettingBar>(R.id.setBs)
        assertEquals("6000", steps.rightText.toString())
        steps.performClick()
        MeBackend.settle()
        // the wheel of the bottom dialog, turned to 10000 steps, then saved
        val field = MotionSettingAc::class.java.getDeclaredField("picker").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (field.get(ac) as SinglePicker<String>).setSelectedItem("10000")
        ac.window.decorView.findViewById<View>(R.id.txBc).performClick()
        assertEquals(10000, SPUtils.getInstance().getInt("mBs"))
        assertEquals("10000", steps.rightText.toString())
        SPUtils.getInstance().remove("mBs")
    }
}
