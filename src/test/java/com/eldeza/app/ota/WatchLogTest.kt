package com.eldeza.app.ota

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.launch
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.app.device.DialogSupport
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The watch log (About → developer page DevAc → "SFLI log"): SFOtaUtils.getLog() reads it through SFReaderManager
 * over the SDK's serial transport; the watch stand-in's log lands as a file in Config.SFLILOG.
 */
@RunWith(RobolectricTestRunner::class)
class WatchLogTest {
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        watch = connectedWatch()
        watch.advertise()
        SPUtils.getInstance().put("platform", "SFLI")
        OtaSupport.allFilesAccess()
    }

    @After
    fun tearDown() {
        OtaSupport.releaseSdk()
        disconnect(watch)
    }

    @Test
    fun logOfTheWatchIsSavedOnThePhone() {
        File(Config.SFLILOG).deleteRecursively()
        val ac = launch("com.eldeza.app.ui.fragment.mi.gywm.DevAc")
        ac.findViewById<View>(R.id.SFLIUpload).performClick()

        waitFor("the log file") { File(Config.SFLILOG).listFiles()?.any { it.length() == watch.log.size.toLong() } == true }
        assertEquals(listOf(0x01), watch.readerRequests())
        assertArrayEquals(watch.log, File(Config.SFLILOG).listFiles()!!.single().readBytes())
        // the screen says so once the reader reports completion
        waitFor("the success tip") {
            (DialogSupport.newest(ac, com.kongzue.dialogx.R.id.txt_info) as TextView?)?.text?.toString() == "获取成功"
        }
    }
}
