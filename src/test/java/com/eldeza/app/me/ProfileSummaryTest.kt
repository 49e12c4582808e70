package com.eldeza.app.me

import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Me tab (MiFragment): the header shows the account the backend keeps (nickname, avatar) and the medal count. */
@RunWith(RobolectricTestRunner::class)
// the served Umeng push library (PushAgent, read by the profile request, and the packages it pulls in) carries no
// stack-map frames; instrumenting it lets the sandbox rewrite it with frames so it passes the verifier
@Config(instrumentedPackages = ["com.umeng", "com.taobao", "com.alibaba", "anet", "anetwork", "org.android", "org.repackage"])
class ProfileSummaryTest {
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
    fun theMeTabShowsTheStoredProfileUnreadNoticesAndMedals() {
        // a gym notice the back office issued, not yet read, and the account's role in the gym
        server.issue("diving-fitness/app/member/notice/page-list", MeBackend.token, """{"noticeTitle":"Class at 9","createTime":"2026-12-01 08:00:00","status":0}""")
        server.issue("diving-fitness/app/role/info", MeBackend.token, """{"enterpriseId":9,"role":["trainer"],"status":0}""")
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.waitFor("the stored nickname") { TestSupport.text(main, R.id.tvDh) == "Lina" }
        assertTrue(SPUtils.getInstance().getString("avatar").endsWith("face.png"))
        // only avatarStatus 0 shows the badge; an uploaded avatar has status 1
        assertEquals(View.GONE, main.findViewById<View>(R.id.tvStatus).visibility)
        TestSupport.waitFor("the unread count") { main.findViewById<View>(R.id.stvPoint).isShown && TestSupport.text(main, R.id.stvPoint) == "1" }
        val medals = String.format(main.getString(R.string.IDS_metal_count), 0)
        TestSupport.waitFor("the medal count") { TestSupport.text(main, R.id.medalCount) == medals }
        TestSupport.waitFor("the gym role") { com.eldeza.app.base.Config.fitnessRole == "trainer" }
        assertTrue(TestSupport.shown(main, main.getString(R.string.label_sha_jsf)) != null)
    }
}
