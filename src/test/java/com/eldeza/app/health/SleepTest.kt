package com.eldeza.app.health

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport.text
import com.eldeza.app.me.MeBackend
import com.eldeza.app.ui.fragment.mi.jksj.JksjAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.sm.SmAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.sm.SmFragment
import com.eldeza.app.view.SkinCompatSleepQualityView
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
 * Health data → sleep (SmAc): the watch's night is uploaded and drawn by stage with each stage's share, and the week
 * totals it; the watch's latest apnea check shows on the apnea card. With no watch the day stays without a night.
 */
@RunWith(RobolectricTestRunner::class)
class SleepTest : HealthTestBase() {
    private val today = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))

    @Before
    fun setUp() {
        SPUtils.getInstance().remove("sleepDataUpdateTime")
        SPUtils.getInstance().put("Language", 1) // Chinese, the strings' language: the night's time labels are cut by it
    }

    @After
    fun tearDown() {
        SPUtils.getInstance().remove("Language")
    }

    /** the hub's sleep row, as the user taps it */
    private fun openSleep(): SmAc {
        val hub = Robolectric.buildActivity(JksjAc::class.java).setup().get()
        hub.findViewById<View>(R.id.setSm).performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SmAc::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(SmAc::class.java, started).setup().get()
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    @Test
    fun theWatchsNightIsUploadedAndDrawnByStage() {
        val w = connectWatch()
        val (y, m, d) = today.split("-").map { it.toInt() }
        // 23:00 → 06:30: light 180, deep 150, REM 60, awake 30 minutes
        w.putRecords("sleep", """[{"year":$y,"month":$m,"day":$d,"dataNum":4,"fallAsleepHour":23,"fallAsleepMinute":0,
            "wakeUpHour":6,"wakeUpMinute":30,"effectiveMinute":390,"sleepIntervalMinute":450,"data":[
            {"duration":180,"sleepType":1},{"duration":150,"sleepType":2},{"duration":60,"sleepType":12},
            {"duration":30,"sleepType":3}]}]""")
        w.putRecords("apnea", """[{"type":"apnea","year":$y,"month":$m,"day":$d,"dataNum":1,"data":[
            {"inputTime":"$today 03:00:00","value":2}]}]""")
        val ac = fromTheStart(R.id.setSm) as SmAc
        assertTrue(await { ac.findViewById<View>(R.id.sleepQualityView).visibility == View.VISIBLE })
        assertEquals("sleep", JsonParser.parseString(String(w.last(0x06, 0x01).value)).asJsonObject.get("type").asString)
        val h = ac.getString(R.string.sleep_time_hour)
        val min = ac.getString(R.string.sleep_time_minute)
        assertEquals("${ac.getString(R.string.sleep_type_deep_sleep)} 2${h}30$min 35.7%", text(ac, R.id.tvSsValue))
        assertEquals("${ac.getString(R.string.sleep_type_light_sleep)} 3${h}0$min 42.9%", text(ac, R.id.tvQsValue))
        assertEquals("${ac.getString(R.string.sleep_type_eye_movement)} 1${h}0$min 14.3%", text(ac, R.id.tvKsydValue))
        assertEquals("${ac.getString(R.string.sleep_type_sober)} 0${h}30$min 7.1%", text(ac, R.id.tvQxValue))
        assertEquals(View.GONE, ac.findViewById<View>(R.id.tvSleepNoData).visibility)
        // the night drawn: asleep from its start label to its end label less the awake minutes; a tap on the light bar
        // (row 2 of 4, from 0 to 180 of 450 minutes) names its stage, minutes and span
        val night = ac.findViewById<SkinCompatSleepQualityView>(R.id.sleepQualityView)
        night.measure(exactly(1000), exactly(400))
        night.layout(0, 0, 1000, 400)
        night.draw(Canvas(Bitmap.createBitmap(1000, 400, Bitmap.Config.ARGB_8888)))
        assertEquals("7${h}0${ac.getString(R.string.common_minus)}", text(ac, R.id.tvEffectiveMinute).trim())
        night.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200f, 230f, 0))
        assertEquals("${ac.getString(R.string.sleep_type_light_sleep)}180$min", text(ac, R.id.tvDuration))
        assertEquals("23:00-02:00", text(ac, R.id.tvSj))
        // after the night, the latest apnea check: mild, on today's date
        assertEquals("apnea", String(w.last(0x06, 0x03).value))
        assertTrue(await { text(ac, R.id.tvState) == ac.getString(R.string.heart_health_blood_pressure_mild) })
        assertEquals(today.substring(5).replace('-', '/'), text(ac, R.id.tvDate))
        assertEquals("$today 00:00:00", SPUtils.getInstance().getString("sleepDataUpdateTime"))
        // the week's trend: the night asleep (all but awake) and its times
        ac.findViewById<View>(R.id.stWeek).performClick()
        val week = ac.supportFragmentManager.fragments.filterIsInstance<SmFragment>()[0].requireView()
        val weekText = { id: Int -> week.findViewById<TextView>(id).text.toString() }
        assertTrue(await { weekText(R.id.tvTotalDuration) == "6h30min" })
        assertEquals("2h30min", weekText(R.id.tvAverageDeepSleep))
        assertEquals("3h0min", weekText(R.id.tvAverageShallowSleep))
        assertEquals("23:00", weekText(R.id.tvAverageFallAsleepTime))
        assertEquals("06:30", weekText(R.id.tvAverageWakeUpTime))
    }

    @Test
    fun aNightOfOneStageIsDrawn() {
        val w = connectWatch()
        val (y, m, d) = today.split("-").map { it.toInt() }
        // 23:00 → 06:30, all of it light sleep: the night has one bar
        w.putRecords("sleep", """[{"year":$y,"month":$m,"day":$d,"dataNum":1,"fallAsleepHour":23,"fallAsleepMinute":0,
            "wakeUpHour":6,"wakeUpMinute":30,"effectiveMinute":450,"sleepIntervalMinute":450,"data":[
            {"duration":450,"sleepType":1}]}]""")
        val ac = fromTheStart(R.id.setSm) as SmAc
        assertTrue(await { ac.findViewById<View>(R.id.sleepQualityView).visibility == View.VISIBLE })
        val night = ac.findViewById<SkinCompatSleepQualityView>(R.id.sleepQualityView)
        night.measure(exactly(1000), exactly(400))
        night.layout(0, 0, 1000, 400)
        night.draw(Canvas(Bitmap.createBitmap(1000, 400, Bitmap.Config.ARGB_8888)))
        night.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500f, 230f, 0))
        val min = ac.getString(R.string.sleep_time_minute)
        assertEquals("${ac.getString(R.string.sleep_type_light_sleep)}450$min", text(ac, R.id.tvDuration))
        assertEquals("23:00-06:30", text(ac, R.id.tvSj))
    }

    @Test
    fun withNoWatchTheDayShowsNoNight() {
        SPUtils.getInstance().remove("DEVICE")
        val ac = openSleep()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the screen reads the day after 1 s
        MeBackend.settle()
        assertEquals(View.VISIBLE, ac.findViewById<View>(R.id.tvSleepNoData).visibility)
        assertEquals(View.GONE, ac.findViewById<View>(R.id.sleepQualityView).visibility)
        assertEquals(ac.getString(R.string.sleep_type_deep_sleep), text(ac, R.id.tvSsValue))
        assertEquals("", SPUtils.getInstance().getString("sleepDataUpdateTime"))
    }

    @Test
    fun theYearPageKeepsItsPeriodWhenTheScreenIsMadeAgain() {
        val controller = Robolectric.buildActivity(SmAc::class.java).setup()
        controller.get().findViewById<android.view.View>(R.id.stYear).performClick()
        controller.recreate() // a rotation: the system makes the shown year page again from its saved state
        val made = controller.get().supportFragmentManager.fragments.filterIsInstance<SmFragment>()
        val year = org.robolectric.util.ReflectionHelpers.getField<SmFragment>(controller.get(), "nFragment") // made anew with the year type
        val range = { page: SmFragment -> page.requireView().findViewById<android.widget.TextView>(R.id.tvDateInfo).text.toString() }
        assertEquals(range(year), range(made.single { !it.isHidden }))
    }
}
