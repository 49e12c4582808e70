package com.eldeza.app.home

import android.os.Looper
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.base.Config
import com.eldeza.backend.BackendServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Shadows.shadowOf

/** Starts the backend stand-in, points the app at it and signs a phone account in, as the login screens do. */
object HomeBackend {
    private val http = OkHttpClient()

    fun start(): BackendServer {
        com.eldeza.app.device.DeviceTestSupport.forgetScreens()
        val server = BackendServer(0).start()
        System.setProperty("eldeza.backend", server.url())
        return server
    }

    /** POSTs [body] as JSON; with [token] as the signed-in account (the header MyInterceptor sends). */
    fun post(server: BackendServer, path: String, body: String, token: String? = null): JsonObject {
        val b = Request.Builder().url(server.url() + "/" + path)
            .post(body.toRequestBody("application/json".toMediaType()))
        if (token != null) b.header("X-Access-Token", token)
        val req = b.build()
        http.newCall(req).execute().use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** Phone code sign-in, then the app token; the token is stored where MyInterceptor reads it. */
    fun signIn(server: BackendServer, phone: String = "13800000000"): String {
        post(server, "message/dept1/VerifyCode/Send", """{"phone":"$phone"}""")
        val iot = post(server, "user/dept1/Login/LoginByPhoneWithVerifyCode",
            """{"phone":"$phone","verifyCode":"${server.lastCode()}"}""")
            .getAsJsonObject("data").get("accessToken").asString
        val token = post(server, "diving-member/app/auth/token-by-code",
            """{"loginType":0,"phone":"$phone","iotToken":"$iot","deviceBrand":"test","deviceVersionName":"1"}""")
            .getAsJsonObject("data").get("token").asString
        SPUtils.getInstance().put(Config.TOKEN, token)
        return token
    }

    /** Runs the main looper until [done] holds (HTTP replies arrive on okhttp threads first), at most ~30 s (the JVM may be busy). */
    fun await(done: () -> Boolean): Boolean {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Lets queued main-looper work and in-flight replies finish (~0.5 s). */
    fun settle() {
        repeat(25) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
