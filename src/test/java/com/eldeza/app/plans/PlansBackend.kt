package com.eldeza.app.plans

import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.TestSupport
import com.eldeza.app.base.Config
import com.eldeza.backend.BackendServer
import com.google.gson.JsonObject
import java.time.Duration

/**
 * The backend stand-in for the plan tests: started on a free local port, the app pointed at it, an account signed
 * in as the login screens do it. The plans themselves (published by the back office, which this app has no screen
 * for) are put in with [seed]; what the app saved is read back with [records].
 */
object PlansBackend {

    fun start(): BackendServer {
        // the util library keeps the first test's application (and its activities) unless told of this one
        com.blankj.utilcode.util.Utils.init(org.robolectric.RuntimeEnvironment.getApplication())
        return TestSupport.startBackend()
    }

    /** POSTs [body] as JSON as the signed-in account (the stored token). */
    fun call(server: BackendServer, path: String, body: String): JsonObject =
        TestSupport.call(server, "POST", path, body, SPUtils.getInstance().getString(Config.TOKEN))

    /** Phone code sign-in, then the app token, stored where the app's interceptor reads it. */
    fun signIn(server: BackendServer, phone: String = "13900000001"): String = TestSupport.signIn(server, phone)

    /** The account id behind the stored app token (records of per-account collections belong to it). */
    fun owner(server: BackendServer): String = TestSupport.owner(server, SPUtils.getInstance().getString(Config.TOKEN))

    /** Puts one record into the stand-in's store (collection = the path without its last segment). */
    fun seed(server: BackendServer, collection: String, owner: String?, json: String) = TestSupport.seed(server, collection, owner, json)

    /** Every record the stand-in holds in [collection]. */
    fun records(server: BackendServer, collection: String): List<JsonObject> = TestSupport.records(server, collection)

    /** Runs the main looper (time moving on, for animations and delayed posts) until [done] holds, at least ~30 s (the JVM may be busy). */
    fun await(done: () -> Boolean): Boolean = TestSupport.await(Duration.ofMillis(20), done = done)
}
