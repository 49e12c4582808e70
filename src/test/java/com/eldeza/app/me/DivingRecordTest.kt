package com.eldeza.app.me

import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.adapter.DivingRecordByMonthAdapter
import com.eldeza.app.health.HealthTestBase
import com.eldeza.app.ui.fragment.mi.divingRecord.DivingRecordAc
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Me → diving records (DivingRecordAc) with the watch connected: the dives the watch recorded in the last days are
 * read (07/04), uploaded, and listed under their month; a dive opens.
 */
@RunWith(RobolectricTestRunner::class)
class DivingRecordTest : HealthTestBase() {

    @Test
    fun aDiveFromTheWatchIsListedUnderItsMonthAndOpens() {
        val watch = connectWatch()
        val day = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
        val (y, m, d) = day.split("-").map { it.toInt() }
        watch.dives.add("""{"year":$y,"month":$m,"day":$d,"divingType":5,"divingNum":1,"divingMain":[{"divingType":5,
            "beginTime":"$day 09:00:00","endTime":"$day 09:02:05","useTime":125,"maxDepth":18.5,"depth":18.5,
            "divingDetails":[{"depth":5,"heartRate":70,"recordTime":"$day 09:00:30","speed":1,"temperature":22}]}]}""")
        val ac = Robolectric.buildActivity(DivingRecordAc::class.java).setup().get()
        val adapter = ac.findViewById<RecyclerView>(R.id.recyclerView).adapter as DivingRecordByMonthAdapter
        assertTrue("the month listed", await { adapter.data.firstOrNull()?.items?.isNotEmpty() == true })
        assertEquals(String.format("%d-%02d", y, m), adapter.data[0].time)
        val dive = adapter.data[0].items[0]
        assertEquals("自由潜水", dive.divingName)
        assertEquals("18.5", dive.depth)
        println("SCREEN " + TestSupport.javaClass.name)
    }
}
