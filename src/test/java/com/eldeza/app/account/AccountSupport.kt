package com.eldeza.app.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.eldeza.backend.BackendServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Account tests: the backend stand-in, accounts made on it as the login screens make them (phone and
 * e-mail travel AES encrypted as YzmPresenter sends them), and driving screens and their DialogX dialogs
 * (drawn into the activity's own view tree) through their views.
 */
object AccountSupport {
    private val http = OkHttpClient()

    fun start(): BackendServer {
        com.eldeza.app.device.DeviceTestSupport.forgetScreens()
        val server = BackendServer(0).start()
        System.setProperty("eldeza.backend", server.url())
        Utils.init(RuntimeEnvironment.getApplication())
        SPUtils.getInstance().clear()
        SPUtils.getInstance().put("countryCode", 86)
        return server
    }

    /** The account as YzmPresenter sends it (the app's key). */
    fun enc(text: String): String = EncodeUtils.base64Encode2String(
        EncryptUtils.encryptAES(text.toByteArray(), "YOUR_AES_KEY_16B".toByteArray(), "AES/ECB/PKCS7Padding", null)
    )

    fun call(server: BackendServer, method: String, path: String, body: String? = null, bearer: String? = null, token: String? = null): JsonObject {
        val b = Request.Builder().url(server.url() + "/" + path)
        if (bearer != null) b.header("Authorization", "Bearer $bearer")
        if (token != null) b.header("X-Access-Token", token)
        if (method == "GET") b.get() else b.method(method, (body ?: "{}").toRequestBody("application/json".toMediaType()))
        http.newCall(b.build()).execute().use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /**
     * An account made by code sign-in (phone, or e-mail when it has an "@"), with a password when given,
     * known on the device brand/version given (this phone's by default). Returns the app token.
     */
    fun register(
        server: BackendServer, account: String, password: String?,
        brand: String = DeviceUtils.getModel(), version: String = DeviceUtils.getSDKVersionName()
    ): String {
        val field = if (account.contains("@")) "email" else "phone"
        val key = enc(account)
        call(server, "POST", if (field == "email") "message/dept1/VerifyCode/SendEmail" else "message/dept1/VerifyCode/Send", """{"$field":"$key"}""")
        val iot = call(server, "POST", if (field == "email") "user/dept1/Login/LoginByEmailWithVerifyCode" else "user/dept1/Login/LoginByPhoneWithVerifyCode",
            """{"$field":"$key","verifyCode":"${server.lastCode()}"}""").getAsJsonObject("data").get("accessToken").asString
        if (password != null) {
            call(server, "POST", "user/dept1/User/SetPassword", """{"password":"$password","confirmPassword":"$password"}""", bearer = iot)
        }
        return call(server, "POST", "diving-member/app/auth/token-by-code",
            """{"loginType":${if (field == "email") 1 else 0},"$field":"$key","iotToken":"$iot","deviceBrand":"$brand","deviceVersionName":"$version"}""")
            .getAsJsonObject("data").get("token").asString
    }

    /** The account a token belongs to, as the backend keeps it (null when the token is refused). */
    fun profile(server: BackendServer, token: String): JsonObject? {
        val r = call(server, "GET", "diving-member/app/member/memberAccount/member-account-detail", token = token)
        return if (r.get("code").asInt == 200) r.getAsJsonObject("data") else null
    }

    @Suppress("UNCHECKED_CAST")
    fun launch(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun launch(cls: Class<out Activity>, extras: Intent.() -> Unit = {}): Activity =
        launch(Intent(RuntimeEnvironment.getApplication(), cls).apply(extras))

    /** A view of the activity or of a dialog drawn into it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> find(a: Activity, id: Int): T? = find(a.window.decorView, id) as T?

    private fun find(v: View, id: Int): View? {
        if (v.id == id && v.isShown) return v
        if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) find(v.getChildAt(i), id)?.let { return it }
        return null
    }

    fun type(a: Activity, id: Int, text: String) {
        find<EditText>(a, id)!!.setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun click(a: Activity, id: Int) {
        find<View>(a, id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until [done] holds (replies arrive on okhttp threads first), at most ~30 s (the JVM may be busy). */
    fun await(done: () -> Boolean): Boolean {
        repeat(1500) {
            // the clock moves too, so delayed posts (notices, the interceptor's messages) run
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Lets replies that may come arrive (~1 s). */
    fun settle() = repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); Thread.sleep(20) }

    /** Waits for the app to open a screen of this class; returns its intent (null if none came). */
    fun awaitStart(cls: Class<out Activity>): Intent? {
        var found: Intent? = null
        await {
            var next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            while (next != null && found == null) {
                if (next.component?.className == cls.name) found = next
                next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            }
            found != null
        }
        return found
    }

    /** The text of the last toast (utilcode's ToastUtils puts it in a view of its own). */
    fun lastToast(): String? {
        ShadowToast.getTextOfLatestToast()?.let { return it }
        val view = ShadowToast.getLatestToast()?.view ?: return null
        return texts(view).firstOrNull()
    }

    private fun texts(v: View): List<String> =
        (if (v is TextView && !v.text.isNullOrEmpty()) listOf(v.text.toString()) else emptyList()) +
            if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()

    /** Waits for the picture-code dialog, types the code the server drew into it and confirms. */
    fun answerCaptcha(a: Activity, server: BackendServer) {
        check(await { find<View>(a, com.eldeza.app.R.id.etGvCode) != null }) { "no picture-code dialog" }
        type(a, com.eldeza.app.R.id.etGvCode, server.lastImageCode())
        click(a, com.eldeza.app.R.id.tvConfirm)
    }
}
