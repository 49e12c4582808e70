package com.eldeza.app.golf

import android.os.Looper
import android.widget.Button
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.marathon.MarathonAc
import com.eldeza.app.ui.fragment.mi.marathon.test.TestAc
import com.eldeza.app.view.GolfCourseView
import com.github.mikephil.charting.charts.LineChart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The developer test screens (nothing in the app starts them): the swing view (MarathonAc) plays one swing per
 * hole to the last of its five holes and "reset" puts the ball back; the live chart (TestAc) plots a point a second.
 */
@RunWith(RobolectricTestRunner::class)
class GolfTestScreensTest {

    @Test
    fun swingPlaysEveryHoleAndResetStartsOver() {
        val ac = Robolectric.buildActivity(MarathonAc::class.java).setup().get()
        val view = ac.findViewById<GolfCourseView>(R.id.golfCourseView)
        view.measure(1080, 1920); view.layout(0, 0, 1080, 1920)
        assertEquals(5, view.holeCount)
        ac.findViewById<Button>(R.id.btn_swing).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(4, view.currentHoleIndex)
        ac.findViewById<Button>(R.id.btn_reset).performClick()
        assertEquals(0, view.currentHoleIndex)
    }

    @Test
    fun liveChartAddsAPointEverySecond() {
        val ac = Robolectric.buildActivity(TestAc::class.java).setup().get()
        val chart = ac.findViewById<LineChart>(R.id.lineChart)
        val first = chart.data.entryCount
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(first + 3, chart.data.entryCount)
    }
}
