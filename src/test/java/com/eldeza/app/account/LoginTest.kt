package com.eldeza.app.account

import android.app.Activity
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.account.AccountSupport.answerCaptcha
import com.eldeza.app.account.AccountSupport.await
import com.eldeza.app.account.AccountSupport.awaitStart
import com.eldeza.app.account.AccountSupport.click
import com.eldeza.app.account.AccountSupport.launch
import com.eldeza.app.account.AccountSupport.type
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.activity.lg.country.ChooseCountryAc
import com.eldeza.app.ui.activity.lg.grzc.GrszoneAc
import com.eldeza.app.ui.activity.lg.mmdl.MmdlAc
import com.eldeza.app.ui.activity.lg.sryzm.SryzmAc
import com.eldeza.app.ui.activity.lg.szmm.SzmmAc
import com.eldeza.app.ui.activity.lg.verifycode.AqdlAc
import com.eldeza.app.ui.activity.lg.yzm.YzmAc
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.widget.CheckBox
import java.time.Duration

/**
 * Sign-in from the start (SplAc's privacy consent, then the login screen): phone + picture code + SMS code
 * (registration, then the first password), e-mail + code, password, and the security check on a new phone; the country
 * row sets the dialling code; wrong code and empty phone.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AccountSupport.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun tickAgreement(a: android.app.Activity) {
        AccountSupport.find<CheckBox>(a, R.id.checkbox)!!.isChecked = true
    }

    /** Taps the word [label] on [a] (a button, a row, or a dialog's button drawn over it). */
    private fun tap(a: Activity, label: Int) = TestSupport.tap(a, a.getString(label))

    /** The login screen's send or sign-in button [button], then "agree" on the prompt the unticked agreement brings. */
    private fun sendAgreeing(a: Activity, button: Int) {
        tap(a, button)
        tap(a, R.string.common_agree)
    }

    @Test
    fun phoneCodeRegistersThenFirstPasswordLogsIn() {
        val login = AccountSupport.startLogin()
        type(login, R.id.etPhone, "13800000011")
        sendAgreeing(login, R.string.label_countdown)
        answerCaptcha(login, server)
        val sryzm = TestSupport.opened()
        assertEquals(SryzmAc::class.java, sryzm.javaClass)
        assertTrue(TestSupport.text(sryzm, R.id.tvPhone).endsWith("+86 13800000011"))
        type(sryzm, R.id.etYzm, server.lastCode())
        tap(sryzm, R.string.common_confirm)
        // a new account has no password yet: the app asks for the first one
        val szmm = TestSupport.opened()
        assertEquals("YZM", szmm.intent.getStringExtra("TYPE"))
        type(szmm, R.id.etPassword, "secret12")
        type(szmm, R.id.etPassword2, "secret12")
        tap(szmm, R.string.common_confirm)
        // token stored, then on to complete the profile
        assertNotNull(awaitStart(GrszoneAc::class.java))
        val token = SPUtils.getInstance().getString("TOKEN")
        assertEquals(AccountSupport.enc("13800000011"), AccountSupport.profile(server, token)!!.get("phone").asString)
        // the password now signs in on the account server
        val byPassword = AccountSupport.call(server, "POST", "user/dept1/Login/LoginByPhoneWithPassword",
            """{"phone":"${AccountSupport.enc("13800000011")}","password":"secret12"}""")
        assertEquals(200, byPassword.get("code").asInt)
    }

    @Test
    fun emailCodeLogsInExistingAccount() {
        AccountSupport.register(server, "ann@example.org", "secret12")
        val login = AccountSupport.startLogin()
        tap(login, R.string.login_email)
        type(login, R.id.etEmail, "ann@example.org")
        sendAgreeing(login, R.string.label_countdown)
        val sryzm = TestSupport.opened()
        assertEquals(1, sryzm.intent.getIntExtra("LOGIN_TYPE", 0))
        type(sryzm, R.id.etYzm, server.lastCode(AccountSupport.enc("ann@example.org")))
        tap(sryzm, R.string.common_confirm)
        assertEquals("ZC", awaitStart(MainActivity::class.java)!!.getStringExtra("TYPE"))
        val token = SPUtils.getInstance().getString("TOKEN")
        assertEquals(AccountSupport.enc("ann@example.org"), AccountSupport.profile(server, token)!!.get("email").asString)
    }

    /** From the start to the password login screen, the account and password typed, "log in" tapped and agreed. */
    private fun passwordLogin(phone: String) {
        val login = AccountSupport.startLogin()
        tap(login, R.string.label_ac_azmlg_right)
        val mmdl = TestSupport.opened()
        assertEquals(MmdlAc::class.java, mmdl.javaClass)
        type(mmdl, R.id.etPhone, phone)
        type(mmdl, R.id.etPassword, "secret12")
        sendAgreeing(mmdl, R.string.label_sha_dl)
    }

    @Test
    fun passwordLogsInOnKnownPhone() {
        AccountSupport.register(server, "13800000012", "secret12")
        passwordLogin("13800000012")
        assertNotNull(awaitStart(MainActivity::class.java))
        assertEquals(AccountSupport.enc("13800000012"),
            AccountSupport.profile(server, SPUtils.getInstance().getString("TOKEN"))!!.get("phone").asString)
        assertEquals("13800000012", SPUtils.getInstance().getString("PHONE"))
    }

    @Test
    fun passwordOnNewPhoneNeedsSecurityCode() {
        AccountSupport.register(server, "13800000013", "secret12", brand = "OtherPhone", version = "9")
        passwordLogin("13800000013")
        val aqdl = TestSupport.opened()
        assertEquals(AqdlAc::class.java, aqdl.javaClass)
        assertEquals("", SPUtils.getInstance().getString("TOKEN"))

        tap(aqdl, R.string.label_shape_tv_to_yzm)
        val aqyz = TestSupport.opened()
        tap(aqyz, R.string.label_countdown)
        answerCaptcha(aqyz, server)
        assertTrue(await { server.lastCode(AccountSupport.enc("13800000013")) != null })
        AccountSupport.captchaClosed(aqyz)
        type(aqyz, R.id.etCode, server.lastCode())
        tap(aqyz, R.string.common_confirm)
        assertNotNull(awaitStart(MainActivity::class.java))
        assertEquals(AccountSupport.enc("13800000013"),
            AccountSupport.profile(server, SPUtils.getInstance().getString("TOKEN"))!!.get("phone").asString)
    }

    @Test
    fun wrongCodeIsRefusedAndNothingStored() {
        val sryzm = launch(SryzmAc::class.java) { putExtra("PHONE", "13800000014"); putExtra("TYPE", "YZM") }
        AccountSupport.call(server, "POST", "message/dept1/VerifyCode/Send", """{"phone":"${AccountSupport.enc("13800000014")}"}""")
        val wrong = if (server.lastCode() == "000000") "111111" else "000000"
        type(sryzm, R.id.etYzm, wrong)
        click(sryzm, R.id.shaQd)
        // the interceptor shows the server's reason a second after the reply
        assertTrue(await { AccountSupport.lastToast() != null })
        assertEquals("验证码错误或已过期", AccountSupport.lastToast())
        assertEquals("", SPUtils.getInstance().getString("IOTTOKEN"))
        assertNull(awaitStart(SzmmAc::class.java))
        // the right code still works: the wrong one did not spend it
        assertEquals(200, AccountSupport.call(server, "POST", "message/dept1/VerifyCode/Check",
            """{"phone":"${AccountSupport.enc("13800000014")}","verifyCode":"${server.lastCode()}"}""").get("code").asInt)
    }

    @Test
    fun theCountryRowPicksTheDiallingCode() {
        SPUtils.getInstance().put("countryCode", 44)
        val login = launch(YzmAc::class.java)
        val code = AccountSupport.find<TextView>(login, R.id.tvCountryCode)!!
        assertEquals("+44", code.text.toString())
        TestSupport.tap(login, login.getString(R.string.label_ll_choose_country))
        val pick = shadowOf(login).nextStartedActivityForResult
        assertEquals(ChooseCountryAc::class.java.name, pick.intent.component!!.className)
        // the countries of assets/country*.json, each row with its code: China's row answers +86
        val picker = launch(pick.intent)
        assertTrue(AccountSupport.await { TestSupport.shown(picker, "+86") != null })
        TestSupport.tap(picker, "+86")
        shadowOf(login).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals("+86", code.text.toString())
        assertEquals(86, SPUtils.getInstance().getInt("countryCode"))
    }

    @Test
    fun emptyPhoneSendsNothing() {
        val login = launch(YzmAc::class.java)
        tickAgreement(login)
        type(login, R.id.etPhone, "")
        // the button stays off below five digits; a tap anyway only asks for a number
        assertFalse(AccountSupport.find<android.view.View>(login, R.id.shaYzm)!!.isEnabled)
        click(login, R.id.shaYzm)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(login.getString(R.string.IDS_login_correct_phone_num), AccountSupport.lastToast())
        assertNull(server.lastImageCode())
    }
}
