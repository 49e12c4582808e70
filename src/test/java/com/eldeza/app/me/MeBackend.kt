package com.eldeza.app.me

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.eldeza.app.TestSupport
import com.eldeza.backend.BackendServer
import com.google.gson.JsonObject
import org.robolectric.RuntimeEnvironment

/**
 * Me-tab tests: starts the backend stand-in, points the app at it, signs a phone account in the way the
 * login screens do and keeps its token where the app's interceptor reads it ("TOKEN"). Screens are named
 * by class name so this file compiles whatever part of the app is in the build.
 */
object MeBackend {
    var token = ""

    fun start(): BackendServer {
        // utilcode keeps the first Application it saw (its start-up provider is not in the test manifest): point it
        // at this test's one, so ActivityUtils follows this test's screens
        Utils.init(RuntimeEnvironment.getApplication())
        ActivityUtils.finishAllActivities()
        return TestSupport.startBackend()
    }

    fun call(server: BackendServer, method: String, path: String, body: String? = null): JsonObject =
        TestSupport.call(server, method, path, body, token)

    /** The phone as the app's presenters send it to the servers (AES, then base64). */
    fun enc(text: String): String = TestSupport.enc(text)

    /** Phone code sign-in on the account server, then the app token (as YzmAc/SryzmAc get it). */
    fun signIn(server: BackendServer, plainPhone: String = "13800000001"): String {
        val (iot, app) = TestSupport.codeSignIn(server, enc(plainPhone))
        token = app
        SPUtils.getInstance().put("TOKEN", token)
        SPUtils.getInstance().put("IOTTOKEN", iot)
        return token
    }

    /** The signed-in account as the backend keeps it. */
    fun profile(server: BackendServer): JsonObject =
        call(server, "GET", "diving-member/app/member/memberAccount/member-account-detail").getAsJsonObject("data")

    fun launch(className: String, extras: Intent.() -> Unit = {}): Activity = TestSupport.launch(className, extras)

    /** Runs the main looper until [done] holds (replies arrive on okhttp threads first), at least ~30 s (the JVM may be busy). */
    fun await(done: () -> Boolean): Boolean = TestSupport.await(done = done)

    fun settle() = TestSupport.settle()
}
