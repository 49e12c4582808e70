package com.eldeza.app.me

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Me → sport records (SportRecordAc) with no watch connected: the history the backend keeps is listed by day,
 * newest first; with no history the empty page shows and the sport-type picker is off.
 */
@RunWith(RobolectricTestRunner::class)
class SportRecordTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = MeBackend.start()
        MeBackend.signIn(server)
    }

    @After
    fun tearDown() = server.stop()

    /** A workout as the app uploads it after a watch sync (diving-data/app/data/sport-data). */
    private fun uploaded(countId: String, start: String) = MeBackend.call(server, "POST", "diving-data/app/data/sport-data",
        """{"countId":"$countId","sportType":"2","sportTypeName":"Run","startTime":"$start","endTime":"$start",
           "totalDistance":5000.0,"totalTime":1800,"totalCalorie":300.0,"dataNum":1}""")

    private fun open() = MeBackend.launch("com.eldeza.app.ui.fragment.mi.sportRecord.SportRecordAc")

    @Test
    fun historyIsListedByDayNewestFirst() {
        uploaded("11", "2026-11-20 07:00:00")
        uploaded("12", "2026-12-01 08:00:00")
        val ac = open()
        val list = ac.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(MeBackend.await { (list.adapter?.itemCount ?: 0) == 2 })
        val first = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data[0]!!
        assertEquals("2026-12-01", first.javaClass.getMethod("getTime").invoke(first))
        assertTrue(ac.findViewById<View>(R.id.rvSelectSport).isEnabled)
    }

    @Test
    fun withNoHistoryTheTypePickerIsOff() {
        val ac = open()
        MeBackend.await { !ac.findViewById<View>(R.id.rvSelectSport).isEnabled }
        assertFalse(ac.findViewById<View>(R.id.rvSelectSport).isEnabled)
        assertEquals(0, ac.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0)
    }
}
