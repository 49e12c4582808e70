package com.eldeza.app.health

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.me.MeBackend
import com.eldeza.app.ui.fragment.mi.jksj.hrv.HrvAc
import com.eldeza.app.ui.fragment.mi.jksj.hrv.HrvFragment
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.xybhd.XybhdAc
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Health data → blood oxygen (XybhdAc) and heart-rate variability (HrvAc): the watch's readings are uploaded and the
 * day shows their range and mean; with no watch nothing is synced.
 */
@RunWith(RobolectricTestRunner::class)
class DayReadingsTest : HealthTestBase() {
    /**
     * Today as yyyy-MM-dd; the records and the expected sync times are built from it.
     */
    private val today = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))

    @Before
    fun setUp() {
        // Removed so that a sync time left over from another test cannot satisfy the final
        // assertions.
        SPUtils.getInstance().remove("bloodOxygenDataUpdateTime")
        SPUtils.getInstance().remove("hrvDataUpdateTime")
    }

    @Test
    fun theWatchsReadingsShowAsTheDaysRangeAndMean() {
        val w = connectWatch()
        val (y, m, d) = today.split("-").map { it.toInt() }
        w.putRecords("bloodOxygen", """[{"type":"bloodOxygen","year":$y,"month":$m,"day":$d,"dataNum":2,"data":[
            {"inputTime":"$today 08:00:00","value":96},{"inputTime":"$today 09:00:00","value":98}]}]""")
        val ac = fromTheStart(R.id.setXybhd)
        // Blood oxygen is awaited as a command with the bytes 0x06, 0x01, unlike HRV below, which
        // is awaited with 0x06, 0x02.
        assertTrue(await { w.last(0x06, 0x01) != null })
        assertEquals("bloodOxygen", JsonParser.parseString(String(w.last(0x06, 0x01).value)).asJsonObject.get("type").asString)
        val range = ac.findViewById<TextView>(R.id.tvBloodOxygenRange)
        // The readings 96 and 98 give the range 96%-98%; their mean, 97, is the figure asserted
        // next.
        assertTrue(await { range.text.toString() == "96%-98%" })
        assertEquals("97%", ac.findViewById<TextView>(R.id.tvLatestNum).text.toString())
        assertEquals("$today 00:00:00", SPUtils.getInstance().getString("bloodOxygenDataUpdateTime"))
    }

    @Test
    fun theWatchsHrvShowsAsTheDaysRangeAndMean() {
        SPUtils.getInstance().put("laber", "Vinsbäh Whistler2") // a watch that measures HRV (its row shows in the hub)
        val w = connectWatch()
        val (y, m, d) = today.split("-").map { it.toInt() }
        w.putRecords("hrv", """[{"type":"hrv","year":$y,"month":$m,"day":$d,"dataNum":2,"data":[
            {"inputTime":"$today 02:00:00","value":40},{"inputTime":"$today 03:00:00","value":60}]}]""")
        val ac = fromTheStart(R.id.setHrv)
        // HRV comes with the watch's fitness records (06/02)
        assertTrue(await { w.last(0x06, 0x02) != null })
        assertEquals("hrv", JsonParser.parseString(String(w.last(0x06, 0x02).value)).asJsonObject.get("type").asString)
        val range = ac.findViewById<TextView>(R.id.tvMaxMin)
        // The readings 40 and 60 give 40ms-60ms and a mean of 50ms.
        assertTrue(await { range.text.toString() == "40ms-60ms" })
        assertEquals("50ms", ac.findViewById<TextView>(R.id.tvCurrentHrv).text.toString())
        // As for blood oxygen, the stored time is today at midnight.
        assertEquals("$today 00:00:00", SPUtils.getInstance().getString("hrvDataUpdateTime"))
    }

    @Test
    fun withNoWatchNothingIsSyncedAndTheDayStaysEmpty() {
        // With DEVICE removed, the screen is built directly rather than through the hub, and no
        // watch is connected.
        SPUtils.getInstance().remove("DEVICE")
        val ac = Robolectric.buildActivity(XybhdAc::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the screen redraws the day after 2 s
        MeBackend.settle()
        assertEquals("--", ac.findViewById<TextView>(R.id.tvBloodOxygenRange).text.toString())
        // An empty sync time shows that no sync was recorded.
        assertEquals("", SPUtils.getInstance().getString("bloodOxygenDataUpdateTime"))
    }

    @Test
    fun theHrvMonthBeforeLeavesOutThisMonthsFirstDay() {
        SPUtils.getInstance().put("laber", "Vinsbäh Whistler2")
        val w = connectWatch()
        // Keeps yyyy-MM- from today and appends 01, giving the first day of the current month.
        val first = today.substring(0, 8) + "01"
        val (y, m) = today.split("-").map { it.toInt() }
        w.putRecords("hrv", """[{"type":"hrv","year":$y,"month":$m,"day":1,"dataNum":1,"data":[{"inputTime":"$first 02:00:00","value":77}]}]""")
        val ac = fromTheStart(R.id.setHrv) as HrvAc
        assertTrue(await { w.last(0x06, 0x02) != null })
        ac.findViewById<View>(R.id.stMonth).performClick()
        // The second HrvFragment is taken as the month page shown after the stMonth click.
        val month = ac.supportFragmentManager.fragments.filterIsInstance<HrvFragment>()[1].requireView()
        val mean = month.findViewById<TextView>(R.id.tvCurrentHrv)
        // A single reading of 77 makes the month's mean 77ms.
        assertTrue(await { mean.text.toString() == "77ms" })
        // the month before ends on its own last day: no reading
        month.findViewById<View>(R.id.ivToBefore).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        MeBackend.settle()
        // The same view shows -- once the previous month is loaded, so it no longer holds the
        // reading from the 1st.
        assertEquals("--", mean.text.toString())
    }

    @Test
    fun eachHrvTabKeepsItsPeriodWhenTheScreenIsMadeAgain() {
        val controller = Robolectric.buildActivity(HrvAc::class.java).setup()
        val dates = { controller.get().supportFragmentManager.fragments.filterIsInstance<HrvFragment>()
            .map { it.requireView().findViewById<TextView>(R.id.tvDateInfo).text.toString() } }
        val before = dates()
        controller.recreate() // a rotation: the system makes the tabs again from their saved state
        // Only as many pages as existed before are compared, since the recreated fragment manager
        // may list extra fragments.
        assertEquals(before, dates().take(before.size))
    }

    @Test
    fun aYearOfHrvWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(tab(HrvAc::class.java, HrvFragment::class.java, HrvFragment.Z))
    }

    @Test
    fun theHrvOfTheDaysAroundASpringForwardStandsAtTheirOwnDays() = inZone("Australia/Sydney") {
        val change = lastSpringForward()
        // One HRV reading of 50 is recorded on the spring-forward day and one of 60 on the day
        // after.
        recorded("diving-data/app/data/health-data", "hrv", change, "\"value\":50")
        recorded("diving-data/app/data/health-data", "hrv", change.plusDays(1), "\"value\":60")
        val month = tab(HrvAc::class.java, HrvFragment::class.java, HrvFragment.Y)
        // The x values are the days of the month less one, so a change on the 5th expects 4 and 5;
        // each reading stays on its own day even though the change day is an hour short.
        assertEquals(listOf(change.dayOfMonth - 1f, change.dayOfMonth.toFloat()), xsInTheMonthOf(month, change))
    }
}
