/*
 * Checks that cancelling the account from settings removes it on the backend only when the code
 * sent to the phone is entered. Each test signs a fixed phone in and reads the code field of the
 * backend's account-detail reply. That field is 200 while the account exists and 401 once it is
 * removed. The Me-tab test walks every screen by tapping, while the other tests build SzAc,
 * ZxzhAcTs and ZxzhAc directly in codeScreen and then enter codes through confirmWith. After a
 * removal, loginStarted waits for the login screen's intent and the stored token is checked to be
 * empty.
 */
package com.eldeza.app.me

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.SPUtils
import android.os.Looper
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.account.AccountSupport
import org.robolectric.annotation.Config
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.ui.activity.lg.yzm.YzmAc
import com.eldeza.app.ui.fragment.mi.sz.SzAc
import com.eldeza.app.ui.fragment.mi.sz.zczh.ZxzhAc
import com.eldeza.app.ui.fragment.mi.sz.zczh.ZxzhAcTs
import com.eldeza.backend.BackendServer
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
import java.time.Duration

/**
 * Me → settings → cancel account (SzAc → ZxzhAcTs → ZxzhAc): a code sent after the picture check removes the
 * account and ends the session; a wrong or missing code removes nothing.
 */
@RunWith(RobolectricTestRunner::class)
class AccountDeletionTest {
    private lateinit var server: BackendServer
    /**
     * Used for sign-in and for the stored "PHONE". It is also passed through enc to look up the
     * code the backend sent.
     */
    private val phone = "13800000041"

    private fun enc(text: String) = MeBackend.enc(text)

    @Before
    fun setUp() {
        server = MeBackend.start()
        MeBackend.signIn(server, phone)
        SPUtils.getInstance().put("PHONE", phone)
    }

    @After
    fun tearDown() = server.stop()

    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * The login screen the app starts once the session has ended: the success notice closes after 3.5 s of wall-clock
     * time, then leaves on the looper's clock, and only then is the session cleared (a loaded JVM takes long).
     */
    private fun loginStarted(): Intent {
        var login: Intent? = null
        TestSupport.waitFor("the login screen started after the session ended", millis = 120_000, step = Duration.ofMillis(100)) {
            // Drains every intent started so far and keeps the one aimed at YzmAc. Other screens
            // started on the way are skipped, so the wait holds only once the login screen itself
            // has started.
            generateSequence { started() }.firstOrNull { it.component?.className == YzmAc::class.java.name }?.let { login = it }
            login != null
        }
        return login!!
    }

    private fun accountCode() = MeBackend.call(server, "GET", "diving-member/app/member/memberAccount/member-account-detail").get("code").asInt

    /** Settings → cancel account → notice → the code screen, a code asked for through the picture check. */
    private fun codeScreen(): Activity {
        // Each screen is built from the intent the previous one started, so the clicks and
        // started() calls must follow the order in which the screens start each other.
        Robolectric.buildActivity(SzAc::class.java).setup().get().findViewById<View>(R.id.setZxzh).performClick()
        val notice = Robolectric.buildActivity(ZxzhAcTs::class.java, started()).setup().get()
        notice.findViewById<View>(R.id.shaSqzx).performClick()
        val ac = Robolectric.buildActivity(ZxzhAc::class.java, started()).setup().get()
        ac.findViewById<View>(R.id.countdown).performClick()
        val window = ac.window.decorView
        // The picture check shows as a window over the activity, so its views are looked up from
        // the decor view once the countdown tap has asked for it.
        assertTrue(MeBackend.await { window.findViewById<EditText>(R.id.etGvCode) != null })
        // The backend's last image code answers the picture check. Only after that confirm is a
        // phone code sent, which the next wait looks for.
        window.findViewById<EditText>(R.id.etGvCode).setText(server.lastImageCode())
        window.findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(MeBackend.await { server.lastCode(enc(phone)) != null })
        return ac
    }

    private fun confirmWith(ac: Activity, code: String) {
        // the confirm button takes one tap a second (of the looper's clock)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        ac.findViewById<EditText>(R.id.etCode).setText(code)
        ac.findViewById<View>(R.id.shaQd).performClick()
        MeBackend.settle()
        // If a dialog holding tvGh is shown, its button is tapped; when no such dialog is up, the
        // safe call skips the click.
        DialogSupport.newest(ac, R.id.tvGh)?.performClick()
    }

    @Test
    @Config(instrumentedPackages = ["com.umeng", "com.taobao", "com.alibaba", "anet", "anetwork", "org.android", "org.repackage"]) // see ProfileSummaryTest
    fun theSentCodeTypedFromTheMeTabRemovesTheAccountAndEndsTheSession() {
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.tap(main, main.getString(R.string.common_settings))
        val settings = TestSupport.opened()
        TestSupport.tap(settings, settings.getString(R.string.label_set_zxzh))
        val notice = TestSupport.opened()
        TestSupport.tap(notice, notice.getString(R.string.label_sha_sqzx))
        val ac = DialogSupport.onTop(TestSupport.opened())
        TestSupport.tap(ac, ac.getString(R.string.label_countdown))
        AccountSupport.answerCaptcha(ac, server)
        TestSupport.waitFor("the code sent") { server.lastCode(enc(phone)) != null }
        // the confirm button takes one tap a second (of the looper's clock)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        ac.findViewById<EditText>(R.id.etCode).setText(server.lastCode(enc(phone)))
        AccountSupport.captchaClosed(ac)
        TestSupport.tap(ac, ac.getString(R.string.common_confirm))
        TestSupport.waitFor("the code checked and the last confirmation shown") { TestSupport.shown(ac, ac.getString(R.string.common_zx)) != null }
        TestSupport.tap(ac, ac.getString(R.string.common_zx))
        TestSupport.waitFor("the account removed") { accountCode() == 401 }
        val login = loginStarted()
        // The session is cleared only after the success notice has closed, so the token is read
        // once the login screen has started.
        assertEquals("", SPUtils.getInstance().getString("TOKEN"))
        assertEquals("ZX", login.getStringExtra("TYPE"))
    }

    @Test
    fun afterAWrongCodeTheSentOneStillRemovesTheAccount() {
        val ac = codeScreen()
        val sent = server.lastCode(enc(phone))
        // Picks a code that cannot match the sent one: "111111" if the sent code is "000000",
        // otherwise "000000".
        confirmWith(ac, if (sent == "000000") "111111" else "000000")
        MeBackend.settle()
        // The wrong code left the account in place, and the sent code still removes it afterwards,
        // so a failed try does not use the code up.
        assertEquals(200, accountCode())
        confirmWith(ac, sent)
        TestSupport.waitFor("the account removed") { accountCode() == 401 }
        loginStarted()
        assertEquals("", SPUtils.getInstance().getString("TOKEN"))
    }

    @Test
    fun aWrongOrMissingCodeRemovesNothing() {
        val ac = codeScreen()
        // An empty code is tried first, and the account must still answer 200 afterwards.
        confirmWith(ac, "")
        assertEquals(200, accountCode())
        val wrong = if (server.lastCode(enc(phone)) == "000000") "111111" else "000000"
        confirmWith(ac, wrong)
        MeBackend.settle()
        assertEquals(200, accountCode())
        // The token from sign-in is still stored, so neither attempt ended the session.
        assertEquals(MeBackend.token, SPUtils.getInstance().getString("TOKEN"))
    }
}
