package com.eldeza.app.female

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.golf.GolfBackend
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.sb.woman.pregnancy.PregnancyAc
import com.eldeza.backend.BackendServer
import com.eldeza.ble.EasyBLE
import com.eldeza.watch.WatchStandIn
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
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Pregnancy mode → the pregnancy page (PregnancyAc, from the start: Me → health data → pregnancy, the watch holding
 * the due date; else started by the due-date screen with the due date as "EDC"): the
 * days left and the week of pregnancy are counted from the due date (280 days); the watch's pregnancy records of
 * the last days are synced (06/01 "pregnancy") and uploaded as the watch recorded them. Without a watch the page
 * shows the "no data, watch not connected" state.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class PregnancyWeekTest {
    private lateinit var server: BackendServer
    private var watch: WatchStandIn? = null
    private val edc = LocalDate.now().plusDays(100).format(DateTimeFormatter.BASIC_ISO_DATE)

    @Before
    fun setUp() {
        server = GolfBackend.start()
        GolfBackend.signIn(server, TestSupport.enc("13800000281")) // as the login screens send it
        SPUtils.getInstance().put("ExpectedDateOfConfinement", edc)
        SPUtils.getInstance().remove("pregnancyDataUpdateTime")
    }

    @After
    fun tearDown() {
        watch?.let { DeviceTestSupport.disconnect(it) }
        SPUtils.getInstance().remove("laber")
        server.stop()
    }

    private fun open(): PregnancyAc {
        val intent = Intent(RuntimeEnvironment.getApplication(), PregnancyAc::class.java).putExtra("EDC", edc)
        return Robolectric.buildActivity(PregnancyAc::class.java, intent).setup().get()
    }

    @Test
    fun theWeekIsCountedAndTheWatchsRecordsUploaded() {
        val w = DeviceTestSupport.connectedWatch().also { watch = it }
        val today = LocalDate.now()
        w.putRecords("pregnancy", """[{"year":${today.year},"month":${today.monthValue},"day":${today.dayOfMonth},
            "dtoList":[{"collectDay":"$today","currentWeight":61.5,"pregnancyWeek":25,"weightStatus":"","mood":""}]}]""")
        // from the start: Me → health data → pregnancy, the watch holding the due date
        val ac = FemaleSupport.pregnancyPage(w, LocalDate.now().plusDays(100)) as PregnancyAc
        val week = ac.getString(R.string.common_week)
        assertEquals(String.format(ac.getString(R.string.pregnancy_period), 100), ac.findViewById<TextView>(R.id.tvPeriod).text.toString())
        // 280 - 100 = 180 days: 25 weeks and 5 days
        assertEquals(ac.getString(R.string.pregnancy_be_pregnant) + "25" + week + "+5" + ac.getString(R.string.common_days),
            ac.findViewById<TextView>(R.id.tv_pregnancy_duration).text.toString())
        assertEquals(ac.getString(R.string.pregnancy_bosom_pregnant) + "25" + week,
            ac.findViewById<TextView>(R.id.tv_pregnancy_weeks).text.toString())

        val uploaded = { GolfBackend.records(server, "diving-sport/app/female/pregnancy") }
        assertTrue("asked the watch: ${w.last(0x06, 0x01)}", GolfBackend.await { uploaded().size == 1 } || GolfBackend.await { uploaded().size == 1 })
        val day = uploaded()[0].getAsJsonArray("dtoList")[0].asJsonObject
        assertEquals(61.5, day.get("currentWeight").asDouble, 0.0)
        assertEquals(today.toString(), day.get("collectDay").asString)
        assertEquals(View.VISIBLE, ac.findViewById<LinearLayout>(R.id.llHasData).visibility)
        // once the upload is confirmed the day is read back: the weight the watch recorded today is shown
        val weight = ac.findViewById<TextView>(R.id.tvCurrentWeight)
        assertTrue("weight shown: ${weight.text}", GolfBackend.await { weight.text.toString() == "61.5kg" })
    }

    @Test
    fun recordsWhoseUploadFailsAreAskedForAgainNextTime() {
        val w = DeviceTestSupport.connectedWatch().also { watch = it }
        val today = LocalDate.now()
        w.putRecords("pregnancy", """[{"year":${today.year},"month":${today.monthValue},"day":${today.dayOfMonth},
            "dtoList":[{"collectDay":"$today","currentWeight":61.5,"pregnancyWeek":25,"weightStatus":"","mood":""}]}]""")
        // the backend is out of reach once the hub has loaded: the page's upload fails
        val gone = TestSupport.unreachableBackend()
        FemaleSupport.pregnancyPage(w, LocalDate.now().plusDays(100)) { System.setProperty("eldeza.backend", gone); true }
        TestSupport.waitFor("the watch's records asked for") { w.last(0x06, 0x01) != null }
        TestSupport.await(Duration.ofMillis(20), rounds = 0, millis = 5000) {
            SPUtils.getInstance().getString("pregnancyDataUpdateTime").isNotEmpty()
        }
        // the sync time stays where it was, so the next visit asks the watch for these records again
        assertEquals("", SPUtils.getInstance().getString("pregnancyDataUpdateTime"))
    }

    @Test
    fun withoutTheWatchThePageShowsNoData() {
        EasyBLE.getInstance().releaseAllConnections()
        val ac = open()
        assertEquals(View.VISIBLE, ac.findViewById<LinearLayout>(R.id.llNoData).visibility)
        assertEquals(View.GONE, ac.findViewById<LinearLayout>(R.id.llHasData).visibility)
        assertTrue(ac.findViewById<StatusLayout>(R.id.msv).isShow)
    }
}
