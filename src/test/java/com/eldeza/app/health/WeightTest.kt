package com.eldeza.app.health

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.bean.health.LatestWeight
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.me.MeBackend
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.tz.TzAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.tz.TzAcPresenter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.tz.TzAddAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.tz.TzFragment
import com.eldeza.app.view.SkinCompatSettingBar
import com.eldeza.app.view.circleprogress.SkinCompatCircleProgress
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.github.mikephil.charting.charts.LineChart
import com.zjun.widget.RuleView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate

/**
 * Health data → weight (TzAc / TzAddAc): a weight entered by hand (from the start: Me → health data → weight → add)
 * is stored and shown as the latest; none is refused; the week's trend shows the weights at their days.
 */
@RunWith(RobolectricTestRunner::class)
class WeightTest : HealthTestBase() {

    @Before
    fun setUp() {
        SPUtils.getInstance().put("Language", 1) // Chinese: dates in the numeric form
    }

    @After
    fun tearDown() {
        SPUtils.getInstance().remove("Language")
    }

    private fun latest() = MeBackend.call(server, "GET", "diving-member/app/member/weight/latest").getAsJsonObject("data")

    /** TzAc's add button, then the add screen it opens, saved from its title bar. */
    private fun addFromTheWeightScreen(): TzAddAc {
        val tz = Robolectric.buildActivity(TzAc::class.java).setup().get()
        MeBackend.settle()
        tz.findViewById<android.view.View>(R.id.sbAddTz).performClick()
        val add = Robolectric.buildActivity(TzAddAc::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        add.findViewById<SkinCompatActionBar>(R.id.abc).rightTextView.performClick()
        return add
    }

    @Test
    fun anAddedWeightIsStoredAndShownAsTheLatest() {
        // from the start: Me → health data → weight, its add button
        val weight = fromTheStart(R.id.setTz)
        TestSupport.tap(weight, weight.getString(R.string.label_sb_add_tz))
        val add = TestSupport.opened()
        // the weight row's ruler turned to 72.5 kg, as the user drags it, and confirmed
        TestSupport.tap(add, add.findViewById<SkinCompatSettingBar>(R.id.sbWeight).leftText.toString())
        val ruler = { add.window.decorView.findViewById<RuleView>(R.id.rvTz) }
        TestSupport.waitFor("the weight ruler") { ruler()?.isShown == true }
        ruler().setCurrentValue(72.5f)
        TestSupport.runLooper()
        TestSupport.tap(add, add.getString(R.string.common_confirm))
        assertEquals("72.5kg", add.findViewById<SkinCompatSettingBar>(R.id.sbWeight).rightText.toString())
        val date = add.findViewById<SkinCompatSettingBar>(R.id.sbDate).rightText.toString()
        val time = add.findViewById<SkinCompatSettingBar>(R.id.sbTime).rightText.toString()
        TestSupport.tap(add, add.findViewById<SkinCompatActionBar>(R.id.abc).rightTextView.text.toString())
        assertTrue(MeBackend.await { latest().get("weight")?.asString?.toDoubleOrNull() == 72.5 })
        assertEquals("$date $time:00", latest().get("inputTime").asString)
        // the saved notice closes (drawn frame by frame, on the looper's clock), then the screen
        TestSupport.waitFor("the add screen closed after its saved notice", step = Duration.ofMillis(100)) { TestSupport.draw(add); add.isFinishing }
        // the weight screen's ring shows it, and its add button starts from it
        val tz = Robolectric.buildActivity(TzAc::class.java).setup().get()
        val ring = tz.findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar)
        assertTrue(MeBackend.await { ring.value == 72.5f })
        assertEquals("$date $time", tz.findViewById<TextView>(R.id.tvDateInfo).text.toString())
        tz.findViewById<android.view.View>(R.id.sbAddTz).performClick()
        assertEquals(72.5f, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getSerializableExtra("tz"))
    }

    @Test
    fun withNoWeightEnteredNothingIsSaved() {
        val add = addFromTheWeightScreen()
        MeBackend.settle()
        assertEquals("0.0", add.findViewById<SkinCompatSettingBar>(R.id.sbWeight).rightText.toString())
        assertFalse(add.isFinishing)
        assertEquals("", latest().get("inputTime")?.asString ?: "")
        assertEquals(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")),
            add.findViewById<SkinCompatSettingBar>(R.id.sbDate).rightText.toString())
    }

    @Test
    fun aWeightTheServerDoesNotSaveIsToldAndTheScreenStays() {
        // the add screen as the weight screen opens it with a last weight of 68.4 kg
        val add = Robolectric.buildActivity(TzAddAc::class.java, Intent().putExtra("tz", 68.4f)).setup().get()
        DialogSupport.onTop(add)
        // the backend out of reach while the phone is online
        System.setProperty("eldeza.backend", TestSupport.unreachableBackend())
        add.findViewById<SkinCompatActionBar>(R.id.abc).rightTextView.performClick()
        TestSupport.waitFor("the failure told") { TestSupport.shown(add, add.getString(R.string.common_connect_service_error)) != null }
        assertFalse(add.isFinishing)
    }

    @Test
    fun theWeekShowsEachWeightAtItsDayAndTheirAverage() {
        val weight = fromTheStart(R.id.setTz)
        // this week's Monday and Tuesday, through the app's own upload (the add screen's)
        val monday = LocalDate.now().with(DayOfWeek.MONDAY)
        TzAcPresenter().addWeight(LatestWeight.Data("$monday 08:00:00", "68.4"))
        TzAcPresenter().addWeight(LatestWeight.Data("${monday.plusDays(1)} 08:00:00", "69.1"))
        assertTrue(MeBackend.await { TestSupport.records(server, "diving-member/app/member/weight").size == 2 })
        TestSupport.tap(weight, weight.getString(R.string.common_week))
        val week = (weight as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<TzFragment>()[0].requireView()
        val chart = week.findViewById<LineChart>(R.id.lineChart)
        assertTrue(await { chart.data != null })
        val set = chart.data.getDataSetByIndex(0)
        assertEquals(listOf(0f to 68.4f, 1f to 69.1f), (0 until set.entryCount).map { set.getEntryForIndex(it).let { e -> e.x to e.y } })
        assertTrue(await { week.findViewById<TextView>(R.id.tvAverageWeight).text.toString() == "68.8kg" })
    }

    @Test
    fun theYearPageKeepsItsPeriodWhenTheScreenIsMadeAgain() {
        val controller = Robolectric.buildActivity(TzAc::class.java).setup()
        controller.get().findViewById<android.view.View>(R.id.stYear).performClick()
        controller.recreate() // a rotation: the system makes the shown year page again from its saved state
        val made = controller.get().supportFragmentManager.fragments.filterIsInstance<TzFragment>()
        val year = org.robolectric.util.ReflectionHelpers.getField<TzFragment>(controller.get(), "nFragment") // made anew with the year type
        val range = { page: TzFragment -> page.requireView().findViewById<android.widget.TextView>(R.id.tvDateInfo).text.toString() }
        assertEquals(range(year), range(made.single { !it.isHidden }))
    }

    @Test
    fun aYearOfWeightWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(tab(TzAc::class.java, TzFragment::class.java, TzFragment.Z))
    }
}
