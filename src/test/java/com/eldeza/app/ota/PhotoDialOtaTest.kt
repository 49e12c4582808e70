package com.eldeza.app.ota

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport.connectedWatch
import com.eldeza.app.device.DeviceTestSupport.disconnect
import com.eldeza.app.device.DeviceTestSupport.launch
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.watch.WatchStandIn
import com.kongzue.dialogx.interfaces.BaseDialog
import com.yalantis.ucrop.UCrop
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Photo watch face (Device tab → BjbpAc) on an SFLI watch: the photo the user cropped is encoded (ezip), zipped and
 * pushed through SFOtaUtils / SFOtaV3Manager as OTA v3 resource packets to the watch, which keeps the file; the
 * screen follows the progress and shows the face as current once the transfer completes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoDialOtaTest {
    private lateinit var watch: WatchStandIn

    @Before
    fun setUp() {
        watch = connectedWatch()
        watch.advertise()
        watch.otaSliceLength = 512
        SPUtils.getInstance().put("platform", "SFLI")
        OtaSupport.allFilesAccess()
        org.robolectric.shadows.ShadowLog.stream = System.out
    }

    @After
    fun tearDown() {
        OtaSupport.releaseSdk()
        disconnect(watch)
    }

    /** the crop result UCrop hands back for a photo of w x h */
    private fun cropped(w: Int, h: Int): Intent {
        val png = File(RuntimeEnvironment.getApplication().cacheDir, "crop_${System.nanoTime()}.png")
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.rgb(0x20, 0x80, 0xC0))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(png))
    }

    private fun Activity.result(requestCode: Int, data: Intent) {
        val m = Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
        m.isAccessible = true
        m.invoke(this, requestCode, Activity.RESULT_OK, data)
    }

    @Test
    fun croppedPhotoIsPushedToTheWatchWithProgressAndShownAsCurrentFace() {
        val ac = launch("com.eldeza.app.ui.fragment.sb.man.xcbp.BjbpAc")
        val button = ac.findViewById<TextView>(R.id.btn_set_bp)
        waitFor("the face query") { watch.last(0x0b, 0x05) != null }

        ac.result(UCrop.REQUEST_CROP, cropped(60, 60))
        button.performClick()

        try {
            waitFor("the transfer to complete") { button.text.toString() == "当前表盘" }
        } catch (e: AssertionError) {
            throw AssertionError("watch got ${watch.otaMessages()}, state asked ${watch.last(0x03, 0x80) != null}, button " +
                    "'${button.text}', toast ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}, bar ${runCatching { progressBar(ac).progress }.getOrNull()}", e)
        }
        // version, reboot command (no reboot: go on), file init, init completed, file start, slices, file end, all files end
        val types = watch.otaMessages()
        assertEquals(listOf(0x28, 0x2A, 0x2B, 0x2D, 0x2F), types.take(5))
        assertTrue(types.count { it == 0x31 } > 1)
        assertEquals(listOf(0x33, 0x35), types.takeLast(2))
        val bg = watch.otaFiles().entries.single { it.key.endsWith("bg.bin") }.value
        // the ezip container of the 60 x 60 photo: magic, format, options, width, height, then 3 bytes a pixel
        assertArrayEquals("EZSI".toByteArray(), bg.copyOfRange(0, 4))
        assertEquals(60, (bg[8].toInt() and 0xff) or (bg[9].toInt() and 0xff shl 8))
        assertEquals(60, (bg[10].toInt() and 0xff) or (bg[11].toInt() and 0xff shl 8))
        assertTrue(bg.size >= 16 + 60 * 60 * 3)
        // the style goes to the watch once the picture is there
        waitFor("the style") { watch.stored("03/7f") != null }
        val bar = progressBar(ac)
        assertEquals(100, bar.progress)
        OtaSupport.sdkIdle()
    }

    @Test
    fun busyWatchGetsNoPicture() {
        watch.state = "运动中"
        val ac = launch("com.eldeza.app.ui.fragment.sb.man.xcbp.BjbpAc")
        val button = ac.findViewById<TextView>(R.id.btn_set_bp)
        ac.result(UCrop.REQUEST_CROP, cropped(60, 60))
        button.performClick()

        waitFor("the state reply") { watch.last(0x03, 0x80) != null }
        Thread.sleep(300)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(emptyList<Int>(), watch.otaMessages())
        assertEquals("设为当前表盘", button.text.toString())
        // the watch's state is shown instead
        waitFor("the state toast") { TestSupport.lastToast() == "手表状态：运动中" }
    }

    @Test
    fun aModelWithoutAPhotoFaceLetsTheScreenGo() {
        SPUtils.getInstance().put("platform", "")
        SPUtils.getInstance().put("wb_xh", "DOF6")
        SPUtils.getInstance().put("laber", "DOF6")
        val ac = launch("com.eldeza.app.ui.fragment.sb.man.xcbp.BjbpAc")
        ac.result(UCrop.REQUEST_CROP, cropped(60, 60))
        ac.findViewById<TextView>(R.id.btn_set_bp).performClick()

        waitFor("the model toast") { TestSupport.lastToast() == "该手表型号暂不支持自定义表盘背景" }
        // the progress sheet the tap opened does not stay over the screen
        val f = ac.javaClass.getDeclaredField("progressDialog")
        f.isAccessible = true
        waitFor("the progress sheet closed") { (f.get(ac) as BaseDialog?)?.isShow != true }
    }

    private fun progressBar(ac: Activity): ProgressBar {
        val f = ac.javaClass.getDeclaredField("progressBar")
        f.isAccessible = true
        return f.get(ac) as ProgressBar
    }
}
