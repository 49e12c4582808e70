package com.eldeza.app.shell

import android.content.Intent
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.base.Config as AppConfig
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DeviceTestSupport.ble
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.inface.RouGps
import com.eldeza.app.ota.OtaSupport
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.backend.BackendServer
import com.lordanix.sifliotasdk.manager.SFOtaV3Manager
import com.eldeza.watch.WatchStandIn
import com.google.gson.JsonParser
import com.silencedut.router.Router
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * GPS assistance data: when the watch asks for it (03/4e → RouGps), MainActivity downloads the LTO almanac
 * (non-City2 watches) and announces the file to the watch (0a/03, type GPS, its length); a City2 watch gets the five
 * satellite systems' ephemeris files, downloaded one after the other and sent zipped over the watch SDK's OTA. The
 * announced almanac is put on the watch's FTP server at the address it answers (8a/03), and the screen that fetched it
 * ends once the watch has it in place (8a/05).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class GpsAssistTest {
    private lateinit var server: BackendServer
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        server = DeviceTestSupport.backend()
        DeviceTestSupport.signIn(server, TestSupport.enc("13800000411")) // as the login screens send it (the Me tab shows it)
        SPUtils.getInstance().put("CHECKBOX", true)
        ble()
    }

    @After
    fun tearDown() {
        OtaSupport.releaseSdk()
        disconnect(watch)
        server.stop()
    }

    /** MainActivity as SplAc routes to it, the watch connected beforehand */
    private fun openMain() {
        watch = connectedWatch()
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("TYPE", "SP")
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        DeviceTestSupport.idle()
    }

    @Test
    fun theAlmanacAskedForIsDownloadedAndAnnouncedToTheWatch() {
        SPUtils.getInstance().put("laber", "Vinsbäh Runner3")
        watch = ShellSupport.startMainWithWatch().second
        // the watch finds its almanac out of date and asks for it
        assertTrue(watch.askForGps())
        waitFor("the almanac announced to the watch") { watch.last(0x0a, 0x03) != null }
        val o = JsonParser.parseString(String(watch.last(0x0a, 0x03)!!.value, Charsets.UTF_8)).asJsonObject
        assertEquals("GPS", o.get("type").asString)
        // the watch fetches it at once over FTP; once it is in place, Home's update ends (the download is removed)
        waitFor("the almanac on the watch") {
            watch.ftp().files().keys.any { it.endsWith("/lto2dv5.brm") } && (File(AppConfig.LOT).listFiles()?.size ?: 0) == 0
        }
        val sent = watch.ftp().files().entries.single { it.key.endsWith("/lto2dv5.brm") }.value
        assertEquals(sent.size.toLong(), o.get("length").asLong)
        assertEquals(4096, sent.size)
    }

    @Test
    fun theDeveloperPageUpdatesTheAlmanacOnTheWatchAndListsTheWatchsFiles() {
        SPUtils.getInstance().put("laber", "Vinsbäh Rosecare2")
        SPUtils.getInstance().put("sy_yd", false) // Home's guide to its card editor was seen on an earlier start
        val (main, w) = ShellSupport.startMainWithWatch()
        watch = w
        OtaSupport.allFilesAccess()
        // Me → 关于我们 → five taps on the logo: the developer page
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.tap(main, main.getString(R.string.label_set_gywm))
        val about = DeviceTestSupport.over(main)
        repeat(5) { DeviceTestSupport.tapIcon(about, about.findViewById(R.id.ivLogo)) }
        val dev = DeviceTestSupport.over(about)
        fun tip() = (DialogSupport.newest(dev, com.kongzue.dialogx.R.id.txt_info) as TextView?)?.text?.toString()
        TestSupport.tap(dev, dev.getString(R.string.label_set_lto))
        waitFor("the update reported done") { tip() == "更新成功" }
        assertEquals(4096, watch.ftp().files().entries.single { it.key.endsWith("/lto2dv5.brm") }.value.size)
        assertEquals(0, File(AppConfig.LOT).listFiles()?.size ?: 0)
        // the tip closes by itself (it counts down as it is drawn)
        val drawn = java.time.Duration.ofMillis(100)
        TestSupport.waitFor("the tip closed", step = drawn) { TestSupport.draw(dev); TestSupport.shown(dev, "更新成功") == null }
        // the watch's file list, asked for and kept on the phone
        dev.findViewById<android.view.View>(R.id.GetFileList).performClick()
        val know = dev.getString(R.string.common_know)
        fun confirm() = DialogSupport.newest(dev, R.id.tvGh) as TextView?
        TestSupport.waitFor("the file list dialog", step = drawn) { TestSupport.draw(dev); confirm()?.text?.toString() == know }
        confirm()!!.performClick()
        waitFor("the file list") { tip() == "文件列表获取成功" }
        assertEquals(watch.ftp().files().keys.toList(), File(AppConfig.PATH + "file_list.txt").readLines())
        TestSupport.waitFor("the tip closed", step = drawn) { TestSupport.draw(dev); TestSupport.shown(dev, "文件列表获取成功") == null }
    }

    @Test
    fun withoutAKnownWatchModelNothingIsFetched() {
        openMain()
        SPUtils.getInstance().put("laber", "")
        Router.instance().getReceiver(RouGps::class.java).rouGpsUpdate()
        DeviceTestSupport.idle()
        Thread.sleep(200)
        DeviceTestSupport.idle()
        assertNull(watch.last(0x0a, 0x03))
    }

    @Test
    fun aCity2WatchGetsTheFiveEphemerisFilesOverOta() {
        openMain()
        watch.advertise()
        SPUtils.getInstance().put("platform", "SFLI")
        OtaSupport.allFilesAccess()
        SPUtils.getInstance().put("laber", "Vinsbäh City2")
        Router.instance().getReceiver(RouGps::class.java).rouGpsUpdate()
        waitFor("the ephemeris at the watch") { watch.otaMessages().lastOrNull() == 0x35 }
        // the SDK's own thread ends the transfer after the watch's last reply: the app hears of it, then the SDK lets go
        waitFor("the SDK's completion heard by the app and the SDK idle") {
            ShadowLog.getLogsForTag("MainActivity").any { it.msg == "GPS传输成功" } && !SFOtaV3Manager.getInstance().isBusy
        }
        val sent = watch.otaFiles().keys.map { it.substringAfterLast('/') }
        assertEquals(listOf("BD", "GAL", "GLO", "GPS", "QZSS"), sent.filter { it.endsWith(".DAT") }.map { it.removePrefix("ELPO_").substringBefore('_') }.sorted())
    }
}
