package com.eldeza.app.health

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.TestSupport.text
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.me.MeBackend
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.ElectrocardiogramAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.adapter.ElectrocardiogramStatisticsAdapter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.alldata.ElectrocardiogramAllDataAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.alldata.adapter.ElectrocardiogramAllDataByMonthAdapter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.ElectrocardiogramDetailAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.adapter.SymptomsAdapter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.symptom.SymptomsControlAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl.XlAc
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.watch.WatchStandIn
import com.github.mikephil.charting.charts.LineChart
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Health data → heart rate → ECG (ElectrocardiogramAc): the watch's recordings (symptom pass, then waveforms) are
 * uploaded and counted by rhythm; all data lists them by month, a recording opens with its trace and symptoms are
 * logged on it.
 */
@RunWith(RobolectricTestRunner::class)
class EcgTest : HealthTestBase() {
    private val today = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))

    @Before
    fun setUp() {
        SPUtils.getInstance().remove("ecgDataUpdateTime")
    }

    /** the watch holds two recordings of today: sinus rhythm at 08:00 (with its trace), atrial fibrillation at 09:00 */
    private fun watchWithRecordings(): WatchStandIn {
        val w = connectWatch()
        val (y, m, d) = today.split("-").map { it.toInt() }
        w.putRecords("ecgSymptom", """[{"type":"ecgSymptom","year":$y,"month":$m,"day":$d,"dataNum":2,"data":[
            {"inputTime":"$today 08:00:00","value":0},{"inputTime":"$today 09:00:00","value":1}]}]""")
        w.putRecords("ecg", """[{"type":"ecg","year":$y,"month":$m,"day":$d,"dataNum":1,"data":[
            {"inputTime":"$today 08:00:00","coordinate":"[\"1\",\"5\",\"2\"]"}]}]""")
        return w
    }

    /** opens ECG from the heart-rate screen, as the user does */
    private fun openEcg(): ElectrocardiogramAc {
        val xl = Robolectric.buildActivity(XlAc::class.java).setup().get()
        xl.findViewById<View>(R.id.sclElectrocardiogram).performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ElectrocardiogramAc::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(ElectrocardiogramAc::class.java, started).setup().get()
    }

    private fun tiles(ac: ElectrocardiogramAc) =
        (ac.findViewById<RecyclerView>(R.id.rvStatistics).adapter as ElectrocardiogramStatisticsAdapter).data

    @Test
    fun theWatchsRecordingsAreUploadedAndCountedByRhythm() {
        val w = watchWithRecordings()
        // from the start: Me → health data → heart rate → its ECG card
        val xl = fromTheStart(R.id.setXl)
        noticeClosed(xl)
        TestSupport.tap(xl, xl.getString(R.string.label_scl_electrocardiogram))
        val ac = TestSupport.opened() as ElectrocardiogramAc
        assertTrue(await { tiles(ac).size == 6 })
        // the symptom pass was asked for first, then the waveforms
        val asks = w.received().filter { it.cmd == 0x06 && it.key == 0x02 }
            .map { JsonParser.parseString(String(it.value)).asJsonObject.get("type").asString }
        assertEquals(listOf("ecgSymptom", "ecg"), asks.takeLast(2))
        assertEquals(listOf(2, 1, 1, 0, 0, 0), tiles(ac).map { it.statisticsTimes })
        // newest first: atrial fibrillation at 09:00, then the sinus rhythm with its trace
        assertEquals(ac.getString(R.string.heart_health_electrocardiogram_atrial_fibrilation), text(ac, R.id.tvHeartType))
        assertEquals("$today 09:00:00", text(ac, R.id.tvTime))
        assertEquals(ac.getString(R.string.heart_health_electrocardiogram_sinus_rhythm), text(ac, R.id.tvHeartType1))
        val trace = ac.findViewById<LineChart>(R.id.electrocardiogramLineChart1).data.getDataSetByIndex(0)
        assertEquals(listOf(1f, 5f, 2f), (0 until trace.entryCount).map { trace.getEntryForIndex(it).y })
        assertEquals("$today 00:00:00", SPUtils.getInstance().getString("ecgDataUpdateTime"))
    }

    @Test
    fun allDataListsARecordingThatOpensAndTakesSymptoms() {
        watchWithRecordings()
        val ecg = openEcg()
        assertTrue(await { tiles(ecg).size == 6 })
        // menu → all data
        DialogSupport.onTop(ecg)
        ecg.findViewById<SkinCompatActionBar>(R.id.abc).rightIconView.performClick()
        assertTrue(await { DialogSupport.newest(ecg, R.id.tvAllData) != null })
        DialogSupport.newest(ecg, R.id.tvAllData)!!.performClick()
        val all = Robolectric.buildActivity(ElectrocardiogramAllDataAc::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        // one month of two recordings, newest first (the month rows nest their recordings' list, which has no height
        // under Robolectric: the recording is opened as its row's handler opens it, with its id)
        val listed = { (all.findViewById<RecyclerView>(R.id.recyclerView).adapter as ElectrocardiogramAllDataByMonthAdapter).data }
        assertTrue(await { listed().isNotEmpty() })
        val months = listed()
        assertEquals(listOf(today.substring(0, 7)), months.map { it.time })
        assertEquals(listOf(1, 0), months[0].data.map { it.dataValue })
        assertEquals(listOf("$today 09:00:00", "$today 08:00:00"), months[0].data.map { it.inputDateTime })
        // the sinus recording opens with its trace and no symptoms
        val detail = Robolectric.buildActivity(ElectrocardiogramDetailAc::class.java,
            Intent(all, ElectrocardiogramDetailAc::class.java).putExtra("id", months[0].data[1].id)).setup().get()
        assertTrue(await { text(detail, R.id.tvTime) == "$today 08:00:00" })
        assertEquals(all.getString(R.string.heart_health_electrocardiogram_sinus_rhythm), text(detail, R.id.tvHeartType))
        assertEquals(3, detail.findViewById<LineChart>(R.id.electrocardiogramLineChart).data.getDataSetByIndex(0).entryCount)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.sclNoSymptom).visibility)
        // log two symptoms: the add screen returns the chosen ones and the recording shows them
        detail.findViewById<View>(R.id.sclNoSymptom).performClick()
        val ask = shadowOf(detail).nextStartedActivityForResult
        assertEquals("add", ask.intent.getStringExtra("type"))
        val add = Robolectric.buildActivity(SymptomsControlAc::class.java, ask.intent).setup().get()
        val grid = add.findViewById<RecyclerView>(R.id.rvSymptoms)
        val choices = grid.adapter as SymptomsAdapter
        listOf(1, 4).forEach { i ->
            // each tap redraws the grid: wait for the item to be laid out again
            assertTrue(await { grid.findViewHolderForAdapterPosition(i)?.bindingAdapterPosition == i })
            grid.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        }
        add.findViewById<SkinCompatActionBar>(R.id.abc).rightIconView.performClick()
        assertTrue(add.isFinishing)
        shadowOf(detail).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(add).resultIntent)
        val shown = (detail.findViewById<RecyclerView>(R.id.rvSymptoms).adapter as SymptomsAdapter).data
        assertEquals(listOf(choices.data[1].symptom, choices.data[4].symptom), shown.map { it.symptom })
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.sclHasSymptom).visibility)
    }

    @Test
    fun aWatchWithoutRecordingsShowsNoDataAndUploadsNothing() {
        val w = connectWatch()
        val ac = openEcg()
        val status = ac.findViewById<StatusLayout>(R.id.msv)
        assertTrue(await { status.hint?.toString() == ac.getString(R.string.common_no_data) })
        // no waveform pass, nothing stored, no sync time kept
        assertNull(w.received().lastOrNull { it.cmd == 0x06 && it.key == 0x02 && String(it.value).contains("\"ecg\"") })
        assertEquals(0, MeBackend.call(server, "GET", "diving-sport/app/health/monitor/ecg/statistics")
            .getAsJsonObject("data").get("total").asInt)
        assertEquals("", SPUtils.getInstance().getString("ecgDataUpdateTime"))
    }
}
