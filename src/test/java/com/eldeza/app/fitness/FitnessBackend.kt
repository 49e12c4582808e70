package com.eldeza.app.fitness

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import org.robolectric.RuntimeEnvironment
import com.eldeza.app.R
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

    /** Phone code sign-in (the phone sent as the login screens send it), then the app token, stored where the app's interceptor reads it. */
    fun signIn(server: BackendServer, phone: String = "13900000000"): String = TestSupport.signIn(server, TestSupport.enc(phone))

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

    /** The signed-in coach's record, as the gym's back office keeps it. */
    fun coach(server: BackendServer) = seed(server, "diving-fitness/app/trainers/queryFitnessTrainerInfo",
        """{"trainerId":5,"memberAccountId":"5001","trainerName":"李教练","nickName":"li","avatar":"","sex":0,"trainerTag":"","branchName":"东门店","learnerCount":0,"courseCount":0,"teamExerciseClassCount":0,"taskCount":0}""")

    /**
     * From the start (SplAc routes the signed-in user to Main): the Me tab, then its fitness entry (健身管理), which
     * opens the role tiles once the backend's roles came in.
     */
    fun entry(): Activity {
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.waitFor("the roles on the Me tab") { Config.fitnessRole.isNotEmpty() }
        TestSupport.tap(main, main.getString(R.string.label_sha_jsf))
        return TestSupport.opened().also { TestSupport.settle() }
    }

    /** [entry] as a coach ([coach]'s record), the coach's home loaded, then its tile that reads [tile]: the screen it opens. */
    fun coachTile(server: BackendServer, tile: Int): Activity {
        coach(server)
        val home = home(R.string.coach)
        TestSupport.waitFor("the coach's record") { TestSupport.text(home, R.id.tvName) == "李教练" }
        TestSupport.tap(home, home.getString(tile))
        return TestSupport.opened()
    }

    /** [entry] as the super admin (the company as the back office keeps it), then the admin home's tile that reads [tile]. */
    fun adminTile(server: BackendServer, tile: Int): Activity {
        seed(server, "diving-fitness/app/admin/trainer/queryCompanyDetails",
            """{"avatar":"","fullName":"健身公司","enterpriseId":7,"trainerCount":0,"learnerCount":0,"courseCount":0,"actionCount":0,"taskCount":0,"storeCount":0}""")
        val home = home(R.string.label_tv_super_admin)
        TestSupport.waitFor("the company") { TestSupport.text(home, R.id.tvName) == "健身公司" }
        TestSupport.tap(home, home.getString(tile))
        return TestSupport.opened()
    }

    /** The screen [ac] shown again, as Android resumes it once the screen opened above it has closed. */
    fun resume(ac: Activity) = org.robolectric.util.ReflectionHelpers.callInstanceMethod<Any>(ac, "performResume",
        org.robolectric.util.ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, false),
        org.robolectric.util.ReflectionHelpers.ClassParameter.from(String::class.java, "resume"))

    /** [entry], then the tile of the role that reads [tile]: that role's home. */
    fun home(tile: Int): Activity {
        val entry = entry()
        TestSupport.tap(entry, entry.getString(tile))
        return TestSupport.opened()
    }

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

    /** From the start, the coach's home → my students (their list, once [name] is listed) → [name]: the student's screen, loaded. */
    fun student(list: Activity, name: String): Activity {
        TestSupport.waitFor("$name listed") { TestSupport.shown(list, name) != null }
        TestSupport.tap(list, name)
        val student = com.eldeza.app.device.DialogSupport.onTop(opened())
        TestSupport.waitFor("the student's details") { TestSupport.text(student, R.id.tvName) == name }
        return student
    }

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
