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
