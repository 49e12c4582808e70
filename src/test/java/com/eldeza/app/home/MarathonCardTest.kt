package com.eldeza.app.home

import android.bluetooth.BluetoothAdapter
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.ui.fragment.sy.SyFragment
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * From the start with a runner watch in range that runs a marathon plan: Home's marathon card opens the plan list, which
 * asks the watch for its current plan (09/0b); told it too (RouMarathon), the card shows that plan's progress.
 */
@RunWith(RobolectricTestRunner::class)
class MarathonCardTest {
    private val watch = WatchStandIn()

    @After
    fun tearDown() {
        SyFragment.cancel()
        DeviceTestSupport.disconnect(watch)
    }

    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun thePlanTheWatchReportsIsShownWithItsProgress() {
        val server = TestSupport.startBackend()
        try {
            val token = TestSupport.signIn(server, "13800000416")
            TestSupport.seed(server, "diving-sport/app/sport/runnerPlan", TestSupport.owner(server, token),
                """{"planMemberId":"5","pname_ch":"半马十二周","pname_en":"Half 12w","proceed":0.4}""")
            watch.install()
            watch.marathonPlan = """{"planId":5}""" // under way on the watch, no day done yet
            SPUtils.getInstance().put("laber", "Vinsbäh Runner3")
            SPUtils.getInstance().put("DEVICE", watch.address) // the watch paired at an earlier start
            SPUtils.getInstance().put("sy_yd", false) // Home's guide to its card editor was seen then
            SPUtils.getInstance().put("gpsTime", TimeUtils.getNowString()) // and the watch got its GPS data today
            watch.putRecords("allReal", """[{"xl":72,"bs":3500,"kll":120,"hds":25,"pls":7,"dl":80,"zgqd":15}]""")
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true) // Bluetooth on, the watch not yet in range
            val main = DialogSupport.onTop(TestSupport.startMain())
            assertTrue(watch.advertise()) // the watch comes in range
            TestSupport.waitFor("the connected watch in the header", step = Duration.ofMillis(100)) {
                main.findViewById<View>(R.id.imZt).visibility == View.VISIBLE
            }
            // the refresh Home starts once the watch is connected ends with today's totals; the page is pulled down till then
            TestSupport.waitFor("Home's refresh to end", step = Duration.ofMillis(100)) {
                main.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.srl).state == com.scwang.smart.refresh.layout.constant.RefreshState.None &&
                    TestSupport.text(main, R.id.tv_calorie).contains("3500")
            }
            TestSupport.tap(main, main.getString(R.string.label_fg_multi_card_marathon_plan_running))
            DeviceTestSupport.over(main)
            TestSupport.waitFor("the plan's progress on Home's card", step = Duration.ofMillis(100)) {
                TestSupport.text(main, R.id.tvMarathonPlanProgress) == "40%"
            }
            assertTrue(TestSupport.text(main, R.id.tvMarathonPlanName) in setOf("Half 12w", "半马十二周"))
            assertTrue(watch.received().any { it.cmd == 0x09 && it.key == 0x0b })
        } finally {
            server.stop()
        }
    }
}
