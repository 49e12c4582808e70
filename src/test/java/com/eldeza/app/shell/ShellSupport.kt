package com.eldeza.app.shell

import android.app.Activity
import android.app.Service
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.watch.WatchStandIn
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * Shell tests: the start with the account's watch connected, and the background services MainActivity starts, run as
 * the system runs a started service.
 */
object ShellSupport {
    /**
     * The watch stand-in connected as the Device tab connects it, Bluetooth on; the watch got its GPS data today (Home
     * does not sync it again behind its tip). Then [TestSupport.startMain].
     */
    fun startMainWithWatch(): Pair<Activity, WatchStandIn> {
        val watch = DeviceTestSupport.connectedWatch()
        assertTrue(watch.advertise())
        SPUtils.getInstance().put("gpsTime", com.blankj.utilcode.util.TimeUtils.getNowString())
        return TestSupport.startMain() to watch
    }

    /** The service [cls] the app started (the last start of it), created and started by the system. */
    fun <T : Service> started(cls: Class<T>): ServiceController<T> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val intent = generateSequence { app.nextStartedService }.toList().last { it.component?.className == cls.name }
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1)
    }
}
