package com.eldeza.app.sport

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldeza.app.R
import com.eldeza.app.golf.GolfBackend
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Me → running records (MarathonRecordAc) with no watch connected: the runs the app uploaded after a watch sync
 * (diving-data/app/runner/data/runner-data) are listed by month, newest first; with none the list stays empty.
 */
@RunWith(RobolectricTestRunner::class)
class MarathonRecordTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = GolfBackend.start()
        GolfBackend.signIn(server, "13800000161")
    }

    @After
    fun tearDown() = server.stop()

    private fun uploaded(countId: String, start: String) = GolfBackend.call(server, "POST", "diving-data/app/runner/data/runner-data",
        """{"countId":"$countId","sportType":"2","sportTypeName":"Run","startTime":"$start","endTime":"$start",
           "totalDistance":10000.0,"totalTime":3000,"totalCalorie":600.0,"dataNum":1}""")

    private fun open() = GolfBackend.launch("com.eldeza.app.ui.fragment.mi.marathonRecord.MarathonRecordAc")

    @Test
    fun runsAreListedByMonthNewestFirst() {
        uploaded("61", "2026-11-20 07:00:00")
        uploaded("62", "2026-12-01 08:00:00")
        val ac = open()
        val list = ac.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(GolfBackend.await { (list.adapter?.itemCount ?: 0) == 2 })
        val first = (list.adapter as BaseQuickAdapter<*, *>).data[0]!!
        assertEquals("2026-12", first.javaClass.getMethod("getTime").invoke(first))
    }

    @Test
    fun withNoRunsTheListStaysEmpty() {
        val ac = open()
        GolfBackend.settle()
        assertEquals(0, ac.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0)
    }
}
