package com.eldeza.app.me

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.blankj.utilcode.util.ActivityUtils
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

/**
 * Me-tab tests: starts the backend stand-in, points the app at it, signs a phone account in the way the
 * login screens do and keeps its token where the app's interceptor reads it ("TOKEN"). Screens are named
 * by class name so this file compiles whatever part of the app is in the build.
 */
object MeBackend {
    private val http = OkHttpClient()
    var token = ""

    fun start(): BackendServer {
        // utilcode keeps the first Application it saw (its start-up provider is not in the test manifest): point it
        // at this test's one, so ActivityUtils follows this test's screens
        Utils.init(RuntimeEnvironment.getApplication())
        ActivityUtils.finishAllActivities()
        com.eldeza.app.device.DeviceTestSupport.forgetScreens()
        val server = BackendServer(0).start()
        System.setProperty("eldeza.backend", server.url())
        return server
    }

    fun call(server: BackendServer, method: String, path: String, body: String? = null): JsonObject {
        val b = Request.Builder().url(server.url() + "/" + path)
        if (token.isNotEmpty()) b.header("X-Access-Token", token)
        if (method == "GET") b.get() else b.method(method, (body ?: "{}").toRequestBody("application/json".toMediaType()))
        http.newCall(b.build()).execute().use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** The phone as the app's presenters send it to the servers (AES, then base64). */
    fun enc(text: String): String = EncodeUtils.base64Encode2String(
        EncryptUtils.encryptAES(text.toByteArray(), "YOUR_AES_KEY_16B".toByteArray(), "AES/ECB/PKCS7Padding", null))

    /** Phone code sign-in on the account server, then the app token (as YzmAc/SryzmAc get it). */
    fun signIn(server: BackendServer, plainPhone: String = "13800000001"): String {
        token = ""
        val phone = enc(plainPhone)
        call(server, "POST", "message/dept1/VerifyCode/Send", """{"phone":"$phone"}""")
        val iot = call(server, "POST", "user/dept1/Login/LoginByPhoneWithVerifyCode",
            """{"phone":"$phone","verifyCode":"${server.lastCode()}"}""")
            .getAsJsonObject("data").get("accessToken").asString
        token = call(server, "POST", "diving-member/app/auth/token-by-code",
            """{"loginType":0,"phone":"$phone","iotToken":"$iot","deviceBrand":"test","deviceVersionName":"1"}""")
            .getAsJsonObject("data").get("token").asString
        SPUtils.getInstance().put("TOKEN", token)
        SPUtils.getInstance().put("IOTTOKEN", iot)
        return token
    }

    /** The signed-in account as the backend keeps it. */
    fun profile(server: BackendServer): JsonObject =
        call(server, "GET", "diving-member/app/member/memberAccount/member-account-detail").getAsJsonObject("data")

    @Suppress("UNCHECKED_CAST")
    fun launch(className: String, extras: Intent.() -> Unit = {}): Activity {
        val cls = Class.forName(className) as Class<Activity>
        val intent = Intent(RuntimeEnvironment.getApplication(), cls).apply(extras)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Runs the main looper until [done] holds (replies arrive on okhttp threads first), at most ~30 s (the JVM may be busy). */
    fun await(done: () -> Boolean): Boolean {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    fun settle() = repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
}
