package com.eldeza.app.female

import android.content.Intent
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.golf.GolfBackend
import com.eldeza.app.ui.fragment.sb.woman.pregnancy.PregnancyWeightAc
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import com.github.mikephil.charting.charts.LineChart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Pregnancy page → weight trend (PregnancyWeightAc, from the page's weight card, reached from the start): the
 * weights uploaded from the watch's pregnancy records are charted by week of pregnancy (counted from 280 days before
 * the due date), in week order; with nothing uploaded the chart stays empty.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class PregnancyWeightTrendTest {
    private lateinit var server: BackendServer
    private var watch: WatchStandIn? = null
    private val due = LocalDate.now().plusDays(100)
    private val start = due.minusDays(280)

    @Before
    fun setUp() {
        server = GolfBackend.start()
        GolfBackend.signIn(server, TestSupport.enc("13800000283")) // as the login screens send it
    }

    @After
    fun tearDown() {
        watch?.let { DeviceTestSupport.disconnect(it) }
        SPUtils.getInstance().remove("laber")
        server.stop()
    }

    /** a day's pregnancy record as PregnancyAc uploads what the watch sent */
    private fun upload(day: LocalDate, weight: Double) = GolfBackend.call(server, "POST", "diving-data/app/female/pregnancy-data",
        """{"year":${day.year},"month":${day.monthValue},"day":${day.dayOfMonth},"birthChangeFlag":false,"dataIndex":"${day.toEpochDay()}",
           "dtoList":[{"collectDay":"$day","currentWeight":$weight,"pregnancyWeek":0,"weightStatus":"","mood":""}]}""")

    private fun open(): LineChart {
        val intent = Intent(RuntimeEnvironment.getApplication(), PregnancyWeightAc::class.java)
            .putExtra("EDC", due.format(DateTimeFormatter.BASIC_ISO_DATE)).putExtra("pregnantWeek", 25)
        return Robolectric.buildActivity(PregnancyWeightAc::class.java, intent).setup().get().findViewById(R.id.lineChart)
    }

    @Test
    fun weightsAreChartedByWeekOfPregnancy() {
        upload(start.plusDays(25 * 7 + 2), 62.0)
        upload(start.plusDays(10 * 7), 55.5)
        upload(start.plusDays(25 * 7), 61.0) // earlier in week 25: the later day's weight stands
        // from the start: Me → health data → pregnancy (the watch holding the due date) → its weight card
        val page = FemaleSupport.pregnancyPage(DeviceTestSupport.connectedWatch().also { watch = it }, due)
        TestSupport.tap(page, page.getString(R.string.label_layout_pregnancy_weight))
        val chart = TestSupport.opened().findViewById<LineChart>(R.id.lineChart)
        assertTrue(GolfBackend.await { chart.data != null })
        val set = chart.data.getDataSetByIndex(0)
        assertEquals(2, set.entryCount)
        assertEquals(10f, set.getEntryForIndex(0).x)
        assertEquals(55.5f, set.getEntryForIndex(0).y)
        assertEquals(25f, set.getEntryForIndex(1).x)
        assertEquals(62.0f, set.getEntryForIndex(1).y)
    }

    @Test
    fun withNoWeightsTheChartStaysEmpty() {
        val chart = open()
        GolfBackend.settle()
        GolfBackend.settle()
        assertEquals(null, chart.data)
    }
}
