package com.eldeza.app.fitness

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.ota.OtaSupport
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.addaction.AddActionAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.CourseListAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.adapter.CourseListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.addcourse.AddVideoCourseAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.courseinfo.VideoCourseInfoAc
import com.eldeza.backend.BackendServer
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import okhttp3.OkHttpClient
import okhttp3.Request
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import per.goweii.actionbarex.common.ActionBarCommon
import java.io.File

/** The admin's media: a training action saved with its uploaded cover; a video course built from a picked video, opened and deleted. */
@RunWith(RobolectricTestRunner::class)
class FitnessAdminMediaTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server)
        FitnessBackend.roles(server, "superAdmin")
        SPUtils.getInstance().put("ROLE", "superAdmin")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** a shown view of the activity or of a dialog drawn into it (the newest first) */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> find(v: View, id: Int): T? {
        if (v.id == id && v.isShown) return v as T
        if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) find<T>(v.getChildAt(i), id)?.let { return it }
        return null
    }

    private fun <T : View> shown(a: Activity, id: Int): T {
        assertTrue(FitnessBackend.await { find<T>(a.window.decorView, id) != null })
        return find(a.window.decorView, id)!!
    }

    /** taps a debounced button (it ignores a second tap within a second) and lets the reply in */
    private fun tap(v: View) {
        FitnessBackend.passTime(1100)
        v.performClick()
        FitnessBackend.settle()
    }

    private fun fetch(url: String): ByteArray =
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    @Test
    fun aTextActionIsSavedWithTheCoverItUploaded() {
        val ac = Robolectric.buildActivity(AddActionAc::class.java, Intent().putExtra("controlType", "add")).setup().get()
        val confirm = ac.findViewById<View>(R.id.btnConfirm)
        // the button stays off until a name is typed and the chosen upload type has its content
        assertTrue(!confirm.isEnabled)
        ac.findViewById<EditText>(R.id.etActionName).setText("开合跳")

        // upload type: text, picked on the type sheet's wheel and confirmed
        ac.findViewById<View>(R.id.rlActionType).performClick()
        shown<View>(ac, R.id.txBc)
        ac.picker.selectedIndex = 2
        shown<View>(ac, R.id.txBc).performClick()
        assertEquals(ac.getString(R.string.common_text), ac.findViewById<TextView>(R.id.tvActionType).text.toString())
        // a text action needs its text
        assertTrue(!confirm.isEnabled)
        ac.findViewById<EditText>(R.id.etActionTxt).setText("双脚开合跳跃")
        assertTrue(confirm.isEnabled)
        tap(confirm)
        assertTrue(FitnessBackend.await { ac.isFinishing })
        assertEquals(ac.getString(R.string.save_successful), FitnessBackend.lastToast())

        val saved = FitnessBackend.post(server, "diving-fitness/app/programme/action/queryPageList", "{}")
            .getAsJsonObject("data").getAsJsonArray("records").single().asJsonObject
        assertEquals("开合跳", saved.get("actionName").asString)
        assertEquals(3, saved.get("fileType").asInt)
        assertEquals(2, saved.get("actionType").asInt)
        assertEquals("双脚开合跳跃", saved.get("textDescription").asString)
        // the cover drawn from the name's first character was uploaded and the action points at it
        val cover = saved.get("imageUrl").asString
        assertTrue(cover, cover.startsWith(server.url()))
        assertTrue(fetch(cover).isNotEmpty())
    }

    @Test
    fun anImageActionUploadsEveryPickedImage() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, "android.permission.READ_MEDIA_IMAGES")
        val pictures = (1..2).map { i -> File(app.cacheDir, "pose$i.jpg").apply { writeBytes(ByteArray(100 * i) { it.toByte() }) } }
        val ac = Robolectric.buildActivity(AddActionAc::class.java, Intent().putExtra("controlType", "add")).setup().get()
        val confirm = ac.findViewById<View>(R.id.btnConfirm)
        ac.findViewById<EditText>(R.id.etActionName).setText("俯卧撑")
        ac.findViewById<View>(R.id.rlActionType).performClick()
        shown<View>(ac, R.id.txBc)
        ac.picker.selectedIndex = 1
        shown<View>(ac, R.id.txBc).performClick()
        assertEquals(ac.getString(R.string.common_image), ac.findViewById<TextView>(R.id.tvActionType).text.toString())
        // no image yet
        assertTrue(!confirm.isEnabled)

        // the album's add tile opens the picker; the images picked there come back to the screen
        val rv = ac.findViewById<RecyclerView>(R.id.rvImg)
        // the picker ignores a tap within 600 ms of the phone's start or of its last tap, which an earlier test's clock may have set
        com.luck.picture.lib.utils.DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        FitnessBackend.passTime(1100)
        rv.measure(1080, 1920); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivAdd).performClick()
        val pick = shadowOf(ac).nextStartedActivityForResult
        val picked = ArrayList(pictures.map { f -> LocalMedia().apply { realPath = f.path; fileName = f.name } })
        shadowOf(ac).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked))
        assertTrue(confirm.isEnabled)
        tap(confirm)
        assertTrue(FitnessBackend.await { ac.isFinishing })

        val saved = FitnessBackend.post(server, "diving-fitness/app/programme/action/queryPageList", "{}")
            .getAsJsonObject("data").getAsJsonArray("records").single().asJsonObject
        assertEquals(2, saved.get("fileType").asInt)
        // every picked image was uploaded; the first uploaded one is the cover
        val links = saved.get("mediaAddress").asString.split(",")
        assertEquals(setOf(100, 200), links.map { fetch(it).size }.toSet())
        assertEquals(links[0], saved.get("imageUrl").asString)
    }

    @Test
    fun editingATimedAndCountedActionKeepsItsTimePerRepetition() {
        // an action timed and counted (type 3), 5 s a repetition
        FitnessBackend.post(server, "diving-fitness/app/programme/action/actionSubmit", """{"actionName":"深蹲","actionCategoryId":"1",
            "fileType":3,"textDescription":"下蹲","actionType":3,"actionOnceTime":5,"mediaAddress":"","imageUrl":""}""")
        val record = FitnessBackend.post(server, "diving-fitness/app/programme/action/queryPageList", "{}")
            .getAsJsonObject("data").getAsJsonArray("records").single().asJsonObject
        // the action's edit screen, as the action's menu opens it; saved unchanged
        val ac = Robolectric.buildActivity(AddActionAc::class.java,
            Intent().putExtra("controlType", "edit").putExtra("actionInfo", record.toString())).setup().get()
        tap(ac.findViewById(R.id.btnConfirm))
        assertTrue(FitnessBackend.await { ac.isFinishing })
        val saved = FitnessBackend.post(server, "diving-fitness/app/programme/action/queryPageList", "{}")
            .getAsJsonObject("data").getAsJsonArray("records").single().asJsonObject
        assertEquals(3, saved.get("actionType").asInt)
        assertEquals(5, saved.get("actionOnceTime").asInt)
    }

    @Test
    fun aVideoRefusedForItsSizeIsNotKeptForTheAction() {
        // a video over the 20 MB limit
        val big = File(RuntimeEnvironment.getApplication().cacheDir, "long.mp4").apply { java.io.RandomAccessFile(this, "rw").use { it.setLength(21_000_000) } }
        OtaSupport.allFilesAccess()
        val ac = Robolectric.buildActivity(AddActionAc::class.java, Intent().putExtra("controlType", "add")).setup().get()
        tap(ac.findViewById(R.id.srlAdd))
        val pick = shadowOf(ac).nextStartedActivityForResult
        shadowOf(ac).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(big)))
        assertEquals(ac.getString(R.string.fitness_video_size_20_hint), FitnessBackend.lastToast())
        // with a name but no accepted video, nothing can be saved
        ac.findViewById<EditText>(R.id.etActionName).setText("深蹲")
        assertTrue(!ac.findViewById<View>(R.id.btnConfirm).isEnabled)
    }

    @Test
    fun aVideoCourseIsBuiltFromAPickedVideoThenOpenedAndDeleted() {
        // the video the admin picks, as the phone's media decoder reads it: 95.6 s, a first frame
        val video = File(RuntimeEnvironment.getApplication().cacheDir, "lesson.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "95600")
        ShadowMediaMetadataRetriever.addFrame(video.path, 0, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888))
        OtaSupport.allFilesAccess()

        // the admin's home → course management → "+" → video course
        val list = FitnessBackend.adminTile(server, R.string.label_sll_course_manage) as CourseListAc
        tap(list.findViewById(R.id.ivAddCourse))
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.llVideo).performClick()
        val ac = FitnessBackend.opened()
        assertTrue(ac is AddVideoCourseAc)
        val confirm = ac.findViewById<View>(R.id.btnConfirm)
        // nothing picked yet: the button is off
        assertTrue(!confirm.isEnabled)

        ac.findViewById<View>(R.id.srlAdd).performClick()
        val pick = shadowOf(ac).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(ac).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(video)))
        // the duration comes from the video
        assertEquals("01:35", ac.findViewById<TextView>(R.id.etDurationName).text.toString())
        // still off without a name (the first frame became the cover)
        assertTrue(!confirm.isEnabled)
        ac.findViewById<EditText>(R.id.etCourseName).setText("燃脂操")
        assertTrue(confirm.isEnabled)
        tap(confirm)
        assertTrue(FitnessBackend.await { ac.isFinishing })
        assertEquals(ac.getString(R.string.common_create_success), FitnessBackend.lastToast())

        // back on the course list (its pull-to-refresh, which loads it as it shows, does not run under Robolectric:
        // loaded as it does): a video course, which opens the video course screen
        FitnessBackend.resume(list)
        list.presenter.reload()
        TestSupport.waitFor("the new course listed") { TestSupport.shown(list, "燃脂操") != null }
        TestSupport.tap(list, "燃脂操")
        val info = FitnessBackend.opened()
        assertTrue(info is VideoCourseInfoAc)
        assertTrue(FitnessBackend.await { info.findViewById<TextView>(R.id.tvTitle).text.toString() == "燃脂操" })
        assertEquals("01:35", info.findViewById<TextView>(R.id.tvTime).text.toString())
        // the uploaded video is what the course plays
        val course = FitnessBackend.post(server, "diving-fitness/app/programme/course/queryList", "{}")
            .getAsJsonObject("data").getAsJsonArray("records").single().asJsonObject
        assertEquals(4096, fetch(course.get("videoUrl").asString).size)

        // delete: the menu, delete, confirm
        info.findViewById<ActionBarCommon>(R.id.abc).rightIconView.performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tvDelete).performClick()
        shown<View>(info, R.id.tvGh).performClick()
        assertTrue(FitnessBackend.await { info.isFinishing })
        assertEquals(info.getString(R.string.common_delete_success), FitnessBackend.lastToast())
        assertEquals(0, FitnessBackend.post(server, "diving-fitness/app/programme/course/queryList", "{}")
            .getAsJsonObject("data").getAsJsonArray("records").size())
    }
}
