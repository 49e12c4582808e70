package com.eldeza.app.ota

import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.app.device.DialogSupport
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config as RoboConfig
import java.io.File

/**
 * The watch log (Me → 关于我们, GywmAc → five taps on the logo, developer page DevAc → "SFLI log"): SFOtaUtils.getLog() reads it through SFReaderManager
 * over the SDK's serial transport; the watch stand-in's log lands as a file in Config.SFLILOG.
 */
@RunWith(RobolectricTestRunner::class)
class WatchLogTest {
    private lateinit var watch: WatchStandIn

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = DeviceTestSupport.backend()
        TestSupport.signIn(server, TestSupport.enc("13800000095")) // as the login screens send it (the Me tab shows it)
        watch = connectedWatch()
        watch.advertise()
        SPUtils.getInstance().put("platform", "SFLI")
        OtaSupport.allFilesAccess()
    }

    @After
    fun tearDown() {
        OtaSupport.releaseSdk()
        disconnect(watch)
        server.stop()
    }

    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @RoboConfig(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun logOfTheWatchIsSavedOnThePhone() {
        File(Config.SFLILOG).deleteRecursively()
        SPUtils.getInstance().put("sy_yd", false) // Home's guide to its card editor was seen on an earlier start
        // the watch got its GPS data today: Home does not sync it again behind a tip that covers the screen
        SPUtils.getInstance().put("gpsTime", com.blankj.utilcode.util.TimeUtils.getNowString())
        val main = DialogSupport.onTop(TestSupport.startMain())
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.tap(main, main.getString(R.string.label_set_gywm))
        val about = DeviceTestSupport.over(main)
        // five quick taps on the logo open the developer page
        repeat(5) { DeviceTestSupport.tapIcon(about, about.findViewById(R.id.ivLogo)) }
        val ac = DeviceTestSupport.over(about)
        TestSupport.tap(ac, ac.getString(R.string.label_s_f_l_i_upload))

        waitFor("the log file") { File(Config.SFLILOG).listFiles()?.any { it.length() == watch.log.size.toLong() } == true }
        assertEquals(listOf(0x01), watch.readerRequests())
        assertArrayEquals(watch.log, File(Config.SFLILOG).listFiles()!!.single().readBytes())
        // the screen says so once the reader reports completion
        waitFor("the success tip") {
            (DialogSupport.newest(ac, com.kongzue.dialogx.R.id.txt_info) as TextView?)?.text?.toString() == "获取成功"
        }
        OtaSupport.sdkIdle()
    }
}
