package com.eldeza.app.device

import android.Manifest
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.eldeza.app.R
import com.eldeza.app.device.DeviceTestSupport.call
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.launch
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Weather push (Device tab → TqAc): the switch shows the watch's setting; turning it off reaches the watch. */
@RunWith(RobolectricTestRunner::class)
class WeatherPushTest {
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        watch = connectedWatch()
    }

    @After
    fun tearDown() = disconnect(watch)

    @Test
    fun switchFollowsTheWatchAndTurningItOffReachesIt() {
        watch.putStored("04/16", byteArrayOf(1))
        val ac = launch("com.eldeza.app.ui.fragment.sb.man.tq.TqAc")
        val switch = ac.findViewById<View>(R.id.switchTstq)
        waitFor("the watch's weather setting") { call(switch, "isChecked") == true }
        assertEquals(ac.getString(R.string.whether_push_tip_open), ac.findViewById<TextView>(R.id.tvMc).text.toString())

        switch.performClick()
        waitFor("the setting to reach the watch") { watch.stored("04/16")[0].toInt() == 0 }
        assertArrayEquals(byteArrayOf(0), watch.stored("04/16"))
        waitFor("the off hint") { ac.findViewById<TextView>(R.id.tvMc).text.toString() == ac.getString(R.string.whether_push_tip_unopen) }
    }
}
