package com.eldeza.app.health

import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.me.MeBackend
import com.eldeza.app.ui.fragment.mi.jksj.zgqd.ZgqdAc
import com.eldeza.app.ui.fragment.mi.jksj.zgqd.ZgqdFragment
import com.github.mikephil.charting.charts.BarChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Home rings → medium/high intensity (ZgqdAc): the week chart and total show the intensity minutes the watch uploaded, not its active time. */
@RunWith(RobolectricTestRunner::class)
class IntensityTest : HealthTestBase() {
    private val today = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))

    /** One reading of [type] today, uploaded as the app uploads the watch's health records. */
    private fun uploaded(type: String, seconds: Int) {
        val (y, m, d) = today.split("-").map { it.toInt() }
        MeBackend.call(server, "POST", "diving-data/app/data/health-data",
            """{"type":"$type","year":$y,"month":$m,"day":$d,"dataNum":1,"data":[{"inputTime":"$today 10:00:00","value":$seconds}]}""")
    }

    @Test
    fun theWeekShowsOnlyTheIntensityMinutes() {
        uploaded("mediumHighStrength", 1200)
        uploaded("activityTime", 3000)
        val ac = Robolectric.buildActivity(ZgqdAc::class.java).setup().get()
        val week = ac.supportFragmentManager.fragments.filterIsInstance<ZgqdFragment>().first { !it.isHidden }.requireView()
        val total = week.findViewById<TextView>(R.id.tvTotalZgqd)
        assertTrue(await { total.text.toString() == "20" + ac.getString(R.string.common_minus) })
        assertEquals(20f, week.findViewById<BarChart>(R.id.barChart).barData.yMax)
    }
}
