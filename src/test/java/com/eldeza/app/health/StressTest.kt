package com.eldeza.app.health

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.me.MeBackend
import com.eldeza.app.ui.fragment.mi.jksj.JksjAc
import com.eldeza.app.ui.fragment.mi.jksj.pressure.PreFragment
import com.eldeza.app.ui.fragment.mi.jksj.pressure.PressureAc
import com.eldeza.watch.WatchStandIn
import com.github.mikephil.charting.charts.LineChart
import com.eldeza.app.ui.fragment.mi.jksj.pressure.RFragment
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

/** Health data → stress (PressureAc): the watch's stress readings are uploaded and the day shows their range, mean and hours. */
@RunWith(RobolectricTestRunner::class)
class StressTest : HealthTestBase() {
    private lateinit var watch: WatchStandIn
    private val today = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))

    @Before
    fun setUp() {
        SPUtils.getInstance().remove("preDataUpdateTime")
        watch = connectWatch()
    }

    @Test
    fun theWatchsStressReadingsShowAsTheDaysRangeAndMean() {
        val (y, m, d) = today.split("-").map { it.toInt() }
        // Readings of 30 at 09:00 and 60 at 14:30: the range shows max then min as "60-30", and
        // the mean is (30 + 60) / 2 = 45.
        watch.putRecords("pressure", """[{"type":"pressure","year":$y,"month":$m,"day":$d,"dataNum":2,"data":[
            {"inputTime":"$today 09:00:00","value":30},{"inputTime":"$today 14:30:00","value":60}]}]""")
        SPUtils.getInstance().put("laber", "Vinsbäh Whistler2") // a watch that measures stress (its row shows in the hub)
        val ac = fromTheStart(R.id.setPressure) as PressureAc
        val range = ac.findViewById<TextView>(R.id.tvMaxMin)
        assertTrue(await { range.text.toString() == "60-30" })
        // Stress records are requested with 0x06/0x02, not the 0x06/0x01 that the steps and sleep
        // screens use.
        assertEquals("pressure", JsonParser.parseString(String(watch.last(0x06, 0x02).value)).asJsonObject.get("type").asString)
        assertEquals("45", ac.findViewById<TextView>(R.id.tvCurrentHrv).text.toString())
        // one point at each reading's hour
        val day = ac.supportFragmentManager.fragments.first { it is RFragment }.requireView()
        val bars = day.findViewById<LineChart>(R.id.lineChart).data.getDataSetByIndex(0)
        // x is the reading's hour with its minutes dropped, so the 14:30 reading plots at 14.
        assertEquals(listOf(9f to 30f, 14f to 60f), (0 until bars.entryCount).map { bars.getEntryForIndex(it).let { e -> e.x to e.y } })
        assertEquals("$today 00:00:00", SPUtils.getInstance().getString("preDataUpdateTime"))
    }

    @Test
    fun theYearPageKeepsItsPeriodWhenTheScreenIsMadeAgain() {
        val controller = Robolectric.buildActivity(PressureAc::class.java).setup()
        controller.get().findViewById<android.view.View>(R.id.stYear).performClick()
        controller.recreate() // a rotation: the system makes the shown year page again from its saved state
        val made = controller.get().supportFragmentManager.fragments.filterIsInstance<PreFragment>()
        val year = org.robolectric.util.ReflectionHelpers.getField<PreFragment>(controller.get(), "nFragment") // made anew with the year type
        val range = { page: PreFragment -> page.requireView().findViewById<android.widget.TextView>(R.id.tvDateInfo).text.toString() }
        // single requires exactly one stress page to be visible after the rebuild, showing the
        // same range as the activity's year page.
        assertEquals(range(year), range(made.single { !it.isHidden }))
    }

    @Test
    fun theMonthBeforeLeavesOutThisMonthsFirstDay() {
        // Keeps today's "yyyy-MM-" prefix and appends "01" to get the first day of this month.
        val first = today.substring(0, 8) + "01"
        val (y, m) = today.split("-").map { it.toInt() }
        watch.putRecords("pressure", """[{"type":"pressure","year":$y,"month":$m,"day":1,"dataNum":1,"data":[{"inputTime":"$first 09:00:00","value":77}]}]""")
        SPUtils.getInstance().put("laber", "Vinsbäh Whistler2")
        val ac = fromTheStart(R.id.setPressure) as PressureAc
        assertTrue(await { watch.last(0x06, 0x02) != null })
        ac.findViewById<View>(R.id.stMonth).performClick()
        // Index 1 is taken as the month page among the stress pages held by the fragment manager.
        val month = ac.supportFragmentManager.fragments.filterIsInstance<PreFragment>()[1].requireView()
        val mean = month.findViewById<TextView>(R.id.tvCurrentHrv)
        assertTrue(await { mean.text.toString() == "77" })
        // the month before ends on its own last day: no reading
        month.findViewById<View>(R.id.ivToBefore).performClick()
        // Idles the main looper for three seconds and lets the backend settle, so the previous
        // month's read has finished before its mean is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        MeBackend.settle()
        // With no reading in the previous month, the mean shows "--" rather than 0.
        assertEquals("--", mean.text.toString())
    }

    @Test
    fun aYearOfStressWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(tab(PressureAc::class.java, PreFragment::class.java, PreFragment.Z))
    }

    @Test
    fun theStressOfTheDaysAroundASpringForwardStandsAtTheirOwnDays() = inZone("Australia/Sydney") {
        val change = lastSpringForward()
        recorded("diving-data/app/data/health-data", "pressure", change, "\"value\":30")
        recorded("diving-data/app/data/health-data", "pressure", change.plusDays(1), "\"value\":40")
        val month = tab(PressureAc::class.java, PreFragment::class.java, PreFragment.Y)
        // The change day plots at its day of month less one, and the day after it one further on.
        assertEquals(listOf(change.dayOfMonth - 1f, change.dayOfMonth.toFloat()), xsInTheMonthOf(month, change))
    }
}
