package com.eldeza.app.female

import android.app.Activity
import android.content.Intent
import android.widget.CompoundButton
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import per.goweii.actionbarex.common.ActionBarCommon
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Body temperature → watch settings (TwSzAc, from the start: Me → health data → temperature → its settings icon):
 * the switch writes the watch's temperature setting (04/09) and the page shows what it reads back (05/09).
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class TemperatureSettingTest {
    private lateinit var server: BackendServer
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        server = TestSupport.startBackend()
        TestSupport.signIn(server, TestSupport.enc("13800000153")) // as the login screens send it
        watch = DeviceTestSupport.connectedWatch()
    }

    @After
    fun tearDown() {
        DeviceTestSupport.disconnect(watch)
        SPUtils.getInstance().remove("laber")
        server.stop()
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(): Activity {
        val cls = Class.forName("com.eldeza.app.ui.fragment.sb.woman.tw.TwSzAc") as Class<Activity>
        return Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()
    }

    @Test
    fun switchingOnWritesTheSettingAndItIsReadBack() {
        val temperature = FemaleSupport.fromTheStart(R.string.conquer_temperature)
        temperature.findViewById<ActionBarCommon>(R.id.abc).rightIconView.performClick() // its settings icon
        val setting = TestSupport.opened()
        setting.findViewById<CompoundButton>(R.id.switchQthjc).performClick()
        TestSupport.waitFor("the setting on the watch") { watch.last(0x04, 0x09) != null }
        assertArrayEquals(byteArrayOf(1), watch.last(0x04, 0x09).value)
        // opening the page again reads the setting from the watch
        val again = open()
        TestSupport.waitFor("the setting read back") { again.findViewById<CompoundButton>(R.id.switchQthjc).isChecked }
    }
}
