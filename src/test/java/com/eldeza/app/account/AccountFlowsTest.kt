package com.eldeza.app.account

import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.account.AccountSupport.answerCaptcha
import com.eldeza.app.account.AccountSupport.await
import com.eldeza.app.account.AccountSupport.awaitStart
import com.eldeza.app.account.AccountSupport.click
import com.eldeza.app.account.AccountSupport.enc
import com.eldeza.app.account.AccountSupport.launch
import com.eldeza.app.account.AccountSupport.type
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.activity.lg.bdsjh.BdsjhAc
import com.eldeza.app.ui.activity.lg.grzc.GrszoneAc
import com.eldeza.app.ui.activity.lg.grzc.GrszthreeAc
import com.eldeza.app.ui.activity.lg.grzc.GrsztwoAc
import com.eldeza.app.ui.activity.lg.mmdl.MmdlAc
import com.eldeza.app.ui.activity.lg.sryzm.SryzmAc
import com.eldeza.app.ui.activity.lg.szmm.SzmmAc
import com.eldeza.app.ui.activity.lg.wjmm.WjmmAc
import com.eldeza.app.ui.activity.lg.yzm.YzmAc
import com.eldeza.app.ui.fragment.mi.gywm.AgreementH5Ac
import com.eldeza.backend.BackendServer
import com.hjq.umeng.Platform
import com.hjq.umeng.UmengLogin
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The rest of the account jobs: forgotten password, WeChat sign-in with a phone bound to it, the profile
 * after sign-up, the agreement pages, and being sent back to login when the account signs in elsewhere.
 */
@RunWith(RobolectricTestRunner::class)
class AccountFlowsTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AccountSupport.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun forgottenPasswordIsResetByPhoneCode() {
        AccountSupport.register(server, "13800000031", "oldpass1")
        val wjmm = launch(WjmmAc::class.java) { putExtra("TYPE", "WJ"); putExtra("LOGIN_TYPE", 0); putExtra("PHONE", "13800000031") }
        click(wjmm, R.id.shaYzm)
        answerCaptcha(wjmm, server)
        val code = awaitStart(SryzmAc::class.java)!!
        assertEquals("WJ", code.getStringExtra("TYPE"))
        val sryzm = launch(code)
        type(sryzm, R.id.etYzm, server.lastCode())
        click(sryzm, R.id.shaQd)
        val pw = awaitStart(SzmmAc::class.java)!!
        val szmm = launch(pw)
        type(szmm, R.id.etPassword, "newpass2")
        type(szmm, R.id.etPassword2, "newpass2")
        click(szmm, R.id.shaQd)
        // after the notice, back to password login with the account filled in
        assertEquals("13800000031", awaitStart(MmdlAc::class.java)!!.getStringExtra("PHONE"))
        val login = { p: String -> AccountSupport.call(server, "POST", "user/dept1/Login/LoginByPhoneWithPassword",
            """{"phone":"${enc("13800000031")}","password":"$p"}""").get("code").asInt }
        assertEquals(200, login("newpass2"))
        assertEquals(400, login("oldpass1"))
    }

    @Test
    fun weChatSignInBindsPhone() {
        val yzm = launch(YzmAc::class.java) as YzmAc
        // the WeChat SDK's answer (the sign-in service itself is a stand-in that never makes up a user)
        yzm.onSucceed(Platform.WECHAT, UmengLogin.LoginData("wx-open-1", "Ann", "", "1", "wx-token"))
        val bind = awaitStart(BdsjhAc::class.java)!!
        assertEquals("wx-open-1", bind.getStringExtra("openId"))
        assertEquals("WeChat", bind.getStringExtra("thirdPlatformType"))

        val bdsjh = launch(bind)
        type(bdsjh, R.id.etPhone, "13800000032")
        click(bdsjh, R.id.countdown)
        answerCaptcha(bdsjh, server)
        assertTrue(await { server.lastCode(enc("13800000032")) != null })
        type(bdsjh, R.id.etCode, server.lastCode())
        click(bdsjh, R.id.shaQd)
        assertNotNull(awaitStart(MainActivity::class.java))
        val token = SPUtils.getInstance().getString("TOKEN")
        assertEquals(enc("13800000032"), AccountSupport.profile(server, token)!!.get("phone").asString)
        // the WeChat account now leads to that phone
        assertEquals(enc("13800000032"), AccountSupport.call(server, "GET", "diving-member/app/auth/phone-openId?openId=wx-open-1")
            .get("data").asString)
    }

    @Test
    fun profileAfterSignUpIsStored() {
        val token = AccountSupport.register(server, "13800000033", "secret12")
        SPUtils.getInstance().put("TOKEN", token)
        val one = launch(GrszoneAc::class.java) { putExtra("PHONE", "13800000033") }
        // both choices show from the start: each picture with its word
        for ((id, word) in listOf(R.id.imaM to R.string.personal_male, R.id.imaN to R.string.personal_female)) {
            assertNotNull(AccountSupport.find<ImageView>(one, id)!!.drawable)
            assertNotNull(TestSupport.shown(one, one.getString(word)))
        }
        click(one, R.id.imaN)
        val two = launch(awaitStart(GrsztwoAc::class.java)!!)
        // the rulers start on the values they pass on, and their labels say so
        assertTrue(await { TestSupport.text(two, R.id.tvSg) == "160" })
        assertEquals("56.3", TestSupport.text(two, R.id.tvTz))
        click(two, R.id.shaXyb)
        val threeIntent = awaitStart(GrszthreeAc::class.java)!!
        assertEquals(160f, threeIntent.getFloatExtra("HEIGHT", 0f))
        val three = launch(threeIntent)
        assertEquals("1990-06-15", AccountSupport.find<TextView>(three, R.id.tvSr)!!.text.toString())
        click(three, R.id.shaWc)
        assertEquals("GR", awaitStart(MainActivity::class.java)!!.getStringExtra("TYPE"))
        val p = AccountSupport.profile(server, token)!!
        assertEquals(2, p.get("gender").asInt)
        assertEquals(160, p.get("height").asInt)
        assertEquals(56.3, p.get("weight").asDouble, 0.01)
        assertEquals("1990-06-15", p.get("birthday").asString)
        assertEquals(2, SPUtils.getInstance().getInt("gender"))
    }

    @Test
    fun agreementPagesShowTheirTitleAndPage() {
        val pages = mapOf(
            "register" to R.string.about_us_register_agreement, "privacy" to R.string.about_us_privacy_agreement,
            "collect_list" to R.string.setting_person_collect, "share_list" to R.string.setting_person_share
        )
        for ((type, title) in pages) {
            val ac = launch(AgreementH5Ac::class.java) { putExtra("TYPE", type) }
            assertEquals(ac.getString(title), ac.findViewById<com.eldeza.app.view.skin.SkinCompatActionBar>(R.id.abc).titleTextView.text.toString())
            val web = AccountSupport.find<android.view.ViewGroup>(ac, R.id.llParent)!!.let { p ->
                (0 until p.childCount).map { p.getChildAt(it) }.filterIsInstance<WebView>().single()
            }
            val url = shadowOf(web).lastLoadedUrl
            assertTrue(url, url.contains(if (type == "privacy") "privacy.html" else "protocol.html"))
        }
    }

    @Test
    fun newAppVersionIsOfferedUntilDeclined() {
        SPUtils.getInstance().put("TOKEN", AccountSupport.register(server, "13800000035", null))
        server.publishApp("99.0.0", "Faster sync", false)
        launch(YzmAc::class.java)
        assertTrue(await { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Faster sync", dialog.findViewById<TextView>(R.id.tvMsg).text.toString())
        // "later": the same optional release is not offered again
        dialog.findViewById<android.view.View>(R.id.txQx).performClick()
        val declined = SPUtils.getInstance().getLong("updateAppId")
        assertTrue(declined > 0)
        launch(YzmAc::class.java)
        AccountSupport.settle()
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }

    @Test
    fun signInElsewhereSendsBackToLogin() {
        val first = AccountSupport.register(server, "13800000034", null)
        SPUtils.getInstance().put("TOKEN", first)
        launch(MmdlAc::class.java)
        // the same account signs in on another phone: this phone's token is replaced
        AccountSupport.register(server, "13800000034", null, brand = "OtherPhone")
        var done = false
        EasyHttp.get("diving-device/app/device/deviceMember/my").execute(object : SimpleCallBack<String>() {
            override fun onError(e: ApiException) { done = true }
            override fun onSuccess(t: String) { done = true }
        })
        val login = awaitStart(YzmAc::class.java)!!
        assertEquals("TC", login.getStringExtra("TYPE"))
        assertEquals("您的账号已在其他设备登录", login.getStringExtra("msg"))
        assertTrue(await { done })
        assertEquals("", SPUtils.getInstance().getString("TOKEN"))
    }
}
