package com.eldeza.app.female

import android.app.Activity
import android.content.Intent
import android.widget.CompoundButton
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport.await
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
 * Body temperature → watch settings (TwSzAc): the switch writes the watch's temperature setting (04/09) and the
 * page shows what it reads back (05/09). The watch stand-in and the BLE library are reached by name, so this file
 * compiles whatever is in the build.
 */
@RunWith(RobolectricTestRunner::class)
class TemperatureSettingTest {
    private val watch: Any = Class.forName("com.eldeza.watch.WatchStandIn").getDeclaredConstructor().newInstance()
    private val address get() = watch.javaClass.getField("address").get(watch) as String
    private val ble: Any get() = Class.forName("com.eldeza.ble.EasyBLE").getMethod("getInstance").invoke(null)!!

    private fun bleCall(name: String) = ble.javaClass.getMethod(name, String::class.java).invoke(ble, address)

    /** The value of the last packet the watch got for cmd/key, or null. */
    private fun last(cmd: Int, key: Int): ByteArray? {
        val p = watch.javaClass.getMethod("last", Int::class.java, Int::class.java).invoke(watch, cmd, key) ?: return null
        return p.javaClass.getField("value").get(p) as ByteArray
    }

    @Before
    fun setUp() {
        watch.javaClass.getMethod("install").invoke(watch)
        SPUtils.getInstance().put("DEVICE", address)
        bleCall("connect")
        assertTrue(await { bleCall("getConnection")?.let { it.javaClass.getMethod("getConnectionState").invoke(it).toString() } == "SERVICE_DISCOVERED" })
    }

    @After
    fun tearDown() {
        bleCall("disconnect")
        watch.javaClass.getMethod("uninstall").invoke(watch)
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(): Activity {
        val cls = Class.forName("com.eldeza.app.ui.fragment.sb.woman.tw.TwSzAc") as Class<Activity>
        return Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()
    }

    @Test
    fun switchingOnWritesTheSettingAndItIsReadBack() {
        open().findViewById<CompoundButton>(R.id.switchQthjc).isChecked = true
        assertTrue(await { last(0x04, 0x09) != null })
        assertArrayEquals(byteArrayOf(1), last(0x04, 0x09))
        // opening the page again reads the setting from the watch
        val again = open()
        assertTrue(await { again.findViewById<CompoundButton>(R.id.switchQthjc).isChecked })
    }
}
