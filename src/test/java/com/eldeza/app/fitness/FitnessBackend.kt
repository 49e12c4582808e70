package com.eldeza.app.fitness

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import org.robolectric.RuntimeEnvironment
import com.eldeza.app.TestSupport
import com.eldeza.app.base.Config
import com.eldeza.backend.BackendServer
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * The backend stand-in for the fitness tests: started on a free local port, the app pointed at it, an account
 * signed in the way the login screens do it. The gym's own records (the roles an account holds in the gym, set
 * up by the gym's back office, which this app has no screen for) are put in with [seed].
 */
object FitnessBackend {
    fun start(): BackendServer {
        // each test has a new Application: let utilcode (ActivityUtils, ToastUtils) work with this one
        Utils.init(RuntimeEnvironment.getApplication())
        val server = TestSupport.startBackend()
        Config.fitnessRole = ""
        return server
    }

    private fun call(server: BackendServer, method: String, path: String, body: String?, token: String? = null): JsonObject =
        TestSupport.call(server, method, path, body, token)

    /** Phone code sign-in, then the app token, stored where the app's interceptor reads it. */
    fun signIn(server: BackendServer, phone: String = "13900000000"): String = TestSupport.signIn(server, phone)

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
    fun await(done: () -> Boolean): Boolean = TestSupport.await(done = done)

    /** Lets [ms] pass on both clocks a tap debounce may read (the wall clock and Robolectric's). */
    fun passTime(ms: Long) {
        Thread.sleep(ms)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))
    }

    /** Lets queued main-looper work and in-flight replies finish (~0.5 s). */
    fun settle() = TestSupport.settle()

    /** The text of the last toast (utilcode's ToastUtils puts it in a view of its own). */
    fun lastToast(): String? = TestSupport.lastToast()

    /** The screen the last tap started, opened. */
    fun opened(): Activity = TestSupport.opened()

    /** The row shown at a list position, the list laid out on a phone-sized screen. */
    fun row(rv: RecyclerView, at: Int): View {
        rv.measure(1080, 1920); rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(at)!!.itemView
    }

    /** Taps a debounced view (it ignores a second tap within a second). */
    fun tap(v: View) {
        passTime(1100)
        v.performClick()
    }
}
