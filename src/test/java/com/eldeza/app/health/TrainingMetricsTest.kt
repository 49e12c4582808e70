package com.eldeza.app.health

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.TestSupport.text
import com.eldeza.app.ui.fragment.mi.jksj.JksjAc
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.rsyz.RsyzAc
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.rsyz.RsyzFragment
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.tldj.TldjAc
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.tldj.TldjFragment
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.tnnl.TnnlAc
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.tnnl.TnnlFragment
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.xlzs.XlzsAc
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.xlzs.XlzsFragment
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.xlzt.XlztAc
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.xlzt.XlztFragment
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.ydfh.YdfhAc
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.zdsyl.ZdsylAc
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.zdsyl.ZdsylFragment
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.zjcjyc.ZjcjycAc
import com.eldeza.app.view.SkinCompatSettingBar
import com.eldeza.app.view.circleprogress.SkinCompatCircleProgress
import com.eldeza.watch.WatchStandIn
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.mikephil.charting.charts.LineChart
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
import java.time.Duration

/**
 * Health data → performance (Whistler2 watch): the hub reads the watch's latest performance record and each metric
 * row opens its screen with it — VO2max, training load, training status, training index / effect, stamina level,
 * physical age, the lactate threshold and the race-time predictions; the metric screens upload the watch's records and chart the
 * server's statistics of them.
 */
@RunWith(RobolectricTestRunner::class)
class TrainingMetricsTest : HealthTestBase() {
    private lateinit var watch: WatchStandIn
    private val today = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))

    @Before
    fun setUp() {
        // The watch label read by the hub; tearDown removes it so it does not remain in the shared
        // preferences afterwards.
        SPUtils.getInstance().put("laber", "Vinsbäh Whistler2")
        // Clearing both sync times makes the hub's sync (the Jk time) and the screen's own sync
        // each start from nothing and store a fresh time that the tests wait for.
        SPUtils.getInstance().remove("performanceDataUpdateTime")
        SPUtils.getInstance().remove("performanceDataUpdateJkTime")
        watch = connectWatch()
        // the watch's latest performance record, made ten minutes ago (at midnight when the day is younger: it is today's)
        val (y, m, d) = today.split("-").map { it.toInt() }
        // Stamped ten minutes back but never before today's midnight: at 00:04 the record gets
        // 00:00:00 and stays today's rather than yesterday's 23:54. Ten minutes is also inside the
        // record's 7200 s recovery time, which the training index test relies on.
        val at = TimeUtils.millis2String(maxOf(System.currentTimeMillis() - 600_000, TimeUtils.string2Millis("$today 00:00:00")))
        // Every value that the metric tests below assert traces back to this one record.
        watch.putRecords("performanceData", """[{"year":$y,"month":$m,"day":$d,"dataNum":1,"data":[{"inputTime":"$at",
            "maximumOxygenUptake":52.6,"trainingLoad":1.26,"trainingStatus":3,"physicalStrengthLevel":7.45,"physicalAge":28,
            "realTimePhysicalStrength":72.9,"recoveryTime":7200,"aerobicTrainingEffect":3.47,"anaerobicTrainingEffect":1.25,
            "bestFinishTimeZero":900,"bestFinishTimeOne":1560,"bestFinishTimeTwo":3300,"bestFinishTimeThree":5100,
            "bestFinishTimeFive":7200,"bestFinishTimeFour":10800,"bestFinishTimeSix":15120,
            "lacticAcidThresholdHeartRate":165,"lacticAcidThresholdSpeed":300}]}]""")
    }

    @After
    fun tearDown() {
        SPUtils.getInstance().remove("laber")
    }

    /**
     * From the start (Me → health data) the hub reads the watch's performance records (06/01), then a tap on its row
     * [row] opens [screen] with the latest.
     */
    private fun <T : Activity> fromTheHub(row: Int, screen: Class<T>): T {
        // Cleared again so that the condition below holds only after this visit's hub sync, not an
        // earlier one.
        SPUtils.getInstance().remove("performanceDataUpdateJkTime")
        // The trailing condition passed to fromTheStart becomes true only once the hub has stored
        // its performance sync time.
        val ac = fromTheStart(row) { SPUtils.getInstance().getString("performanceDataUpdateJkTime").isNotEmpty() }
        val ask = JsonParser.parseString(String(watch.last(0x06, 0x01).value)).asJsonObject
        assertEquals("performanceData", ask.get("type").asString)
        assertEquals("$today 00:00:00", SPUtils.getInstance().getString("performanceDataUpdateJkTime"))
        // cast throws ClassCastException if the row opened a screen other than the one named.
        return screen.cast(ac)
    }

    /** the screen's own sync uploaded the watch's records (performance-data) and the server took them */
    private fun uploaded() = assertTrue(await { SPUtils.getInstance().getString("performanceDataUpdateTime") == "$today 00:00:00" })

    @Test
    fun vo2maxShowsItsLevelAndTheWeekCharted() {
        val ac = fromTheHub(R.id.setZdsyl, ZdsylAc::class.java)
        // 52 falls in the 50-74 band: good
        assertEquals(ac.getString(R.string.maximum_oxygen_uptake_status_good), text(ac, R.id.tvZt))
        // Waits for the screen's own upload before opening the week, so the chart has the server's
        // statistics to draw.
        uploaded()
        ac.findViewById<View>(R.id.stWeek).performClick()
        val week = ac.supportFragmentManager.fragments.filterIsInstance<ZdsylFragment>().first()
        val chart = week.requireView().findViewById<LineChart>(R.id.lineChart)
        // The chart has no data until the statistics arrive; its first point is then the record's
        // 52.6.
        assertTrue(await { chart.data != null })
        assertEquals(52.6f, chart.data.getDataSetByIndex(0).getEntryForIndex(0).y, 0.001f)
    }

    @Test
    fun trainingLoadShowsTheLatestAndTheFourWeeksCharted() {
        val ac = fromTheHub(R.id.setXlfh, YdfhAc::class.java)
        // A load of 1.26 shows as "1.2": the value is cut to one decimal, not rounded.
        assertEquals("1.2", text(ac, R.id.tvThreeColorsRingTitle))
        uploaded()
        val chart = ac.findViewById<LineChart>(R.id.lineChart)
        assertTrue(await { chart.data != null })
        val set = chart.data.getDataSetByIndex(0)
        // Only today has a load, so the 28-day line holds a single entry.
        assertEquals(1, set.entryCount)
        assertEquals(28f, set.getEntryForIndex(0).x) // today: the last of the 28 days shown
        assertEquals(1.26f, set.getEntryForIndex(0).y, 0.001f)
    }

    @Test
    fun trainingStatusShowsTheWatchsState() {
        val ac = fromTheHub(R.id.setXlzt, XlztAc::class.java)
        // The record's trainingStatus of 3 shows as the number and selects the state3 string.
        assertEquals("3", text(ac, R.id.tvZtNum))
        assertEquals(ac.getString(R.string.health_data_training_state3), text(ac, R.id.tvZt))
    }

    @Test
    fun trainingIndexShowsStrengthLeftAndTheTrainingEffects() {
        val ac = fromTheHub(R.id.setXlzs, XlzsAc::class.java)
        // within the two hours of recovery: the strength left and its band (61-86: good)
        assertEquals("72%", text(ac, R.id.tvValue))
        assertEquals(ac.getString(R.string.training_status_good), text(ac, R.id.tvStatus))
        // Aerobic 3.47 and anaerobic 1.25 show cut to one decimal, as 3.4 and 1.2; the strength
        // left, 72.9, likewise shows as 72.
        assertEquals("3.4", text(ac, R.id.tvYyValue))
        assertEquals("1.2", text(ac, R.id.tvWyValue))
    }

    @Test
    fun staminaLevelAndPhysicalAgeShowTheWatchsValues() {
        val stamina = fromTheHub(R.id.setTldj, TldjAc::class.java)
        // The record's stamina level of 7.45 reads as 7.4 on the ring.
        assertEquals(7.4f, stamina.findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar).value, 0.001f)
        // back on the hub, its physical age row
        TestSupport.tap(hub, hub.findViewById<SkinCompatSettingBar>(R.id.setTnnl).leftText.toString())
        val age = TestSupport.opened() as TnnlAc
        assertEquals(28f, age.findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar).value, 0.001f)
    }

    @Test
    fun racePredictionsShowTimeAndSpeedPerDistance() {
        val ac = fromTheHub(R.id.setZjcjyc, ZjcjycAc::class.java)
        // 3 km first: 15 min, 12 km/h
        assertEquals("00:15:00", text(ac, R.id.tvTime))
        assertEquals("12.0km/h", text(ac, R.id.tvSpeed))
        // the marathon (the 7th): 4 h 12 min, 10 km/h
        val list = ac.findViewById<RecyclerView>(R.id.recyclerView)
        // Seven rows, matching the record's seven bestFinishTime fields.
        assertEquals(7, list.adapter!!.itemCount)
        // The row at position 6 must be laid out before it can be clicked.
        assertTrue(await { list.findViewHolderForAdapterPosition(6) != null })
        list.findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        // 15120 s is 4 h 12 min; about 42.2 km over 4.2 h gives about 10.05 km/h, which shows as
        // 10.0.
        assertEquals("04:12:00", text(ac, R.id.tvTime))
        assertEquals("10.0km/h", text(ac, R.id.tvSpeed))
    }

    @Test
    fun lactateThresholdChartsTheWeeksHeartRateThenPace() {
        // Cleared before the screen opens and again at the end of the test, so no earlier value
        // under this key is in place.
        SPUtils.getInstance().remove("RSFZ_DATA")
        val ac = fromTheHub(R.id.setRsyz, RsyzAc::class.java)
        uploaded()
        // after the upload the week is read again: the day's threshold heart rate as a column, the other days empty
        val week = ac.supportFragmentManager.fragments.filterIsInstance<RsyzFragment>().first()
        val columns = week.requireView().findViewById<AAChartView>(R.id.aaChartView)
        // Reads the first series' data with empty-string slots left out; the result is null until
        // the chart has options and a series.
        val values = { (columns.options?.series?.firstOrNull() as AASeriesElement?)?.data?.filter { it != "" } }
        assertTrue(await { values() == listOf<Any>(165) })
        // The series keeps seven slots, one per day; the six that are not 165 are the empty
        // strings filtered out above.
        assertEquals(7, (columns.options.series[0] as AASeriesElement).data.size)
        // pace: a line of the day's threshold speed
        week.requireView().findViewById<View>(R.id.sbPs).performClick()
        val line = week.requireView().findViewById<LineChart>(R.id.lineChart)
        assertTrue(await { line.data != null })
        // After switching to pace, the line's first point is the record's threshold speed of 300.
        assertEquals(300f, line.data.getDataSetByIndex(0).getEntryForIndex(0).y)
        SPUtils.getInstance().remove("RSFZ_DATA")
    }

    @Test
    fun withNoWatchTheHubSyncsNothingAndTheMetricsShowPlaceholders() {
        SPUtils.getInstance().remove("DEVICE") // no bound watch
        val hub = Robolectric.buildActivity(JksjAc::class.java).setup().get()
        // Idles for two seconds, then checks that no 0x06/0x01 message reached the watch and no
        // hub sync time was stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(null, watch.last(0x06, 0x01))
        assertEquals("", SPUtils.getInstance().getString("performanceDataUpdateJkTime"))
        hub.findViewById<View>(R.id.setZjcjyc).performClick()
        // Each row click queues an intent, which is built here into the screen it names; without a
        // record the values show "--".
        val race = Robolectric.buildActivity(ZjcjycAc::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        assertEquals("--", text(race, R.id.tvTime))
        assertEquals("--km/h", text(race, R.id.tvSpeed))
        hub.findViewById<View>(R.id.setXlzt).performClick()
        val status = Robolectric.buildActivity(XlztAc::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        // The training status screen shows "--" for both its number and its state.
        assertEquals("--", text(status, R.id.tvZtNum))
        assertEquals("--", text(status, R.id.tvZt))
    }

    @Test
    fun eachTrainingStatusTabKeepsItsPeriodWhenTheScreenIsMadeAgain() {
        val controller = Robolectric.buildActivity(XlztAc::class.java).setup()
        val dates = { controller.get().supportFragmentManager.fragments.filterIsInstance<XlztFragment>()
            .map { it.requireView().findViewById<TextView>(R.id.tvDateInfo).text.toString() } }
        val before = dates()
        controller.recreate() // a rotation: the system makes the tabs again from their saved state
        // take(3) limits the comparison to the first three pages, ignoring any added after the
        // restored ones.
        assertEquals(before, dates().take(3))
    }

    /** [screen] made again (a rotation) shows each of its [page] tabs with the period it showed before */
    private fun <A : FragmentActivity> eachTabKeepsItsPeriod(screen: Class<A>, page: Class<*>) {
        val controller = Robolectric.buildActivity(screen).setup()
        // Filters with page.isInstance because the page class is passed in only at run time.
        val dates = { controller.get().supportFragmentManager.fragments.filter { page.isInstance(it) }
            .map { it.requireView().findViewById<TextView>(R.id.tvDateInfo).text.toString() } }
        val before = dates()
        controller.recreate() // the system makes the tabs again from their saved state
        assertEquals(before, dates().take(3))
    }

    @Test
    fun eachStaminaLevelTabKeepsItsPeriodWhenTheScreenIsMadeAgain() = eachTabKeepsItsPeriod(TldjAc::class.java, TldjFragment::class.java)

    @Test
    fun eachPhysicalAgeTabKeepsItsPeriodWhenTheScreenIsMadeAgain() = eachTabKeepsItsPeriod(TnnlAc::class.java, TnnlFragment::class.java)

    @Test
    fun eachVo2maxTabKeepsItsPeriodWhenTheScreenIsMadeAgain() = eachTabKeepsItsPeriod(ZdsylAc::class.java, ZdsylFragment::class.java)

    @Test
    fun eachTrainingIndexTabKeepsItsPeriodWhenTheScreenIsMadeAgain() = eachTabKeepsItsPeriod(XlzsAc::class.java, XlzsFragment::class.java)

    @Test
    fun eachLactateThresholdTabKeepsItsPeriodWhenTheScreenIsMadeAgain() = eachTabKeepsItsPeriod(RsyzAc::class.java, RsyzFragment::class.java)

    @Test
    fun aYearOfTrainingStatusWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(tab(XlztAc::class.java, XlztFragment::class.java, XlztFragment.Z))
    }

    @Test
    fun theTrainingStatusOfTheDaysAroundASpringForwardStandsAtTheirOwnDays() = inZone("Australia/Sydney") {
        val change = lastSpringForward()
        // The performance-data path is called with an empty type string; the field in the body
        // carries the value.
        recorded("diving-data/app/data/performance-data", "", change, "\"trainingStatus\":3")
        recorded("diving-data/app/data/performance-data", "", change.plusDays(1), "\"trainingStatus\":4")
        val month = tab(XlztAc::class.java, XlztFragment::class.java, XlztFragment.Y)
        // For a change on day N the two records land at x N-1 and N, for example 5 and 6 for a
        // change on the 6th.
        assertEquals(listOf(change.dayOfMonth - 1f, change.dayOfMonth.toFloat()), xsInTheMonthOf(month, change))
    }

    @Test
    fun aYearOfStaminaLevelWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(tab(TldjAc::class.java, TldjFragment::class.java, TldjFragment.Z))
    }

    @Test
    fun theStaminaLevelOfTheDaysAroundASpringForwardStandsAtTheirOwnDays() = inZone("Australia/Sydney") {
        val change = lastSpringForward()
        recorded("diving-data/app/data/performance-data", "", change, "\"physicalStrengthLevel\":6.5")
        recorded("diving-data/app/data/performance-data", "", change.plusDays(1), "\"physicalStrengthLevel\":7.5")
        val month = tab(TldjAc::class.java, TldjFragment::class.java, TldjFragment.Y)
        assertEquals(listOf(change.dayOfMonth - 1f, change.dayOfMonth.toFloat()), xsInTheMonthOf(month, change))
    }

    @Test
    fun aYearOfPhysicalAgeWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(tab(TnnlAc::class.java, TnnlFragment::class.java, TnnlFragment.Z))
    }

    @Test
    fun thePhysicalAgeOfTheDaysAroundASpringForwardStandsAtTheirOwnDays() = inZone("Australia/Sydney") {
        val change = lastSpringForward()
        recorded("diving-data/app/data/performance-data", "", change, "\"physicalAge\":30")
        recorded("diving-data/app/data/performance-data", "", change.plusDays(1), "\"physicalAge\":31")
        val month = tab(TnnlAc::class.java, TnnlFragment::class.java, TnnlFragment.Y)
        assertEquals(listOf(change.dayOfMonth - 1f, change.dayOfMonth.toFloat()), xsInTheMonthOf(month, change))
    }

    @Test
    fun aYearOfLactateThresholdWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(tab(RsyzAc::class.java, RsyzFragment::class.java, RsyzFragment.Z))
    }
}
