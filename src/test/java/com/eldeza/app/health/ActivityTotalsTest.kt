package com.eldeza.app.health

import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.jksj.hdtj.kll.KllAc
import com.eldeza.app.ui.fragment.mi.jksj.hdtj.kll.KllFragment
import com.eldeza.app.ui.fragment.mi.jksj.hdtj.pl.PlAc
import com.eldeza.app.ui.fragment.mi.jksj.hdtj.pl.PlFragment
import com.eldeza.watch.WatchStandIn
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Health data → calories (KllAc) and floors climbed (PlAc) with the watch connected: the watch's records of the
 * kind are read, uploaded and totalled for the week.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityTotalsTest : HealthTestBase() {
    private lateinit var watch: WatchStandIn
    /**
     * Read once when JUnit builds the instance for a test, so the records and the expected update
     * time use the same date.
     */
    private val today = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))

    @Before
    fun setUp() {
        // Both update times are cleared before the watch connects, so the value checked at the end
        // of each test is the one this test's sync writes.
        SPUtils.getInstance().remove("calorieDataUpdateTime")
        SPUtils.getInstance().remove("floorDataUpdateTime")
        watch = connectWatch()
    }

    /** What the watch holds of [type] today: one reading per given hour. */
    private fun holds(type: String, vararg byHour: Pair<Int, Int>) {
        // Splitting the date on its dashes gives year, month and day as ints, so a leading zero
        // such as in "05" becomes 5.
        val (y, m, d) = today.split("-").map { it.toInt() }
        // Each (hour, value) pair becomes one reading on the hour: 8 to 120 gives "$today
        // 08:00:00" with value 120.
        val data = byHour.joinToString(",") { (h, v) -> """{"inputTime":"$today ${"%02d".format(h)}:00:00","value":$v}""" }
        // dataNum is the number of readings given, so it matches the data array.
        watch.putRecords(type, """[{"type":"$type","year":$y,"month":$m,"day":$d,"dataNum":${byHour.size},"data":[$data]}]""")
    }

    private fun asked(type: String) {
        // last is called again below because await only tells that a request has come.
        assertTrue(await { watch.last(0x06, 0x01) != null })
        val ask = JsonParser.parseString(String(watch.last(0x06, 0x01).value)).asJsonObject
        assertEquals(type, ask.get("type").asString)
        assertEquals(7, ask.get("days").asInt)
    }

    @Test
    fun theWatchsCaloriesAreUploadedAndTotalledForTheWeek() {
        holds("calorie", 8 to 120, 12 to 230)
        val ac = fromTheStart(R.id.setKll)
        asked("calorie")
        val total = ac.findViewById<TextView>(R.id.tvTotalCalorie)
        val unit = ac.getString(R.string.calorie_unit)
        // The two readings add up: 120 + 230 = 350, followed by the screen's calorie unit.
        assertTrue(await { total.text.toString() == "350$unit" })
        // The update time is midnight of today, not the hour of any reading.
        assertEquals("$today 00:00:00", SPUtils.getInstance().getString("calorieDataUpdateTime"))
    }

    @Test
    fun theWatchsFloorsAreUploadedAndTotalledForTheWeek() {
        holds("floor", 9 to 4, 18 to 8)
        val ac = fromTheStart(R.id.setPl)
        asked("floor")
        val total = ac.findViewById<TextView>(R.id.tvTotalFloor)
        val unit = ac.getString(R.string.health_data_climb_stairs_unit)
        // 4 + 8 = 12 floors, followed by the climb unit.
        assertTrue(await { total.text.toString() == "12$unit" })
        assertEquals("$today 00:00:00", SPUtils.getInstance().getString("floorDataUpdateTime"))
    }

    @Test
    fun eachFloorsTabKeepsItsPeriodWhenTheScreenIsMadeAgain() {
        val controller = Robolectric.buildActivity(PlAc::class.java).setup()
        val dates = { controller.get().supportFragmentManager.fragments.filterIsInstance<PlFragment>()
            .map { it.requireView().findViewById<TextView>(R.id.tvDateInfo).text.toString() } }
        val before = dates()
        controller.recreate() // a rotation: the system makes the tabs again from their saved state
        // The date texts are compared in order, so a tab that changed its range or its place fails
        // the test; only the first three after recreation are compared.
        assertEquals(before, dates().take(3))
    }

    @Test
    fun eachCaloriesTabKeepsItsPeriodWhenTheScreenIsMadeAgain() {
        val controller = Robolectric.buildActivity(KllAc::class.java).setup()
        val dates = { controller.get().supportFragmentManager.fragments.filterIsInstance<KllFragment>()
            .map { it.requireView().findViewById<TextView>(R.id.tvDateInfo).text.toString() } }
        val before = dates()
        controller.recreate() // a rotation: the system makes the tabs again from their saved state
        // Here the count to compare comes from the list read before recreation.
        assertEquals(before, dates().take(before.size))
    }

    @Test
    fun aYearOfFloorWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(tab(PlAc::class.java, PlFragment::class.java, PlFragment.Z))
    }

    @Test
    fun theFloorsOfTheDaysAroundASpringForwardStandAtTheirOwnDays() = inZone("Australia/Sydney") {
        val change = lastSpringForward()
        recorded("diving-data/app/data/health-data", "floor", change, "\"value\":3")
        recorded("diving-data/app/data/health-data", "floor", change.plusDays(1), "\"value\":5")
        val month = tab(PlAc::class.java, PlFragment::class.java, PlFragment.Y)
        // The month chart places a day at x equal to its day of month minus one: with a change on
        // the 6th, the two readings sit at 5 and 6.
        assertEquals(listOf(change.dayOfMonth - 1f, change.dayOfMonth.toFloat()), xsInTheMonthOf(month, change))
    }

    @Test
    fun aYearOfCalorieWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(tab(KllAc::class.java, KllFragment::class.java, KllFragment.Z))
    }
}
