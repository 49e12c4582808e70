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
    fun tearDown() {
        SPUtils.getInstance().remove("laber")
        server.stop()
    }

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

    @Test
    fun anAccountWithoutAnAvatarStillShowsItsProfile() {
        // an account whose avatar field is empty, its avatar awaiting review (status 0)
        MeBackend.call(server, "POST", "diving-member/app/member/memberAccount/edit-member-account", """{"avatar":"","avatarStatus":0}""")
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.waitFor("the review badge") { main.findViewById<View>(R.id.tvStatus).visibility == View.VISIBLE }
        assertEquals("", SPUtils.getInstance().getString("avatar"))
    }

    @Test
    fun agreeingToAGymNoticeTakesItOffTheMeTabsBadge() {
        // a gym invitation the back office issued, unread, to the member of a Fitness2 watch (its messages have a gym tab)
        server.issue("diving-fitness/app/member/notice/page-list", MeBackend.token,
            """{"noticeTitle":"Class at 9","noticeContent":"Join us","createTime":"2026-12-01 08:00:00","itemType":0,"noticeType":0,"status":0}""")
        SPUtils.getInstance().put("laber", "Vinsbäh Fitness2")
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.waitFor("the unread count") { main.findViewById<View>(R.id.stvPoint).isShown && TestSupport.text(main, R.id.stvPoint) == "1" }
        TestSupport.tap(main, main.getString(R.string.label_rl_message))
        val messages = TestSupport.opened()
        TestSupport.tap(messages, "健身房")
        // the gym page loads by its pull-to-refresh as it shows; the pager slides to it as it is drawn, frame by frame
        TestSupport.waitFor("the gym notice on the screen", step = java.time.Duration.ofMillis(20)) {
            TestSupport.draw(messages)
            val at = IntArray(2).also { TestSupport.shown(messages, "Class at 9")?.getLocationInWindow(it) ?: return@waitFor false }
            at[0] in 0 until messages.window.decorView.width
        }
        TestSupport.tap(messages, messages.getString(R.string.common_agree))
        TestSupport.waitFor("the notice agreed") { TestSupport.shown(messages, messages.getString(R.string.fitness_joined)) != null }
        // back on the Me tab (Home, then Me again): no unread notice is left
        messages.finish()
        TestSupport.tap(main, main.getString(R.string.main_home))
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.waitFor("the badge gone") { !main.findViewById<View>(R.id.stvPoint).isShown }
    }
}
