package com.eldeza.app.golf

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.blankj.utilcode.util.SPUtils
import com.eldeza.backend.BackendServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Golf tests: starts the backend stand-in, points the app at it, signs a phone account in the way the
 * login screens do and keeps its token where the app's interceptor reads it ("TOKEN"). Screens are named
 * by class name so this file compiles whatever part of the app is in the build.
 */
object GolfBackend {
    private val http = OkHttpClient()
    var token = ""

    fun start(): BackendServer {
        // the util library keeps the first test's application (and its activities) unless told of this one
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication())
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

    /** Phone code sign-in on the account server, then the app token (as YzmAc gets it). */
    fun signIn(server: BackendServer, phone: String = "13800000016"): String {
        token = ""
        call(server, "POST", "message/dept1/VerifyCode/Send", """{"phone":"$phone"}""")
        val iot = call(server, "POST", "user/dept1/Login/LoginByPhoneWithVerifyCode",
            """{"phone":"$phone","verifyCode":"${server.lastCode()}"}""")
            .getAsJsonObject("data").get("accessToken").asString
        token = call(server, "POST", "diving-member/app/auth/token-by-code",
            """{"loginType":0,"phone":"$phone","iotToken":"$iot","deviceBrand":"test","deviceVersionName":"1"}""")
            .getAsJsonObject("data").get("token").asString
        SPUtils.getInstance().put("TOKEN", token)
        return token
    }

    /** A round as the backend keeps it once the app has uploaded it (diving-data/app/golf/data/court-data). */
    fun round(server: BackendServer, countId: String, start: String, strokes: Int, par: Int) =
        call(server, "POST", "diving-data/app/golf/data/court-data",
            """{"countId":"$countId","sportType":"golf_court","sportTypeName":"Golf course","startTime":"$start",
               "endTime":"$start","totalTime":5400,"totalCalorie":800.0,"totalStrokes":$strokes,"totalPar":$par,
               "venueName":"Pine Hill","anaerobicTime":0,"fatTime":0,"heartTime":0,"powerTime":0,"relaxTime":0,
               "golfCourtDynamicVOList":[],"golfCourtHoleVOList":[],
               "golfCourtScorecardVOList":[{"currentHoleNumber":1,"standardStrokes":4,"totalStrokes":5,"strokeDifference":1},
                                           {"currentHoleNumber":2,"standardStrokes":3,"totalStrokes":3,"strokeDifference":0}]}""")

    /** Puts one record into the stand-in's store for the signed-in account (data no app screen creates). */
    fun seed(server: BackendServer, collection: String, json: String) {
        val tokens = BackendServer::class.java.getDeclaredField("appTokens").apply { isAccessible = true }.get(server) as Map<*, *>
        val store = BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server)
        store.javaClass.getDeclaredMethod("add", String::class.java, String::class.java, com.google.gson.JsonElement::class.java)
            .apply { isAccessible = true }.invoke(store, collection, tokens[token] as String, JsonParser.parseString(json))
    }

    /** Every record the stand-in holds in [collection] (what the app posted, the path without its last segment). */
    @Suppress("UNCHECKED_CAST")
    fun records(server: BackendServer, collection: String): List<JsonObject> {
        val store = BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server)
        return store.javaClass.getDeclaredMethod("filter", String::class.java, String::class.java, JsonObject::class.java)
            .apply { isAccessible = true }.invoke(store, collection, null, JsonObject()) as List<JsonObject>
    }

    @Suppress("UNCHECKED_CAST")
    fun launch(className: String, extras: Intent.() -> Unit = {}): Activity {
        val cls = Class.forName(className) as Class<Activity>
        val intent = Intent(RuntimeEnvironment.getApplication(), cls).apply(extras)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Runs the main looper (and its frames) until [done] holds; replies arrive on okhttp threads first. At most ~30 s (the JVM may be busy). */
    fun await(done: () -> Boolean): Boolean {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Lets replies arrive and the main looper run for about a second. */
    fun settle() = repeat(25) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
}
