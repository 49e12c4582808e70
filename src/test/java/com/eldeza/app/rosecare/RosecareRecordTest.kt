/*
 * Seeds two synced shaping workouts a month apart, with ids 701 and 702, and checks the record
 * screens against them. RosecareRecordingAc groups its adapter data by month, newest first, and
 * its right action-bar icon opens RosecareRecordByMonthAc for the newest month. Deleting goes
 * through the activity's presenter and is confirmed on the backend's record collection; the list
 * only shrinks after the presenter reloads it. The watch test connects a watch holding one more
 * session, opens the record screen from Home, and disconnects the watch in a finally block even
 * when an assertion fails.
 */
package com.eldeza.app.rosecare

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.fitness.FitnessBackend
import com.eldeza.app.ui.fragment.mi.rosecare2.adapter.RosecareRecordByMonthAdapter
import com.eldeza.app.ui.fragment.mi.rosecare2.record.RosecareRecordingAc
import com.eldeza.app.ui.fragment.mi.rosecare2.record.month.RosecareRecordByMonthAc
import com.eldeza.backend.BackendServer
import per.goweii.actionbarex.common.ActionBarCommon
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
import java.time.Duration

/** Shaping workouts synced earlier: listed newest month first, opened by month, deleted; one synced from the watch (from the start). */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@org.robolectric.annotation.Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class RosecareRecordTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server)
        // The two days fall in different months, so the list forms two groups with one workout
        // each.
        for ((id, day) in listOf("701" to "2026-11-28", "702" to "2026-12-10")) {
            FitnessBackend.seed(server, "diving-data/app/rosecare/data/upload",
                """{"countId":"$id","startTime":"$day 08:00:00","endTime":"$day 08:30:00","sportType":"shape","sportTypeName":"塑形","totalCalorie":120.5,"totalTime":1800,"avgHeartRate":110}""")
        }
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun aSessionOnTheWatchIsSyncedAndListed() {
        SPUtils.getInstance().remove("shape_time_hour") // a sync within the hour (an earlier test's) asks the watch nothing
        val watch = DeviceTestSupport.connectedWatch()
        try {
            // The watch's extra session falls in the same month as 702, so after syncing the
            // newest group holds two workouts.
            watch.putRecords("sport/2d", """[{"sportType":"shape","sportTypeName":"塑形","startTime":"2026-12-12 08:00:00",
                "endTime":"2026-12-12 08:40:00","totalTime":2400,"totalCalorie":150.0}]""")
            // from the start with a shaping watch: the Home shaping record card
            SPUtils.getInstance().put("laber", "Vinsbäh Rosecare2")
            val main = TestSupport.startMain()
            TestSupport.tap(main, main.getString(R.string.label_set_rosecare_record))
            val ac = TestSupport.opened()
            val adapter = ac.findViewById<RecyclerView>(R.id.recyclerView).adapter as RosecareRecordByMonthAdapter
            // read, uploaded, confirmed (its success tip closes by itself), then listed in its month with the one synced earlier
            assertTrue(TestSupport.await(Duration.ofMillis(100)) { adapter.itemCount == 2 && adapter.data[0].data.size == 2 })
            // The synced session is the one that is not 702, and its total time carries the
            // watch's 2400 seconds.
            assertEquals(2400, adapter.data[0].data.single { it.countId != "702" }.totalTime)
            assertTrue(FitnessBackend.await { TestSupport.shown(ac, "2026/12/12") != null }) // the row's day
            // the row opens the session's detail, its calories as the stand-in answers its count (shapeCount)
            TestSupport.tap(ac, "2026/12/12")
            val detail = TestSupport.opened()
            assertTrue(TestSupport.await { TestSupport.shown(detail, "150kcal") != null })
        } finally {
            // Disconnecting in finally keeps a failed assertion from leaving the watch connected
            // for later tests.
            DeviceTestSupport.disconnect(watch)
        }
    }

    @Test
    fun syncedWorkoutsAreListedByMonthOpenByMonthAndCanBeDeleted() {
        val ac = Robolectric.buildActivity(RosecareRecordingAc::class.java).setup().get()
        val adapter = ac.findViewById<RecyclerView>(R.id.recyclerView).adapter as RosecareRecordByMonthAdapter
        assertTrue(FitnessBackend.await { adapter.itemCount == 2 })
        val groups = adapter.data
        // Month keys come back newest first.
        assertEquals(listOf("2026-12", "2026-11"), groups.map { it.time })
        assertEquals("702", groups[0].data.single().countId)

        // The click only records an intent; it is taken from the shadow application and started by
        // hand, because Robolectric does not launch it.
        ac.findViewById<ActionBarCommon>(R.id.abc).rightIconView.performClick()
        val byMonth = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(RosecareRecordByMonthAc::class.java.name, byMonth.component!!.className)
        val month = Robolectric.buildActivity(RosecareRecordByMonthAc::class.java, byMonth).setup().get()
        assertEquals("2026-12", month.findViewById<TextView>(R.id.tvTitle).text.toString())
        val days = month.findViewById<TextView>(R.id.tvLjts)
        // One day with a workout is expected in that month.
        assertTrue(FitnessBackend.await { days.text.toString() == "1" + month.getString(R.string.common_days) })

        ac.presenter.removeData("702")
        TestSupport.waitFor("the workout deleted on the backend") {
            // The delete is checked against the backend collection rather than the screen, whose
            // data stays unchanged until it is reloaded.
            TestSupport.records(server, "diving-sport/app/shape/record").none { it.get("countId")?.asString == "702" }
        }
        // Reloading makes the adapter drop the deleted month group, leaving only 701.
        ac.presenter.learnerRecordList()
        assertTrue(FitnessBackend.await { adapter.itemCount == 1 })
        assertEquals("701", adapter.data[0].data.single().countId)
    }
}
