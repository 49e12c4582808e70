package com.eldeza.app.female

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.eldeza.app.R
import com.eldeza.app.bean.female.Temperature
import com.eldeza.app.golf.GolfBackend
import com.eldeza.app.ui.fragment.sb.woman.hxpl.BreathingRateAc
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
 * Breathing rate (BreathingRateAc, Health data / Home card): the readings of a day the watch sent (routed to
 * rouAloneBreathe, then rouBreatheSec at the end of the transfer) are uploaded; the day page then shows the lowest,
 * highest and mean rate the backend works out from them.
 */
@RunWith(RobolectricTestRunner::class)
class BreathingRateTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = GolfBackend.start()
        GolfBackend.signIn(server, "13800000151")
    }

    @After
    fun tearDown() = server.stop()

    private fun open() = GolfBackend.launch(BreathingRateAc::class.java.name) as FragmentActivity

    private fun dayPage(ac: FragmentActivity) = ac.supportFragmentManager.fragments
        .firstOrNull { it.javaClass.name == "com.eldeza.app.ui.fragment.sb.woman.hxpl.DayFragment" && it.view != null }

    private fun reading(value: Double) = Temperature.DtoListBean().apply { dataValue = value }

    @Test
    fun readingsFromTheWatchAreUploadedAndSummed() {
        val ac = open() as BreathingRateAc
        val now = Calendar.getInstance()
        val day = Temperature(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
            listOf(reading(14.0), reading(18.0)))
        day.dataNum = 2
        ac.rouAloneBreathe(day)
        ac.rouBreatheSec("")
        assertTrue(GolfBackend.await { ac.resultList.isEmpty() && ac.updateIndexList.isEmpty() })

        val again = open()
        GolfBackend.await { dayPage(again)?.view?.findViewById<TextView>(R.id.tvMax)?.text?.toString() == "18" }
        val page = dayPage(again)!!.requireView()
        assertEquals("18", page.findViewById<TextView>(R.id.tvMax).text.toString())
        assertEquals("14", page.findViewById<TextView>(R.id.tvMin).text.toString())
        assertEquals("16", page.findViewById<TextView>(R.id.tvAvg).text.toString())
    }
}
