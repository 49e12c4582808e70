/*
 * Tests replies from the watch that BleUtils passes on to receivers registered with Router. setUp
 * connects EasyBLE to the watch's address and waits for service discovery. It also waits for the
 * first commands to be answered, so each test starts on a link that already replies. Tests add
 * receivers only through register, which records them so tearDown can unregister each one before
 * disconnecting and uninstalling the watch. The cases cover records followed by an end notice, an
 * end notice with no records, a schedule written and then read back, and the model reply storing
 * the serial number.
 */
package com.eldeza.app.ble

import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.TestSupport.await
import com.eldeza.app.base.Config
import com.eldeza.app.bean.female.SetSchedule
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.HealthSleepData
import com.eldeza.app.inface.female.RouSchedule
import com.eldeza.app.inface.heal.RouAloneHealth
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.eldeza.watch.WatchStandIn
import com.silencedut.router.Router
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Replies of the watch that BleUtils hands on: health records (86), a setting read back (85), the serial number (81/02). */
@RunWith(RobolectricTestRunner::class)
class BleUtilsRepliesTest {
    /**
     * A new watch is made for every test, because JUnit creates a new instance of the class per
     * test.
     */
    private val watch = WatchStandIn()
    private val receivers = mutableListOf<Any>()

    @Before
    fun setUp() {
        // The value is discarded: reading it only makes the BleUtils instance exist before the
        // watch is installed and connected.
        BleUtils.sIntance
        watch.install()
        // The address is stored under "DEVICE" before connecting, the same address passed to
        // connect below.
        SPUtils.getInstance().put("DEVICE", watch.address)
        EasyBLE.getInstance().connect(watch.address)
        // getConnection can be null until the connection exists; the safe call then compares null,
        // and the wait keeps polling.
        assertTrue(await { EasyBLE.getInstance().getConnection(watch.address)?.connectionState == ConnectionState.SERVICE_DISCOVERED })
        // the first commands after the notifications are on (time, model) are answered
        assertTrue(await { watch.last(0x01, 0x02) != null })
    }

    @After
    fun tearDown() {
        // Router is shared across tests, so receivers left registered would also take the next
        // test's replies.
        receivers.forEach { Router.instance().unregister(it) }
        EasyBLE.getInstance().disconnect(watch.address)
        watch.uninstall()
    }

    /**
     * Returns the same receiver, so a test can register an anonymous object inline.
     */
    private fun <T : Any> register(r: T): T = r.also { receivers.add(it); Router.instance().register(it) }

    @Test
    fun heartRateRecordsOfTheWatchReachTheHealthReceiverThenTheEndNotice() {
        // One day of two heart-rate entries, the second with value 0.
        watch.putRecords("heatRate", """[{"type":"heatRate","year":2025,"month":3,"day":1,"dataNum":2,
            "data":[{"inputTime":"2025-03-01 08:00:00","value":72},{"inputTime":"2025-03-01 08:10:00","value":0}]}]""")
        val got = mutableListOf<HealthData>()
        val ends = mutableListOf<String>()
        register(object : RouAloneHealth {
            override fun rouAloneBloodOxygen(w: HealthData) {}
            override fun rouAloneHeatRate(w: HealthData) { got.add(w) }
            override fun rouAloneSleep(w: HealthSleepData) {}
            override fun rouErr(v: String) { ends.add("err $v") }
            override fun rouSec(v: String) { ends.add(v) }
        })

        BleUtils.sIntance.getHealthData("2025-03-01", 1, "heatRate", "")

        assertTrue(await { ends.isNotEmpty() })
        // Exactly one end notice and no "err" entry, so the read ended normally.
        assertEquals(listOf("获取心率结束"), ends)
        assertEquals(1, got.size)
        assertEquals(2025, got[0].year)
        // The 0 reading is handed on rather than dropped, and the values keep the watch's order.
        assertEquals(listOf(72, 0), got[0].data.map { it.value })
        assertEquals("2025-03-01 08:00:00", got[0].data[0].inputTime)
    }

    @Test
    fun noRecordsStillEndTheRead() {
        val ends = mutableListOf<String>()
        val got = mutableListOf<HealthSleepData>()
        register(object : RouAloneHealth {
            override fun rouAloneBloodOxygen(w: HealthData) {}
            override fun rouAloneHeatRate(w: HealthData) {}
            override fun rouAloneSleep(w: HealthSleepData) { got.add(w) }
            override fun rouErr(v: String) { ends.add("err $v") }
            override fun rouSec(v: String) { ends.add(v) }
        })
        // No records were put for sleep, so the only reply expected is the end notice.
        BleUtils.sIntance.getHealthData("2025-03-01", 1, "sleep", "home")
        assertTrue(await { ends.isNotEmpty() })
        assertEquals(listOf("获取睡眠结束"), ends)
        assertTrue(got.isEmpty())
    }

    @Test
    fun scheduleSentIsReadBackFromTheWatch() {
        val read = mutableListOf<List<SetSchedule.Alarm>>()
        register(object : RouSchedule {
            override fun rouSetSchedule(issuc: Boolean) {}
            override fun rouSchedule(data: SetSchedule.Alarm) {}
            override fun rouScheduleDelete(id: Long) {}
            override fun rouGetSchedule(listSchedule: List<SetSchedule.Alarm>) { read.add(listSchedule) }
        })
        BleUtils.sIntance.setSchedule(listOf(SetSchedule.Alarm(0, 2025, 4, 9, "牙医", "Dr. Li", 9, 30, 10, 15, 9, 0)))
        // Reading back before the watch has stored the schedule could return nothing, so the test
        // waits for the stored entry first.
        assertTrue(await { watch.stored("04/0f") != null })

        BleUtils.sIntance.getSchedule()

        assertTrue(await { read.isNotEmpty() })
        val s = read[0].single()
        // The year sent with four digits comes back as only its last two, while month and day are
        // unchanged.
        assertEquals(listOf(25, 4, 9), listOf(s.year, s.month, s.day))
        assertEquals("牙医", s.schedule_name)
        assertEquals("Dr. Li", s.start_describe)
        // All six time fields survive the round trip in order: start, end, then reminder.
        assertEquals(listOf(9, 30, 10, 15, 9, 0), listOf(s.start_Hour, s.start_Minute, s.end_Hour, s.end_Minute, s.reminder_Hour, s.reminder_Minute))
    }

    @Test
    fun modelReplyStoresTheSerialNumberTheBindingSends() {
        // Removing the stored serial first keeps the wait below from passing on a value left by an
        // earlier run.
        SPUtils.getInstance().remove(Config.SN)
        BleUtils.sIntance.getSbxh("SB")
        assertTrue(await { SPUtils.getInstance().getString(Config.SN).isNotEmpty() })
        // The stored value is the watch's own serial, not just any non-empty string.
        assertEquals(watch.serial, SPUtils.getInstance().getString(Config.SN))
    }
}
