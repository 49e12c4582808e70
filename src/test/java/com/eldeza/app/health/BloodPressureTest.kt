package com.eldeza.app.health

import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.jksj.JksjAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodpressure.BloodPressureAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodpressure.BloodPressureFragment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Health data (Whistler2 watch) → blood pressure (BloodPressureAc): the watch's readings (systolic value,
 * "diastolic,pulse") are uploaded and the day shows their means and how many readings fall in each level;
 * with no watch nothing is synced and the day shows no means.
 */
@RunWith(RobolectricTestRunner::class)
class BloodPressureTest : HealthTestBase() {
    private val today = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))

    @Before
    fun setUp() {
        SPUtils.getInstance().put("laber", "Vinsbäh Whistler2")
        SPUtils.getInstance().remove("BloodPressureDataUpdateTime")
    }

    @After
    fun tearDown() {
        SPUtils.getInstance().remove("laber")
    }

    @Test
    fun theHubOpensBloodPressureAndTheWatchsReadingsShowAsMeansAndLevels() {
        val w = connectWatch()
        val (y, m, d) = today.split("-").map { it.toInt() }
        w.putRecords("bloodPressure", """[{"type":"bloodPressure","year":$y,"month":$m,"day":$d,"dataNum":3,"data":[
            {"inputTime":"$today 08:00:00","value":118,"coordinate":"76,70"},
            {"inputTime":"$today 12:00:00","value":135,"coordinate":"85,80"},
            {"inputTime":"$today 20:00:00","value":150,"coordinate":"95,75"}]}]""")
        val ac = fromTheStart(R.id.setBloodPressure)
        // the watch was asked for its blood pressure records (fitness data, 06/02), seven days as none were synced
        assertTrue(await { w.last(0x06, 0x02) != null })
        val ask = JsonParser.parseString(String(w.last(0x06, 0x02).value)).asJsonObject
        assertEquals("bloodPressure", ask.get("type").asString)
        assertEquals(7, ask.get("days").asInt)
        // uploaded, then the day's statistics: means 134/85, pulse 75
        val avg = ac.findViewById<TextView>(R.id.tvPressureAvg)
        assertTrue(await { avg.text.toString() == "134/85" })
        assertEquals("75", ac.findViewById<TextView>(R.id.tvPulseAvg).text.toString())
        // levels in the order severe, moderate, mild, high, normal, low: 150/95 mild, 135/85 high, 118/76 normal
        val pie = ac.findViewById<PieChart>(R.id.polePieChart).data.dataSet
        assertEquals(listOf(0f, 0f, 1f, 1f, 1f, 0f), (0 until pie.entryCount).map { pie.getEntryForIndex(it).y })
        // the day's chart: systolic and diastolic at the readings' hours
        val line = ac.findViewById<LineChart>(R.id.lineChart).data
        val high = line.getDataSetByIndex(0)
        assertEquals(listOf(8f to 118f, 12f to 135f, 20f to 150f), (0 until high.entryCount).map { high.getEntryForIndex(it).let { e -> e.x to e.y } })
        assertEquals(95f, line.getDataSetByIndex(1).getEntryForIndex(2).y)
        assertEquals("$today 00:00:00", SPUtils.getInstance().getString("BloodPressureDataUpdateTime"))
    }

    @Test
    fun withNoWatchNothingIsSyncedAndTheDayShowsNoMeans() {
        SPUtils.getInstance().remove("DEVICE")
        val ac = Robolectric.buildActivity(BloodPressureAc::class.java).setup().get()
        val avg = ac.findViewById<TextView>(R.id.tvPressureAvg)
        // the screen reads the day after 1 s; no readings: -1 from the server, shown as "--"
        assertTrue(await { avg.text.toString() == "--/--" })
        assertEquals("--", ac.findViewById<TextView>(R.id.tvPulseAvg).text.toString())
        assertEquals(null, ac.findViewById<LineChart>(R.id.lineChart).data)
        assertEquals("", SPUtils.getInstance().getString("BloodPressureDataUpdateTime"))
    }

    @Test
    fun eachTabKeepsItsPeriodWhenTheScreenIsMadeAgain() {
        val controller = Robolectric.buildActivity(BloodPressureAc::class.java).setup()
        val dates = { controller.get().supportFragmentManager.fragments.filterIsInstance<BloodPressureFragment>()
            .map { it.requireView().findViewById<TextView>(R.id.tvDateInfo).text.toString() } }
        val before = dates()
        controller.recreate() // a rotation: the system makes the tabs again from their saved state
        assertEquals(before, dates().take(before.size))
    }

    @Test
    fun aYearOfBloodPressureWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(tab(BloodPressureAc::class.java, BloodPressureFragment::class.java, BloodPressureFragment.WEEK_TYPE))
    }
}
