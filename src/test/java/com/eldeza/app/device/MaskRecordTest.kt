package com.eldeza.app.device

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ReflectUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport.backend
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.deviceTab
import com.eldeza.app.device.DeviceTestSupport.fromTheTab
import com.eldeza.app.device.DeviceTestSupport.signIn
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import com.haibin.calendarview.CalendarView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.time.LocalDate

/** Face masks (DOF6M, Device tab → 面膜提醒, MaskAc): the masks the watch recorded are uploaded, marked on the calendar and listed for the day. */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class MaskRecordTest {
    private lateinit var server: BackendServer
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        server = backend()
        signIn(server)
        watch = connectedWatch()
        assertTrue(watch.advertise()) // Bluetooth on (the tabs check it first)
    }

    @After
    fun tearDown() {
        disconnect(watch)
        server.stop()
    }

    @Test
    fun theWatchsMasksAreMarkedOnTheCalendarAndListedForTheDay() {
        val today = LocalDate.now()
        watch.putRecords("mask", """[{"dataNum":1,"year":${today.year},"month":${today.monthValue},"day":${today.dayOfMonth},
            "data":[{"startTime":"08:30","duration":20}]}]""")
        val main = deviceTab(watch, "DOF6M") // a women's watch: its tab has the face-mask row
        val ac = fromTheTab(main, main.getString(R.string.label_tv_mask))
        // it asks the watch 800 ms after it opens, uploads what it gets, then reads the month and the day back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        val masks = ac.findViewById<RecyclerView>(R.id.recyclerViewMask)
        val marks = ReflectUtils.reflect(ac.findViewById<CalendarView>(R.id.calendarView)).field("mDelegate")
            .field("mSchemeDatesMap").get<Map<*, *>>()
        waitFor("the month's marks and the day's masks") { marks.isNotEmpty() && masks.adapter?.itemCount == 1 }
        assertEquals(listOf(today.dayOfMonth), marks.values.map { (it as com.haibin.calendarview.Calendar).day })
        masks.measure(0, 0)
        masks.layout(0, 0, 1080, 400)
        assertEquals("08:30", masks.getChildAt(0).findViewById<TextView>(R.id.tv_time).text.toString())
        // no face state set for today yet
        assertEquals(ac.getString(R.string.common_not_set), ac.findViewById<com.eldeza.app.view.SkinCompatSettingBar>(R.id.setFaceState).rightText.toString())
        TestSupport.settle() // the upload's status checks end
    }

    @Test
    fun aMaskWhoseUploadFailsStaysQueued() {
        val today = LocalDate.now()
        watch.putRecords("mask", """[{"dataNum":1,"year":${today.year},"month":${today.monthValue},"day":${today.dayOfMonth},
            "data":[{"startTime":"08:30","duration":20}]}]""")
        val main = deviceTab(watch, "DOF6M")
        val ac = fromTheTab(main, main.getString(R.string.label_tv_mask))
        // the backend is out of reach before the page asks the watch: its upload fails
        System.setProperty("eldeza.backend", TestSupport.unreachableBackend())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        val queue = ReflectUtils.reflect(ac).field("resultList").get<java.util.Queue<*>>()
        waitFor("the watch's masks queued") { queue.isNotEmpty() }
        TestSupport.await(Duration.ofMillis(20), rounds = 0, millis = 5000) { queue.isEmpty() }
        // the mask is not dropped as if it had been sent
        assertEquals(1, queue.size)
    }
}
