package com.eldeza.app.shell

import android.content.Intent
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.eldeza.app.base.Config as AppConfig
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DeviceTestSupport.ble
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.waitFor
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
 * satellite systems' ephemeris files, downloaded one after the other and sent zipped over the watch SDK's OTA.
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
        DeviceTestSupport.signIn(server, "13800000411")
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
        val file = File(AppConfig.LOT + "lto2dv5.brm")
        assertEquals(file.length(), o.get("length").asLong)
        assertEquals(4096L, file.length())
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
