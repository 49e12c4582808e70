package com.eldeza.app.golf

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Duration

/**
 * Me → golf records (GolfRecordAc) with no watch connected: the rounds the backend keeps are grouped by
 * day, newest first, the two newest groups open; with no rounds the empty page shows and the type picker is off.
 * With the watch connected, a round it kept is read (its history file), uploaded and listed.
 */
@RunWith(RobolectricTestRunner::class)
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
    }

    @Test
    fun aRoundPlayedOnTheWatchIsSyncedAndListed() {
        SPUtils.getInstance().remove("golf_time_hour") // a sync within the hour (an earlier test's) asks the watch nothing
        val watch = DeviceTestSupport.connectedWatch()
        try {
            // the round the watch kept (its history file of type 2f)
            watch.putFile("022f", """{"sportTypeName":"高尔夫球场","entity":{"golfCourtCount":{"startTime":"2026-12-03 08:00:00",
                "endTime":"2026-12-03 10:00:00","totalTime":7200,"totalStrokes":81,"totalPar":72,"venueName":"Pine Hill"},
                "dynamicList":[],"holeList":[],"scorecardList":[{"currentHoleNumber":1,"standardStrokes":4,"totalStrokes":5}]}}"""
                .toByteArray())
            val ac = open()
            val list = ac.findViewById<RecyclerView>(R.id.recyclerView)
            assertTrue("listed", TestSupport.await(Duration.ofMillis(100)) { (list.adapter?.itemCount ?: 0) == 1 })
            val round = (groups(list)[0]!!.javaClass.getMethod("getData").invoke(groups(list)[0]) as List<*>)[0]!!
            assertEquals(81, round.javaClass.getMethod("getTotalStrokes").invoke(round))
            assertEquals("uploaded rounds leave the watch", 0, watch.filesHeld("2f"))
        } finally {
            DeviceTestSupport.disconnect(watch)
        }
    }

    @Test
    fun withNoRoundsTheTypePickerIsOff() {
        val ac = open()
        GolfBackend.await { !ac.findViewById<View>(R.id.rvSelectSport).isEnabled }
        assertFalse(ac.findViewById<View>(R.id.rvSelectSport).isEnabled)
        assertEquals(0, ac.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0)
    }
}
