/*
 * Tests the emotion screen under Robolectric, using the signed-in backend and the optional watch
 * that HealthTestBase sets up and releases. Each test either reaches SentimentAc through the
 * health hub or builds it directly, then runs the main looper until a fragment's view, chart or
 * date label settles. The day checks read the marks the quality view was handed, through
 * reflection on its private list. The period checks page week and month tabs in a Sydney time
 * zone, so those periods cross clock changes.
 */
package com.eldeza.app.health

import android.os.Looper
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.me.MeBackend
import com.eldeza.app.ui.fragment.mi.jksj.JksjAc
import com.eldeza.app.ui.fragment.mi.jksj.sentiment.RFragment
import com.eldeza.app.ui.fragment.mi.jksj.sentiment.SentimentAc
import com.eldeza.app.ui.fragment.mi.jksj.sentiment.SentimentFragment
import com.eldeza.app.view.SkinCompatSentimentQualityView
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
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

/** Health data → emotion (SentimentAc): the watch's emotion marks are uploaded and the day places each at its time. */
@RunWith(RobolectricTestRunner::class)
class EmotionTest : HealthTestBase() {
    /**
     * Formatted once per test instance: the records' input times and the expected mark times are
     * both built from it, so they agree on the date.
     */
    private val today = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))

    @Before
    fun setUp() {
        // Cleared before each test so no sync time stored by an earlier test carries over into
        // this one.
        SPUtils.getInstance().remove("SentimentDataUpdateTime")
    }

    private fun openEmotion(): SentimentAc {
        val hub = Robolectric.buildActivity(JksjAc::class.java).setup().get()
        hub.findViewById<View>(R.id.setSentiment).performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Checking the started intent first makes a wrong hub row fail here, not later in the
        // test.
        assertEquals(SentimentAc::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(SentimentAc::class.java, started).setup().get()
    }

    /**
     * The day page's root view: first throws if the screen holds no RFragment.
     */
    private fun day(ac: SentimentAc) = ac.supportFragmentManager.fragments.first { it is RFragment }.requireView()

    /** what the day view was given to draw: (emotion type, start) of each mark */
    private fun marks(view: SkinCompatSentimentQualityView): List<Pair<Int, String>> {
        // Reads the private sleepTypes field by name, so renaming that field breaks this helper.
        val f = SkinCompatSentimentQualityView::class.java.getDeclaredField("sleepTypes").apply { isAccessible = true }
        return (f.get(view) as List<*>).map { it as com.eldeza.app.bean.SleepType }.map { it.type to it.startTime }
    }

    @Test
    fun theWatchsEmotionsArePlacedAtTheirTimes() {
        val w = connectWatch()
        // Splits the yyyy-MM-dd string into three ints for the record's year, month and day
        // fields.
        val (y, m, d) = today.split("-").map { it.toInt() }
        // glad at 08:00, unhappy at 15:30
        w.putRecords("sentiment", """[{"type":"sentiment","year":$y,"month":$m,"day":$d,"dataNum":2,"data":[
            {"inputTime":"$today 08:00:00","value":0},{"inputTime":"$today 15:30:00","value":2}]}]""")
        SPUtils.getInstance().put("laber", "DOF8") // a watch that reads emotions (its row shows in the hub)
        val ac = fromTheStart(R.id.setSentiment) as SentimentAc
        val chart = day(ac).findViewById<SkinCompatSentimentQualityView>(R.id.sleepQualityView)
        assertTrue(await { chart.visibility == View.VISIBLE })
        // The newest request the watch received under this command and key must name the sentiment
        // type.
        assertEquals("sentiment", JsonParser.parseString(String(w.last(0x06, 0x02).value)).asJsonObject.get("type").asString)
        // Each value passes through unchanged as the mark type, in input-time order.
        assertEquals(listOf(0 to "$today 08:00:00", 2 to "$today 15:30:00"), marks(chart))
        assertEquals(View.GONE, day(ac).findViewById<View>(R.id.tvSleepNoData).visibility)
    }

    @Test
    fun withNoWatchTheDayHasNoMarks() {
        // With no stored device the screen has no watch to read, so only the backend's empty day
        // is left.
        SPUtils.getInstance().remove("DEVICE")
        val ac = openEmotion()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the screen reads the day after 1 s
        // Lets backend replies posted during the idle land before the visibility checks.
        MeBackend.settle()
        assertEquals(View.VISIBLE, day(ac).findViewById<View>(R.id.tvSleepNoData).visibility)
        assertEquals(View.GONE, day(ac).findViewById<View>(R.id.sleepQualityView).visibility)
    }

    @Test
    fun theYearPageKeepsItsPeriodWhenTheScreenIsMadeAgain() {
        val controller = Robolectric.buildActivity(SentimentAc::class.java).setup()
        controller.get().findViewById<android.view.View>(R.id.stYear).performClick()
        controller.recreate() // a rotation: the system makes the shown year page again from its saved state
        val made = controller.get().supportFragmentManager.fragments.filterIsInstance<SentimentFragment>()
        val year = org.robolectric.util.ReflectionHelpers.getField<SentimentFragment>(controller.get(), "yearFragment") // made anew with the year type
        val range = { page: SentimentFragment -> page.requireView().findViewById<android.widget.TextView>(R.id.tvDateInfo).text.toString() }
        // single fails unless exactly one year-type page is visible after recreation.
        assertEquals(range(year), range(made.single { !it.isHidden }))
    }

    @Test
    fun aYearOfEmotionWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(tab(SentimentAc::class.java, SentimentFragment::class.java, SentimentFragment.Z))
    }

    @Test
    fun theEmotionsOfTheDayAfterASpringForwardStandInItsOwnColumn() = inZone("Australia/Sydney") {
        // For example, if the clocks went forward on the 6th, this is the 7th, whose local
        // midnight follows a 23-hour day.
        val day = lastSpringForward().plusDays(1)
        recorded("diving-data/app/data/health-data", "sentiment", day, "\"value\":5")
        val ac = Robolectric.buildActivity(SentimentAc::class.java).setup().get()
        ac.findViewById<View>(R.id.stMonth).performClick()
        val month = ac.supportFragmentManager.fragments.filterIsInstance<SentimentFragment>()
            .first { it.requireArguments().getInt("type") == SentimentFragment.Y }.requireView()
        backToTheMonthOf(month, day)
        val chart = month.findViewById<AAChartView>(R.id.aaChartView)
        assertTrue(await { chart.options != null })
        val glad = (chart.options.series[0] as AASeriesElement).data
        // The series holds one entry per day of the month, with an empty string for days without
        // data. A record on the 7th must sit at index 6, and a day lost to the short night would
        // shift it to a neighbouring index.
        assertEquals(day.dayOfMonth - 1, glad.indexOfFirst { it != "" })
    }
}
