package com.eldeza.app.me

import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Me → settings (SzAc): log out ends the session and opens login; change password opens the code screen. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = MeBackend.start()
        MeBackend.signIn(server)
        SPUtils.getInstance().put("nickname", "Lina")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun logOutEndsTheSessionAndOpensLogin() {
        val ac = MeBackend.launch("com.eldeza.app.ui.fragment.mi.sz.SzAc")
        ac.findViewById<View>(R.id.shaTcdl).performClick()
        MeBackend.settle()
        // the confirm dialog is drawn into the screen's window; its right button logs out
        ac.window.decorView.findViewById<View>(R.id.tvGh).performClick()
        assertTrue(MeBackend.await { SPUtils.getInstance().getString("TOKEN").isEmpty() })
        assertEquals("", SPUtils.getInstance().getString("nickname"))
        val next = shadowOf(ac).nextStartedActivity
        assertEquals("com.eldeza.app.ui.activity.lg.yzm.YzmAc", next.component!!.className)
        assertEquals("ZX", next.getStringExtra("TYPE"))
        // the old token no longer opens the profile
        assertEquals(401, MeBackend.call(server, "GET", "diving-member/app/member/memberAccount/member-account-detail").get("code").asInt)
    }

    @Test
    fun changePasswordOpensTheCodeScreenForTheStoredPhone() {
        SPUtils.getInstance().put("PHONE", "13800000001")
        val ac = MeBackend.launch("com.eldeza.app.ui.fragment.mi.sz.SzAc")
        ac.findViewById<View>(R.id.setXgmm).performClick()
        val next = shadowOf(ac).nextStartedActivity
        assertEquals("com.eldeza.app.ui.activity.lg.wjmm.WjmmAc", next.component!!.className)
        assertEquals("SZ", next.getStringExtra("TYPE"))
        assertEquals(0, next.getIntExtra("LOGIN_TYPE", -1))
        assertEquals("13800000001", next.getStringExtra("PHONE"))
    }
}
