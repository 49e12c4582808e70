package com.eldeza.app.home

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.sy.motionRecord.MotionRecordAc
import com.eldeza.app.ui.fragment.sy.motionRecord.MotionSettingAc
import com.eldeza.backend.BackendServer
import com.eldeza.ble.ConnectionState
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
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Home → activity rings → MotionRecordAc: pulls the day's records from the watch, uploads them and shows the backend's day totals. */
@RunWith(RobolectricTestRunner::class)
class MotionRecordTest {
    private lateinit var server: BackendServer
    private val watch = WatchStandIn()
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(java.util.Date())

    @Before
    fun setUp() {
        server = HomeBackend.start()
        // each test has a new Application: let utilcode track its activities (ActivityUtils starts from the top one)
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication())
        HomeBackend.signIn(server)
        watch.install()
    }

    @After
    fun tearDown() {
        // releases the connection too: a later test connecting this address starts from a new one
        com.eldeza.app.device.DeviceTestSupport.disconnect(watch)
        server.stop()
    }

    private fun day(type: String, vararg values: Int): String {
        val c = Calendar.getInstance()
        val data = values.mapIndexed { i, v -> """{"inputTime":"$today ${String.format("%02d", 8 + i)}:00:00","value":$v}""" }
        return """[{"type":"$type","year":${c[Calendar.YEAR]},"month":${c[Calendar.MONTH] + 1},"day":${c[Calendar.DAY_OF_MONTH]},
            "dataNum":${values.size},"data":[${data.joinToString(",")}]}]"""
    }

    @Test
    fun watchRecordsAreUploadedAndTheDayTotalsShown() {
        watch.putRecords("step", day("step", 1200, 800))
        watch.putRecords("calorie", day("calorie", 50, 30))
        SPUtils.getInstance().put("DEVICE", watch.address)
        com.eldeza.app.ble.BleUtils.sIntance // the app creates it at start; it switches the watch's notifications on
        EasyBLE.getInstance().connect(watch.address)
        // the app asks for the model once notifications are on: only then does the screen get the watch's replies
        assertTrue(HomeBackend.await {
            EasyBLE.getInstance().getConnection(watch.address)?.connectionState == ConnectionState.SERVICE_DISCOVERED &&
                    watch.last(0x01, 0x02) != null
        })

        val ac = Robolectric.buildActivity(MotionRecordAc::class.java).setup().get()

        val steps = ac.findViewById<TextView>(R.id.tv_step)
        assertTrue(steps.text.toString(), HomeBackend.await { steps.text.startsWith("2000 ") })
        assertTrue(ac.findViewById<TextView>(R.id.tv_calorie).text.contains("80"))
        assertTrue(watch.received().any { it.cmd == 0x06 && String(it.value).contains("\"floor\"") })
    }

    @Test
    fun withoutAWatchOnlyTheStoredTotalsAreShown() {
        val ac = Robolectric.buildActivity(MotionRecordAc::class.java).setup().get()
        val steps = ac.findViewById<TextView>(R.id.tv_step)
        assertTrue(HomeBackend.await { steps.text.startsWith("0 ") })
        assertTrue(watch.received().none { it.cmd == 0x06 })
    }

    @Test
    fun theMenuOpensTheGoalSettings() {
        val ac = Robolectric.buildActivity(MotionRecordAc::class.java).setup().get()
        ac.findViewById<View>(R.id.imS).performClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        menu.contentView.findViewById<View>(R.id.llSetting).performClick()
        assertEquals(MotionSettingAc::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }
}
