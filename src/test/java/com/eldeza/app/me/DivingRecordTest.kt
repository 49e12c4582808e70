package com.eldeza.app.me

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.device.DialogSupport
import org.robolectric.annotation.Config
import com.eldeza.app.TestSupport
import com.eldeza.app.adapter.DivingRecordByMonthAdapter
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.health.HealthTestBase
import com.eldeza.app.ui.fragment.mi.divingRecord.DivingRecordAc
import com.eldeza.app.ui.fragment.mi.divingRecord.divingDetail.DivingDetailAc
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.github.mikephil.charting.charts.LineChart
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
    @Config(instrumentedPackages = ["com.umeng", "com.taobao", "com.alibaba", "anet", "anetwork", "org.android", "org.repackage"]) // see ProfileSummaryTest
    fun aDiveFromTheWatchIsListedUnderItsMonthAndOpensFromTheMeTab() {
        val watch = connectWatch()
        SPUtils.getInstance().put("laber", "DOF6") // the diving watch the account signed in with
        val day = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
        val (y, m, d) = day.split("-").map { it.toInt() }
        watch.dives.add("""{"year":$y,"month":$m,"day":$d,"divingType":5,"divingNum":1,"divingMain":[{"divingType":5,
            "beginTime":"$day 09:00:00","endTime":"$day 09:02:05","useTime":125,"maxDepth":18,"depth":18,
            "divingDetails":[{"depth":5,"heartRate":70,"recordTime":"$day 09:00:30","speed":1,"temperature":22}]}]}""")
        try {
            val main = TestSupport.startMain()
            TestSupport.tap(main, main.getString(R.string.common_mine))
            TestSupport.tap(main, main.getString(R.string.divingRecord))
            val first = DialogSupport.onTop(TestSupport.opened())
            assertTrue("read and uploaded", await { TestSupport.records(server, "diving-sport/app/sport/sportDiving").isNotEmpty() })
            // the sync's end reloads the list while the dive's upload may still be on its way: the user opens it again
            first.finish()
            TestSupport.tap(main, main.getString(R.string.divingRecord))
            val ac = DialogSupport.onTop(TestSupport.opened())
            val adapter = ac.findViewById<RecyclerView>(R.id.recyclerView).adapter as DivingRecordByMonthAdapter
            assertTrue("the month listed", await { adapter.data.firstOrNull()?.items?.isNotEmpty() == true })
            assertEquals(String.format("%d-%02d", y, m), adapter.data[0].time)
            val dive = adapter.data[0].items[0]
            assertEquals("自由潜水", dive.divingName)
            assertEquals("18", dive.depth)
            // the sync's tip over the list closes by itself (it counts down as it is drawn)
            val synced = ac.getString(R.string.common_sync_success)
            TestSupport.waitFor("the sync tip closed", step = java.time.Duration.ofMillis(100)) {
                TestSupport.draw(ac)
                TestSupport.shown(ac, synced) == null
            }
            // the dive's row opens it
            TestSupport.tap(ac, "自由潜水")
            val opened = TestSupport.opened()
            assertTrue("the dive shown", await { opened.findViewById<TextView>(R.id.tvMaxDepth)?.text?.toString() == "18 " + opened.getString(R.string.common_meter) })
        } finally {
            SPUtils.getInstance().remove("laber")
        }
    }
    @Test
    @Config(instrumentedPackages = ["com.umeng", "com.taobao", "com.alibaba", "anet", "anetwork", "org.android", "org.repackage"]) // see ProfileSummaryTest
    fun aDivesChartTabDrawsItsHeartRateAndSpeed() {
        SPUtils.getInstance().put("laber", "DOF6") // the diving watch the account signed in with
        val day = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
        val (y, m, d) = day.split("-").map { it.toInt() }
        // a dive an earlier sync uploaded (no watch connected now: the list comes from the server)
        MeBackend.call(server, "POST", "diving-data/app/data/diving-data", """{"year":$y,"month":$m,"day":$d,"divingType":5,"divingNum":1,
            "divingMain":[{"divingType":5,"beginTime":"$day 09:00:00","endTime":"$day 09:02:05","useTime":125,"maxDepth":18,"depth":18,
            "divingDetails":[{"depth":5,"heartRate":70,"recordTime":"$day 09:00:30","speed":1,"temperature":22},
            {"depth":9,"heartRate":82,"recordTime":"$day 09:01:00","speed":2,"temperature":21}]}]}""")
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.tap(main, main.getString(R.string.divingRecord))
        val ac = DialogSupport.onTop(TestSupport.opened())
        val adapter = ac.findViewById<RecyclerView>(R.id.recyclerView).adapter as DivingRecordByMonthAdapter
        assertTrue("the month listed", await { adapter.data.firstOrNull()?.items?.isNotEmpty() == true })
        // the connect-the-watch notice over the list closes by itself (it counts down as it is drawn)
        val notice = ac.getString(R.string.tip_connect_bluetooth)
        TestSupport.waitFor("the notice closed", step = java.time.Duration.ofMillis(100)) {
            TestSupport.draw(ac)
            TestSupport.shown(ac, notice) == null
        }
        TestSupport.tap(ac, "自由潜水")
        val opened = TestSupport.opened()
        // the chart tab (shown first): the heart rate and the speed of each sample
        assertTrue("the heart-rate chart drawn", await { opened.findViewById<LineChart>(R.id.xlLineChart)?.data?.entryCount == 2 })
        assertEquals(82f, opened.findViewById<LineChart>(R.id.xlLineChart).data.yMax)
        assertEquals(2, opened.findViewById<LineChart>(R.id.sdLineChart).data?.entryCount)
    }
    @Test
    @Config(instrumentedPackages = ["com.umeng", "com.taobao", "com.alibaba", "anet", "anetwork", "org.android", "org.repackage"]) // see ProfileSummaryTest
    fun aDiveDeletedInTheSecondOpenMonthLeavesTheFirstMonthsDives() {
        SPUtils.getInstance().put("laber", "DOF6") // the diving watch the account signed in with
        for (m in listOf(11, 10)) MeBackend.call(server, "POST", "diving-data/app/data/diving-data", """{"year":2026,"month":$m,"day":5,
            "divingType":5,"divingNum":1,"divingMain":[{"divingType":5,"beginTime":"2026-$m-05 09:00:00","endTime":"2026-$m-05 09:02:05",
            "useTime":125,"maxDepth":18,"depth":18}]}""")
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.tap(main, main.getString(R.string.divingRecord))
        val ac = DialogSupport.onTop(TestSupport.opened())
        val adapter = ac.findViewById<RecyclerView>(R.id.recyclerView).adapter as DivingRecordByMonthAdapter
        assertTrue("both months open with their dive", await { adapter.data.size == 2 && adapter.data.all { it.items.isNotEmpty() } })
        // the user confirms deleting the second month's dive, no month tapped before
        adapter.listener!!.onDeleteItem(adapter.data[1].items[0].id!!, 0)
        assertTrue("the dive gone from its month", await { adapter.data[1].items.isEmpty() })
        assertEquals(1, adapter.data[0].items.size)
    }
}
