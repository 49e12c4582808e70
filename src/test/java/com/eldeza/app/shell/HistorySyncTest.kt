/*
 * Runs the background sport-history sync end to end under Robolectric, with a signed-in account, a
 * local BackendServer and a WatchStandIn connected to a running MainActivity. Each test stores
 * records on the watch under a sport-type key, takes the HistoryDataSyncService instance that
 * MainActivity started, and runs its timer task at once through reflection. Results are checked
 * from both sides: the last 0x07/0x02 packet the watch received, parsed as UTF-8 JSON, and the
 * records the backend stored. setUp must finish before a watch is created, and tearDown
 * disconnects whichever watch the test assigned.
 */
package com.eldeza.app.shell

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.eldeza.app.bean.sp.SpotrData
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DeviceTestSupport.ble
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.app.golf.GolfBackend
import com.eldeza.app.service.HistoryDataSyncService
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.TimerTask

/**
 * Background sport history sync (HistoryDataSyncService, started by MainActivity): on its tick it asks the watch which
 * sport types hold new records, reads each type, uploads the records to the backend and tells the watch the result.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class HistorySyncTest {
    /**
     * Each test gets a new server, so the stored-record counts it asserts come only from its own
     * uploads.
     */
    private lateinit var server: BackendServer
    /**
     * Every test must assign this, because tearDown disconnects it without checking.
     */
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        // Utils must be given the Robolectric application before SPUtils, GsonUtils or the app
        // code use it.
        Utils.init(RuntimeEnvironment.getApplication())
        server = DeviceTestSupport.backend()
        // The account is signed in on this backend before any test starts MainActivity.
        DeviceTestSupport.signIn(server, "13800000410")
        ble()
    }

    @After
    fun tearDown() {
        // The watch is disconnected before the backend stops.
        disconnect(watch)
        server.stop()
    }

    /** the service's 3-hourly tick, run now instead of after its 20 s delay */
    private fun tick(service: HistoryDataSyncService) =
        (HistoryDataSyncService::class.java.getDeclaredField("timerTask").apply { isAccessible = true }
            .get(service) as TimerTask).run()

    @Test
    fun workoutsHeldByTheWatchAreUploadedAndTheWatchIsToldSo() {
        // The record has an average heart rate of 110. Finding that value in the stored backend
        // record shows that the sport count came through the upload unchanged.
        val count = SpotrData.EntityListBean.SportCountBean().apply {
            sportType = "0a"; sportTypeName = "Yoga"
            startTime = "2026-12-01 08:00:00"; endTime = "2026-12-01 08:30:00"
            totalTime = 1800; totalCalorie = 150.4; avgHeartRate = 110
        }
        val held = SpotrData().apply {
            sportType = "0a"; sportTypeName = "Yoga"
            entityList = listOf(SpotrData.EntityListBean().apply { sportCount = count })
        }
        watch = ShellSupport.startMainWithWatch().second
        // The watch holds a JSON array of one SpotrData under the key sport/0a.
        watch.putRecords("sport/0a", "[" + GsonUtils.toJson(held) + "]")
        // the sync service MainActivity started, on its tick
        val controller = ShellSupport.started(HistoryDataSyncService::class.java)
        // Only the tick itself runs on the test thread. The reply to the watch arrives later,
        // which is why waitFor follows.
        tick(controller.get())

        waitFor("the upload result on the watch") { watch.last(0x07, 0x02) != null }
        // The payload is UTF-8 JSON. After a successful upload the test expects code "01" and the
        // sport type it answers for.
        val result = JsonParser.parseString(String(watch.last(0x07, 0x02)!!.value, Charsets.UTF_8)).asJsonObject
        assertEquals("01", result.get("code").asString)
        assertEquals("0a", result.get("sportType").asString)
        val stored = GolfBackend.records(server, "diving-sport/app/sport/record")
        assertEquals(1, stored.size)
        assertEquals(110, stored[0].get("avgHeartRate").asInt)
        // The sync also stores a sportTimeHour preference. Only that it is non-empty is checked.
        assert(SPUtils.getInstance().getString("sportTimeHour").isNotEmpty())
        controller.destroy()
    }

    @Test
    fun aTypeTheWatchFailsToGiveIsSkippedAndTheOthersAreStillUploaded() {
        val count = SpotrData.EntityListBean.SportCountBean().apply {
            sportType = "0a"; sportTypeName = "Yoga"
            startTime = "2026-12-01 08:00:00"; endTime = "2026-12-01 08:30:00"
            totalTime = 1800; totalCalorie = 150.4; avgHeartRate = 110
        }
        val held = SpotrData().apply {
            sportType = "0a"; sportTypeName = "Yoga"
            entityList = listOf(SpotrData.EntityListBean().apply { sportCount = count })
        }
        watch = ShellSupport.startMainWithWatch().second
        watch.putRecords("sport/0a", "[" + GsonUtils.toJson(held) + "]")
        // the records of another type come back unreadable: the app reports the read as failed
        watch.putRecords("sport/0b", """[{"sportType":"0b","sportNum":"x"}]""")
        val controller = ShellSupport.started(HistoryDataSyncService::class.java)
        tick(controller.get())

        waitFor("the upload result on the watch") { watch.last(0x07, 0x02) != null }
        val result = JsonParser.parseString(String(watch.last(0x07, 0x02)!!.value, Charsets.UTF_8)).asJsonObject
        // Only the 0a result is checked on the watch, and single() below fails if the unreadable
        // 0b type produced any stored record.
        assertEquals("0a", result.get("sportType").asString)
        assertEquals(110, GolfBackend.records(server, "diving-sport/app/sport/record").single().get("avgHeartRate").asInt)
        controller.destroy()
    }

    @Test
    fun withoutTheWatchTheTickAsksNothing() {
        watch = connectedWatch()
        disconnect(watch)
        // Built directly and not through MainActivity. startCommand runs onStartCommand while no
        // watch is connected.
        val controller = Robolectric.buildService(HistoryDataSyncService::class.java).create().startCommand(0, 1)
        tick(controller.get())
        // Queued work is drained, so a packet would already have reached the watch if the tick had
        // sent one.
        DeviceTestSupport.idle()
        assertNull(watch.last(0x07, 0x01))
        controller.destroy()
    }
}
