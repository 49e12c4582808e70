package com.eldeza.app.me

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import androidx.test.platform.app.InstrumentationRegistry
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.ui.fragment.mi.grxx.GrxxAc
import com.eldeza.app.ui.fragment.mi.grxx.nc.NcAc
import com.eldeza.app.view.SkinCompatSettingBar
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import com.google.gson.JsonParser
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.entity.LocalMedia
import com.zjun.widget.RuleView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/**
 * Me → personal info (GrxxAc): a weight picked on the ruler is saved to the account when the page closes and
 * sent to the connected watch with the rest of the profile; with no watch it is still saved; edits outlive a nickname
 * change; the picture row uploads the picked picture.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.umeng", "com.taobao", "com.alibaba", "anet", "anetwork", "org.android", "org.repackage"]) // see ProfileSummaryTest
class ProfileEditTest {
    private lateinit var server: BackendServer
    private var watch: WatchStandIn? = null

    @Before
    fun setUp() {
        server = MeBackend.start()
        MeBackend.signIn(server)
        MeBackend.call(server, "POST", "diving-member/app/member/memberAccount/edit-member-account",
            """{"birthday":"1990-05-17","gender":1,"height":175,"weight":"70.0"}""")
    }

    @After
    fun tearDown() {
        watch?.let { DeviceTestSupport.disconnect(it) }
        server.stop()
    }

    /** Opens personal info, turns the weight ruler to [kg], saves the dialog, then leaves the page. */
    private fun changeWeight(kg: Float) {
        val controller = Robolectric.buildActivity(GrxxAc::class.java).setup()
        val ac = controller.get()
        val weight = ac.findViewById<SkinCompatSettingBar>(R.id.setTz)
        assertTrue(MeBackend.await { weight.rightText.toString() == "70.0kg" })
        ac.rule(R.id.setTz, kg)
        assertEquals("${kg}kg", weight.rightText.toString())
        controller.pause().stop().destroy()
    }

    /** taps the row [id], turns its dialog's ruler to [value] (as the user drags it) and saves the dialog */
    private fun GrxxAc.rule(id: Int, value: Float) {
        findViewById<View>(id).performClick()
        MeBackend.settle()
        val ruler = window.decorView.findViewById<RuleView>(R.id.ruleView)
        val listener = RuleView::class.java.getDeclaredField("listener").apply { isAccessible = true }
        (listener.get(ruler) as RuleView.OnValueChangedListener).onValueChanged(value)
        window.decorView.findViewById<View>(R.id.txBc).performClick()
    }

    private fun storedWeight() = MeBackend.profile(server).get("weight").asDouble

    @Test
    fun aWeightPickedOnTheMeTabIsSavedAndSentToTheWatch() {
        watch = DeviceTestSupport.connectedWatch()
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.tap(main, main.getString(R.string.label_ll_grxx))
        val ac = DialogSupport.onTop(TestSupport.opened())
        val weight = ac.findViewById<SkinCompatSettingBar>(R.id.setTz)
        TestSupport.waitFor("the stored weight") { weight.rightText.toString() == "70.0kg" }
        TestSupport.tap(ac, ac.getString(R.string.weight))
        // the ruler dragged 25 ticks of 0.1 kg to the left
        val ruler = DialogSupport.newest(ac, R.id.ruleView)!!
        val gap = 10 * ac.resources.displayMetrics.density
        val t = android.os.SystemClock.uptimeMillis()
        ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 30 * gap, 10f, 0))
        ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, 5 * gap, 10f, 0))
        TestSupport.tap(ac, ac.getString(R.string.common_confirm))
        assertEquals("72.5kg", weight.rightText.toString())
        // back: the page closes, and Android destroys it
        ac.onBackPressed()
        assertTrue(ac.isFinishing)
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(ac); callActivityOnStop(ac); callActivityOnDestroy(ac) }
        TestSupport.waitFor("the weight saved") { storedWeight() == 72.5 }
        val w = watch!!
        TestSupport.waitFor("the profile on the watch") { w.last(0x01, 0x07)?.let { String(it.value).contains("72.5") } == true }
        val user = JsonParser.parseString(String(w.last(0x01, 0x07).value)).asJsonObject
        assertEquals(72.5, user.get("weight").asDouble, 0.001)
        assertEquals(175, user.get("height").asInt)
        assertEquals(1, user.get("sex").asInt)
    }

    @Test
    fun aWeightAndHeightPickedBeforeTheNicknameIsChangedAreSaved() {
        val controller = Robolectric.buildActivity(GrxxAc::class.java).setup()
        val ac = controller.get()
        assertTrue(MeBackend.await { ac.findViewById<SkinCompatSettingBar>(R.id.setTz).rightText.toString() == "70.0kg" })
        ac.rule(R.id.setTz, 72.5f)
        ac.rule(R.id.setSg, 180f)
        // then the nickname: its page saves it and this page reads the account again
        ac.findViewById<View>(R.id.setNc).performClick()
        val nc = Robolectric.buildActivity(NcAc::class.java, shadowOf(ac).nextStartedActivity).setup().get()
        nc.findViewById<EditText>(R.id.etName).setText("Lina")
        (nc.findViewById<View>(R.id.abc).javaClass.getMethod("getRightTextView").invoke(nc.findViewById(R.id.abc)) as View).performClick()
        assertTrue(MeBackend.await { nc.isFinishing })
        assertTrue(MeBackend.await { ac.findViewById<SkinCompatSettingBar>(R.id.setNc).rightText.toString() == "Lina" })
        assertEquals("72.5kg", ac.findViewById<SkinCompatSettingBar>(R.id.setTz).rightText.toString())
        assertEquals("180cm", ac.findViewById<SkinCompatSettingBar>(R.id.setSg).rightText.toString())
        controller.pause().stop().destroy()
        assertTrue(MeBackend.await { storedWeight() == 72.5 })
        assertEquals(180, MeBackend.profile(server).get("height").asInt)
    }

    @Test
    fun thePictureRowUploadsThePickedPicture() {
        val controller = Robolectric.buildActivity(GrxxAc::class.java).setup()
        val ac = controller.get()
        assertTrue(MeBackend.await { ac.findViewById<SkinCompatSettingBar>(R.id.setTz).rightText.toString() == "70.0kg" })
        // the row first explains the camera and photo permissions it asks for; the user allows them
        DialogSupport.onTop(ac).findViewById<View>(R.id.llSztx).performClick()
        MeBackend.settle()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, "android.permission.READ_MEDIA_IMAGES")
        // the selector opens once 600 ms of uptime passed (its double-tap guard), as on any phone; the guard's last tap
        // is kept for the whole JVM, and an earlier test's may lie ahead of this test's clock (which starts again)
        org.robolectric.util.ReflectionHelpers.setStaticField(com.luck.picture.lib.utils.DoubleUtils::class.java, "lastClickTime", 0L)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        DialogSupport.newest(ac, R.id.btnAdd)!!.performClick()
        val pick = shadowOf(ac).nextStartedActivityForResult
        assertEquals(PictureSelectorSupporterActivity::class.java.name, pick.intent.component!!.className)
        // a picture picked in the gallery comes back as the selector's result
        val picture = File(ac.cacheDir, "face.png").apply { writeBytes(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)) }
        shadowOf(ac).receiveResult(pick.intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { realPath = picture.path })))
        assertTrue(MeBackend.await { MeBackend.profile(server).get("avatar").asString.endsWith("face.png") })
        MeBackend.settle()
        controller.pause().stop().destroy()
    }

    @Test
    fun anAccountWithoutBirthdayOrWeightShowsThemUnsetAndTheBirthdayCanBePicked() {
        MeBackend.call(server, "POST", "diving-member/app/member/memberAccount/edit-member-account",
            """{"birthday":"","weight":""}""")
        val ac = Robolectric.buildActivity(GrxxAc::class.java).setup().get()
        TestSupport.waitFor("the account on the page") { ac.findViewById<SkinCompatSettingBar>(R.id.setSg).rightText.toString() == "175cm" }
        assertEquals(ac.getString(R.string.common_not_set), ac.findViewById<SkinCompatSettingBar>(R.id.setTz).rightText.toString())
        ac.findViewById<View>(R.id.setCsny).performClick()
        TestSupport.waitFor("the birthday picker") { ac.window.decorView.findViewById<View>(R.id.txBc) != null }
    }

    @Test
    fun withNoWatchTheWeightIsStillSaved() {
        SPUtils.getInstance().remove("DEVICE")
        changeWeight(68.0f)
        assertTrue(MeBackend.await { storedWeight() == 68.0 })
        assertEquals(68.0f, SPUtils.getInstance().getFloat("WEIGHT"))
    }
}
