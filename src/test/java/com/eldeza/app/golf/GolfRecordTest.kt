package com.eldeza.app.golf

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.ui.fragment.mi.golf.record.GolfRecordAc
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Me → golf records (GolfRecordAc) with no watch connected: the rounds the backend keeps are grouped by
 * day, newest first, the two newest groups open, and the type picker offers each type once; with no rounds the empty
 * page shows and the type picker is off. From the start (home golf card → history) with the watch connected, a round
 * and a practice it kept are read (its history files), uploaded and listed, and open with their score card (its own
 * page too) and putts total, swings and average heart rate.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class GolfRecordTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = GolfBackend.start()
        GolfBackend.signIn(server)
    }

    @After
    fun tearDown() = server.stop()

    private fun open() = GolfBackend.launch("com.eldeza.app.ui.fragment.mi.golf.record.GolfRecordAc")

    private fun groups(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data

    @Test
    fun roundsAreListedByDayNewestFirst() {
        GolfBackend.round(server, "31", "2026-11-20 07:00:00", 80, 72)
        GolfBackend.round(server, "32", "2026-12-01 08:00:00", 76, 72)
        val ac = open()
        val list = ac.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(GolfBackend.await { (list.adapter?.itemCount ?: 0) == 2 })
        val first = groups(list)[0]!!
        assertEquals("2026-12-01", first.javaClass.getMethod("getTime").invoke(first))
        assertEquals(true, first.javaClass.getMethod("isExpend").invoke(first))
        val rounds = first.javaClass.getMethod("getData").invoke(first) as List<*>
        val round = rounds[0]!!
        assertEquals("32", round.javaClass.getMethod("getCountId").invoke(round))
        assertEquals(76, round.javaClass.getMethod("getTotalStrokes").invoke(round))
        assertTrue(ac.findViewById<View>(R.id.rvSelectSport).isEnabled)
        // the type picker offers the type of the two rounds once
        val types = { (ac as GolfRecordAc).spoTypeList.map { it.sportType } }
        TestSupport.waitFor("the type list") { types().isNotEmpty() }
        assertEquals(listOf("golf_court"), types())
    }

    @Test
    fun aRoundAndAPracticeFromTheWatchOpenWithTheirScoreCardAndSwings() {
        SPUtils.getInstance().remove("golf_time_hour") // a sync within the hour (an earlier test's) asks the watch nothing
        val watch = DeviceTestSupport.connectedWatch()
        try {
            SPUtils.getInstance().put("laber", "Vinsbäh Golf2") // the golf watch the account signed in with
            // the round and the practice the watch kept (its history files of type 2f and 2e)
            watch.putFile("022f", """{"sportTypeName":"高尔夫球场","entity":{"golfCourtCount":{"startTime":"2026-12-03 08:00:00",
                "endTime":"2026-12-03 10:00:00","totalTime":7200,"totalStrokes":81,"totalPar":72,"venueName":"Pine Hill"},
                "dynamicList":[],"holeList":[],"scorecardList":[{"currentHoleNumber":1,"standardStrokes":4,"totalStrokes":5,"pushStrokes":2},
                {"currentHoleNumber":2,"standardStrokes":3,"totalStrokes":4,"pushStrokes":1}]}}"""
                .toByteArray())
            watch.putFile("022e", """{"sportTypeName":"高尔夫练习","entity":{"golfTrainCount":{"startTime":"2026-12-03 15:00:00",
                "endTime":"2026-12-03 15:30:00","totalTime":1800,"totalStrokes":2,"swingCount":2},"trainRecordList":[{"heartRate":96,"recordTime":"2026-12-03 15:00:00"},{"heartRate":106,"recordTime":"2026-12-03 15:01:00"}],
                "trainSwingList":[{"swingSequenceNumber":1,"swingSpeed":31.5},{"swingSequenceNumber":2,"swingSpeed":33.0}]}}"""
                .toByteArray())
            val main = TestSupport.startMain()
            TestSupport.tap(main, main.getString(R.string.label_fg_multi_card_golf))
            val hub = TestSupport.opened()
            TestSupport.tap(hub, hub.getString(R.string.label_scl_history))
            val records = TestSupport.opened()
            val score = records.getString(R.string.golf_score)
            val round = "高尔夫球场  81(9)  $score"
            TestSupport.waitFor("the synced rows", step = Duration.ofMillis(100)) {
                TestSupport.shown(records, round) != null && TestSupport.shown(records, "高尔夫练习  2  $score") != null
            }
            assertEquals("uploaded files leave the watch", 0, watch.filesHeld("2f") + watch.filesHeld("2e"))

            TestSupport.tap(records, round)
            val course = TestSupport.opened() as FragmentActivity
            fun tab(name: String) = course.supportFragmentManager.fragments.firstOrNull { it.javaClass.simpleName == name && it.view != null }
            TestSupport.waitFor("the round's detail") { tab("GolfCourseXxFragment")?.requireView()?.findViewById<TextView>(R.id.tvPole)?.text?.toString() == "81(9)" }
            val card = (tab("GolfCourseXxFragment")!!.javaClass.getMethod("getScoreCountList").invoke(tab("GolfCourseXxFragment")) as List<*>)[0]!!
            val holes = card.javaClass.getMethod("getGolfScoreList").invoke(card) as List<*>
            assertEquals(5, holes[0]!!.javaClass.getMethod("getTotalStrokes").invoke(holes[0])) // the first hole's strokes
            assertEquals("3", tab("GolfCourseXxFragment")!!.requireView().findViewById<TextView>(R.id.tvTotalPutter).text.toString()) // the card's putts
            // its score card (the icon above the charts) opens with the round's subtotals and shows the first hole's strokes
            tab("GolfCourseXxFragment")!!.requireView().findViewById<View>(R.id.ivScoreDetail).performClick()
            val scoreCard = TestSupport.opened()
            fun row() = scoreCard.findViewById<RecyclerView>(R.id.rvScoreCard).layoutManager?.findViewByPosition(0)
            TestSupport.waitFor("the score card's front nine") { row()?.findViewById<TextView>(R.id.tvScoreTotal)?.text?.toString() == "9" } // its subtotal
            val hole = (row()!!.findViewById<RecyclerView>(R.id.rvScoreCount).adapter as BaseQuickAdapter<*, *>).data[0]!!
            assertEquals(5, hole.javaClass.getMethod("getTotalStrokes").invoke(hole)) // the first hole's strokes on the card

            TestSupport.tap(records, "高尔夫练习  2  $score")
            val practice = TestSupport.opened() as FragmentActivity
            fun swings() = practice.supportFragmentManager.fragments.firstOrNull { it.javaClass.simpleName == "GolfPracticeCountFragment" && it.view != null }
                ?.requireView()?.findViewById<RecyclerView>(R.id.rvPracticeCount)?.adapter?.itemCount ?: 0
            TestSupport.waitFor("the practice's swings") { swings() == 2 }
            val detail = practice.supportFragmentManager.fragments.first { it.javaClass.simpleName == "GolfPracticeXxFragment" && it.view != null }
            assertEquals("2026-12-03 15:00:00", detail.requireView().findViewById<TextView>(R.id.tvTime).text.toString())
            assertEquals("101 " + practice.getString(R.string.sportRecord_times_minus), detail.requireView().findViewById<TextView>(R.id.tvAvgHeartRate).text.toString())
        } finally {
            DeviceTestSupport.disconnect(watch)
        }
    }

    @Test
    fun withNoRoundsTheTypePickerIsOff() {
        val ac = open()
        TestSupport.waitFor("the type picker turned off by the empty reply") { !ac.findViewById<View>(R.id.rvSelectSport).isEnabled }
        assertEquals(0, ac.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0)
    }
}
