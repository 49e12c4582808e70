/*
 * Drives the action-course screens against a local backend that each test starts and stops, signed
 * in with both the admin and the coach role. One test saves two courses through the description
 * screen's presenter and reads them back from the coach's course list. Another feeds the cover
 * picker an empty result. The longest walks the admin through choosing an action, arranging it,
 * naming the course, picking a cover, saving, reopening, renaming and pushing the course to a
 * connected watch. Each screen is reached by a tap and picked up as the next started activity, so
 * every step depends on the one before it having launched its screen.
 */
package com.eldeza.app.fitness

import com.eldeza.app.fitness.FitnessBackend.opened
import com.eldeza.app.fitness.FitnessBackend.row
import com.eldeza.app.fitness.FitnessBackend.tap
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.ui.fragment.mi.fitness.student.video.StudentActionVideoPlayerAc
import com.eldeza.watch.WatchStandIn
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.ui.fragment.mi.fitness.coach.courseManagement.CourseManagementListAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.ActionCourseDesAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.ActionCourseDesAcPresenter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.AddActionCourseReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.CourseListAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.adapter.CourseListAdapter
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Action courses the admin builds: in the admin's course list and in the coach's "my courses", edited, and started on the watch. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class FitnessCourseTest {
    /**
     * Assigned fresh in setUp for every test and stopped in tearDown, so records saved by one test
     * are not seen by the next.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server)
        // Both roles are granted because these tests build courses as the admin and list them as
        // the coach.
        FitnessBackend.roles(server, "superAdmin", "trainer")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun builtCoursesAreListedForTheAdminAndTheCoach() {
        // Counts success callbacks only; the await below polls it until both saves have answered.
        var saved = 0
        // Attached with a null view and the application context, so the presenter runs without its
        // screen and reports only through the callbacks passed to addActionCourse.
        val submit = ActionCourseDesAcPresenter().apply { attachView(null, RuntimeEnvironment.getApplication()) }
        // what the course description screen submits for a new course (courseId 0)
        for (name in listOf("拉伸", "核心")) {
            // The failure lambda is empty, so a failed save only leaves saved short of 2 and the
            // await below fails the test.
            submit.addActionCourse(AddActionCourseReq(actionTime = 600, courseId = 0L, courseName = name,
                courseDescription = "$name 课程", imageUrl = "", fitnessCourseTrainingActionDTOS = emptyList()), { saved++ }, {})
        }
        // Both saves are asynchronous; this passes only once two success callbacks have run.
        assertTrue(FitnessBackend.await { saved == 2 })

        // the coach's home → my courses: both, one opened
        val coach = FitnessBackend.coachTile(server, R.string.label_lin_kc)
        // Cast to CourseListAdapter so its data can be read as course objects with names and ids.
        val coachList = coach.findViewById<RecyclerView>(R.id.recyclerView).adapter as CourseListAdapter
        assertTrue(FitnessBackend.await { coachList.data.size == 2 })
        assertEquals(setOf("拉伸", "核心"), coachList.data.map { it.courseName }.toSet())
        // Different ids show that the two courses sent with courseId 0 became two records, not one
        // record overwritten.
        assertNotEquals(coachList.data[0].courseId, coachList.data[1].courseId)
        // Taps the row showing this name; opened() then returns the screen that tap started.
        TestSupport.tap(coach, "拉伸")
        val info = opened()
        // The title fills in only after the detail reply, so it is awaited before the description
        // is read synchronously.
        assertTrue(FitnessBackend.await { info.findViewById<TextView>(R.id.tvTitle).text.toString() == "拉伸" })
        assertEquals("拉伸 课程", info.findViewById<TextView>(R.id.tvDes).text.toString())
    }

    @Test
    fun anEmptyCoverPickIsRefusedWithAToast() {
        val app = RuntimeEnvironment.getApplication()
        // Granted up front so the cover tap is not held on a permission request; the media-images
        // permission is given by its name string next to the storage ones.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, "android.permission.READ_MEDIA_IMAGES",
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Started directly with controlType set to add, skipping the action-choosing screens that
        // normally come before it.
        val des = Robolectric.buildActivity(ActionCourseDesAc::class.java, Intent().putExtra("controlType", "add")).setup().get()
        // the picker ignores a tap within 600 ms of the phone's start or of its last tap, which an earlier test's clock may have set
        com.luck.picture.lib.utils.DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        tap(des.findViewById(R.id.srlAddCover))
        var pick: Intent? = null
        // nextStartedActivity removes the intent it returns, so the lambda stores each read in
        // pick and tests that same value; pick is then handed back to receiveResult.
        assertTrue(FitnessBackend.await { pick = shadowOf(app).nextStartedActivity; pick != null })
        // the picker comes back with nothing picked
        shadowOf(des).receiveResult(pick, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf<LocalMedia>()))
        // An empty selection list ends in the file-error toast instead of a cover being set.
        assertEquals(des.getString(R.string.common_file_error), FitnessBackend.lastToast())
    }

    /** a saved course leads back to the course list (CLEAR_TOP) */
    private fun backToList() {
        // Same store-and-test pattern as the picker wait, because each read of nextStartedActivity
        // consumes the intent.
        var i: Intent? = null
        assertTrue(FitnessBackend.await { i = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; i != null })
        // Only the target class name in the intent's component is checked, which shows that saving
        // navigated to the course list.
        assertEquals(CourseListAc::class.java.name, i!!.component!!.className)
    }

    /** the list's only course, opened from its row */
    private fun openCourse(list: CourseListAc): Activity {
        // Makes the list that is already open fetch again, so a course saved or renamed on later
        // screens shows up.
        list.presenter.reload()
        val courses = list.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for exactly one row: the test saves one course, so a second row would mean the
        // edit created a new record.
        assertTrue(FitnessBackend.await { courses.adapter!!.itemCount == 1 })
        row(courses, 0).performClick()
        val info = opened()
        // A non-empty title is the sign that the detail reply has arrived before the caller reads
        // other fields.
        assertTrue(FitnessBackend.await { info.findViewById<TextView>(R.id.tvTitle).text.isNotEmpty() })
        return info
    }

    @Test
    fun anActionCourseIsBuiltEditedAndStartedOnTheWatchWithItsPlayer() {
        // an action of the gym (the action chooser lists it under "all")
        FitnessBackend.post(server, "diving-fitness/app/programme/action/actionSubmit", """{"actionName":"平板支撑",
            "actionCategoryName":"核心","fileType":3,"textDescription":"保持","actionType":2,"mediaAddress":"","imageUrl":""}""")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, "android.permission.READ_MEDIA_IMAGES",
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Connected before any screen opens; the finally block disconnects it even when an
        // assertion fails part way.
        val watch = DeviceTestSupport.connectedWatch()
        try {
            // "+" → action course: choose the action, arrange it, name the course and give it a cover
            // the admin's home → course management → "+" → action course
            val list = FitnessBackend.adminTile(server, R.string.label_sll_course_manage) as CourseListAc
            tap(list.findViewById(R.id.ivAddCourse))
            // The plus button shows a popup; latestPopupWindow gives its content view, whose
            // llAction entry starts the action chooser.
            shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.llAction).performClick()
            val actions = opened()
            val rv = actions.findViewById<RecyclerView>(R.id.rvAction)
            // One row, because the test posted one action.
            assertTrue(FitnessBackend.await { rv.adapter!!.itemCount == 1 })
            // Clicking the row selects the action, which Next then carries to the arrangement
            // screen.
            row(rv, 0).performClick()
            tap(actions.findViewById(R.id.btnNext))
            val arrange = opened()
            // The arrangement screen lists the action chosen above by its name.
            assertEquals("平板支撑", row(arrange.findViewById(R.id.rvAction), 0).findViewById<TextView>(R.id.tvActionName).text.toString())
            tap(arrange.findViewById(R.id.btnNext))
            val des = opened()
            des.findViewById<EditText>(R.id.etCourseName).setText("核心燃脂")
            // A real 100-byte file in the cache directory, so the picked media points at a path
            // that exists.
            val pic = File(app.cacheDir, "cover.jpg").apply { writeBytes(ByteArray(100) { it.toByte() }) }
            tap(des.findViewById(R.id.srlAddCover))
            var pick: Intent? = null
            assertTrue(FitnessBackend.await { pick = shadowOf(app).nextStartedActivity; pick != null })
            // Unlike the empty pick in the other test, this result holds one LocalMedia whose
            // realPath and fileName point at that file.
            shadowOf(des).receiveResult(pick, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION,
                arrayListOf(LocalMedia().apply { realPath = pic.path; fileName = pic.name })))
            // Confirm saves the course, and backToList checks that the list is started again.
            tap(des.findViewById(R.id.btnConfirm))
            backToList()
            // saved with the arrangement's defaults (30 s a group, 5 groups): the course lasts 150 s
            assertEquals(150, TestSupport.records(server, "diving-fitness/app/programme/course").single().get("actionTime").asInt)

            // the course opens from the list; edit renames it and leads back to the list
            val info = openCourse(list)
            assertEquals("核心燃脂", info.findViewById<TextView>(R.id.tvTitle).text.toString())
            // 150 s shows as 02:30 (2 × 60 + 30) inside the total-time string.
            assertEquals(info.getString(R.string.fitness_course_total_time, "02:30"), TestSupport.text(info, R.id.tvCountUnit))
            // The action bar's right icon opens a popup whose tvEdit entry starts the edit flow.
            info.findViewById<per.goweii.actionbarex.common.ActionBarCommon>(R.id.abc).rightIconView.performClick()
            shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tvEdit).performClick()
            val edit = opened()
            // The edit flow starts from the saved arrangement, which holds one action.
            assertEquals(1, edit.findViewById<RecyclerView>(R.id.rvAction).adapter!!.itemCount)
            tap(edit.findViewById(R.id.btnNext))
            val editDes = opened()
            // The description screen is pre-filled with the saved name before it is replaced.
            assertEquals("核心燃脂", editDes.findViewById<EditText>(R.id.etCourseName).text.toString())
            editDes.findViewById<EditText>(R.id.etCourseName).setText("核心燃脂进阶")
            tap(editDes.findViewById(R.id.btnConfirm))
            backToList()
            // openCourse again expects one course, so the rename must have updated the existing
            // record.
            val edited = openCourse(list)
            assertEquals("核心燃脂进阶", edited.findViewById<TextView>(R.id.tvTitle).text.toString())

            // pushed to the watch: it enters the course and the player opens on the phone
            edited.findViewById<View>(R.id.download).performClick()
            // The safe calls let each poll pass while no activity has been started yet.
            assertTrue(FitnessBackend.await { shadowOf(app).nextStartedActivity?.component?.className == StudentActionVideoPlayerAc::class.java.name })
            assertEquals(WatchStandIn.COURSE, watch.state)
            // Lets queued work finish before the finally block disconnects the watch.
            FitnessBackend.settle()
        } finally {
            DeviceTestSupport.disconnect(watch)
        }
    }
}
