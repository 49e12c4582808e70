package com.eldeza.app.device

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.TestSupport
import com.eldeza.backend.BackendServer
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.eldeza.watch.WatchStandIn
import com.google.gson.JsonObject
import org.robolectric.Shadows.shadowOf
import androidx.test.platform.app.InstrumentationRegistry
import com.eldeza.app.R
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.util.ReflectionHelpers

/**
 * Shared steps of the device-tab tests: the main looper, a watch stand-in the app is connected to, the backend
 * stand-in with a signed-in account. App classes are named by class name and reached by reflection, so these
 * tests compile whatever part of the app is in the build.
 */
object DeviceTestSupport {

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** runs the main looper until [done] holds (at most ~30 s: the JVM may be busy) */
    fun waitFor(what: String, done: () -> Boolean) = TestSupport.waitFor(what, done = done)

    /** the app's watch command layer (BleUtils.sIntance) */
    fun ble(): Any {
        val companion = Class.forName("com.eldeza.app.ble.BleUtils").getField("Companion").get(null)
        return companion.javaClass.getMethod("getSIntance").invoke(companion)
    }

    /** calls the public method [name] of [target] that takes [args.size] arguments */
    fun call(target: Any, name: String, vararg args: Any?): Any? =
        target.javaClass.methods.first { it.name == name && it.parameterTypes.size == args.size }.invoke(target, *args)

    fun launch(className: String, intent: Intent? = null): Activity =
        if (intent == null) TestSupport.launch(className) else TestSupport.launch(TestSupport.activityClass(className), intent)

    fun intentFor(className: String) = Intent().setClassName(RuntimeEnvironment.getApplication(), className)

    /** every view under [v] that is a [cls] */
    fun <T> find(v: View, cls: Class<T>, out: MutableList<T> = ArrayList()): List<T> {
        if (cls.isInstance(v)) out.add(cls.cast(v)!!)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), cls, out)
        return out
    }

    /** installs a watch stand-in and connects the app to it the way the device tab does ("SB": a bound watch) */
    fun connectedWatch(): WatchStandIn {
        forgetScreens()
        // a link left by an earlier test (one that failed before its tearDown, or opened by its screens after it) would
        // be reused half-made: connect() leaves a link it finds connecting alone
        EasyBLE.getInstance().releaseAllConnections()
        val watch = WatchStandIn().install()
        SPUtils.getInstance().put("DEVICE", watch.address)
        call(ble(), "setAutoConnect", false)
        EasyBLE.getInstance().connect(watch.address)
        // the app asks for the model once notifications are on: the link is ready for commands then
        val link = { EasyBLE.getInstance().getConnection(watch.address)?.connectionState }
        try {
            waitFor("the watch connection") { link() == ConnectionState.SERVICE_DISCOVERED && watch.last(0x01, 0x02) != null }
        } catch (e: AssertionError) {
            throw AssertionError(e.message + " (link " + link() + ", the watch got " + watch.received() + ")")
        }
        return watch
    }

    fun disconnect(watch: WatchStandIn) {
        EasyBLE.getInstance().releaseAllConnections()
        watch.uninstall()
        idle()
    }

    /**
     * From the start (SplAc, a signed-in user whose watch of series [laber] is connected): the Device tab, once it has
     * read the watch's settings one after another (a later answer of that chain would reach the screen opened next).
     */
    fun deviceTab(watch: WatchStandIn, laber: String = "DOF6"): Activity {
        SPUtils.getInstance().put("laber", laber)
        SPUtils.getInstance().put("sy_yd", false) // Home's guide to its card editor was seen on an earlier start
        // the watch got its GPS data today: Home does not sync it again behind a tip that covers the screen
        SPUtils.getInstance().put("gpsTime", com.blankj.utilcode.util.TimeUtils.getNowString())
        val main = DialogSupport.onTop(TestSupport.startMain())
        TestSupport.tap(main, main.getString(R.string.watch))
        // the wearing hand is the chain's last answer, then the tab asks whether the map UI has an update (01/0c)
        TestSupport.waitFor("the tab's reads of the watch", step = Duration.ofMillis(100)) {
            TestSupport.text(main, R.id.tv_pdfs).isNotEmpty() && watch.last(0x01, 0x0c) != null
        }
        return main
    }

    /**
     * The back key on [ac], opened from the Device tab [main]: the tab shows again (resumed as Android does once the
     * screen above is gone) and has read the watch's settings again.
     */
    fun backToTheTab(ac: Activity, main: Activity, watch: WatchStandIn) {
        val asked = { watch.received().count { it.cmd == 0x01 && it.key == 0x0c } }
        val before = asked()
        backTo(ac, main)
        TestSupport.waitFor("the tab's reads of the watch", step = Duration.ofMillis(100)) { asked() > before }
    }

    /** The screen [ac] (opened for a result by [caller]) finished: Android hands its result back to [caller]. */
    fun returned(ac: Activity, caller: Activity) {
        assertTrue("the screen finished", ac.isFinishing)
        shadowOf(caller).receiveResult(ac.intent, shadowOf(ac).resultCode, shadowOf(ac).resultIntent)
        TestSupport.runLooper()
    }

    /** Taps [label] on the Device tab [main]: the screen it opens (see [over]). */
    fun fromTheTab(main: Activity, label: String): Activity {
        TestSupport.tap(main, label)
        return over(main)
    }

    /**
     * The screen the last tap on [beneath] opened. Android pauses the screen beneath (Robolectric leaves it resumed):
     * the Device tab then stops its watch reads, whose answers would else reach the screen above.
     */
    fun over(beneath: Activity): Activity {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(beneath)
        return DialogSupport.onTop(TestSupport.opened())
    }

    /** The back key on [ac]: [beneath] is resumed as Android does once the screen above is gone. */
    fun backTo(ac: Activity, beneath: Activity) {
        back(ac)
        ReflectionHelpers.callInstanceMethod<Any>(beneath, "performResume",
            ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, false),
            ReflectionHelpers.ClassParameter.from(String::class.java, "resume"))
        DialogSupport.onTop(beneath)
    }

    /** The back key on [ac]: a screen it finishes is paused, stopped and destroyed, as Android does (Robolectric leaves it). */
    fun back(ac: Activity) {
        ac.onBackPressed()
        TestSupport.runLooper()
        if (ac.isFinishing) InstrumentationRegistry.getInstrumentation().run {
            callActivityOnPause(ac)
            callActivityOnStop(ac)
            callActivityOnDestroy(ac)
        }
    }

    /** A finger on the icon [v] of [ac] (scrolled into view), as [TestSupport.tap] on a word. */
    fun tapIcon(ac: Activity, v: View) {
        v.requestRectangleOnScreen(android.graphics.Rect(0, 0, v.width, v.height), true)
        TestSupport.runLooper()
        assertTrue("an icon of at least 40dp", v.isShown && v.height >= 40 * v.resources.displayMetrics.density)
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        TestSupport.touch(ac.window.decorView, at[0] + v.width / 2f, at[1] + v.height / 2f)
    }

    /** forgets every screen of earlier tests (see [TestSupport.forgetScreens]) */
    fun forgetScreens() = TestSupport.forgetScreens()

    // ------------------------------------------------------------------ backend

    private var token = ""

    fun backend(): BackendServer = TestSupport.startBackend()

    fun httpCall(server: BackendServer, method: String, path: String, body: String? = null): JsonObject =
        TestSupport.call(server, method, path, body, token)

    /** phone code sign-in on the account server, then the app token, stored where the app reads it ("TOKEN") */
    fun signIn(server: BackendServer, phone: String = "13800000002") {
        token = TestSupport.signIn(server, phone)
    }
}
