/*
 * Checks the medal screen against a running test backend: setUp starts the server, signs in and
 * stores the profile's memberAccountId under MEBEID before any activity opens. The first test
 * seeds two Steps medals, reaches MedalActivity from the Me tab, waits for the list and taps the
 * owned medal to check MedalDetailActivity's title, content and earned-time view. The second stops
 * the server first and expects the list hidden and the connection-error layout shown.
 */
package com.eldeza.app.me

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import org.robolectric.annotation.Config
import com.eldeza.app.ui.fragment.mi.medal.MedalActivity
import com.eldeza.app.ui.fragment.mi.medal.activity.MedalDetailActivity
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Me → medals (MedalActivity): the account's medals are listed by type; a tapped medal opens its details. */
@RunWith(RobolectricTestRunner::class)
class MedalTest {
    /**
     * Started fresh for each test in setUp and stopped in tearDown; the second test also stops it
     * early, before opening the screen.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = MeBackend.start()
        MeBackend.signIn(server)
        // the member id the Me tab keeps from the profile
        SPUtils.getInstance().put("MEBEID", MeBackend.profile(server).get("memberAccountId").asString)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    @Config(instrumentedPackages = ["com.umeng", "com.taobao", "com.alibaba", "anet", "anetwork", "org.android", "org.repackage"]) // see ProfileSummaryTest
    fun medalsFromTheMeTabAreListedByTypeAndOpenTheirDetails() {
        // the medals the back office awarded, grouped by type as the medal service keeps them
        server.issue("diving-member/app/memberBadge/bind/list", MeBackend.token,
            """{"type":"Steps","list":[
                {"id":7,"title":"10,000 steps","type":"Steps","picture":"","pictureGray":"","content":"Walk 10,000 steps in a day",
                 "stepDesc":"","sort":1,"badgeId":7,"isNew":0,"isOwn":true,"ownTime":1764576000000},
                {"id":8,"title":"Marathon walker","type":"Steps","picture":"","pictureGray":"","content":"Walk 42 km in a day",
                 "stepDesc":"","sort":2,"badgeId":8,"isNew":0,"isOwn":false}]}""")
        // The Me tab and the medal row are tapped by their visible labels, so these string
        // resources decide the path taken.
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.tap(main, main.getString(R.string.label_sha_xz))
        val ac = TestSupport.opened()
        // Waits on the second, unowned medal so the whole seeded list has rendered before the type
        // heading is checked and the first medal tapped.
        TestSupport.waitFor("the medals") { TestSupport.shown(ac, "Marathon walker") != null }
        assertTrue(TestSupport.shown(ac, "Steps") != null)
        TestSupport.tap(ac, "10,000 steps")
        val detail = TestSupport.opened()
        // The tapped row must open the detail screen itself, not any other activity.
        assertEquals(MedalDetailActivity::class.java.name, detail.javaClass.name)
        assertEquals("10,000 steps", detail.findViewById<TextView>(R.id.medal_detail_title).text.toString())
        assertEquals("Walk 10,000 steps in a day", detail.findViewById<TextView>(R.id.medal_detail_content).text.toString())
        // The tapped medal has isOwn true with an ownTime, and its detail shows the earned-time
        // view.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.get_medal_time).visibility)
    }

    @Test
    fun withTheServiceDownTheRetryPageShows() {
        // Stopped before the activity is built, so every request it makes fails.
        server.stop()
        val ac = Robolectric.buildActivity(MedalActivity::class.java).setup().get()
        // the app retries three times before it gives up
        val list = ac.findViewById<View>(R.id.medal_recycler_view)
        // With || the second await runs only when the first times out, giving the retries more
        // time before the assertion fails.
        assertTrue(MeBackend.await { list.visibility == View.GONE } || MeBackend.await { list.visibility == View.GONE })
        assertEquals(View.VISIBLE, ac.findViewById<View>(R.id.connect_exception_layout).visibility)
    }
}
