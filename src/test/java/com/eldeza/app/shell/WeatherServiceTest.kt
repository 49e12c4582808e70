package com.eldeza.app.shell

import com.amap.api.location.AMapLocation
import com.amap.api.maps.MapsInitializer
import com.blankj.utilcode.util.Utils
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DeviceTestSupport.ble
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.app.service.WeatherDataPushService
import com.eldeza.app.util.AmapLocationUtils
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.TimeZone
import java.util.TimerTask

/**
 * Weather push service (WeatherDataPushService, started by MainActivity): once the phone has a location fix, its
 * timer fetches the weather for the fix's city and sends the watch the local time and the city (02/03), then on the
 * watch's answers the 7-day (02/04) and 24-hour (02/05) forecasts.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class WeatherServiceTest {
    private lateinit var server: BackendServer
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        // the map privacy consent MainActivity records before it starts the service
        MapsInitializer.updatePrivacyShow(RuntimeEnvironment.getApplication(), true, true)
        MapsInitializer.updatePrivacyAgree(RuntimeEnvironment.getApplication(), true)
        server = DeviceTestSupport.backend()
        ble()
    }

    @After
    fun tearDown() {
        disconnect(watch)
        server.stop()
    }

    private fun field(o: Any, name: String) =
        WeatherDataPushService::class.java.getDeclaredField(name).apply { isAccessible = true }.get(o)

    @Test
    fun theFixesCityAndTheTimeThereReachTheWatch() {
        DeviceTestSupport.signIn(server, "13800000414")
        watch = ShellSupport.startMainWithWatch().second
        // the weather service MainActivity started
        val service = ShellSupport.started(WeatherDataPushService::class.java).get()
        // the location client reports a fix in Shenzhen
        val fix = AMapLocation("gps").apply { city = "Shenzhen"; longitude = 114.05; latitude = 22.54 }
        (field(service, "ampLocationUtils") as AmapLocationUtils).locationSuccess(114.05, 22.54, true, fix, "")
        // the timer's first run (after 60 s), run now
        (field(service, "timerTask") as TimerTask).run()

        waitFor("the time and city on the watch") { watch.last(0x02, 0x03) != null }
        val v = watch.last(0x02, 0x03)!!.value
        // the weather service's time is the city's own (its reply carries Asia/Shanghai, "+08:00")
        val c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
        assertEquals(c.get(Calendar.YEAR) % 100, v[0].toInt())
        assertEquals(c.get(Calendar.MONTH) + 1, v[1].toInt())
        assertEquals(c.get(Calendar.DAY_OF_MONTH), v[2].toInt())
        assertEquals("Shenzhen", String(v, 5, v.size - 5, Charsets.UTF_8))
        // each answer of the watch brings the next: the 7-day forecast, then the 24-hour one
        waitFor("the forecasts on the watch") { watch.last(0x02, 0x05) != null }
        assertTrue(String(watch.last(0x02, 0x04)!!.value, Charsets.UTF_8).contains("reminders"))
        assertTrue(String(watch.last(0x02, 0x05)!!.value, Charsets.UTF_8).contains("reminder24List"))
        service.onDestroy()
    }

    @Test
    fun withoutTheWatchTheTimerSendsNothing() {
        watch = connectedWatch()
        disconnect(watch)
        val service = Robolectric.buildService(WeatherDataPushService::class.java).create().startCommand(0, 1).get()
        val fix = AMapLocation("gps").apply { city = "Shenzhen" }
        (field(service, "ampLocationUtils") as AmapLocationUtils).locationSuccess(114.05, 22.54, true, fix, "")
        (field(service, "timerTask") as TimerTask).run()
        Thread.sleep(200)
        DeviceTestSupport.idle()
        assertNull(watch.last(0x02, 0x03))
        service.onDestroy()
    }

    @Test
    fun aStoppedServiceLetsGoOfItsLocationClient() {
        watch = connectedWatch()
        val controller = Robolectric.buildService(WeatherDataPushService::class.java).create().startCommand(0, 1)
        val utils = field(controller.get(), "ampLocationUtils") as AmapLocationUtils
        val client = AmapLocationUtils::class.java.getDeclaredField("locationClient").apply { isAccessible = true }
        assertNotNull(client.get(utils))
        controller.destroy()
        assertNull(client.get(utils))
    }
}
