package com.eldeza.app.health

import android.app.Activity
import android.os.Looper
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.me.MeBackend
import com.eldeza.app.ui.fragment.mi.jksj.JksjAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.BloodLipidAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.BloodLipidFragment
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.uricacid.UricAcidAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.uricacid.UricAcidFragment
import com.eldeza.watch.WatchStandIn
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
import androidx.fragment.app.FragmentActivity

/**
 * Health data (Whistler2 watch) → blood lipid (BloodLipidAc) and uric acid (UricAcidAc): the watch's readings are
 * read, uploaded and charted at their hours of the day.
 */
@RunWith(RobolectricTestRunner::class)
class BloodLipidUricAcidTest : HealthTestBase() {
    /**
     * Set anew in setUp for each test; holds and theMonthBeforeLeavesOut write records into it.
     */
    private lateinit var watch: WatchStandIn
    /**
     * Today's date as yyyy-MM-dd, read once per test instance; the records, the first of the month
     * and the expected update time are all built from it.
     */
    private val today = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))

    @Before
    fun setUp() {
        // Stores the watch label under laber before the watch connects; tearDown removes it again.
        SPUtils.getInstance().put("laber", "Vinsbäh Whistler2")
        // Both sync times are cleared so that a time stored by an earlier test cannot satisfy this
        // test's final assertion.
        SPUtils.getInstance().remove("BloodLipidDataUpdateTime")
        SPUtils.getInstance().remove("UricAcidDataUpdateTime")
        watch = connectWatch()
    }

    @After
    fun tearDown() {
        SPUtils.getInstance().remove("laber")
    }

    /** What the watch holds of [type] today: one reading per given time. */
    private fun holds(type: String, vararg readings: Pair<String, Int>) {
        // Splits today into numbers, so a month written "03" becomes 3 in the JSON.
        val (y, m, d) = today.split("-").map { it.toInt() }
        // Each pair becomes one data entry whose inputTime is today plus the given clock time.
        val data = readings.joinToString(",") { (t, v) -> """{"inputTime":"$today $t","value":$v}""" }
        // One day record whose dataNum equals the number of readings given.
        watch.putRecords(type, """[{"type":"$type","year":$y,"month":$m,"day":$d,"dataNum":${readings.size},"data":[$data]}]""")
    }

    private fun asked(type: String) {
        // Waits until the watch has received a command with the bytes 0x06, 0x02, then reads its
        // body as JSON and requires its type field to match.
        assertTrue(await { watch.last(0x06, 0x02) != null })
        assertEquals(type, JsonParser.parseString(String(watch.last(0x06, 0x02).value)).asJsonObject.get("type").asString)
    }

    /** the day chart's points (hour, value) once drawn */
    private fun points(ac: Activity): List<Pair<Float, Float>> {
        val chart = ac.findViewById<LineChart>(R.id.lineChart)
        // The chart gets data only after the sync and upload, so the read waits for it instead of
        // failing on a null.
        assertTrue(await { chart.data != null })
        val set = chart.data.getDataSetByIndex(0)
        // Only the first data set is read; each entry becomes an (x, y) pair.
        return (0 until set.entryCount).map { set.getEntryForIndex(it).let { e -> e.x to e.y } }
    }

    @Test
    fun theWatchsBloodLipidIsUploadedAndChartedForTheDay() {
        holds("bloodLipid", "08:30:00" to 5, "14:00:00" to 6)
        val ac = fromTheStart(R.id.setBloodLipid) as BloodLipidAc
        asked("bloodLipid")
        // The 08:30 reading is expected at x 8, so the chart places a reading by its hour alone
        // and drops the minutes.
        assertEquals(listOf(8f to 5f, 14f to 6f), points(ac))
        // The stored sync time is today at midnight, not the time of any reading.
        assertEquals("$today 00:00:00", SPUtils.getInstance().getString("BloodLipidDataUpdateTime"))
    }

    @Test
    fun theWatchsUricAcidIsUploadedAndChartedForTheDay() {
        holds("uricacid", "09:00:00" to 420, "21:00:00" to 380)
        val ac = fromTheStart(R.id.setUricAcid) as UricAcidAc
        asked("uricacid")
        assertEquals(listOf(9f to 420f, 21f to 380f), points(ac))
        assertEquals("$today 00:00:00", SPUtils.getInstance().getString("UricAcidDataUpdateTime"))
    }

    @Test
    fun theYearPageKeepsItsPeriodWhenTheScreenIsMadeAgain() {
        val controller = Robolectric.buildActivity(UricAcidAc::class.java).setup()
        controller.get().findViewById<android.view.View>(R.id.stYear).performClick()
        controller.recreate() // a rotation: the system makes the shown year page again from its saved state
        val made = controller.get().supportFragmentManager.fragments.filterIsInstance<UricAcidFragment>()
        // Reads the activity's private nFragment field by reflection to get the page the activity
        // holds after recreation.
        val year = org.robolectric.util.ReflectionHelpers.getField<UricAcidFragment>(controller.get(), "nFragment") // made anew with the year type
        val range = { page: UricAcidFragment -> page.requireView().findViewById<android.widget.TextView>(R.id.tvDateInfo).text.toString() }
        // single fails unless exactly one page of the class is visible, so this also checks that
        // recreation leaves one page shown.
        assertEquals(range(year), range(made.single { !it.isHidden }))
    }

    /** A reading on this month's 1st shows in the month, and not in the month before (which ends on its own last day). */
    private fun theMonthBeforeLeavesOut(type: String, row: Int, isMonth: (Any) -> Boolean) {
        // Keeps yyyy-MM- from today and appends 01.
        val first = today.substring(0, 8) + "01"
        val (y, m) = today.split("-").map { it.toInt() }
        watch.putRecords(type, """[{"type":"$type","year":$y,"month":$m,"day":1,"dataNum":1,"data":[{"inputTime":"$first 09:00:00","value":7}]}]""")
        val ac = fromTheStart(row) as FragmentActivity
        asked(type)
        ac.findViewById<View>(R.id.stMonth).performClick()
        // Takes the second fragment that isMonth accepts and treats it as the month page the
        // stMonth click showed.
        val month = ac.supportFragmentManager.fragments.filter { isMonth(it) }[1].requireView()
        val chart = month.findViewById<LineChart>(R.id.lineChart)
        // Counts the first data set's entries, giving 0 when the chart has no data or no data set,
        // so an emptied chart reads as zero instead of throwing.
        val count = { chart.data?.takeIf { it.dataSetCount > 0 }?.getDataSetByIndex(0)?.entryCount ?: 0 }
        // The one reading on the 1st must appear in this month before paging back.
        assertTrue(await { count() == 1 })
        month.findViewById<View>(R.id.ivToBefore).performClick()
        // Runs main-looper tasks posted up to 3 s ahead and then settles MeBackend, so the count
        // is read after the previous month is loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        MeBackend.settle()
        // The previous month ends before this month's 1st, so the reading must not appear there.
        assertEquals(0, count())
    }

    @Test
    fun theBloodLipidMonthBeforeLeavesOutThisMonthsFirstDay() =
        theMonthBeforeLeavesOut("bloodLipid", R.id.setBloodLipid) { it is BloodLipidFragment }

    @Test
    fun theUricAcidMonthBeforeLeavesOutThisMonthsFirstDay() =
        theMonthBeforeLeavesOut("uricacid", R.id.setUricAcid) { it is UricAcidFragment }

    @Test
    fun theBloodLipidYearPageKeepsItsPeriodWhenTheScreenIsMadeAgain() {
        val controller = Robolectric.buildActivity(BloodLipidAc::class.java).setup()
        controller.get().findViewById<android.view.View>(R.id.stYear).performClick()
        controller.recreate() // a rotation: the system makes the shown year page again from its saved state
        val made = controller.get().supportFragmentManager.fragments.filterIsInstance<BloodLipidFragment>()
        val year = org.robolectric.util.ReflectionHelpers.getField<BloodLipidFragment>(controller.get(), "nFragment") // made anew with the year type
        val range = { page: BloodLipidFragment -> page.requireView().findViewById<android.widget.TextView>(R.id.tvDateInfo).text.toString() }
        assertEquals(range(year), range(made.single { !it.isHidden }))
    }

    @Test
    fun aYearOfBloodLipidWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(tab(BloodLipidAc::class.java, BloodLipidFragment::class.java, BloodLipidFragment.TYPE_WEEK))
    }

    @Test
    fun aYearOfUricAcidWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(tab(UricAcidAc::class.java, UricAcidFragment::class.java, UricAcidFragment.Z))
    }
}
