package com.eldeza.app.health

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata.adapter.ArrhythmiaAllDataByMonthAdapter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata.detail.adapter.ArrhythmiaAllDataDetailAdapter
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.me.MeBackend
import com.eldeza.app.TestSupport
import com.eldeza.app.TestSupport.text
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.ArrhythmiaAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.ArrhythmiaFragment
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.RFragment
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata.ArrhythmiaAllDataAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata.detail.ArrhythmiaAllDataDetailAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata.detail.result.InspectionResultAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.setting.ArrhythmiaSettingAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.problem.ArrhythmiaProblemAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl.XlAc
import com.eldeza.watch.WatchStandIn
import com.github.mikephil.charting.charts.BarChart
import com.google.gson.JsonParser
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

/**
 * Health data → heart rate → arrhythmia (ArrhythmiaAc): the watch's checks are uploaded and the day shows how many
 * there were of each kind; all data lists them by month and day, a check opens its result; the menu opens settings.
 */
@RunWith(RobolectricTestRunner::class)
class ArrhythmiaTest : HealthTestBase() {
    private val today = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))

    @Before
    fun setUp() {
        SPUtils.getInstance().remove("ArrhythmiaAcDataUpdateTime")
    }

    /** a text of the day view (the week, month and year views use the same ids) */
    private fun dayText(ac: ArrhythmiaAc, id: Int) = day(ac).findViewById<TextView>(id).text.toString()

    private fun day(ac: ArrhythmiaAc) = ac.supportFragmentManager.fragments.first { it is RFragment }.requireView()

    /** three checks of today: none at 08:10, premature beats at 08:40, atrial fibrillation at 10:00 */
    private fun watchWithChecks(): WatchStandIn {
        val w = connectWatch()
        val (y, m, d) = today.split("-").map { it.toInt() }
        w.putRecords("arrhythmia", """[{"type":"arrhythmia","year":$y,"month":$m,"day":$d,"dataNum":3,"data":[
            {"inputTime":"$today 08:10:00","value":0},{"inputTime":"$today 08:40:00","value":1},
            {"inputTime":"$today 10:00:00","value":2}]}]""")
        return w
    }

    private fun openArrhythmia(): ArrhythmiaAc {
        val xl = Robolectric.buildActivity(XlAc::class.java).setup().get()
        xl.findViewById<View>(R.id.sclArrhythmia).performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ArrhythmiaAc::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(ArrhythmiaAc::class.java, started).setup().get()
    }

    @Test
    fun theWatchsChecksAreUploadedAndCountedForTheDay() {
        val w = watchWithChecks()
        // from the start: Me → health data → heart rate → its arrhythmia card
        val xl = fromTheStart(R.id.setXl)
        noticeClosed(xl)
        TestSupport.tap(xl, xl.getString(R.string.label_scl_arrhythmia))
        val ac = TestSupport.opened() as ArrhythmiaAc
        val times = ac.getString(R.string.common_times)
        assertTrue(await { dayText(ac, R.id.tvTotalCheckTimes) == "3$times" })
        assertEquals("arrhythmia", JsonParser.parseString(String(w.last(0x06, 0x02).value)).asJsonObject.get("type").asString)
        assertEquals(ac.getString(R.string.heart_health_arrhythmia_times).format(3, 1, 1), dayText(ac, R.id.tvState))
        assertEquals(ac.getString(R.string.heart_health_arrhythmia_suspected_atrial_fibrilation), dayText(ac, R.id.tvNewestState))
        // one bar group an hour: at 8 h one without and one with premature beats, at 10 h one atrial fibrillation
        val bars = day(ac).findViewById<BarChart>(R.id.barChart).data
        val at = { set: Int -> (0 until bars.getDataSetByIndex(set).entryCount).map { bars.getDataSetByIndex(set).getEntryForIndex(it).let { e -> e.x to e.y } } }
        assertEquals(listOf(8f to 1f, 10f to 0f), at(0))
        assertEquals(listOf(8f to 1f, 10f to 0f), at(1))
        assertEquals(listOf(8f to 0f, 10f to 1f), at(2))
        assertEquals("$today 00:00:00", SPUtils.getInstance().getString("ArrhythmiaAcDataUpdateTime"))
    }

    @Test
    fun allDataListsTheDaysChecksAndOneOpensItsResult() {
        watchWithChecks()
        val ac = openArrhythmia()
        assertTrue(await { dayText(ac, R.id.tvTotalCheckTimes) == "3" + ac.getString(R.string.common_times) })
        val all = Robolectric.buildActivity(ArrhythmiaAllDataAc::class.java, menu(ac, R.id.tvAllData)).setup().get()
        // one month, one day of three checks (the month rows nest their days' list, which has no height under
        // Robolectric: the day is opened as its row's handler opens it, with the day's checks)
        val listed = { (all.findViewById<RecyclerView>(R.id.recyclerView).adapter as ArrhythmiaAllDataByMonthAdapter).data }
        assertTrue(await { listed().isNotEmpty() })
        assertEquals(listOf(today.substring(0, 7)), listed().map { it.time })
        assertEquals(listOf(today), listed()[0].data.map { it.time })
        val day = Robolectric.buildActivity(ArrhythmiaAllDataDetailAc::class.java, Intent(all, ArrhythmiaAllDataDetailAc::class.java)
            .putExtra("data", GsonUtils.toJson(listed()[0].data[0].data))).setup().get()
        val rows = day.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("$today 10:00:00", "$today 08:40:00", "$today 08:10:00"),
            (rows.adapter as ArrhythmiaAllDataDetailAdapter).data.map { it.inputDateTime })
        // the newest check: atrial fibrillation, at its own day and time
        assertTrue(await { rows.findViewHolderForAdapterPosition(0) != null })
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val result = Robolectric.buildActivity(InspectionResultAc::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        assertEquals(result.getString(R.string.heart_health_arrhythmia_des_15), text(result, R.id.tvState))
        assertTrue(text(result, R.id.tvTime).endsWith("10:00"))
        assertTrue(text(result, R.id.tvTime).replace(Regex("\\D"), "").startsWith(today.replace("-", "")))
        // the menu's settings entry opens the arrhythmia settings, its common questions the arrhythmia questions
        assertEquals(ArrhythmiaSettingAc::class.java.name, menu(ac, R.id.tvSetting).component!!.className)
        assertEquals(ArrhythmiaProblemAc::class.java.name, menu(ac, R.id.tvCommonProblem).component!!.className)
    }

    @Test
    fun theWeekSteppedBackThenForwardReadsEachWeek() {
        watchWithChecks()
        val ac = openArrhythmia()
        assertTrue(await { dayText(ac, R.id.tvTotalCheckTimes) == "3" + ac.getString(R.string.common_times) })
        ac.findViewById<View>(R.id.stWeek).performClick()
        val week = ac.supportFragmentManager.fragments.filterIsInstance<ArrhythmiaFragment>().first().requireView()
        val total = { n: Int -> ac.getString(R.string.heart_health_total_check_times).format(n) }
        val shown = { week.findViewById<TextView>(R.id.tvTotalCheckTimes).text.toString() }
        assertTrue(await { shown() == total(3) })
        // the week before has no checks; back on this week, its three again
        week.findViewById<View>(R.id.ivToBefore).performClick()
        assertTrue(await { shown() == total(0) })
        week.findViewById<View>(R.id.ivToNext).performClick()
        assertTrue(await { shown() == total(3) })
    }

    @Test
    fun theMonthBeforeLeavesOutThisMonthsFirstDay() {
        val w = connectWatch()
        val first = today.substring(0, 8) + "01"
        val (y, m) = today.split("-").map { it.toInt() }
        w.putRecords("arrhythmia", """[{"type":"arrhythmia","year":$y,"month":$m,"day":1,"dataNum":1,"data":[{"inputTime":"$first 08:10:00","value":1}]}]""")
        val ac = openArrhythmia()
        assertTrue(await { w.last(0x06, 0x02) != null })
        ac.findViewById<View>(R.id.stMonth).performClick()
        val month = ac.supportFragmentManager.fragments.filterIsInstance<ArrhythmiaFragment>()[1].requireView()
        val total = { n: Int -> ac.getString(R.string.heart_health_total_check_times).format(n) }
        val shown = { month.findViewById<TextView>(R.id.tvTotalCheckTimes).text.toString() }
        assertTrue(await { shown() == total(1) })
        // the month before ends on its own last day: no check
        month.findViewById<View>(R.id.ivToBefore).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        MeBackend.settle()
        assertEquals(total(0), shown())
    }

    @Test
    fun withNoWatchTheDayIsReadWithoutSyncing() {
        SPUtils.getInstance().remove("DEVICE")
        val ac = openArrhythmia()
        val times = ac.getString(R.string.common_times)
        // the screen still reads the day after 1 s: no checks
        assertTrue(await { dayText(ac, R.id.tvTotalCheckTimes) == "0$times" })
        assertEquals("", dayText(ac, R.id.tvState))
        assertEquals("", dayText(ac, R.id.tvNewestState))
        assertEquals("", SPUtils.getInstance().getString("ArrhythmiaAcDataUpdateTime"))
    }

    @Test
    fun eachTabKeepsItsPeriodWhenTheScreenIsMadeAgain() {
        val controller = Robolectric.buildActivity(ArrhythmiaAc::class.java).setup()
        val dates = { controller.get().supportFragmentManager.fragments.filterIsInstance<ArrhythmiaFragment>()
            .map { it.requireView().findViewById<TextView>(R.id.tvDateInfo).text.toString() } }
        val before = dates()
        controller.recreate() // a rotation: the system makes the tabs again from their saved state
        assertEquals(before, dates().take(before.size))
    }

    @Test
    fun aYearOfArrhythmiaWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(tab(ArrhythmiaAc::class.java, ArrhythmiaFragment::class.java, ArrhythmiaFragment.Z))
    }
}
