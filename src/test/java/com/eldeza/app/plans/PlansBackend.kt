package com.eldeza.app.plans

import android.os.Looper
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.base.Config
import com.eldeza.backend.BackendServer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The backend stand-in for the plan tests: started on a free local port, the app pointed at it, an account signed
 * in as the login screens do it. The plans themselves (published by the back office, which this app has no screen
 * for) are put in with [seed]; what the app saved is read back with [records].
 */
object PlansBackend {
    private val http = OkHttpClient()

    fun start(): BackendServer {
        // the util library keeps the first test's application (and its activities) unless told of this one
        com.blankj.utilcode.util.Utils.init(org.robolectric.RuntimeEnvironment.getApplication())
        com.eldeza.app.device.DeviceTestSupport.forgetScreens()
        val server = BackendServer(0).start()
        System.setProperty("eldeza.backend", server.url())
        return server
    }

    fun call(server: BackendServer, path: String, body: String): JsonObject {
        val req = Request.Builder().url(server.url() + "/" + path)
            .header("X-Access-Token", SPUtils.getInstance().getString(Config.TOKEN))
            .post(body.toRequestBody("application/json".toMediaType())).build()
        http.newCall(req).execute().use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** Phone code sign-in, then the app token, stored where the app's interceptor reads it. */
    fun signIn(server: BackendServer, phone: String = "13900000001"): String {
        SPUtils.getInstance().put(Config.TOKEN, "")
        call(server, "message/dept1/VerifyCode/Send", """{"phone":"$phone"}""")
        val iot = call(server, "user/dept1/Login/LoginByPhoneWithVerifyCode",
            """{"phone":"$phone","verifyCode":"${server.lastCode()}"}""")
            .getAsJsonObject("data").get("accessToken").asString
        val token = call(server, "diving-member/app/auth/token-by-code",
            """{"loginType":0,"phone":"$phone","iotToken":"$iot","deviceBrand":"test","deviceVersionName":"1"}""")
            .getAsJsonObject("data").get("token").asString
        SPUtils.getInstance().put(Config.TOKEN, token)
        return token
    }

    private fun store(server: BackendServer): Any =
        BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server)

    /** The account id behind the stored app token (records of per-account collections belong to it). */
    fun owner(server: BackendServer): String {
        val tokens = BackendServer::class.java.getDeclaredField("appTokens").apply { isAccessible = true }
            .get(server) as Map<*, *>
        return tokens[SPUtils.getInstance().getString(Config.TOKEN)] as String
    }

    /** Puts one record into the stand-in's store (collection = the path without its last segment). */
    fun seed(server: BackendServer, collection: String, owner: String?, json: String) {
        val s = store(server)
        s.javaClass.getDeclaredMethod("add", String::class.java, String::class.java, JsonElement::class.java)
            .apply { isAccessible = true }
            .invoke(s, collection, owner, JsonParser.parseString(json))
    }

    /** Every record the stand-in holds in [collection]. */
    @Suppress("UNCHECKED_CAST")
    fun records(server: BackendServer, collection: String): List<JsonObject> {
        val s = store(server)
        return s.javaClass.getDeclaredMethod("filter", String::class.java, String::class.java, JsonObject::class.java)
            .apply { isAccessible = true }
            .invoke(s, collection, null, JsonObject()) as List<JsonObject>
    }

    /** Runs the main looper (time moving on, for animations and delayed posts) until [done] holds, at most ~30 s (the JVM may be busy). */
    fun await(done: () -> Boolean): Boolean {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }
}
