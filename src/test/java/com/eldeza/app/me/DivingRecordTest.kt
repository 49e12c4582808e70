package com.eldeza.app.me

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.adapter.DivingRecordByMonthAdapter
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.health.HealthTestBase
import com.eldeza.app.ui.fragment.mi.divingRecord.DivingRecordAc
import com.eldeza.app.ui.fragment.mi.divingRecord.divingDetail.DivingDetailAc
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Me → diving records (DivingRecordAc) with the watch connected: the dives the watch recorded in the last days are
 * read (07/04) and uploaded; they are listed under their month, and a dive opens.
 */
@RunWith(RobolectricTestRunner::class)
class DivingRecordTest : HealthTestBase() {

    @Test
    fun aDiveFromTheWatchIsListedUnderItsMonthAndOpens() {
        val watch = connectWatch()
        val day = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
        val (y, m, d) = day.split("-").map { it.toInt() }
        watch.dives.add("""{"year":$y,"month":$m,"day":$d,"divingType":5,"divingNum":1,"divingMain":[{"divingType":5,
            "beginTime":"$day 09:00:00","endTime":"$day 09:02:05","useTime":125,"maxDepth":18,"depth":18,
            "divingDetails":[{"depth":5,"heartRate":70,"recordTime":"$day 09:00:30","speed":1,"temperature":22}]}]}""")
        Robolectric.buildActivity(DivingRecordAc::class.java).setup()
        assertTrue("read and uploaded", await { TestSupport.records(server, "diving-sport/app/sport/sportDiving").isNotEmpty() })
        // the end of the sync reloads the lists while the upload may still be on its way: the next visit lists it
        DeviceTestSupport.disconnect(watch)
        val ac = Robolectric.buildActivity(DivingRecordAc::class.java).setup().get()
        val adapter = ac.findViewById<RecyclerView>(R.id.recyclerView).adapter as DivingRecordByMonthAdapter
        assertTrue("the month listed", await { adapter.data.firstOrNull()?.items?.isNotEmpty() == true })
        assertEquals(String.format("%d-%02d", y, m), adapter.data[0].time)
        val dive = adapter.data[0].items[0]
        assertEquals("自由潜水", dive.divingName)
        assertEquals("18", dive.depth)

        // the dive's row opens it
        val list = ac.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        val rows = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.recyclerView)
        rows.measure(1080, 1920); rows.layout(0, 0, 1080, 1920)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.content).performClick()
        val opened = TestSupport.launch(DivingDetailAc::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertTrue("the dive shown", await { opened.findViewById<TextView>(R.id.tvMaxDepth)?.text?.toString() == "18 " + opened.getString(R.string.common_meter) })
    }
}
