package com.eldeza.app.health

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.me.MeBackend
import com.eldeza.app.ui.fragment.mi.jksj.JksjAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.BloodSugarAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.alldata.BloodSugarAllDataAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.alldata.adapter.BloodSugarAllDataContentAdapter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.detail.BloodSugarDetailAc
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Health data (Whistler2 watch) → blood sugar: the watch's risk levels are synced and the latest period shown
 * (BloodSugarAc); all periods by month (BloodSugarAllDataAc), one period's detail (BloodSugarDetailAc), and a
 * deleted period gone from the list and the server.
 */
@RunWith(RobolectricTestRunner::class)
class BloodSugarTest : HealthTestBase() {
    private val today = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))

    @Before
    fun setUp() {
        SPUtils.getInstance().put("laber", "Vinsbäh Whistler2")
        SPUtils.getInstance().put("Language", 2) // English: dates as MM-dd
        SPUtils.getInstance().remove("BloodSugarDataUpdateTime")
    }

    @After
    fun tearDown() {
        SPUtils.getInstance().remove("laber")
        SPUtils.getInstance().remove("Language")
    }

    /** the texts of the views with [id] in the screen's list (recyclerView / rvEvaluationRecord) */
    private fun texts(ac: Activity, id: Int) = views(ac, id).map { (it as TextView).text.toString() }

    private fun views(ac: Activity, id: Int): List<View> {
        val list = ac.findViewById<View>(R.id.recyclerView) ?: ac.findViewById(R.id.rvEvaluationRecord)
        return DeviceTestSupport.find(list, View::class.java).filter { it.id == id }
    }

    /** One day of levels as the app uploads it after a sync. */
    private fun uploaded(day: String, vararg levels: Pair<String, Int>) {
        val (y, m, d) = day.split("-").map { it.toInt() }
        val data = levels.joinToString(",") { (t, v) -> """{"inputTime":"$day $t","value":$v,"coordinate":""}""" }
        MeBackend.call(server, "POST", "diving-data/app/health/monitor/uploadBloodSugarData",
            """{"dataIndex":"$day","dataNum":${levels.size},"type":"bloodSugar","year":$y,"month":$m,"day":$d,"data":[$data]}""")
    }

    @Test
    fun theHubOpensBloodSugarAndTheWatchsLevelsShowAsPeriods() {
        val w = connectWatch()
        val (y, m, d) = today.split("-").map { it.toInt() }
        w.putRecords("bloodSugar", """[{"type":"bloodSugar","year":$y,"month":$m,"day":$d,"dataNum":3,"data":[
            {"inputTime":"$today 06:00:00","value":0},{"inputTime":"$today 12:00:00","value":0},
            {"inputTime":"$today 18:00:00","value":2}]}]""")
        val ac = fromTheStart(R.id.setBloodSugar)
        assertTrue(await { w.last(0x06, 0x02) != null })
        assertEquals("bloodSugar", JsonParser.parseString(String(w.last(0x06, 0x02).value)).asJsonObject.get("type").asString)
        // uploaded; the latest period (high from 18:00) heads the card, the low one before it is listed too
        val risk = ac.findViewById<TextView>(R.id.tvRisk)
        assertTrue(await { risk.text.toString() == ac.getString(R.string.heart_health_blood_sugar_risk_level_high) })
        assertEquals(ac.getString(R.string.heart_health_blood_sugar_hint4), ac.findViewById<TextView>(R.id.tvLevelHint).text.toString())
        val md = today.substring(5)
        assertEquals("$md-$md", ac.findViewById<TextView>(R.id.tvDate).text.toString())
        assertTrue(await { texts(ac, R.id.tvRiskLevel).size == 2 })
        assertEquals(listOf(ac.getString(R.string.heart_health_blood_sugar_risk_level_high),
            ac.getString(R.string.heart_health_blood_sugar_risk_level_low)), texts(ac, R.id.tvRiskLevel))
        assertEquals("$today 00:00:00", SPUtils.getInstance().getString("BloodSugarDataUpdateTime"))
    }

    /**
     * The month rows as the screen's list builds them: (title, its list of periods). The rows are built by the
     * list's adapters (the generated month layout leaves the inner list no height here) and taps reach a period row
     * the way its list passes them on.
     */
    private fun monthRows(ac: Activity): List<Pair<String, BloodSugarAllDataContentAdapter>> {
        val outer = ac.findViewById<RecyclerView>(R.id.recyclerView)
        val a = outer.adapter ?: return emptyList()
        return (0 until a.itemCount).map { i ->
            val v = build(a, outer, i)
            v.findViewById<TextView>(R.id.title).text.toString() to
                    (v.findViewById<RecyclerView>(R.id.recyclerView).adapter as BloodSugarAllDataContentAdapter)
        }
    }

    private fun months(ac: Activity) = monthRows(ac).map { it.second }

    @Suppress("UNCHECKED_CAST")
    private fun build(adapter: RecyclerView.Adapter<*>, parent: RecyclerView, i: Int): View {
        val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val h = a.onCreateViewHolder(parent, a.getItemViewType(i))
        a.onBindViewHolder(h, i)
        return h.itemView
    }

    private fun row(a: BloodSugarAllDataContentAdapter, i: Int): View =
        build(a, all!!.findViewById(R.id.recyclerView), i)

    private fun tap(a: BloodSugarAllDataContentAdapter, i: Int, id: Int) =
        a.getOnItemChildClickListener()!!.onItemChildClick(a, row(a, i).findViewById(id), i)

    /** every period shown: (level, dates) */
    private fun periods(ac: Activity) = months(ac).flatMap { a ->
        (0 until a.itemCount).map { i -> row(a, i).let {
            it.findViewById<TextView>(R.id.tvRiskLevel).text.toString() to it.findViewById<TextView>(R.id.tvDate).text.toString() } }
    }

    private var all: Activity? = null

    @Test
    fun allPeriodsByMonthOneInDetailAndADeletedOneGone() {
        SPUtils.getInstance().remove("DEVICE")
        uploaded("2026-02-20", "08:00:00" to 1)
        uploaded("2026-03-10", "08:00:00" to 0)
        uploaded("2026-03-11", "08:00:00" to 0)
        uploaded("2026-03-12", "08:00:00" to 2)
        val sugar = Robolectric.buildActivity(BloodSugarAc::class.java).setup().get()
        sugar.findViewById<View>(R.id.llMore).performClick()
        val all = DialogSupport.onTop(Robolectric.buildActivity(BloodSugarAllDataAc::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get())
        this.all = all
        val low = all.getString(R.string.heart_health_blood_sugar_risk_level_low)
        val medium = all.getString(R.string.heart_health_blood_sugar_risk_level_medium)
        val high = all.getString(R.string.heart_health_blood_sugar_risk_level_high)
        // newest month first, each month's periods newest first; two days of one level are one period
        assertTrue(await { periods(all).size == 3 })
        assertEquals(listOf("2026-03", "2026-02"), monthRows(all).map { it.first })
        assertEquals(listOf(high to "03-12-03-12", low to "03-10-03-11", medium to "02-20-02-20"), periods(all))
        // a period opens in its detail
        val march = months(all)[0]
        tap(march, 1, R.id.content)
        val detail = Robolectric.buildActivity(BloodSugarDetailAc::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        assertEquals(low, detail.findViewById<TextView>(R.id.tvRisk).text.toString())
        assertEquals("03-10-03-11", detail.findViewById<TextView>(R.id.tvDate).text.toString())
        // deleted after the confirmation: gone from the month and from the server
        DialogSupport.onTop(all)
        tap(march, 1, R.id.btnDel)
        assertTrue(await { DialogSupport.newest(all, R.id.txBc) != null })
        DialogSupport.newest(all, R.id.txBc)!!.performClick()
        assertTrue(await { periods(all).size == 2 })
        assertEquals(listOf(high, medium), periods(all).map { it.first })
        val history = MeBackend.call(server, "GET", "diving-sport/app/health/monitor/bloodSugar/history").getAsJsonObject("data")
        assertEquals(1, history.getAsJsonArray("2026-03").size())
        assertFalse(history.toString().contains("03-10"))
        // the level tabs (all, low, medium, high): "medium" lists the medium periods only
        val tabs = all.findViewById<android.view.ViewGroup>(R.id.commonTabLayout).getChildAt(0) as android.view.ViewGroup
        tabs.getChildAt(2).performClick()
        assertTrue(await { periods(all).map { it.first } == listOf(medium) })
        assertEquals(listOf("2026-02"), monthRows(all).map { it.first })
    }
}
