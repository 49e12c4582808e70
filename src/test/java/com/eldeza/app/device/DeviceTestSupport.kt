package com.eldeza.app.device

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import com.blankj.utilcode.util.SPUtils
import com.eldeza.backend.BackendServer
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.eldeza.watch.WatchStandIn
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Shared steps of the device-tab tests: the main looper, a watch stand-in the app is connected to, the backend
 * stand-in with a signed-in account. App classes are named by class name and reached by reflection, so these
 * tests compile whatever part of the app is in the build.
 */
object DeviceTestSupport {

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** runs the main looper until [done] holds (at most ~30 s: the JVM may be busy) */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        idle()
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
    }

    /** the app's watch command layer (BleUtils.sIntance) */
    fun ble(): Any {
        val companion = Class.forName("com.eldeza.app.ble.BleUtils").getField("Companion").get(null)
        return companion.javaClass.getMethod("getSIntance").invoke(companion)
    }

    /** calls the public method [name] of [target] that takes [args.size] arguments */
    fun call(target: Any, name: String, vararg args: Any?): Any? =
        target.javaClass.methods.first { it.name == name && it.parameterTypes.size == args.size }.invoke(target, *args)

    @Suppress("UNCHECKED_CAST")
    fun launch(className: String, intent: Intent? = null): Activity {
        val cls = Class.forName(className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()
    }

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
        val watch = WatchStandIn().install()
        SPUtils.getInstance().put("DEVICE", watch.address)
        call(ble(), "setAutoConnect", false)
        EasyBLE.getInstance().connect(watch.address)
        // the app asks for the model once notifications are on: the link is ready for commands then
        waitFor("the watch connection") {
            EasyBLE.getInstance().getConnection(watch.address)?.connectionState == ConnectionState.SERVICE_DISCOVERED &&
                    watch.last(0x01, 0x02) != null
        }
        return watch
    }

    fun disconnect(watch: WatchStandIn) {
        EasyBLE.getInstance().releaseAllConnections()
        watch.uninstall()
        idle()
    }

    /**
     * Robolectric never destroys a test's screens, so they would stay registered with EasyBLE and the router in
     * this JVM and answer (and ask) a later test's watch and router calls: forget every screen of earlier tests.
     */
    fun forgetScreens() {
        val screen = { o: Any? -> o is Activity || o is androidx.fragment.app.Fragment }
        (EasyBLE::class.java.getDeclaredField("observers").apply { isAccessible = true }
            .get(EasyBLE.getInstance()) as MutableList<*>).removeAll(screen)
        (com.silencedut.router.Router::class.java.getDeclaredField("mReceivers").apply { isAccessible = true }
            .get(com.silencedut.router.Router.instance()) as MutableList<*>).removeAll(screen)
    }

    // ------------------------------------------------------------------ backend

    private val http = OkHttpClient()
    private var token = ""

    fun backend(): BackendServer {
        forgetScreens()
        val server = BackendServer(0).start()
        System.setProperty("eldeza.backend", server.url())
        return server
    }

    fun httpCall(server: BackendServer, method: String, path: String, body: String? = null): JsonObject {
        val b = Request.Builder().url(server.url() + "/" + path)
        if (token.isNotEmpty()) b.header("X-Access-Token", token)
        if (method == "GET") b.get() else b.method(method, (body ?: "{}").toRequestBody("application/json".toMediaType()))
        http.newCall(b.build()).execute().use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** phone code sign-in on the account server, then the app token, stored where the app reads it ("TOKEN") */
    fun signIn(server: BackendServer, phone: String = "13800000002") {
        token = ""
        httpCall(server, "POST", "message/dept1/VerifyCode/Send", """{"phone":"$phone"}""")
        val iot = httpCall(server, "POST", "user/dept1/Login/LoginByPhoneWithVerifyCode",
            """{"phone":"$phone","verifyCode":"${server.lastCode()}"}""")
            .getAsJsonObject("data").get("accessToken").asString
        token = httpCall(server, "POST", "diving-member/app/auth/token-by-code",
            """{"loginType":0,"phone":"$phone","iotToken":"$iot","deviceBrand":"test","deviceVersionName":"1"}""")
            .getAsJsonObject("data").get("token").asString
        SPUtils.getInstance().put("TOKEN", token)
    }
}
