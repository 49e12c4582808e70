package com.eldeza.app.me

import android.view.View
import android.widget.TextView
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.backend.BackendServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Me tab (MiFragment): the header shows the account the backend keeps (nickname, avatar) and the medal count. */
@RunWith(RobolectricTestRunner::class)
// the served Umeng push library (PushAgent, read by the profile request, and the packages it pulls in) carries no
// stack-map frames; instrumenting it lets the sandbox rewrite it with frames so it passes the verifier
@Config(instrumentedPackages = ["com.umeng", "com.taobao", "com.alibaba", "anet", "anetwork", "org.android", "org.repackage"])
class ProfileSummaryTest {
    /** Hosts the Me tab fragment as MainActivity does, in a plain container. */
    class Host : FragmentActivity() {
        lateinit var me: Fragment
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            val container = FrameLayout(this).apply { id = View.generateViewId() }
            setContentView(container)
            me = Class.forName("com.eldeza.app.ui.fragment.mi.MiFragment").getDeclaredConstructor().newInstance() as Fragment
            supportFragmentManager.beginTransaction().add(container.id, me).commitNow()
        }
    }

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = MeBackend.start()
        MeBackend.signIn(server)
        MeBackend.call(server, "PUT", "diving-member/app/member/memberAccount/nickname", """{"nickname":"Lina"}""")
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "face.png", byteArrayOf(1, 2, 3).toRequestBody("image/png".toMediaType())).build()
        OkHttpClient().newCall(Request.Builder().url(server.url() + "/diving-member/app/member/memberAccount/avatar-async")
            .header("X-Access-Token", MeBackend.token).post(form).build()).execute().close()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun theHeaderShowsTheStoredProfileAndMedals() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        MeBackend.settle()
        val view = host.me.requireView()
        assertTrue(MeBackend.await { view.findViewById<TextView>(R.id.tvDh).text.toString() == "Lina" })
        assertTrue(SPUtils.getInstance().getString("avatar").endsWith("face.png"))
        // only avatarStatus 0 shows the badge; an uploaded avatar has status 1
        assertEquals(View.GONE, view.findViewById<View>(R.id.tvStatus).visibility)
        val medals = String.format(host.getString(R.string.IDS_metal_count), 0)
        assertTrue(MeBackend.await { view.findViewById<TextView>(R.id.medalCount).text.toString() == medals })
    }
}
