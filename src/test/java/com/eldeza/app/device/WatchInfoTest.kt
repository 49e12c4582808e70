package com.eldeza.app.device

import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.device.DeviceTestSupport.call
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.launch
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Watch details (Device tab → GywbAc): MAC, firmware and model from the watch; the map engine/version it reports. */
@RunWith(RobolectricTestRunner::class)
class WatchInfoTest {
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        watch = connectedWatch()
    }

    @After
    fun tearDown() = disconnect(watch)

    private fun android.app.Activity.row(id: Int) = call(findViewById<View>(id), "getRightText")?.toString()

    @Test
    fun detailsShowWhatTheWatchReported_noMapQueryWithoutTheWatch() {
        val ac = launch("com.eldeza.app.ui.fragment.sb.man.gywb.GywbAc")
        assertEquals(watch.address, ac.row(R.id.setWbmac))
        assertEquals(watch.firmware, ac.row(R.id.setBb))
        assertEquals(watch.model, ac.row(R.id.setWbxh))
        // the screen asks for the map engine and version (01/08) and shows the reply
        waitFor("the map version") { ac.row(R.id.setDtyxh) == watch.hardware }
        assertEquals(watch.firmware, ac.row(R.id.setDtbbh))

        disconnect(watch)
        val count = watch.received().size
        launch("com.eldeza.app.ui.fragment.sb.man.gywb.GywbAc")
        assertEquals(count, watch.received().size)
        assertEquals(watch.model, SPUtils.getInstance().getString("wb_xh"))
    }
}
