package com.eldeza.app.fitness

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import com.eldeza.app.base.Config
import com.eldeza.backend.BackendServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Shadows.shadowOf

/**
 * The backend stand-in for the fitness tests: started on a free local port, the app pointed at it, an account
 * signed in the way the login screens do it. The gym's own records (the roles an account holds in the gym, set
 * up by the gym's back office, which this app has no screen for) are put in with [seed].
 */
object FitnessBackend {
    private val http = OkHttpClient()

    fun start(): BackendServer {
        // each test has a new Application: let utilcode (ActivityUtils, ToastUtils) work with this one
        Utils.init(RuntimeEnvironment.getApplication())
        com.eldeza.app.device.DeviceTestSupport.forgetScreens()
        val server = BackendServer(0).start()
        System.setProperty("eldeza.backend", server.url())
        Config.fitnessRole = ""
        return server
    }

    private fun call(server: BackendServer, method: String, path: String, body: String?, token: String? = null): JsonObject {
        val b = Request.Builder().url(server.url() + "/" + path)
        if (token != null) b.header("X-Access-Token", token)
        if (body != null) b.method(method, body.toRequestBody("application/json".toMediaType())) else b.get()
        http.newCall(b.build()).execute().use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** Phone code sign-in, then the app token, stored where the app's interceptor reads it. */
    fun signIn(server: BackendServer, phone: String = "13900000000"): String {
        call(server, "POST", "message/dept1/VerifyCode/Send", """{"phone":"$phone"}""")
        val iot = call(server, "POST", "user/dept1/Login/LoginByPhoneWithVerifyCode",
            """{"phone":"$phone","verifyCode":"${server.lastCode()}"}""")
            .getAsJsonObject("data").get("accessToken").asString
        val token = call(server, "POST", "diving-member/app/auth/token-by-code",
            """{"loginType":0,"phone":"$phone","iotToken":"$iot","deviceBrand":"test","deviceVersionName":"1"}""")
            .getAsJsonObject("data").get("token").asString
        SPUtils.getInstance().put(Config.TOKEN, token)
        return token
    }

    /** A GET as the app sends it, with the stored token: what the backend now holds for [path]. */
    fun get(server: BackendServer, path: String): JsonObject =
        call(server, "GET", path, null, SPUtils.getInstance().getString(Config.TOKEN))

    /** A POST as the app sends it, with the stored token. */
    fun post(server: BackendServer, path: String, json: String): JsonObject =
        call(server, "POST", path, json, SPUtils.getInstance().getString(Config.TOKEN))

    /** Files one gym record (set up by the gym's back office) behind the app path that reads it. */
    fun seed(server: BackendServer, path: String, json: String) {
        server.issue(path, SPUtils.getInstance().getString(Config.TOKEN), json)
    }

    /** A PUT with query parameters as the app sends it, with the stored token. */
    fun put(server: BackendServer, path: String): JsonObject =
        call(server, "PUT", path, "", SPUtils.getInstance().getString(Config.TOKEN))

    /** The account holds these gym roles ("learner", "trainer", "branchAdmin", "superAdmin"). */
    fun roles(server: BackendServer, vararg roles: String) =
        seed(server, "diving-fitness/app/role/info",
            """{"enterpriseId":7,"status":0,"role":[${roles.joinToString(",") { "\"$it\"" }}]}""")

    /** Runs the main looper until [done] holds (replies arrive on okhttp threads first), at most ~30 s (the JVM may be busy). */
    fun await(done: () -> Boolean): Boolean {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Lets [ms] pass on both clocks a tap debounce may read (the wall clock and Robolectric's). */
    fun passTime(ms: Long) {
        Thread.sleep(ms)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))
    }

    /** Lets queued main-looper work and in-flight replies finish (~0.5 s). */
    fun settle() {
        repeat(25) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The text of the last toast (utilcode's ToastUtils puts it in a view of its own). */
    fun lastToast(): String? {
        ShadowToast.getTextOfLatestToast()?.let { return it.toString() }
        val view = ShadowToast.getLatestToast()?.view ?: return null
        return texts(view).firstOrNull()
    }

    private fun texts(v: View): List<String> =
        (if (v is TextView && !v.text.isNullOrEmpty()) listOf(v.text.toString()) else emptyList()) +
            if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
}
