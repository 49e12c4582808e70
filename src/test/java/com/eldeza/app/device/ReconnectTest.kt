package com.eldeza.app.device

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.backend.BackendServer
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.time.Duration

/** The paired watch's link drops while Home is open: the app finds the watch again and reconnects, it keeps the bind. */
@RunWith(RobolectricTestRunner::class)
// as MainTabsTest: the served Umeng push classes MainActivity reads are rewritten with stack-map frames
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class ReconnectTest {
    private lateinit var server: BackendServer
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        server = TestSupport.startBackend()
        Utils.init(RuntimeEnvironment.getApplication())
        SPUtils.getInstance().clear()
        SPUtils.getInstance().put("CHECKBOX", true)
        TestSupport.signIn(server, "13800000093")
        watch = DeviceTestSupport.connectedWatch()
    }

    @After
    fun tearDown() {
        DeviceTestSupport.disconnect(watch)
        server.stop()
    }

    @Test
    fun aDroppedLinkReconnectsToThePairedWatch() {
        val main = TestSupport.startMain()
        val asked = watch.received().count { it.cmd == 0x01 && it.key == 0x02 }
        assertTrue(watch.advertise()) // in range for the app's scan
        watch.drop()
        // Home waits 1 s, finds the watch bonded and connects again: the link is ready when the app asks for the model
        TestSupport.waitFor("the reconnection", step = Duration.ofMillis(100)) {
            EasyBLE.getInstance().getConnection(watch.address)?.connectionState == ConnectionState.SERVICE_DISCOVERED &&
                    watch.received().count { it.cmd == 0x01 && it.key == 0x02 } > asked
        }
        assertNotEquals(main.getString(R.string.watch_unbind_success), TestSupport.lastToast())
        assertEquals(watch.address, SPUtils.getInstance().getString("DEVICE"))
    }
}
