package com.eldeza.app.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.eldeza.app.TestSupport
import com.eldeza.backend.BackendServer
import com.google.gson.JsonObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Account tests: the backend stand-in, accounts made on it as the login screens make them (phone and
 * e-mail travel AES encrypted as YzmPresenter sends them), and driving screens and their DialogX dialogs
 * (drawn into the activity's own view tree) through their views.
 */
object AccountSupport {
    fun start(): BackendServer {
        val server = TestSupport.startBackend()
        Utils.init(RuntimeEnvironment.getApplication())
        SPUtils.getInstance().clear()
        SPUtils.getInstance().put("countryCode", 86)
        return server
    }

    /** The account as YzmPresenter sends it (the app's key). */
    fun enc(text: String): String = TestSupport.enc(text)

    fun call(server: BackendServer, method: String, path: String, body: String? = null, bearer: String? = null, token: String? = null): JsonObject =
        TestSupport.call(server, method, path, body, token, bearer)

    /**
     * An account made by code sign-in (phone, or e-mail when it has an "@"), with a password when given,
     * known on the device brand/version given (this phone's by default). Returns the app token.
     */
    fun register(
        server: BackendServer, account: String, password: String?,
        brand: String = DeviceUtils.getModel(), version: String = DeviceUtils.getSDKVersionName()
    ): String = TestSupport.codeSignIn(server, enc(account), if (account.contains("@")) "email" else "phone", password, brand, version).second

    /** The account a token belongs to, as the backend keeps it (null when the token is refused). */
    fun profile(server: BackendServer, token: String): JsonObject? {
        val r = call(server, "GET", "diving-member/app/member/memberAccount/member-account-detail", token = token)
        return if (r.get("code").asInt == 200) r.getAsJsonObject("data") else null
    }

    fun launch(intent: Intent): Activity = TestSupport.launch(TestSupport.activityClass(intent.component!!.className), intent)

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

    /**
     * Runs the main looper until [done] holds (replies arrive on okhttp threads first), at least ~30 s (the JVM may be
     * busy); the clock moves too, so delayed posts (notices, the interceptor's messages) run.
     */
    fun await(done: () -> Boolean): Boolean = TestSupport.await(java.time.Duration.ofMillis(20), done = done)

    /** Lets replies that may come arrive (~1 s). */
    fun settle() = TestSupport.settle(50, java.time.Duration.ofMillis(20))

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
    fun lastToast(): String? = TestSupport.lastToast()

    /** Waits for the picture-code dialog, types the code the server drew into it and confirms. */
    fun answerCaptcha(a: Activity, server: BackendServer) {
        check(await { find<View>(a, com.eldeza.app.R.id.etGvCode) != null }) { "no picture-code dialog" }
        type(a, com.eldeza.app.R.id.etGvCode, server.lastImageCode())
        click(a, com.eldeza.app.R.id.tvConfirm)
    }

    /** Waits until the picture-code dialog's own 确认 has left [a] (its exit animation drawn): the screen's 确认 is then the one shown. */
    fun captchaClosed(a: Activity) = TestSupport.waitFor("the picture-code dialog gone", step = java.time.Duration.ofMillis(100)) {
        TestSupport.draw(a); TestSupport.shown(a, a.getString(com.eldeza.app.R.string.common_confirm))?.id == com.eldeza.app.R.id.shaQd
    }

    /** The start without a token, as on a first launch: SplAc asks for the privacy consent, the user agrees, login opens. */
    fun startLogin(): Activity {
        val splash = TestSupport.launch("com.eldeza.app.ui.activity.lg.spl.SplAc")
        TestSupport.runLooper(java.time.Duration.ofMillis(600))
        val agree = splash.getString(com.eldeza.app.R.string.common_agree)
        TestSupport.waitFor("the privacy consent") { TestSupport.shown(splash, agree) != null }
        TestSupport.tap(splash, agree)
        return TestSupport.opened()
    }

    /** A finger on the middle of the view [id] (a picture without a word of its own). */
    fun touch(a: Activity, id: Int) {
        val v = find<View>(a, id)!!
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        TestSupport.touch(a.window.decorView, at[0] + v.width / 2f, at[1] + v.height / 2f)
    }
}
