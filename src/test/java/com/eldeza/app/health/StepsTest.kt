package com.eldeza.app.health

import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.jksj.hdtj.bs.BsAc
import com.eldeza.app.ui.fragment.mi.jksj.hdtj.bs.BsFragment
import com.eldeza.watch.WatchStandIn
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Health data → steps (BsAc) with the watch connected: the watch's steps are read, uploaded and totalled for the week. */
@RunWith(RobolectricTestRunner::class)
class StepsTest : HealthTestBase() {
    private lateinit var watch: WatchStandIn
    private val today = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))

    @Before
    fun setUp() {
        // Removing the stored time makes this visit a first sync; a finished sync writes today's
        // midnight back under this key.
        SPUtils.getInstance().remove("stepDataUpdateTime")
        watch = connectWatch()
    }

    @Test
    fun theWatchsStepsAreUploadedAndTotalledForTheWeek() {
        val (y, m, d) = today.split("-").map { it.toInt() }
        // Two readings today, 3000 and 1500, so the total asserted below is 4500 followed by the
        // unit string.
        watch.putRecords("step", """[{"type":"step","year":$y,"month":$m,"day":$d,"dataNum":2,"data":[
            {"inputTime":"$today 08:00:00","value":3000},{"inputTime":"$today 09:00:00","value":1500}]}]""")
        val ac = fromTheStart(R.id.setBs)
        // seven days of steps were asked for (no sync yet)
        assertTrue(await { watch.last(0x06, 0x01) != null })
        // The last message sent to the watch under 0x06/0x01 carries a JSON body naming the record
        // type and the number of days asked for.
        val ask = JsonParser.parseString(String(watch.last(0x06, 0x01).value)).asJsonObject
        assertEquals("step", ask.get("type").asString)
        assertEquals(7, ask.get("days").asInt)
        val total = ac.findViewById<TextView>(R.id.tvTotalStep)
        val unit = ac.getString(R.string.health_data_step_number_unit)
        assertTrue(await { total.text.toString() == "4500$unit" })
        assertEquals("$today 00:00:00", SPUtils.getInstance().getString("stepDataUpdateTime"))
    }

    @Test
    fun eachTabKeepsItsPeriodWhenTheScreenIsMadeAgain() {
        val controller = Robolectric.buildActivity(BsAc::class.java).setup()
        val dates = { controller.get().supportFragmentManager.fragments.filterIsInstance<BsFragment>()
            .map { it.requireView().findViewById<TextView>(R.id.tvDateInfo).text.toString() } }
        val before = dates()
        controller.recreate() // a rotation: the system makes the tabs again from their saved state
        // take(3) compares only the first three pages, so pages the rebuilt screen adds after the
        // restored ones are not counted.
        assertEquals(before, dates().take(3))
    }

    @Test
    fun aYearOfStepWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(tab(BsAc::class.java, BsFragment::class.java, BsFragment.Z))
    }

    @Test
    fun theStepsOfTheDaysAroundASpringForwardStandAtTheirOwnDays() = inZone("Australia/Sydney") {
        val change = lastSpringForward()
        recorded("diving-data/app/data/health-data", "step", change, "\"value\":3000")
        recorded("diving-data/app/data/health-data", "step", change.plusDays(1), "\"value\":5000")
        val month = tab(BsAc::class.java, BsFragment::class.java, BsFragment.Y)
        // A day's point sits at its day of month less one: for a change on the 6th, the two days
        // land at x 5 and 6.
        assertEquals(listOf(change.dayOfMonth - 1f, change.dayOfMonth.toFloat()), xsInTheMonthOf(month, change))
    }
}
