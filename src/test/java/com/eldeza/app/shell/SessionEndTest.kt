package com.eldeza.app.shell

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.activity.lg.yzm.YzmAc
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A session that ends while the app runs (its token expired, or the account signed in on another phone): the tabs'
 * requests are refused, nothing crashes, and the app lands on the login screen with the notice that says why.
 */
@RunWith(RobolectricTestRunner::class)
// the served Umeng push classes (read by MainActivity's account request) carry no stack-map frames: instrumented
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class SessionEndTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = TestSupport.startBackend()
        Utils.init(RuntimeEnvironment.getApplication())
        SPUtils.getInstance().clear()
        SPUtils.getInstance().put("CHECKBOX", true)
    }

    @After
    fun tearDown() = server.stop()

    private fun texts(v: View): List<String> = (if (v is TextView) listOf(v.text.toString()) else emptyList()) +
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()

    /**
     * The user opens the Plan tab of [main]: the login screens the app asked for are started as the system does for
     * the login screen's launch mode; returns the one on top.
     */
    private fun endedSession(main: Activity): Activity {
        val app = RuntimeEnvironment.getApplication()
        TestSupport.tap(main, main.getString(R.string.common_plan))
        TestSupport.settle(100)
        val asked = generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()
            .filter { it.component?.className == YzmAc::class.java.name }
        assertTrue(asked.isNotEmpty())
        assertEquals("", SPUtils.getInstance().getString("TOKEN"))
        val singleTask = app.packageManager.getActivityInfo(ComponentName(app, YzmAc::class.java), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
        val first = Robolectric.buildActivity(YzmAc::class.java, asked[0]).setup()
        var top: Activity = first.get()
        for (again in asked.drop(1)) {
            if (singleTask) first.newIntent(again) else top = Robolectric.buildActivity(YzmAc::class.java, again).setup().get()
        }
        TestSupport.settle()
        return top
    }

    @Test
    fun anExpiredTokenLandsOnLoginSayingSo() {
        SPUtils.getInstance().put("TOKEN", "expired")
        // MainActivity as the start screen opens it with a stored token
        val app = RuntimeEnvironment.getApplication()
        val login = endedSession(Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("TYPE", "SP")).setup().get())
        assertTrue(texts(login.window.decorView).contains(login.getString(R.string.IDS_login_expiration)))
    }

    @Test
    fun aSignInOnAnotherPhoneLandsOnLoginSayingSo() {
        val (iot, token) = TestSupport.codeSignIn(server, "13800000078")
        SPUtils.getInstance().put("TOKEN", token)
        SPUtils.getInstance().put("IOTTOKEN", iot)
        val main = TestSupport.startMain()
        // the same account signs in on another phone while this one runs
        TestSupport.codeSignIn(server, "13800000078", brand = "OtherPhone")
        val login = endedSession(main)
        val shown = texts(login.window.decorView)
        assertTrue(shown.toString(), shown.contains("您的账号已在其他设备登录"))
        assertTrue(!shown.contains(login.getString(R.string.IDS_login_expiration)))
    }
}
