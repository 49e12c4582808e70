package com.eldeza.app.health

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.me.MeBackend
import com.eldeza.app.ui.fragment.mi.jksj.JksjAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.temperature.RFragment
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.temperature.TemperatureAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.temperature.TemperatureFragment
import com.github.mikephil.charting.charts.BarChart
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
 * Health data → body temperature on a Whistler2 watch (TemperatureAc, health monitor): the watch's readings are
 * uploaded and the day shows their range and one bar at each reading's time.
 */
@RunWith(RobolectricTestRunner::class)
class TemperatureTest : HealthTestBase() {
    private val today = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))

    @Before
    fun setUp() {
        SPUtils.getInstance().remove("HealTemperatureDataUpdateTime")
        SPUtils.getInstance().put("laber", "Vinsbäh Whistler2")
    }

    @After
    fun tearDown() {
        SPUtils.getInstance().remove("laber")
    }

    private fun openTemperature(): TemperatureAc {
        val hub = Robolectric.buildActivity(JksjAc::class.java).setup().get()
        hub.findViewById<View>(R.id.setTw).performClick()
        // The click only queues an intent; the intent is taken from the application's started
        // activities and, after the class check, built into the real screen.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TemperatureAc::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(TemperatureAc::class.java, started).setup().get()
    }

    @Test
    fun theWatchsTemperaturesShowAsTheDaysRange() {
        val w = connectWatch()
        val (y, m, d) = today.split("-").map { it.toInt() }
        // Readings of 36 at 10:00 and 37 at 15:00: the range reads min first, "36-37℃", the
        // opposite order to the stress screen's max-min.
        w.putRecords("healTemperature", """[{"type":"healTemperature","year":$y,"month":$m,"day":$d,"dataNum":2,"data":[
            {"inputTime":"$today 10:00:00","value":36},{"inputTime":"$today 15:00:00","value":37}]}]""")
        val ac = fromTheStart(R.id.setTw) as TemperatureAc
        val range = ac.findViewById<TextView>(R.id.tvTemp)
        assertTrue(await { range.text.toString() == "36-37℃" })
        assertEquals("healTemperature", JsonParser.parseString(String(w.last(0x06, 0x02).value)).asJsonObject.get("type").asString)
        val day = ac.supportFragmentManager.fragments.first { it is RFragment }.requireView()
        // The day page's chart is a BarChart even though its view id is lineChart; x is each
        // reading's hour, 10 and 15.
        val bars = day.findViewById<BarChart>(R.id.lineChart).data.getDataSetByIndex(0)
        assertEquals(listOf(10f to 36f, 15f to 37f), (0 until bars.entryCount).map { bars.getEntryForIndex(it).let { e -> e.x to e.y } })
        assertEquals("$today 00:00:00", SPUtils.getInstance().getString("HealTemperatureDataUpdateTime"))
    }

    @Test
    fun theMonthBeforeLeavesOutThisMonthsFirstDay() {
        SPUtils.getInstance().remove("DEVICE")
        val first = today.substring(0, 8) + "01"
        // Posts a reading of 38 on this month's first day directly to the backend, because no
        // watch is bound to sync it.
        MeBackend.call(server, "POST", "diving-data/app/health/monitor/uploadTemperatureData",
            """{"dataIndex":"$first","dataNum":1,"type":"temperature","data":[{"inputTime":"$first 09:00:00","value":38}]}""")
        val ac = openTemperature()
        val range = ac.findViewById<TextView>(R.id.tvTemp)
        // With no readings in the shown period the range reads "0-0℃", not "--" as the stress
        // screen's mean does.
        assertTrue(await { range.text.toString() == "0-0℃" })
        ac.findViewById<View>(R.id.stMonth).performClick()
        // A single reading makes both ends of the month's range 38.
        assertTrue(await { range.text.toString() == "38-38℃" })
        // the month before ends on its own last day: no reading
        ac.supportFragmentManager.fragments.last { it is TemperatureFragment }.requireView().findViewById<View>(R.id.ivToBefore).performClick()
        assertTrue(await { range.text.toString() == "0-0℃" })
    }

    @Test
    fun withNoWatchTheDayIsReadWithoutSyncing() {
        SPUtils.getInstance().remove("DEVICE")
        val ac = openTemperature()
        // the screen still reads the day after 1 s: no readings
        assertTrue(await { ac.findViewById<TextView>(R.id.tvTemp).text.toString() == "0-0℃" })
        // No sync ran, so the stored sync time stays empty.
        assertEquals("", SPUtils.getInstance().getString("HealTemperatureDataUpdateTime"))
    }

    @Test
    fun eachTabKeepsItsPeriodWhenTheScreenIsMadeAgain() {
        val controller = Robolectric.buildActivity(TemperatureAc::class.java).setup()
        val dates = { controller.get().supportFragmentManager.fragments.filterIsInstance<TemperatureFragment>()
            .map { it.requireView().findViewById<TextView>(R.id.tvDateInfo).text.toString() } }
        val before = dates()
        controller.recreate() // a rotation: the system makes the tabs again from their saved state
        // Compares only as many pages as existed before the rebuild, so extra pages after the
        // restored ones are not counted.
        assertEquals(before, dates().take(before.size))
    }

    @Test
    fun aYearOfTemperatureWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        // TemperatureFragment.WEEK_TYPE picks the tab that is paged back through a year of weeks.
        pagesBackAYearOfWeeks(tab(TemperatureAc::class.java, TemperatureFragment::class.java, TemperatureFragment.WEEK_TYPE))
    }
}
