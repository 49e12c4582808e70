package com.eldeza.app

import android.app.Activity
import android.os.Looper
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.eldeza.backend.BackendServer
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start: SplAc asks for the privacy consent once and routes to login without a stored token, and to MainActivity
 * with one; an expired session (reply code 401) sends the user back to login. The app's screens are named by class
 * name so this file compiles even while they are still out of the compile set.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: BackendServer
    private val pkg = "com.eldeza.app.ui.activity"

    @Before
    fun setUp() {
        server = TestSupport.startBackend()
        // each test has a new Application: let utilcode track this one's activities (ActivityUtils.getTopActivity)
        Utils.init(RuntimeEnvironment.getApplication())
        SPUtils.getInstance().clear()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Suppress("UNCHECKED_CAST")
    private fun launchSplash(): Activity {
        val cls = Class.forName("$pkg.lg.spl.SplAc") as Class<Activity>
        val activity = Robolectric.buildActivity(cls).setup().get()
        // SplAc routes 500 ms after loadData
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        return activity
    }

    /** The last screen the app asked to open (from an activity or the application context alike). */
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun splashRoutesToLoginWithoutTokenAndToMainWithOne() {
        // the first start asks for the privacy consent and waits; agreed, it is kept and the login screen opens
        val first = launchSplash()
        assertNull(started())
        val agree = first.getString(com.eldeza.app.R.string.common_agree)
        TestSupport.waitFor("the privacy consent") { TestSupport.shown(first, agree) != null }
        TestSupport.tap(first, agree)
        assertEquals("$pkg.lg.yzm.YzmAc", started().component!!.className)
        assertTrue(first.isFinishing)
        assertTrue(SPUtils.getInstance().getBoolean("CHECKBOX"))

        TestSupport.signIn(server, "13800000001")
        launchSplash()
        val main = started()
        assertEquals("$pkg.MainActivity", main.component!!.className)
        assertEquals("SP", main.getStringExtra("TYPE"))
    }

    @Test
    fun expiredSessionClearsTokenAndReturnsToLogin() {
        SPUtils.getInstance().put("CHECKBOX", true)
        SPUtils.getInstance().put("TOKEN", "stale")
        // the reply arrives while a screen is up (the interceptor opens login from the top activity): the splash, before it routes
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName("$pkg.lg.spl.SplAc") as Class<Activity>).setup()
        val interceptor = Class.forName("com.eldeza.app.base.ResponseInterceptor").getDeclaredConstructor().newInstance()
        val reply = Response.Builder().request(Request.Builder().url(server.url()).build()).protocol(Protocol.HTTP_1_1)
            .code(200).message("OK").build()
        val body = """{"code":401,"success":false,"msg":"token expired","data":null}"""
        val expired = interceptor.javaClass.getMethod("isResponseExpired", Response::class.java, String::class.java)
            .invoke(interceptor, reply, body) as Boolean
        assertEquals(false, expired)
        assertEquals("", SPUtils.getInstance().getString("TOKEN"))
        val login = started()
        assertEquals("$pkg.lg.yzm.YzmAc", login.component!!.className)
        assertEquals("401", login.getStringExtra("msg"))
    }
}
