/*
 * Tests filing feedback from the Me tab's help screen against a local backend that is signed in
 * before each test and stopped after it. The type is picked on QsChooseTypeAc, which the help
 * screen starts for a result. The test drives that screen and then hands its result code and
 * intent back with receiveResult, after which the description is typed and submitted. The full
 * test also attaches a photo through the picture selector and checks the filed record through the
 * my-feedback endpoint. fill repeats the same pick for the short-description case, where no
 * success screen may start and nothing may be filed.
 */
package com.eldeza.app.me

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.Manifest
import android.os.Looper
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration
import com.eldeza.app.ui.fragment.mi.qs.QsChooseTypeAc
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Me → help & feedback (QsAc): a typed problem of a type chosen from those offered is filed with the backend; a short one is refused. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = MeBackend.start()
        MeBackend.signIn(server)
    }

    @After
    fun tearDown() = server.stop()

    private fun fill(text: String): Activity {
        // Launched by class name and settled before any tap, so the screen's first replies have
        // been handled.
        val ac = MeBackend.launch("com.eldeza.app.ui.fragment.mi.qs.QsAc")
        MeBackend.settle()
        // the type is picked on QsChooseTypeAc, among the kinds the backend's dictionary holds, and comes back as
        // the activity result
        ac.findViewById<View>(R.id.sclChoose).performClick()
        val pick = shadowOf(ac).nextStartedActivityForResult
        val types = Robolectric.buildActivity(QsChooseTypeAc::class.java, pick.intent).setup().get()
        val kinds = types.findViewById<RecyclerView>(R.id.rvType)
        // The type list fills from the backend's dictionary, and rows are tapped only once it
        // holds exactly three top-level kinds.
        assertTrue(MeBackend.await { kinds.adapter!!.itemCount == 3 })
        // A RecyclerView creates no child views until it is measured and laid out. Each list is
        // therefore laid out at a fixed 1080×1920 before getChildAt is used, and again after the
        // parent click expands the first kind.
        layOut(kinds)
        kinds.getChildAt(0).findViewById<View>(R.id.sclParent).performClick() // "App问题" shows its own kinds
        layOut(kinds)
        val sub = kinds.getChildAt(0).findViewById<RecyclerView>(R.id.rvChild)
        layOut(sub)
        sub.getChildAt(0).performClick() // "功能异常"
        // Picking a sub-kind finishes the type screen. Its result only sits on the shadow, so it
        // has to be delivered to the help screen by hand.
        assertTrue(types.isFinishing)
        shadowOf(ac).receiveResult(pick.intent, shadowOf(types).resultCode, shadowOf(types).resultIntent)
        ac.findViewById<EditText>(R.id.etQs).setText(text)
        ac.findViewById<View>(R.id.btnCommit).performClick()
        return ac
    }

    private fun layOut(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
    }

    private fun started(ac: Activity): List<String> =
        generateSequence { shadowOf(ac).nextStartedActivity }.map { it.component!!.className }.toList()

    /**
     * The feedback the signed-in token has filed; its size counts the records.
     */
    private fun myFeedback() = MeBackend.call(server, "GET", "diving-member/app/member/feedback/my-feedback")
        .getAsJsonObject("data").getAsJsonArray("records")

    @Test
    @Config(instrumentedPackages = ["com.umeng", "com.taobao", "com.alibaba", "anet", "anetwork", "org.android", "org.repackage"]) // see ProfileSummaryTest
    fun aProblemWithAPhotoIsFiledFromTheMeTabAndOpensAsFiled() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, "android.permission.READ_MEDIA_IMAGES")
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.tap(main, main.getString(R.string.label_set_bzfk))
        val ac = TestSupport.opened()
        // the type, picked among the kinds the backend's dictionary holds, comes back as the screen's result
        TestSupport.tap(ac, ac.getString(R.string.label_scl_choose))
        // Taken before the type screen is read, so that pick.intent is the request the result is
        // delivered against below.
        val pick = shadowOf(ac).nextStartedActivityForResult
        val types = TestSupport.opened()
        TestSupport.waitFor("the kinds") { (types.findViewById<RecyclerView>(R.id.rvType).adapter?.itemCount ?: 0) == 3 }
        TestSupport.tap(types, "App问题")
        TestSupport.tap(types, "功能异常")
        assertTrue(types.isFinishing)
        shadowOf(ac).receiveResult(pick.intent, shadowOf(types).resultCode, shadowOf(types).resultIntent)
        // a photo: the add tile opens the picture selector (its double-tap guard wants 600 ms of uptime since its last
        // tap, which an earlier test of this JVM may have made later on its own clock)
        ReflectionHelpers.setStaticField(DoubleUtils::class.java, "lastClickTime", 0L)
        // Advances the looper's clock a full second past the reset, beyond the guard's 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val add = ac.findViewById<View>(R.id.ivAdd)
        val at = IntArray(2).also { add.getLocationInWindow(it) }
        TestSupport.touch(ac.window.decorView, at[0] + add.width / 2f, at[1] + add.height / 2f)
        // Pops the selector's for-result request, whose intent carries the result back. The next
        // line pops the same start from the application's queue to check its class.
        val gallery = shadowOf(ac).nextStartedActivityForResult
        assertEquals(PictureSelectorSupporterActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The picked photo is a file written to the activity's cache directory. Its path and name
        // go into the LocalMedia that is returned as the result.
        val photo = File(ac.cacheDir, "crash.png").apply { writeBytes(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)) }
        shadowOf(ac).receiveResult(gallery.intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { realPath = photo.path; fileName = photo.name })))
        ac.findViewById<EditText>(R.id.etQs).setText("The watch lost its sync twice today")
        TestSupport.settle()
        TestSupport.tap(ac, ac.getString(R.string.label_btn_commit))
        val success = TestSupport.opened()
        assertEquals("com.eldeza.app.ui.fragment.mi.qs.QsSuccessAc", success.javaClass.name)
        val filed = myFeedback()
        // Exactly one record is filed, with the typed text, the picked sub-kind's code "app_1" and
        // one attached file.
        assertEquals(1, filed.size())
        val mine = filed[0].asJsonObject
        assertEquals("The watch lost its sync twice today", mine.get("problemDescription").asString)
        assertEquals("app_1", mine.get("feedbackTypeCode").asString)
        assertEquals(1, mine.getAsJsonArray("files").size())
        // the success page opens the feedback as filed
        TestSupport.tap(success, success.getString(R.string.qs_view_feedback))
        val detail = TestSupport.opened()
        TestSupport.waitFor("the feedback's detail") { TestSupport.shown(detail, "The watch lost its sync twice today") != null }
    }

    @Test
    fun aDescriptionUnderTenCharactersIsNotSent() {
        val ac = fill("too short")
        MeBackend.settle()
        // "too short" is nine characters, one under the ten the test requires, so no success
        // screen starts and the backend stays empty.
        assertTrue(!started(ac).contains("com.eldeza.app.ui.fragment.mi.qs.QsSuccessAc"))
        assertEquals(0, myFeedback().size())
    }
}
