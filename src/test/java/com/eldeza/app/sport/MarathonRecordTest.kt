package com.eldeza.app.sport

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DialogSupport
import org.robolectric.annotation.Config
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
        GolfBackend.signIn(server, TestSupport.enc("13800000161")) // the phone as the app sends it (the Me tab reads it back)
    }

    @After
    fun tearDown() = server.stop()

    private fun uploaded(countId: String, start: String) = GolfBackend.call(server, "POST", "diving-data/app/runner/data/runner-data",
        """{"countId":"$countId","sportType":"2","sportTypeName":"Run","startTime":"$start","endTime":"$start",
           "totalDistance":10000.0,"totalTime":3000,"totalCalorie":600.0,"dataNum":1}""")

    private fun open() = GolfBackend.launch("com.eldeza.app.ui.fragment.mi.marathonRecord.MarathonRecordAc")

    @Test
    @Config(instrumentedPackages = ["com.umeng", "com.taobao", "com.alibaba", "anet", "anetwork", "org.android", "org.repackage"]) // see me/ProfileSummaryTest
    fun aRunFromTheWatchIsSyncedAndListedByMonthBesideTheHistory() {
        uploaded("61", "2026-11-20 07:00:00")
        val watch = DeviceTestSupport.connectedWatch()
        try {
            SPUtils.getInstance().put("laber", "Vinsbäh Runner2") // the running watch the account signed in with
            SPUtils.getInstance().remove("sportTimeHour") // a sync within the hour (an earlier test's) asks the watch nothing
            // a marathon run (type 24) the watch recorded
            watch.putRecords("sport/24", """[{"sportType":"marathon_run_outside","sportTypeName":"马拉松运动","entityList":[{"sportCount":
                {"sportType":"marathon_run_outside","sportTypeName":"马拉松运动","startTime":"2026-12-01 08:00:00","endTime":"2026-12-01 08:50:00",
                 "totalDistance":10000.0,"totalTime":3000,"totalCalorie":600.0}}]}]""")
            val main = TestSupport.startMain()
            TestSupport.tap(main, main.getString(R.string.common_mine))
            TestSupport.tap(main, main.getString(R.string.marathon_record))
            val ac = DialogSupport.onTop(TestSupport.opened())
            val list = ac.findViewById<RecyclerView>(R.id.recyclerView)
            TestSupport.waitFor("the synced run listed") { watch.last(0x07, 0x02) != null && (list.adapter?.itemCount ?: 0) == 2 }
            assertEquals(2, GolfBackend.records(server, "diving-sport/app/sport/record").size)
            val first = (list.adapter as BaseQuickAdapter<*, *>).data[0]!!
            assertEquals("2026-12", first.javaClass.getMethod("getTime").invoke(first))
        } finally {
            SPUtils.getInstance().remove("laber")
            DeviceTestSupport.disconnect(watch)
        }
    }

    @Test
    fun withNoRunsTheListStaysEmpty() {
        val ac = open()
        GolfBackend.settle()
        assertEquals(0, ac.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0)
    }
}
