package com.eldeza.app.health

import android.os.Looper
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.TestSupport.text
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.me.MeBackend
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.ApneaAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.ApneaFragment
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.des.ApneaDesAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.setting.ApneaSettingAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.sm.SmAc
import com.eldeza.watch.WatchStandIn
import com.github.mikephil.charting.charts.PieChart
import com.google.gson.JsonParser
import com.eldeza.app.view.SwitchButton
import org.junit.Assert.assertArrayEquals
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
 * Health data → sleep → sleep apnea (ApneaAc): the watch's checks are uploaded, the day shows the latest result and
 * the week counts each level; the menu opens the explanation and the on/off setting, which follows the watch.
 */
@RunWith(RobolectricTestRunner::class)
class ApneaTest : HealthTestBase() {
    private lateinit var watch: WatchStandIn
    private val today = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))

    @Before
    fun setUp() {
        // Clearing it lets the no-checks test expect an empty string and the upload test expect
        // this run's value.
        SPUtils.getInstance().remove("apneaDataUpdateTime")
        watch = connectWatch()
    }

    /** the sleep screen's apnea card, as the user taps it */
    private fun openApnea(): ApneaAc {
        val sm = Robolectric.buildActivity(SmAc::class.java).setup().get()
        sm.findViewById<View>(R.id.sclHxzt).performClick()
        // The started intent is built into ApneaAc as it is, so whatever the card put into the
        // intent reaches the screen.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ApneaAc::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(ApneaAc::class.java, started).setup().get()
    }

    @Test
    fun theWatchsChecksAreUploadedAndTheLatestShown() {
        val (y, m, d) = today.split("-").map { it.toInt() }
        // Two checks today, value 1 at 01:00 and value 3 at 03:00; the 03:00 one is the latest.
        watch.putRecords("apnea", """[{"type":"apnea","year":$y,"month":$m,"day":$d,"dataNum":2,"data":[
            {"inputTime":"$today 01:00:00","value":1},{"inputTime":"$today 03:00:00","value":3}]}]""")
        // from the start: Me → health data → sleep → its apnea card (a Whistler2 watch's)
        SPUtils.getInstance().put("laber", "Vinsbäh Whistler2")
        val sm = fromTheStart(R.id.setSm)
        TestSupport.tap(sm, sm.getString(R.string.label_scl_hxzt))
        val ac = TestSupport.opened() as ApneaAc
        // The latest check, value 3, picks the heart_health_apnea_3 text; the day status then
        // reads moderate.
        assertTrue(await { text(ac, R.id.tvApneaResult) == ac.getString(R.string.heart_health_apnea_3) })
        assertEquals("apnea", JsonParser.parseString(String(watch.last(0x06, 0x02).value)).asJsonObject.get("type").asString)
        assertEquals(ac.getString(R.string.heart_health_blood_pressure_moderate), text(ac, R.id.tvZt))
        assertEquals("$today 00:00:00", SPUtils.getInstance().getString("apneaDataUpdateTime"))
        // the week: one normal and one moderate night-time check
        ac.findViewById<View>(R.id.stWeek).performClick()
        // Several pie charts can be in the view tree at once, so only a shown one with all four
        // level entries counts.
        val pie = { DeviceTestSupport.find(ac.window.decorView, PieChart::class.java).firstOrNull { it.isShown && it.data?.entryCount == 4 } }
        assertTrue(await { pie() != null })
        val set = pie()!!.data.dataSet
        // severe, moderate, mild, normal
        assertArrayEquals(floatArrayOf(0f, 1f, 0f, 1f), FloatArray(4) { set.getEntryForIndex(it).value }, 0f)
    }

    @Test
    fun theMonthBeforeLeavesOutThisMonthsFirstDay() {
        // The first day of this month, from the first eight characters of today's date with "01"
        // added.
        val first = today.substring(0, 8) + "01"
        val (y, m) = today.split("-").map { it.toInt() }
        watch.putRecords("apnea", """[{"type":"apnea","year":$y,"month":$m,"day":1,"dataNum":1,"data":[{"inputTime":"$first 01:00:00","value":1}]}]""")
        SPUtils.getInstance().put("laber", "Vinsbäh Whistler2")
        val sm = fromTheStart(R.id.setSm)
        TestSupport.tap(sm, sm.getString(R.string.label_scl_hxzt))
        val ac = TestSupport.opened() as ApneaAc
        assertTrue(await { watch.last(0x06, 0x02) != null })
        ac.findViewById<View>(R.id.stMonth).performClick()
        // The second ApneaFragment in the manager's list is taken as the month page.
        val month = ac.supportFragmentManager.fragments.filterIsInstance<ApneaFragment>()[1].requireView()
        val pie = month.findViewById<PieChart>(R.id.statePie)
        assertTrue(await { pie.data?.entryCount == 4 })
        // the month before ends on its own last day: no check
        month.findViewById<View>(R.id.ivToBefore).performClick()
        // Paging back starts asynchronous work, so the main looper is run for three seconds and
        // the backend is settled before the chart is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        MeBackend.settle()
        // A chart with no data counts as zero entries.
        assertEquals(0, pie.data?.entryCount ?: 0)
    }

    @Test
    fun menuOpensTheExplanationAndASettingThatFollowsTheWatch() {
        watch.putStored("04/0e", byteArrayOf(1)) // apnea checking on
        val ac = openApnea()
        // menu returns the intent each menu entry starts, so only the target class is checked.
        assertEquals(ApneaDesAc::class.java.name, menu(ac, R.id.tvDes).component!!.className)
        val started = menu(ac, R.id.tvSetting)
        assertEquals(ApneaSettingAc::class.java.name, started.component!!.className)
        val setting = Robolectric.buildActivity(ApneaSettingAc::class.java, started).setup().get()
        val switch = setting.findViewById<SwitchButton>(R.id.autoCheckSwitchBtn)
        // The switch state comes from the watch after the screen opens, so it is polled rather
        // than read at once.
        assertTrue(await { switch.isChecked })
        // switched off: the watch keeps it
        switch.performClick()
        // Switching off writes byte 0 back under the same key on the watch.
        assertTrue(await { watch.stored("04/0e")?.contentEquals(byteArrayOf(0)) == true })
    }

    @Test
    fun aWatchWithoutChecksLeavesTheDayWithoutResult() {
        val ac = openApnea()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        MeBackend.settle()
        // No records were put on the watch, so after idling and settling the AHI text falls back
        // to the no-data string.
        assertTrue(await { text(ac, R.id.tvAhi) == ac.getString(R.string.common_no_data) })
        // With no checks read, the update time stays empty.
        assertEquals("", SPUtils.getInstance().getString("apneaDataUpdateTime"))
    }

    @Test
    fun theMonthPageKeepsItsPeriodWhenTheScreenIsMadeAgain() {
        val controller = Robolectric.buildActivity(ApneaAc::class.java).setup()
        controller.get().findViewById<android.view.View>(R.id.stMonth).performClick()
        controller.recreate() // a rotation: the system makes the shown month page again from its saved state
        val made = controller.get().supportFragmentManager.fragments.filterIsInstance<ApneaFragment>()
        // The activity's "yFragment" field is read by reflection so the page it holds after
        // recreation can be compared with the page on screen.
        val month = org.robolectric.util.ReflectionHelpers.getField<ApneaFragment>(controller.get(), "yFragment") // made anew with the month type
        val range = { page: ApneaFragment -> page.requireView().findViewById<android.widget.TextView>(R.id.tvDateInfo).text.toString() }
        // single fails unless exactly one ApneaFragment is visible, and that page must show the
        // same range as the one read from the field.
        assertEquals(range(month), range(made.single { !it.isHidden }))
    }

    @Test
    fun aYearOfApneaWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(tab(ApneaAc::class.java, ApneaFragment::class.java, ApneaFragment.TYPE_WEEK))
    }
}
