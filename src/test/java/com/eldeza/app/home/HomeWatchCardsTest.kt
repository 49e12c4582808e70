package com.eldeza.app.home

import android.bluetooth.BluetoothAdapter
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.ui.fragment.sy.SyFragment
import com.eldeza.app.ui.fragment.sy.editCard.EditCardAc
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.time.LocalDate

/**
 * Home with a Rosecare2 watch (a model that asks the watch whether its GPS file is still valid, not DOF6/DOF6M): once
 * the watch connects Home refreshes by itself, asks the watch card by card for its latest readings, the cards show
 * them and the rings fill; the card editor then still shows the user's choice.
 */
@RunWith(RobolectricTestRunner::class)
class HomeWatchCardsTest {
    private val watch = WatchStandIn()

    @Before
    fun setUp() {
        watch.install()
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        SyFragment.cancel()
        DeviceTestSupport.disconnect(watch)
    }

    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest); a phone's window, where Home's refresh runs
    @Config(qualifiers = "w360dp-h780dp", instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun homeRefreshesByItselfAndTheCardsShowTheWatchsReadings() {
        val today = LocalDate.now()
        val day = """"year":${today.year},"month":${today.monthValue},"day":${today.dayOfMonth}"""
        watch.model = "Vinsbäh Rosecare2"
        watch.putStored("04/1b", byteArrayOf(0x40, 0x1f, 0x2c, 0x01, 30, 0, 12, 0)) // goals: 8000 steps, 300 kcal, 12 floors
        watch.putRecords("allReal", """[{"xl":72,"bs":3500,"kll":120,"hds":25,"pls":7,"dl":80,"zgqd":15}]""")
        watch.putRecords("performanceData", """[{$day,"dataNum":1,"data":[{"inputTime":"$today 07:00:00","maximumOxygenUptake":52.6,"trainingLoad":1.26}]}]""")
        watch.putRecords("temperature", """[{$day,"dataNum":2,"dtoList":[{"collectTime":"$today 06:00:00","dataValue":36.2},{"collectTime":"$today 07:00:00","dataValue":36.6}]}]""")
        watch.putRecords("breathe", """[{$day,"dataNum":2,"dtoList":[{"collectTime":"$today 08:00:00","dataValue":14.0},{"collectTime":"$today 09:00:00","dataValue":18.0}]}]""")
        watch.putRecords("hrv", """[{"type":"hrv",$day,"dataNum":1,"data":[{"inputTime":"$today 07:00:00","value":58}]}]""")
        watch.putRecords("pressure", """[{"type":"pressure",$day,"dataNum":2,"data":[{"inputTime":"$today 09:00:00","value":30},{"inputTime":"$today 14:30:00","value":60}]}]""")
        watch.putRecords("sentiment", """[{"type":"sentiment",$day,"dataNum":1,"data":[{"inputTime":"$today 15:30:00","value":0}]}]""")
        val server = TestSupport.startBackend()
        try {
            TestSupport.signIn(server, "13800000481")
            SPUtils.getInstance().put("laber", "Vinsbäh Rosecare2")
            SPUtils.getInstance().put("DEVICE", watch.address) // the watch paired at an earlier start
            SPUtils.getInstance().put("sy_yd", false) // Home's guide to its card editor was seen then
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true) // Bluetooth on, the watch not yet in range
            val main = TestSupport.startMain() // Home with the model's own cards, all chosen, looking for the watch
            assertTrue(watch.advertise()) // the watch comes in range

            // Home connects, asks whether the watch's GPS file is still valid and, it is, refreshes by itself: the chain
            // of cards ends with the goals and today's totals on the rings
            TestSupport.waitFor("today's totals", step = Duration.ofMillis(100)) { TestSupport.text(main, R.id.tv_calorie).contains("3500/8000") }
            assertTrue(TestSupport.text(main, R.id.tv_step).contains("120/300"))
            assertTrue(TestSupport.text(main, R.id.tv_strength).contains("7/12"))
            assertTrue(watch.last(0x01, 0x0e) != null)

            val cards = main.findViewById<RecyclerView>(R.id.recyclerView)
            fun card(root: Int, id: Int): String? = (0 until (cards.adapter?.itemCount ?: 0))
                .mapNotNull { cards.findViewHolderForAdapterPosition(it)?.itemView }
                .firstOrNull { it.findViewById<View>(root) != null }?.findViewById<TextView>(id)?.text?.toString()
            TestSupport.waitFor("the cards drawn with the readings") { card(R.id.layout_fg_multi_card_sentiment, R.id.tvSentimentValue) == main.getString(R.string.sy_sentiment_glad) }
            assertEquals("1.2", card(R.id.vManifestation, R.id.tvYjfh)) // training load
            assertEquals("36.6", card(R.id.vTemperature, R.id.tvCurrentValue))
            assertEquals("18", card(R.id.vBreath, R.id.tvCurrentValue))
            assertEquals("58", card(R.id.tv_hrv, R.id.tv_hrv))
            assertEquals("60", card(R.id.vPressure, R.id.tvPressure))
            assertEquals(main.getString(R.string.pressure_moderation), card(R.id.vPressure, R.id.txPressure))

            // the card editor shows the cards the user chose (all of them), not those the refresh has asked
            TestSupport.tap(main, main.getString(R.string.label_tv_edit_card))
            TestSupport.opened()
            val shown = EditCardAc.mAdapter!!.mItems
            assertEquals(12, shown.size)
            assertTrue(shown.all { it.isSelect })
        } finally {
            server.stop()
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp", instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun aCycleOnTheWatchFillsThePeriodCardAndTheCardsAfterIt() {
        val today = LocalDate.now()
        val (s, e) = today.minusDays(1) to today.plusDays(3)
        watch.model = "Vinsbäh Rosecare2"
        watch.putStored("04/1b", byteArrayOf(0x40, 0x1f, 0x2c, 0x01, 30, 0, 12, 0))
        watch.putRecords("allReal", """[{"xl":72,"bs":3500,"kll":120,"hds":25,"pls":7,"dl":80,"zgqd":15}]""")
        // in the period since yesterday, its 2nd day; no forecast yet (year 2000: not set)
        watch.putRecords("menstrualPeriod", """[{"periodLength":5,"perion":28,"current_state":4,"state_day_num":2,
            "men_start_year":"${s.year}","men_start_month":"${s.monthValue}","men_start_day":"${s.dayOfMonth}","men_end_year":"${e.year}",
            "men_end_month":"${e.monthValue}","men_end_day_day":"${e.dayOfMonth}","next_men_start_year":"2000","ovulation_start_date_year":"2000",
            "next_ovulation_start_date_year":"2000","ovulation_date_year":"2000","next_ovulation_date_year":"2000"}]""")
        watch.putRecords("sentiment", """[{"type":"sentiment","year":${today.year},"month":${today.monthValue},"day":${today.dayOfMonth},"dataNum":1,"data":[{"inputTime":"$today 15:30:00","value":0}]}]""")
        val server = TestSupport.startBackend()
        try {
            TestSupport.signIn(server, "13800000482")
            SPUtils.getInstance().put("laber", "Vinsbäh Rosecare2")
            SPUtils.getInstance().put("DEVICE", watch.address)
            SPUtils.getInstance().put("sy_yd", false)
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
            val main = TestSupport.startMain()
            assertTrue(watch.advertise())
            val cards = main.findViewById<RecyclerView>(R.id.recyclerView)
            fun card(root: Int, id: Int): String? = (0 until (cards.adapter?.itemCount ?: 0))
                .mapNotNull { cards.findViewHolderForAdapterPosition(it)?.itemView }
                .firstOrNull { it.findViewById<View>(root) != null }?.findViewById<TextView>(id)?.text?.toString()
            TestSupport.waitFor("the last card drawn", step = Duration.ofMillis(100)) { card(R.id.layout_fg_multi_card_sentiment, R.id.tvSentimentValue) == main.getString(R.string.sy_sentiment_glad) }
            val period = main.getString(R.string.sy_period)
            assertEquals("${today.monthValue}/${today.dayOfMonth} $period", card(R.id.vMensrualPeriod, R.id.tvMensrualPeriodTitle))
            assertEquals(period + main.getString(R.string.sy_first) + 2 + main.getString(R.string.common_days), card(R.id.vMensrualPeriod, R.id.tvDescription))
        } finally {
            server.stop()
        }
    }
}
