package com.eldeza.app.me

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DialogSupport
import com.google.gson.JsonParser
import org.robolectric.annotation.Config
import com.eldeza.app.TestSupport
import com.eldeza.app.adapter.SportRecordByMonthAdapter
import com.eldeza.app.bean.sp.SpotrData
import com.eldeza.app.ui.fragment.mi.sportRecord.recordByMonth.RecordByMonthAc
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Me → sport records (SportRecordAc) with no watch connected: the history the backend keeps is listed by month,
 * newest first, and opens by month (RecordByMonthAc); a run shows its pace; a workout row opens its workout; with no
 * history the empty page shows and the sport-type picker is off.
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

    /** An outdoor run as the watch keeps it and the app uploads it after a sync (SpotrData, one entity per workout). */
    private fun run(start: String, metres: Double = 5000.0, seconds: Int = 1800) = SpotrData().apply {
        sportType = "run_outside"; sportTypeName = "户外跑步"
        entityList = listOf(SpotrData.EntityListBean().apply {
            sportCount = SpotrData.EntityListBean.SportCountBean().apply {
                sportType = "run_outside"; sportTypeName = "户外跑步"; startTime = start; endTime = start
                totalDistance = metres; totalTime = seconds; totalCalorie = 300.0
            }
        })
    }

    /**
     * Posts the workout straight to the backend, so it is already history before any screen opens.
     */
    private fun uploaded(start: String, metres: Double = 5000.0, seconds: Int = 1800) {
        MeBackend.call(server, "POST", "diving-data/app/data/sport-data", GsonUtils.toJson(run(start, metres, seconds)))
    }

    private fun open() = MeBackend.launch("com.eldeza.app.ui.fragment.mi.sportRecord.SportRecordAc")

    private fun RecyclerView.row(i: Int): View {
        // An exact 1080 x 4000 measure and layout make the RecyclerView bind its first rows;
        // without a layout pass, findViewHolderForAdapterPosition returns null and the !! throws.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    @Config(instrumentedPackages = ["com.umeng", "com.taobao", "com.alibaba", "anet", "anetwork", "org.android", "org.repackage"]) // see ProfileSummaryTest
    fun aRunFromTheWatchIsSyncedAndListedByMonthBesideTheHistory() {
        // Two workouts are already on the server, one in November and one in December; the watch
        // adds a second December run, on the 5th.
        uploaded("2026-11-20 07:00:00")
        uploaded("2026-12-01 08:00:00")
        val watch = DeviceTestSupport.connectedWatch()
        try {
            SPUtils.getInstance().remove("sportTimeHour") // a sync within the hour (an earlier test's) asks the watch nothing
            // an outdoor run (type 01) the watch recorded
            watch.putRecords("sport/01", "[" + GsonUtils.toJson(run("2026-12-05 08:00:00")) + "]")
            val main = TestSupport.startMain()
            TestSupport.tap(main, main.getString(R.string.common_mine))
            TestSupport.tap(main, main.getString(R.string.label_set_ydsj))
            val ac = DialogSupport.onTop(TestSupport.opened())
            val list = ac.findViewById<RecyclerView>(R.id.recyclerView)
            // read, uploaded, the watch told so, and listed with the history: December's two workouts, November's one
            TestSupport.waitFor("the synced run listed") {
                // Waits until the watch has received a 0x07/0x02 message and the newest month
                // group holds two workouts (1 and 5 December).
                watch.last(0x07, 0x02) != null && (list.adapter as SportRecordByMonthAdapter).data.firstOrNull()?.data?.size == 2
            }
            // The code in that message's JSON must equal the type key the run was put under on the
            // watch ("sport/01").
            assertEquals("01", JsonParser.parseString(String(watch.last(0x07, 0x02)!!.value)).asJsonObject.get("code").asString)
            val months = (list.adapter as SportRecordByMonthAdapter).data
            assertEquals(listOf("2026-12", "2026-11"), months.map { it.time })

            // the action bar's month view: December's figures under its title
            val icon = ac.findViewById<SkinCompatActionBar>(R.id.abc).rightIconView
            // Touches the icon's centre in window coordinates through the decor view, so the tap
            // goes through normal touch dispatch rather than performClick.
            val at = IntArray(2).also { icon.getLocationInWindow(it) }
            TestSupport.touch(ac.window.decorView, at[0] + icon.width / 2f, at[1] + icon.height / 2f)
            val month = TestSupport.opened()
            assertEquals(RecordByMonthAc::class.java.name, month.javaClass.name)
            assertEquals("2026-12", month.findViewById<TextView>(R.id.tvTitle).text.toString())
            val days = month.findViewById<TextView>(R.id.tvLjts)
            // The two December workouts fall on different days, so the month view is expected to
            // count 2 days.
            TestSupport.waitFor("the month's days") { days.text.toString() == "2 " + month.getString(R.string.common_days) }
        } finally {
            DeviceTestSupport.disconnect(watch)
        }
    }

    @Test
    fun theMonthViewSharesItsMonth() {
        uploaded("2026-12-01 08:00:00")
        val ac = open()
        val list = ac.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until the list shows one month group for the single upload.
        assertTrue(MeBackend.await { (list.adapter?.itemCount ?: 0) == 1 })
        ac.findViewById<SkinCompatActionBar>(R.id.abc).rightIconView.performClick()
        val month = TestSupport.opened()
        assertEquals("2026-12", month.findViewById<TextView>(R.id.tvTitle).text.toString()) // English locale
        // its share button opens the share page named after the month
        month.findViewById<SkinCompatActionBar>(R.id.abc).rightIconView.performClick()
        // Read directly as the next started intent, so no other screen may start between the click
        // and this line.
        val share = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.eldeza.app.ui.fragment.mi.sportRecord.share.ShareDataChartAc", share.component!!.className)
        assertEquals("2026-12", share.getStringExtra("sportName"))
    }

    @Test
    fun aRunShowsItsPace() {
        // 5000 m in 1650 s is 330 s per km, which the row is expected to show as 5'30" per
        // kilometre.
        uploaded("2026-12-01 08:00:00", metres = 5000.0, seconds = 1650)
        val ac = open()
        val list = ac.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(MeBackend.await { (list.adapter?.itemCount ?: 0) == 1 })
        // Each month row holds its own RecyclerView of workouts, so row(0) is applied first to the
        // outer list and then to the inner one.
        val runs = list.row(0).findViewById<RecyclerView>(R.id.recyclerView)
        val row = runs.row(0)
        assertEquals("5'30\" /" + ac.getString(R.string.sportRecord_kilometre), row.findViewById<TextView>(R.id.tvVelocity).text.toString())
        assertEquals("2026/12/01", row.findViewById<TextView>(R.id.tvDate).text.toString())
    }

    @Test
    fun aWorkoutRowOpensItsWorkout() {
        uploaded("2026-12-01 08:00:00")
        // This is the countId the backend assigned to the uploaded record; clicking the workout
        // row must pass the same value to SportDetailAc.
        val countId = TestSupport.records(server, "diving-sport/app/sport/record")[0].get("countId").asString
        val ac = open()
        val list = ac.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(MeBackend.await { (list.adapter?.itemCount ?: 0) == 1 })
        list.row(0).findViewById<RecyclerView>(R.id.recyclerView).row(0).findViewById<View>(R.id.content).performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.eldeza.app.ui.fragment.mi.sportRecord.detail.SportDetailAc", started.component!!.className)
        assertEquals(countId, started.getStringExtra("countId"))
    }

    @Test
    fun withNoHistoryTheTypePickerIsOff() {
        val ac = open()
        // No workout is uploaded here, so the load returns nothing; the wait covers the
        // asynchronous reply that disables the picker.
        TestSupport.waitFor("the type picker turned off by the empty reply") { !ac.findViewById<View>(R.id.rvSelectSport).isEnabled }
        assertEquals("运动", ac.findViewById<TextView>(R.id.tvTitle).text.toString())
        // A missing adapter counts as zero rows.
        assertEquals(0, ac.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0)
    }
}
