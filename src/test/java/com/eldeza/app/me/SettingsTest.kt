/*
 * Drives the settings page through the real main screen against a local backend. Before each test,
 * setUp starts the backend, signs in and sets a nickname; each test then taps Me and Settings to
 * reach the page. One test checks that logging out clears the stored token and nickname, starts
 * YzmAc, and leaves the old token refused by the server. The other test checks the extras that the
 * change-password tap hands to WjmmAc.
 */
package com.eldeza.app.me

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Me → settings (SzAc): log out ends the session and opens login; change password opens the code screen. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = MeBackend.start()
        MeBackend.signIn(server)
        // Set on the server before any screen opens, so the nickname the app stores after loading
        // the profile is known and its clearing on log-out can be checked.
        MeBackend.call(server, "PUT", "diving-member/app/member/memberAccount/nickname", """{"nickname":"Lina"}""")
    }

    @After
    fun tearDown() = server.stop()

    /** Me → settings, from the start. */
    private fun settings(): Activity {
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.tap(main, main.getString(R.string.common_settings))
        return TestSupport.opened()
    }

    /** The next screen started of class [name] (others started meanwhile passed over). */
    private fun started(name: String): Intent {
        var next: Intent? = null
        TestSupport.waitFor("$name started") {
            // Each pass drains the application's queue of started intents until it is empty or a
            // match turns up; any non-matching intent is consumed here and cannot be read again.
            generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .firstOrNull { it.component?.className == name }?.let { next = it }
            next != null
        }
        // The wait condition only turns true once the closure has assigned next, so the non-null
        // assertion holds after it returns.
        return next!!
    }

    @Test
    fun logOutEndsTheSessionAndOpensLogin() {
        val ac = settings()
        // Proves the nickname was stored before log-out, so the empty value asserted afterwards
        // shows that log-out cleared it.
        assertEquals("Lina", SPUtils.getInstance().getString("nickname"))
        TestSupport.tap(ac, ac.getString(R.string.label_sha_tcdl))
        // the confirm dialog's own 退出登录, over the page's button
        TestSupport.waitFor("the log-out question", step = Duration.ofMillis(50)) {
            // The page and the dialog show the same text; requiring id tvGh and a non-zero height
            // waits until the dialog's label is laid out, so the next tap lands on it.
            TestSupport.shown(ac, ac.getString(R.string.setting_logout_account))?.let { it.id == R.id.tvGh && it.height > 0 } == true
        }
        TestSupport.tap(ac, ac.getString(R.string.setting_logout_account))
        TestSupport.waitFor("the session ended") { SPUtils.getInstance().getString("TOKEN").isEmpty() }
        assertEquals("", SPUtils.getInstance().getString("nickname"))
        assertEquals("ZX", started("com.eldeza.app.ui.activity.lg.yzm.YzmAc").getStringExtra("TYPE"))
        // the old token no longer opens the profile
        assertEquals(401, MeBackend.call(server, "GET", "diving-member/app/member/memberAccount/member-account-detail").get("code").asInt)
    }

    @Test
    fun changePasswordOpensTheCodeScreenForTheStoredPhone() {
        val ac = settings()
        TestSupport.tap(ac, ac.getString(R.string.label_set_xgmm))
        val next = started("com.eldeza.app.ui.activity.lg.wjmm.WjmmAc")
        assertEquals("SZ", next.getStringExtra("TYPE"))
        assertEquals(0, next.getIntExtra("LOGIN_TYPE", -1))
        assertEquals("13800000001", next.getStringExtra("PHONE"))
    }
}
