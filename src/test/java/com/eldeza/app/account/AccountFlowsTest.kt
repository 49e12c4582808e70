package com.eldeza.app.account

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.account.AccountSupport.answerCaptcha
import com.eldeza.app.account.AccountSupport.await
import com.eldeza.app.account.AccountSupport.awaitStart
import com.eldeza.app.account.AccountSupport.enc
import com.eldeza.app.account.AccountSupport.launch
import com.eldeza.app.account.AccountSupport.type
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.activity.lg.bdsjh.BdsjhAc
import com.eldeza.app.ui.activity.lg.grzc.GrszoneAc
import com.eldeza.app.ui.activity.lg.mmdl.MmdlAc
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The rest of the account jobs, from the start: forgotten password, WeChat sign-in with a phone bound to it, the
 * profile after sign-up, the agreement pages; the update offer on the login screen, and being sent back to login when
 * the account signs in elsewhere.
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

    /** Taps the word [label] on [a] (a button, a row, or a dialog's button drawn over it). */
    private fun tap(a: Activity, label: Int) = TestSupport.tap(a, a.getString(label))

    @Test
    fun forgottenPasswordIsResetByPhoneCode() {
        AccountSupport.register(server, "13800000031", "oldpass1")
        val login = AccountSupport.startLogin()
        tap(login, R.string.label_ac_azmlg_right)
        val mmdl = TestSupport.opened()
        type(mmdl, R.id.etPhone, "13800000031")
        tap(mmdl, R.string.label_tv_wjmm)
        // the reset screen starts from the number typed
        val wjmm = TestSupport.opened()
        assertEquals(WjmmAc::class.java, wjmm.javaClass)
        tap(wjmm, R.string.label_countdown)
        answerCaptcha(wjmm, server)
        val sryzm = TestSupport.opened()
        assertEquals("WJ", sryzm.intent.getStringExtra("TYPE"))
        type(sryzm, R.id.etYzm, server.lastCode())
        tap(sryzm, R.string.common_next_step)
        val szmm = TestSupport.opened()
        type(szmm, R.id.etPassword, "newpass2")
        type(szmm, R.id.etPassword2, "newpass2")
        tap(szmm, R.string.common_confirm)
        // after the notice, back to password login with the account filled in
        assertEquals("13800000031", awaitStart(MmdlAc::class.java)!!.getStringExtra("PHONE"))
        val signIn = { p: String -> AccountSupport.call(server, "POST", "user/dept1/Login/LoginByPhoneWithPassword",
            """{"phone":"${enc("13800000031")}","password":"$p"}""").get("code").asInt }
        assertEquals(200, signIn("newpass2"))
        assertEquals(400, signIn("oldpass1"))
    }

    @Test
    // WeChat's row shows in Chinese (China) with the WeChat app on the phone
    @Config(qualifiers = "zh-rCN")
    fun weChatSignInBindsPhone() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(
            PackageInfo().apply { packageName = Platform.WECHAT.packageName; applicationInfo = ApplicationInfo().apply { packageName = Platform.WECHAT.packageName } })
        val login = AccountSupport.startLogin() as YzmAc
        tap(login, R.string.label_ll_wechat)
        tap(login, R.string.common_agree)
        // WeChat's own sign-in (its SDK and app) cannot run here: its answer for the user, as the SDK hands it to the app
        login.onSucceed(Platform.WECHAT, UmengLogin.LoginData("wx-open-1", "Ann", "", "1", "wx-token"))
        val bdsjh = TestSupport.opened()
        assertEquals(BdsjhAc::class.java, bdsjh.javaClass)
        assertEquals("wx-open-1", bdsjh.intent.getStringExtra("openId"))
        assertEquals("WeChat", bdsjh.intent.getStringExtra("thirdPlatformType"))

        type(bdsjh, R.id.etPhone, "13800000032")
        tap(bdsjh, R.string.label_countdown)
        answerCaptcha(bdsjh, server)
        assertTrue(await { server.lastCode(enc("13800000032")) != null })
        AccountSupport.captchaClosed(bdsjh)
        type(bdsjh, R.id.etCode, server.lastCode())
        tap(bdsjh, R.string.common_confirm)
        assertNotNull(awaitStart(MainActivity::class.java))
        val token = SPUtils.getInstance().getString("TOKEN")
        assertEquals(enc("13800000032"), AccountSupport.profile(server, token)!!.get("phone").asString)
        // the WeChat account now leads to that phone
        assertEquals(enc("13800000032"), AccountSupport.call(server, "GET", "diving-member/app/auth/phone-openId?openId=wx-open-1")
            .get("data").asString)
    }

    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun profileAfterSignUpIsStored() {
        val token = AccountSupport.register(server, "13800000033", "secret12")
        SPUtils.getInstance().put("TOKEN", token)
        SPUtils.getInstance().put("CHECKBOX", true)
        // the phone allowed what the app asked for when the watch was paired (else Home shows its permission guide)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.BLUETOOTH_SCAN,
            android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.POST_NOTIFICATIONS)
        // the start with the new account's token: Main asks to complete the profile once the account's details arrive
        TestSupport.launch("com.eldeza.app.ui.activity.lg.spl.SplAc")
        TestSupport.runLooper(Duration.ofMillis(600))
        val main = TestSupport.opened()
        val complete = main.getString(R.string.label_complete_profile)
        TestSupport.waitFor("the profile prompt") { TestSupport.shown(main, complete) != null }
        TestSupport.tap(main, complete)
        val one = TestSupport.opened()
        assertEquals(GrszoneAc::class.java, one.javaClass)
        // both choices show from the start: each picture with its word
        for ((id, word) in listOf(R.id.imaM to R.string.personal_male, R.id.imaN to R.string.personal_female)) {
            assertNotNull(AccountSupport.find<ImageView>(one, id)!!.drawable)
            assertNotNull(TestSupport.shown(one, one.getString(word)))
        }
        AccountSupport.touch(one, R.id.imaN)
        val two = TestSupport.opened()
        // the rulers start on the values they pass on, and their labels say so
        assertTrue(await { TestSupport.text(two, R.id.tvSg) == "160" })
        assertEquals("56.3", TestSupport.text(two, R.id.tvTz))
        tap(two, R.string.label_btn_next)
        val three = TestSupport.opened()
        assertEquals(160f, three.intent.getFloatExtra("HEIGHT", 0f))
        assertEquals("1990-06-15", AccountSupport.find<TextView>(three, R.id.tvSr)!!.text.toString())
        tap(three, R.string.common_complete)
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
