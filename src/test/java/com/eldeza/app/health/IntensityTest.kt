package com.eldeza.app.health

import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.ui.fragment.mi.jksj.hds.HdsAc
import com.eldeza.app.ui.fragment.mi.jksj.hds.HdsFragment
import com.eldeza.app.me.MeBackend
import com.eldeza.app.ui.fragment.mi.jksj.zgqd.ZgqdAc
import com.eldeza.app.ui.fragment.mi.jksj.zgqd.ZgqdFragment
import com.github.mikephil.charting.charts.BarChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Home rings → medium/high intensity (ZgqdAc): the week chart and total show the intensity minutes the watch uploaded,
 * not its active time; the rings' activity count opens the active-time screen (HdsAc) with the week's activities.
 */
@RunWith(RobolectricTestRunner::class)
class IntensityTest : HealthTestBase() {
    private val today = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))

    /** One reading of [type] today, uploaded as the app uploads the watch's health records. */
    private fun uploaded(type: String, seconds: Int) {
        val (y, m, d) = today.split("-").map { it.toInt() }
        MeBackend.call(server, "POST", "diving-data/app/data/health-data",
            """{"type":"$type","year":$y,"month":$m,"day":$d,"dataNum":1,"data":[{"inputTime":"$today 10:00:00","value":$seconds}]}""")
    }

    @Test
    fun theWeekShowsOnlyTheIntensityMinutesAndTheActivities() {
        uploaded("mediumHighStrength", 1200)
        uploaded("activityTime", 3)
        SPUtils.getInstance().put("DEVICE", "") // no watch bound
        // from the start: Home → activity rings → medium/high intensity
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.label_v_three_circles))
        val rings = TestSupport.opened()
        TestSupport.tap(rings, rings.getString(R.string.label_v_medium_high_strength))
        val ac = TestSupport.opened() as ZgqdAc
        val week = ac.supportFragmentManager.fragments.filterIsInstance<ZgqdFragment>().first { !it.isHidden }.requireView()
        val total = week.findViewById<TextView>(R.id.tvTotalZgqd)
        assertTrue(await { total.text.toString() == "20" + ac.getString(R.string.common_minus) })
        assertEquals(20f, week.findViewById<BarChart>(R.id.barChart).barData.yMax)
        // back on the rings: the day's activity count opens the active-time screen, which counts the week's
        val times = rings.findViewById<TextView>(R.id.tv_motion_times)
        TestSupport.waitFor("the day's activities") { times.text.isNotEmpty() }
        TestSupport.tap(rings, times.text.toString())
        val hds = TestSupport.opened() as HdsAc
        val hdsWeek = hds.supportFragmentManager.fragments.filterIsInstance<HdsFragment>().first { !it.isHidden }.requireView()
        val hdsTotal = hdsWeek.findViewById<TextView>(R.id.tvTotalZgqd)
        assertTrue(await { hdsTotal.text.toString() == "3" + ac.getString(R.string.common_times) })
    }

    @Test
    fun eachActiveTimeTabKeepsItsPeriodWhenTheScreenIsMadeAgain() {
        val controller = Robolectric.buildActivity(HdsAc::class.java).setup()
        val dates = { controller.get().supportFragmentManager.fragments.filterIsInstance<HdsFragment>()
            .map { it.requireView().findViewById<TextView>(R.id.tvDateInfo).text.toString() } }
        val before = dates()
        controller.recreate() // a rotation: the system makes the tabs again from their saved state
        assertEquals(before, dates().take(3))
    }

    @Test
    fun theYearPageKeepsItsPeriodWhenTheScreenIsMadeAgain() {
        val controller = Robolectric.buildActivity(ZgqdAc::class.java).setup()
        controller.get().findViewById<android.view.View>(R.id.stYear).performClick()
        controller.recreate() // a rotation: the system makes the shown year page again from its saved state
        val made = controller.get().supportFragmentManager.fragments.filterIsInstance<ZgqdFragment>()
        val year = org.robolectric.util.ReflectionHelpers.getField<ZgqdFragment>(controller.get(), "nFragment") // made anew with the year type
        val range = { page: ZgqdFragment -> page.requireView().findViewById<android.widget.TextView>(R.id.tvDateInfo).text.toString() }
        assertEquals(range(year), range(made.first { !it.isHidden })) // the restored page comes before the host's new week page
    }

    @Test
    fun aYearOfIntensityWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(tab(ZgqdAc::class.java, ZgqdFragment::class.java, ZgqdFragment.Z))
    }

    @Test
    fun theIntensityOfTheDaysAroundASpringForwardStandsAtTheirOwnDays() = inZone("Australia/Sydney") {
        val change = lastSpringForward()
        recorded("diving-data/app/data/health-data", "mediumHighStrength", change, "\"value\":1200")
        recorded("diving-data/app/data/health-data", "mediumHighStrength", change.plusDays(1), "\"value\":1800")
        val month = tab(ZgqdAc::class.java, ZgqdFragment::class.java, ZgqdFragment.Y)
        assertEquals(listOf(change.dayOfMonth - 1f, change.dayOfMonth.toFloat()), xsInTheMonthOf(month, change))
    }

    @Test
    fun aYearOfActiveTimeWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(tab(HdsAc::class.java, HdsFragment::class.java, HdsFragment.Z))
    }

    @Test
    fun theActivitiesOfTheDaysAroundASpringForwardStandAtTheirOwnDays() = inZone("Australia/Sydney") {
        val change = lastSpringForward()
        recorded("diving-data/app/data/health-data", "activityTime", change, "\"value\":3")
        recorded("diving-data/app/data/health-data", "activityTime", change.plusDays(1), "\"value\":4")
        val month = tab(HdsAc::class.java, HdsFragment::class.java, HdsFragment.Y)
        assertEquals(listOf(change.dayOfMonth - 1f, change.dayOfMonth.toFloat()), xsInTheMonthOf(month, change))
    }
}
