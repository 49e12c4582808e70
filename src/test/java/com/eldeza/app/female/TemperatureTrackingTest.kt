package com.eldeza.app.female

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.eldeza.app.R
import com.eldeza.app.bean.female.Temperature
import com.eldeza.app.golf.GolfBackend
import com.eldeza.app.ui.fragment.sb.woman.tw.RFragment
import com.eldeza.app.ui.fragment.sb.woman.tw.TwjcAc
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/**
 * Body temperature (TwjcAc, Health data / Home card): a day's readings the watch sent (routed to rouAloneTemperature,
 * then rouTemperatureSec) are uploaded; the day page then shows the mean the backend works out.
 */
@RunWith(RobolectricTestRunner::class)
class TemperatureTrackingTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = GolfBackend.start()
        GolfBackend.signIn(server, "13800000152")
    }

    @After
    fun tearDown() = server.stop()

    private fun open() = GolfBackend.launch(TwjcAc::class.java.name) as FragmentActivity

    private fun dayPage(ac: FragmentActivity) = ac.supportFragmentManager.fragments.firstOrNull { it is RFragment && it.view != null }

    private fun reading(value: Double) = Temperature.DtoListBean().apply { dataValue = value }

    @Test
    fun readingsFromTheWatchAreUploadedAndAveraged() {
        val ac = open() as TwjcAc
        val now = Calendar.getInstance()
        val day = Temperature(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
            listOf(reading(36.0), reading(37.0)))
        day.dataNum = 2
        ac.rouAloneTemperature(day)
        ac.rouTemperatureSec("")
        assertTrue(GolfBackend.await { ac.resultList.isEmpty() && ac.updateIndexList.isEmpty() })

        val again = open()
        GolfBackend.await { dayPage(again)?.view?.findViewById<TextView>(R.id.tvAvgValue)?.text?.toString() == "36.5℃" }
        assertEquals("36.5℃", dayPage(again)!!.requireView().findViewById<TextView>(R.id.tvAvgValue).text.toString())
    }
}
