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
import com.eldeza.app.ui.activity.lg.aqdl.AqyzAc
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
 * Sign-in from the login screen: phone + picture code + SMS code (registration, then the first password),
 * e-mail + code, password, and the security check on a new phone; the country row sets the dialling code; wrong code
 * and empty phone.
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

    @Test
    fun phoneCodeRegistersThenFirstPasswordLogsIn() {
        val login = launch(YzmAc::class.java)
        tickAgreement(login)
        type(login, R.id.etPhone, "13800000011")
        click(login, R.id.shaYzm)
        answerCaptcha(login, server)
        val codeScreen = awaitStart(SryzmAc::class.java)!!
        assertEquals("13800000011", codeScreen.getStringExtra("PHONE"))

        val sryzm = launch(codeScreen)
        type(sryzm, R.id.etYzm, server.lastCode())
        click(sryzm, R.id.shaQd)
        // a new account has no password yet: the app asks for the first one
        val pw = awaitStart(SzmmAc::class.java)!!
        assertEquals("YZM", pw.getStringExtra("TYPE"))

        val szmm = launch(pw)
        type(szmm, R.id.etPassword, "secret12")
        type(szmm, R.id.etPassword2, "secret12")
        click(szmm, R.id.shaQd)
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
        val login = launch(YzmAc::class.java)
        tickAgreement(login)
        click(login, R.id.llEmail)
        type(login, R.id.etEmail, "ann@example.org")
        click(login, R.id.shaYzm)
        val codeScreen = awaitStart(SryzmAc::class.java)!!
        assertEquals(1, codeScreen.getIntExtra("LOGIN_TYPE", 0))

        val sryzm = launch(codeScreen)
        type(sryzm, R.id.etYzm, server.lastCode(AccountSupport.enc("ann@example.org")))
        click(sryzm, R.id.shaQd)
        assertEquals("ZC", awaitStart(MainActivity::class.java)!!.getStringExtra("TYPE"))
        val token = SPUtils.getInstance().getString("TOKEN")
        assertEquals(AccountSupport.enc("ann@example.org"), AccountSupport.profile(server, token)!!.get("email").asString)
    }

    @Test
    fun passwordLogsInOnKnownPhone() {
        AccountSupport.register(server, "13800000012", "secret12")
        val mmdl = launch(MmdlAc::class.java)
        tickAgreement(mmdl)
        type(mmdl, R.id.etPhone, "13800000012")
        type(mmdl, R.id.etPassword, "secret12")
        click(mmdl, R.id.shaDl)
        assertNotNull(awaitStart(MainActivity::class.java))
        assertEquals(AccountSupport.enc("13800000012"),
            AccountSupport.profile(server, SPUtils.getInstance().getString("TOKEN"))!!.get("phone").asString)
        assertEquals("13800000012", SPUtils.getInstance().getString("PHONE"))
    }

    @Test
    fun passwordOnNewPhoneNeedsSecurityCode() {
        AccountSupport.register(server, "13800000013", "secret12", brand = "OtherPhone", version = "9")
        val mmdl = launch(MmdlAc::class.java)
        tickAgreement(mmdl)
        type(mmdl, R.id.etPhone, "13800000013")
        type(mmdl, R.id.etPassword, "secret12")
        click(mmdl, R.id.shaDl)
        val check = awaitStart(AqdlAc::class.java)!!
        assertEquals("", SPUtils.getInstance().getString("TOKEN"))

        val aqdl = launch(check)
        click(aqdl, R.id.shapeTvToYzm)
        val aqyz = launch(awaitStart(AqyzAc::class.java)!!)
        click(aqyz, R.id.countdown)
        answerCaptcha(aqyz, server)
        assertTrue(await { server.lastCode(AccountSupport.enc("13800000013")) != null })
        type(aqyz, R.id.etCode, server.lastCode())
        click(aqyz, R.id.shaQd)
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
