package com.eldeza.app.female

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport.await
import com.eldeza.app.ui.fragment.sb.woman.hs.setting.SettingAc
import com.eldeza.ble.EasyBLE
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Water intake → reminder settings (SettingAc, opened from DrinkWaterAc with the watch's drink data): choosing the
 * interval mode or switching reminders off writes the whole drink setting (04/12) to the watch at once, as the
 * watch must keep cup size and daily target with it.
 */
@RunWith(RobolectricTestRunner::class)
class DrinkReminderTest {
    private val watch = WatchStandIn()

    @Before
    fun setUp() {
        watch.install()
        SPUtils.getInstance().put("DEVICE", watch.address)
        EasyBLE.getInstance().connect(watch.address)
        assertTrue(await { EasyBLE.getInstance().getConnection(watch.address)?.connectionState.toString() == "SERVICE_DISCOVERED" })
    }

    @After
    fun tearDown() {
        EasyBLE.getInstance().disconnect(watch.address)
        watch.uninstall()
    }

    /** The setting as the watch reported it (eight-cups mode, first cup on, 250 ml cups, 2000 ml a day). */
    private fun open(): SettingAc {
        val drink = """{"reminderMode":"02","intervalReminderMode":"02","onePointReminderMode":true,"waterCupSize":250,"drinkWaterTarget":2000}"""
        val intent = Intent(RuntimeEnvironment.getApplication(), SettingAc::class.java).putExtra("drinkData", drink)
        return Robolectric.buildActivity(SettingAc::class.java, intent).setup().get()
    }

    private fun sent() = watch.last(0x04, 0x12)?.value

    @Test
    fun intervalModeIsWrittenToTheWatch() {
        open().findViewById<View>(R.id.tvInterval).performClick()
        assertTrue(await { sent() != null })
        // mode 01 (interval), every 2 hours (the chosen row), the eight cup flags, 250 ml, 2000 ml (16 bit LE)
        assertArrayEquals(byteArrayOf(1, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0xfa.toByte(), 0, 0xd0.toByte(), 7), sent())
    }

    @Test
    fun switchingRemindersOffSendsModeOff() {
        open().findViewById<View>(R.id.rlControl).performClick()
        assertTrue(await { sent() != null })
        assertArrayEquals(byteArrayOf(0, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0xfa.toByte(), 0, 0xd0.toByte(), 7), sent())
    }
}
