package com.eldeza.app.female

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.adapter.CalendarDayAdapter
import com.eldeza.app.adapter.DrinkRecordAdapter
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.golf.GolfBackend
import com.eldeza.app.ui.fragment.sb.woman.hs.DayFragment
import com.eldeza.app.ui.fragment.sb.woman.hs.DrinkWaterAc
import com.eldeza.app.ui.fragment.sb.woman.hs.record.DrinkWaterRecordAc
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.TestSupport
import org.junit.Assert.assertArrayEquals
import org.robolectric.annotation.Config
import com.eldeza.app.view.skin.SkinCompatActionBar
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
import java.time.LocalDate

/**
 * Water intake → records (DrinkWaterRecordAc, from the day page's record row in DrinkWaterAc): the drinks the watch
 * logged (06/01 "drinkWater") are synced and uploaded when the water page opens, and the record page lists the
 * day's drinks the backend keeps, with their count; a day without drinks says so. From the start (Me → health data →
 * water) the day page shows the watch's total and goal, which the reminder setting then writes back unchanged.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class DrinkWaterRecordTest {
    private lateinit var server: BackendServer
    private var watch: WatchStandIn? = null

    @Before
    fun setUp() {
        server = GolfBackend.start()
        GolfBackend.signIn(server, TestSupport.enc("13800000284")) // as the login screens send it
        SPUtils.getInstance().remove("drinkWaterDataUpdateTime")
    }

    @After
    fun tearDown() {
        watch?.let { DeviceTestSupport.disconnect(it) }
        server.stop()
    }

    private fun records(ac: DrinkWaterRecordAc) = (ac.findViewById<RecyclerView>(R.id.rvRecord).adapter as DrinkRecordAdapter).data

    @Test
    fun theWatchsDrinksAreListedForTheDay() {
        val w = DeviceTestSupport.connectedWatch().also { watch = it }
        val today = LocalDate.now()
        w.putRecords("drinkWater", """[{"dataNum":2,"year":${today.year},"month":${today.monthValue},"day":${today.dayOfMonth},
            "data":[{"time":"08:30","water":250},{"time":"10:05","water":300}]}]""")
        val water = GolfBackend.launch(DrinkWaterAc::class.java.name) as FragmentActivity
        // the water page builds its tabs once the upload is through
        assertTrue(GolfBackend.await { water.supportFragmentManager.fragments.any { it is DayFragment && it.view != null } }
                || GolfBackend.await { water.supportFragmentManager.fragments.any { it is DayFragment && it.view != null } })
        val day = water.supportFragmentManager.fragments.first { it is DayFragment && it.view != null }
        day.requireView().findViewById<View>(R.id.rlRecord).performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(DrinkWaterRecordAc::class.java.name, next.component!!.className)

        val ac = Robolectric.buildActivity(DrinkWaterRecordAc::class.java, next).setup().get()
        assertTrue(GolfBackend.await { records(ac).size == 2 })
        assertEquals(listOf(250, 300), records(ac).map { it.drinks })
        assertEquals("（2" + ac.getString(R.string.common_times) + "）", ac.findViewById<TextView>(R.id.tvCount).text.toString())
        assertEquals(View.VISIBLE, ac.findViewById<View>(R.id.clData).visibility)
    }

    @Test
    fun theDayPageShowsTheWatchsIntakeAndGoalAndTheReminderKeepsThem() {
        val w = DeviceTestSupport.connectedWatch().also { watch = it }
        // the watch's total today (550 ml) and its daily goal (its drink setting as it comes: 250 ml cups, 2000 ml)
        val water = waterPage(w)
        assertEquals("2000" + water.getString(R.string.sportRecord_milliliter), day(water)!!.findViewById<TextView>(R.id.tvTarget).text.toString())

        water.findViewById<SkinCompatActionBar>(R.id.abc).rightIconView.performClick() // its settings icon
        val setting = TestSupport.opened()
        TestSupport.tap(setting, setting.getString(R.string.label_rl_control))
        TestSupport.tap(setting, setting.getString(R.string.label_tv_interval))
        // interval mode (01, every 2 hours), no cups, and the watch's 250 ml cup and 2000 ml goal (16 bit LE)
        TestSupport.waitFor("the interval setting") { w.stored("04/12")?.get(0)?.toInt() == 1 }
        assertArrayEquals(byteArrayOf(1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0xfa.toByte(), 0, 0xd0.toByte(), 7), w.stored("04/12"))
    }

    @Test
    fun drinksWhoseUploadFailsAreAskedForAgainNextTime() {
        val w = DeviceTestSupport.connectedWatch().also { watch = it }
        val today = LocalDate.now()
        w.putRecords("drinkWater", """[{"dataNum":1,"year":${today.year},"month":${today.monthValue},"day":${today.dayOfMonth},
            "data":[{"time":"08:30","water":250}]}]""")
        // the backend is out of reach: the page's upload fails
        System.setProperty("eldeza.backend", TestSupport.unreachableBackend())
        val water = GolfBackend.launch(DrinkWaterAc::class.java.name) as FragmentActivity
        TestSupport.waitFor("the pages or the sync time") {
            day(water) != null || SPUtils.getInstance().getString("drinkWaterDataUpdateTime").isNotEmpty()
        }
        // the sync time stays where it was, so the next visit asks the watch for these drinks again
        assertEquals("", SPUtils.getInstance().getString("drinkWaterDataUpdateTime"))
    }

    /** From the start (Me → health data → water) with the watch's 550 ml of today, once the day page shows them. */
    private fun waterPage(w: WatchStandIn): FragmentActivity {
        SPUtils.getInstance().put("laber", "DOF6M") // the women's watch the account signed in with
        val today = LocalDate.now()
        w.putRecords("drinkWater", """[{"dataNum":2,"year":${today.year},"month":${today.monthValue},"day":${today.dayOfMonth},
            "data":[{"time":"08:30","water":250},{"time":"10:05","water":300}]}]""")
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.tap(main, main.getString(R.string.label_shape_jksj))
        val health = TestSupport.opened()
        TestSupport.tap(health, health.getString(R.string.sy_water))
        val water = TestSupport.opened() as FragmentActivity
        TestSupport.waitFor("the day's intake") { intake(water) == "550" }
        return water
    }

    private fun day(water: FragmentActivity) = water.supportFragmentManager.fragments.lastOrNull { it is DayFragment && it.view != null }?.view
    private fun intake(water: FragmentActivity) = day(water)?.findViewById<TextView>(R.id.tvCurrent)?.text?.toString()

    /** A cup (250 ml) added on the day page: its add button, then the dialog's confirm. */
    private fun addCup(water: FragmentActivity) {
        DialogSupport.onTop(water)
        TestSupport.runLooper(Duration.ofMillis(1100)) // the add button takes one tap a second
        val before = DialogSupport.views(water).count { it.id == R.id.txBc }
        day(water)!!.findViewById<View>(R.id.rlAdd).performClick()
        TestSupport.waitFor("the add dialog") { DialogSupport.views(water).count { it.id == R.id.txBc } > before }
        DialogSupport.newest(water, R.id.txBc)!!.performClick()
    }

    /** The reminder set to interval mode in the settings, and the watch's total read again after it is written. */
    private fun changeTheSettings(water: FragmentActivity, w: WatchStandIn) {
        fun reads() = w.received().count { it.cmd == 0x06 && it.key == 0x03 && String(it.value) == "drinkWater" }
        val before = reads()
        water.findViewById<SkinCompatActionBar>(R.id.abc).rightIconView.performClick()
        val setting = TestSupport.opened()
        TestSupport.tap(setting, setting.getString(R.string.label_rl_control))
        TestSupport.tap(setting, setting.getString(R.string.label_tv_interval))
        TestSupport.waitFor("the watch's total read again") { w.stored("04/12")?.get(0)?.toInt() == 1 && reads() > before }
        TestSupport.settle(50)
    }

    /** Leaves the water page by its back icon; what it then sent the watch as water drunk (06/11). */
    private fun leave(water: FragmentActivity, w: WatchStandIn): ByteArray {
        DialogSupport.onTop(water)
        water.findViewById<SkinCompatActionBar>(R.id.abc).leftIconView.performClick()
        TestSupport.waitFor("the added water sent to the watch") { w.last(0x06, 0x11) != null }
        return w.last(0x06, 0x11)!!.value
    }

    @Test
    fun aCupAddedBeforeTheSettingsChangeIsSentToTheWatchOnLeaving() {
        val w = DeviceTestSupport.connectedWatch().also { watch = it }
        val water = waterPage(w)
        addCup(water)
        TestSupport.waitFor("the cup shown") { intake(water) == "800" }
        changeTheSettings(water, w)
        assertEquals("800", intake(water))
        assertArrayEquals(byteArrayOf(0xfa.toByte(), 0), leave(water, w)) // 250 ml (16 bit LE)
    }

    @Test
    fun theCupsAddedBeforeAndAfterTheSettingsChangeAreSentTogether() {
        val w = DeviceTestSupport.connectedWatch().also { watch = it }
        val water = waterPage(w)
        addCup(water)
        changeTheSettings(water, w)
        addCup(water)
        TestSupport.waitFor("both cups shown") { intake(water) == "1050" }
        assertArrayEquals(byteArrayOf(0xf4.toByte(), 1), leave(water, w)) // 500 ml (16 bit LE)
    }

    @Test
    fun theCalendarPutsTheFirstOfTheMonthUnderItsWeekday() {
        val ac = GolfBackend.launch(DrinkWaterRecordAc::class.java.name)
        val days = (ac.findViewById<RecyclerView>(R.id.rv_day).adapter as CalendarDayAdapter).data
        // Sunday first: a month that starts on a Tuesday has two blanks before the 1st
        assertEquals(LocalDate.now().withDayOfMonth(1).dayOfWeek.value % 7, days.indexOfFirst { it.day == 1 })
    }

    @Test
    fun aDayWithoutDrinksSaysSo() {
        val ac = GolfBackend.launch(DrinkWaterRecordAc::class.java.name)
        val none = ac.getString(R.string.drinkWater_record_noData)
        val text = ac.findViewById<TextView>(R.id.tvNoData)
        assertTrue(GolfBackend.await { text.visibility == View.VISIBLE && text.text.toString() == none })
        assertEquals(View.GONE, ac.findViewById<View>(R.id.clData).visibility)
    }
}
