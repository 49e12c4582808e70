package com.eldeza.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.backend.BackendServer
import com.eldeza.ble.EasyBLE
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.PopTip
import com.kongzue.dialogx.interfaces.BaseDialog
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * What the test folders' support objects share: the backend stand-in started and the app pointed at it, accounts
 * signed in as the login screens do it, calls to the backend as the app sends them, records put into (and read from)
 * the stand-in's store, screens launched, and the main looper run until a state holds. The tests run in one busy
 * JVM: every wait is generous.
 */
object TestSupport {
    private val http = OkHttpClient()

    // ------------------------------------------------------------------ backend

    /** The backend stand-in on a free local port, the app pointed at it (`eldeza.backend`); earlier tests' screens forgotten. */
    fun startBackend(): BackendServer {
        forgetScreens()
        val server = BackendServer(0).start()
        System.setProperty("eldeza.backend", server.url())
        return server
    }

    /** The address of a backend stand-in that was started and stopped: pointed at it, the app's requests fail while the phone is online. */
    fun unreachableBackend(): String = BackendServer(0).start().let { val url = it.url(); it.stop(); url }

    /**
     * One call as the app sends it: GET, or [method] with the JSON [body] ("{}" when none); [token] (when not empty)
     * as the app's X-Access-Token, [bearer] as the account server's Authorization.
     */
    fun call(server: BackendServer, method: String, path: String, body: String? = null, token: String? = null, bearer: String? = null): JsonObject {
        val b = Request.Builder().url(server.url() + "/" + path)
        if (bearer != null) b.header("Authorization", "Bearer $bearer")
        if (!token.isNullOrEmpty()) b.header("X-Access-Token", token)
        if (method == "GET") b.get() else b.method(method, (body ?: "{}").toRequestBody("application/json".toMediaType()))
        http.newCall(b.build()).execute().use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /**
     * Code sign-in on the account server by [field] ("phone" or "email", [value] as the app sends it), a password set
     * when given, then the app token for the device [brand]/[version]. Returns the account server's token and the app token.
     */
    fun codeSignIn(
        server: BackendServer, value: String, field: String = "phone", password: String? = null,
        brand: String = "test", version: String = "1"
    ): Pair<String, String> {
        val email = field == "email"
        call(server, "POST", if (email) "message/dept1/VerifyCode/SendEmail" else "message/dept1/VerifyCode/Send", """{"$field":"$value"}""")
        val iot = call(server, "POST", if (email) "user/dept1/Login/LoginByEmailWithVerifyCode" else "user/dept1/Login/LoginByPhoneWithVerifyCode",
            """{"$field":"$value","verifyCode":"${server.lastCode()}"}""").getAsJsonObject("data").get("accessToken").asString
        if (password != null) {
            call(server, "POST", "user/dept1/User/SetPassword", """{"password":"$password","confirmPassword":"$password"}""", bearer = iot)
        }
        val token = call(server, "POST", "diving-member/app/auth/token-by-code",
            """{"loginType":${if (email) 1 else 0},"$field":"$value","iotToken":"$iot","deviceBrand":"$brand","deviceVersionName":"$version"}""")
            .getAsJsonObject("data").get("token").asString
        return iot to token
    }

    /** An account (phone or e-mail) as the app's presenters send it to the servers (AES with the app's key, then base64). */
    fun enc(text: String): String = EncodeUtils.base64Encode2String(
        EncryptUtils.encryptAES(text.toByteArray(), "YOUR_AES_KEY_16B".toByteArray(), "AES/ECB/PKCS7Padding", null))

    /** Phone code sign-in, the app token stored where the app's interceptor reads it ("TOKEN"); returns the app token. */
    fun signIn(server: BackendServer, phone: String): String {
        val token = codeSignIn(server, phone).second
        SPUtils.getInstance().put("TOKEN", token)
        return token
    }

    private fun store(server: BackendServer): Any =
        BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server)

    /** The account id behind an app token (records of per-account collections belong to it). */
    fun owner(server: BackendServer, token: String): String {
        val tokens = BackendServer::class.java.getDeclaredField("appTokens").apply { isAccessible = true }.get(server) as Map<*, *>
        return tokens[token] as String
    }

    /** Puts one record into the stand-in's store (data no app screen creates; collection = the path without its last segment). */
    fun seed(server: BackendServer, collection: String, owner: String?, json: String) {
        val s = store(server)
        s.javaClass.getDeclaredMethod("add", String::class.java, String::class.java, JsonElement::class.java)
            .apply { isAccessible = true }.invoke(s, collection, owner, JsonParser.parseString(json))
    }

    /** Every record the stand-in holds in [collection]. */
    @Suppress("UNCHECKED_CAST")
    fun records(server: BackendServer, collection: String): List<JsonObject> {
        val s = store(server)
        return s.javaClass.getDeclaredMethod("filter", String::class.java, String::class.java, JsonObject::class.java)
            .apply { isAccessible = true }.invoke(s, collection, null, JsonObject()) as List<JsonObject>
    }

    // ------------------------------------------------------------------ screens

    /** [screen] closed as a user closes it (finished, then destroyed): it no longer hears the watch. */
    fun assertLetsGoOfTheWatch(screen: ActivityController<out Activity>) {
        val ac = screen.get()
        assertTrue(EasyBLE.getInstance().isObserverRegistered(ac))
        ac.finish()
        screen.pause().stop().destroy()
        assertFalse(ac.javaClass.simpleName, EasyBLE.getInstance().isObserverRegistered(ac))
    }

    /**
     * Robolectric never destroys a test's screens, so they would stay registered with EasyBLE and the router in
     * this JVM and answer (and ask) a later test's watch and router calls: forget every screen of earlier tests.
     * The util library keeps an earlier test's application and its screens unless told of this one (its
     * ActivityUtils.startActivity would start from an earlier test's screen, unseen by [opened]).
     */
    fun forgetScreens() {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication())
        // utilcode's SPUtils keeps one store for the whole JVM: Home's guide, marked seen by an earlier test, would make
        // the Home tab reconnect by scanning when it shows, dropping the link this test connected
        SPUtils.getInstance().remove("sy_yd")
        val screen = { o: Any? -> o is Activity || o is androidx.fragment.app.Fragment }
        (EasyBLE::class.java.getDeclaredField("observers").apply { isAccessible = true }
            .get(EasyBLE.getInstance()) as MutableList<*>).removeAll(screen)
        (com.silencedut.router.Router::class.java.getDeclaredField("mReceivers").apply { isAccessible = true }
            .get(com.silencedut.router.Router.instance()) as MutableList<*>).removeAll(screen)
        // DialogX keeps its notices in one list for the JVM and lets one close only once each in the list is closing:
        // one left on an earlier test's screen, where it may never close, would keep this test's notices up for good
        for ((cls, list) in listOf(PopNotification::class.java to "popNotificationList", PopTip::class.java to "popTipList"))
            (cls.getDeclaredField(list).apply { isAccessible = true }.get(null) as MutableList<*>?)
                ?.removeAll { (it as BaseDialog).ownActivity?.application !== RuntimeEnvironment.getApplication() }
    }

    @Suppress("UNCHECKED_CAST")
    fun activityClass(className: String) = Class.forName(className) as Class<Activity>

    /** Starts [intent] as a screen of class [cls] (created, started, resumed). */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).setup().get()

    /** Starts the screen named [className] with an intent for it, given [extras]. */
    fun launch(className: String, extras: Intent.() -> Unit = {}): Activity {
        val cls = activityClass(className)
        return launch(cls, Intent(RuntimeEnvironment.getApplication(), cls).apply(extras))
    }

    /**
     * The start as a signed-in user has it (a stored token, the privacy terms agreed): the launcher SplAc routes to
     * MainActivity, which is opened with the intent SplAc sent and settled.
     */
    fun startMain(): Activity {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication()) // utilcode may still hold an earlier test's app
        SPUtils.getInstance().put("CHECKBOX", true)
        // the app's own Home cards, not those an earlier test chose (utilcode's one JVM-wide store): with those, Home's
        // guide lights its "edit cards" at another place, perhaps where the test then taps
        SPUtils.getInstance().all.keys.filter { it.startsWith("listCards") }.forEach { SPUtils.getInstance().remove(it) }
        // the phone allowed what the app asked for when the watch was paired (else the home tab shows its permission guide)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.NEARBY_WIFI_DEVICES,
            android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT,
            android.Manifest.permission.POST_NOTIFICATIONS)
        launch("com.eldeza.app.ui.activity.lg.spl.SplAc")
        runLooper(Duration.ofMillis(600))
        val main = opened().also { settle() }
        // an account without a height (as every new one) is asked to complete its profile once its details arrive: "not now"
        waitFor("the account's details") { SPUtils.getInstance().getString("MEBEID").isNotEmpty() }
        settle()
        val notNow = main.getString(com.eldeza.app.R.string.label_not_now)
        if (shown(main, notNow) != null) tap(main, notNow)
        // the permissions Home explains on a first start ("去开启"), asked for
        shown(main, main.getString(com.eldeza.app.R.string.label_item_dialog_center))?.let { tap(main, it.text.toString()); settle() }
        return main
    }

    /** The screen the last tap (or route) asked to open, opened as it was asked (system screens, which name no class, passed over). */
    fun opened(): Activity {
        var next: Intent? = null
        waitFor("a screen to open") { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next?.component != null }
        return launch(activityClass(next!!.component!!.className), next!!)
    }

    /** The text the view [id] of [ac] shows. */
    fun text(ac: Activity, id: Int) = ac.findViewById<TextView>(id).text.toString()

    /** The shown (visible) text view on [ac]'s window that reads [label], the top-most one when several do. */
    fun shown(ac: Activity, label: String): TextView? = shown(ac.window.decorView, label)

    /** The shown text view under [root] (a window's decor view) that reads [label]. */
    fun shown(root: View, label: String): TextView? {
        fun find(v: View): TextView? = if (v.visibility != View.VISIBLE) null
            else if (v is TextView && v.text.toString() == label) v
            else if (v is ViewGroup) (v.childCount - 1 downTo 0).firstNotNullOfOrNull { find(v.getChildAt(it)) } else null
        return find(root)
    }

    /**
     * Taps the word [label] on [ac]'s window as a finger does: the shown text is scrolled into view, and a touch goes
     * down and up at its centre, which must land on a tap target at least 40dp high.
     */
    fun tap(ac: Activity, label: String) = tap(ac.window.decorView, label)

    /** [tap] on the window whose decor view is [root] (a dialog's own window), or on the views under [root] alone. */
    fun tap(root: View, label: String) {
        assertTrue("a word to tap", label.isNotBlank())
        val word = shown(root, label) ?: throw AssertionError("no \"$label\" shown")
        // scrolled again until its centre is on [root]: a reply that fills the page while it scrolls moves it
        waitFor("\"$label\" scrolled into view") {
            word.requestRectangleOnScreen(android.graphics.Rect(0, 0, word.width, word.height), true)
            runLooper()
            val at = IntArray(2).also { word.getLocationInWindow(it) }
            val base = IntArray(2).also { root.getLocationInWindow(it) }
            at[1] - base[1] + word.height / 2 in 0 until root.height && at[0] - base[0] + word.width / 2 in 0 until root.width
        }
        var target: View = word
        while (!target.isClickable && target.parent is View) target = target.parent as View
        assertTrue("\"$label\" is on a tap target ${target.height}px high", target.height >= 40 * root.resources.displayMetrics.density)
        // the word's centre in [root]'s own coordinates (a window's decor view, or a view inside it)
        val at = IntArray(2).also { word.getLocationInWindow(it) }
        val base = IntArray(2).also { root.getLocationInWindow(it) }
        val x = at[0] - base[0] + word.width / 2f
        val y = at[1] - base[1] + word.height / 2f
        touch(root, x, y)
    }

    /** A finger down and up at ([x], [y]) of [root] (a window's decor view, or a view inside it), as a tap sends them. */
    fun touch(root: View, x: Float, y: Float) {
        val time = android.os.SystemClock.uptimeMillis()
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, x, y, 0))
        runLooper()
    }

    /**
     * Draws [ac]'s window once, as the phone does each frame: views that move on only when drawn (DialogX's tip ticks
     * its mark in its onDraw and only then counts down to close) need it; Robolectric draws no frames of its own.
     * The frame is stamped with the clock's time, as the phone stamps each frame: a view animation (DialogX's
     * CustomDialog fades its box in) stays at its first, transparent frame when every frame has the time 0.
     */
    fun draw(ac: Activity) {
        val root = ac.window.decorView
        val attach = View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }.get(root)
        attach?.javaClass?.getDeclaredField("mDrawingTime")?.apply { isAccessible = true }?.set(attach, android.os.SystemClock.uptimeMillis())
        if (root.width > 0 && root.height > 0) {
            root.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.width, root.height, android.graphics.Bitmap.Config.ARGB_8888)))
        }
    }

    /** The text of the last toast (utilcode's ToastUtils puts it in a view of its own). */
    fun lastToast(): String? {
        ShadowToast.getTextOfLatestToast()?.let { return it.toString() }
        val view = ShadowToast.getLatestToast()?.view ?: return null
        return texts(view).firstOrNull()
    }

    /** Whether any toast shown in this test read [text] (a later one may have replaced it by the time it is read). */
    fun toasted(text: String): Boolean = ShadowToast.showedToast(text) ||
        shadowOf(RuntimeEnvironment.getApplication()).shownToasts.any { t -> t.view?.let { text in texts(it) } == true }

    private fun texts(v: View): List<String> =
        (if (v is TextView && !v.text.isNullOrEmpty()) listOf(v.text.toString()) else emptyList()) +
            if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()

    // ------------------------------------------------------------------ the main looper

    /** Runs the main looper: what is due now ([step] zero), or [step] of its clock (delayed posts too). */
    fun runLooper(step: Duration = Duration.ZERO) {
        if (step.isZero) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(step)
    }

    /**
     * Runs the main looper ([step] a round, see [runLooper]) until [done] holds (replies arrive on other threads
     * first), rounds [pause] ms apart; gives up only after [rounds] rounds and [millis] of wall-clock time both passed.
     */
    fun await(step: Duration = Duration.ZERO, rounds: Int = 1500, millis: Long = 30_000, pause: Long = 20, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        var round = 0
        while (true) {
            runLooper(step)
            if (done()) return true
            if (++round >= rounds && System.currentTimeMillis() >= end) return false
            Thread.sleep(pause)
        }
    }

    /** [await] for [millis] of wall-clock time, failing with "timed out waiting for [what]". */
    fun waitFor(what: String, millis: Long = 30_000, pause: Long = 20, step: Duration = Duration.ZERO, done: () -> Boolean) =
        assertTrue("timed out waiting for $what", await(step, rounds = 0, millis = millis, pause = pause, done = done))

    /** Lets queued main-looper work and in-flight replies finish ([rounds] rounds 20 ms apart). */
    fun settle(rounds: Int = 25, step: Duration = Duration.ZERO) = repeat(rounds) { runLooper(step); Thread.sleep(20) }
}
