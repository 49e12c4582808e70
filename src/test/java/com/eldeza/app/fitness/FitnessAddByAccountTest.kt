package com.eldeza.app.fitness

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.base.Config
import com.eldeza.app.ui.fragment.mi.fitness.AVicFitnessAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.completeStudent.CompleteStudentInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.studentList.StudentListAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach.CompleteCoachInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachlist.CoachListAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachlist.adapter.SubStoreCoachListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentListAdapter
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import per.goweii.actionbarex.common.ActionBarCommon
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentListAc as MemberListAc

/**
 * Adding people to the gym by their account: the admin adds a coach, the store steward a member, a coach a student.
 * The typed account travels AES-encrypted; the backend finds the account that signed up with it.
 */
@RunWith(RobolectricTestRunner::class)
class FitnessAddByAccountTest {
    private lateinit var server: BackendServer
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        server = FitnessBackend.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** An account signed up in the app (its phone sent as the sign-in screens send it); returns its member id. */
    private fun signedUp(phone: String): String =
        TestSupport.owner(server, TestSupport.codeSignIn(server, TestSupport.enc(phone)).second)

    /** The screen the last tap started, shown as the system would (the screen it came from paused). */
    private fun open(from: ActivityController<*>? = null): ActivityController<Activity> {
        assertTrue(FitnessBackend.await { app.peekNextStartedActivity() != null })
        val intent = app.nextStartedActivity
        from?.pause()
        return Robolectric.buildActivity(TestSupport.activityClass(intent.component!!.className), intent).setup()
    }

    /** Me → fitness as the app enters it, then the entry of the role [tile]: that role's home. */
    private fun home(tile: Int): ActivityController<Activity> {
        val entry = Robolectric.buildActivity(AVicFitnessAc::class.java).setup()
        assertTrue(FitnessBackend.await { Config.fitnessRole.isNotEmpty() })
        entry.get().findViewById<View>(tile).performClick()
        return open(entry)
    }

    /** From a role's [home], its management [tile] → the list → the list's add button: the list and the add screen. */
    private fun addScreen(home: ActivityController<Activity>, tile: Int): Pair<ActivityController<Activity>, ActivityController<Activity>> {
        tap(home.get(), tile)
        val list = open(home)
        rightIcon(list.get())
        return list to open(list)
    }

    /** The signed-in coach's record, as the gym's back office keeps it. */
    private fun coachRecord() = FitnessBackend.seed(server, "diving-fitness/app/trainers/queryFitnessTrainerInfo",
        """{"trainerId":5,"trainerName":"李教练","nickName":"li","avatar":"","sex":0,"trainerTag":"","branchName":"东门店","learnerCount":0,"courseCount":0,"teamExerciseClassCount":0,"taskCount":0}""")

    private fun type(ac: Activity, id: Int, text: String) = ac.findViewById<EditText>(id).setText(text)

    private fun tap(ac: Activity, id: Int) = ac.findViewById<View>(id).performClick()

    private fun rightIcon(ac: Activity) = ac.findViewById<ActionBarCommon>(R.id.abc).rightIconView.performClick()

    /** A shown view of a dialog drawn into the screen (the newest first). */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> shown(v: View, id: Int): T? {
        if (v.id == id && v.isShown) return v as T
        if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) shown<T>(v.getChildAt(i), id)?.let { return it }
        return null
    }

    private fun laidOut(rv: RecyclerView, row: Int): View {
        rv.measure(1080, 1920); rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(row)!!.itemView
    }

    @Test
    fun adminAddsACoachByAccountAndRemovesHim() {
        val memberId = signedUp("13900000001")
        FitnessBackend.signIn(server)
        FitnessBackend.roles(server, "superAdmin")
        val tube = home(R.id.TvSuperAdmin)
        val (list, add) = addScreen(tube, R.id.sllCoachManage)
        assertEquals(add.get().getString(R.string.add_coach), add.get().findViewById<ActionBarCommon>(R.id.abc).titleTextView.text.toString())
        type(add.get(), R.id.etSearch, "13900000001")
        tap(add.get(), R.id.btnConfirm)
        val info = open(add)
        assertTrue(info.get() is CompleteCoachInfoAc)
        // what the sex picker's save writes, then the name
        info.get().findViewById<TextView>(R.id.tvSex).text = info.get().getString(R.string.personal_male)
        type(info.get(), R.id.etRealName, "李教练")
        tap(info.get(), R.id.btnConfirm)
        assertTrue(FitnessBackend.await { FitnessBackend.lastToast() == info.get().getString(R.string.invite_coach_successful) })
        assertEquals(CoachListAc::class.java.name, app.nextStartedActivity.component!!.className)

        // back on the coach list (the screens above it closed): the coach, under the branch the backend keeps
        add.pause().stop().destroy(); info.pause().stop().destroy(); list.resume()
        (list.get() as CoachListAc).presenter.reload()
        val rv = list.get().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = rv.adapter as SubStoreCoachListAdapter
        assertTrue(FitnessBackend.await { adapter.data.size == 1 })
        val coach = adapter.data[0].fitnessTrainerList.single()
        assertEquals("李教练", coach.trainerName)
        assertEquals(memberId, coach.memberAccountId.toString())

        // remove him: the row's delete, then the dialog's confirm
        val inner = laidOut(rv, 0).findViewById<RecyclerView>(R.id.rvCoach)
        laidOut(inner, 0).findViewById<View>(R.id.btnDel).performClick()
        assertTrue(FitnessBackend.await { shown<View>(list.get().window.decorView, R.id.tvConfirm) != null })
        shown<View>(list.get().window.decorView, R.id.tvConfirm)!!.performClick()
        assertTrue(FitnessBackend.await { FitnessBackend.lastToast() == list.get().getString(R.string.common_delete_success) })
        assertEquals(0, FitnessBackend.post(server, "diving-fitness/app/admin/trainer/queryFitnessAdminTrainerList", "{}")
            .getAsJsonObject("data").get("total").asInt)
    }

    @Test
    fun stewardAddsAMemberByAccountToTheBranch() {
        val memberId = signedUp("13900000002")
        FitnessBackend.signIn(server)
        FitnessBackend.roles(server, "branchAdmin")
        FitnessBackend.seed(server, "diving-fitness/app/branch/base-info",
            """{"branchId":9,"branchName":"西门店","logoUrl":"","trainerCount":0,"learnerCount":0,"courseCount":0,"taskCount":0}""")
        val steward = home(R.id.TvChamberlain)
        assertTrue(FitnessBackend.await { TestSupport.text(steward.get(), R.id.tvName) == "西门店" })
        val (list, add) = addScreen(steward, R.id.sllStudentManage)
        assertEquals(add.get().getString(R.string.add_student), add.get().findViewById<ActionBarCommon>(R.id.abc).titleTextView.text.toString())
        type(add.get(), R.id.etSearch, "13900000002")
        tap(add.get(), R.id.btnConfirm)
        val info = open(add)
        // the name is required before anything is sent
        tap(info.get(), R.id.btnConfirm)
        FitnessBackend.settle()
        assertEquals(info.get().getString(R.string.real_name_hint), FitnessBackend.lastToast())
        type(info.get(), R.id.etRealName, "王五")
        info.get().findViewById<TextView>(R.id.tvSex).text = info.get().getString(R.string.personal_male)
        FitnessBackend.passTime(1100) // the button ignores a second tap within a second
        tap(info.get(), R.id.btnConfirm)
        assertTrue(FitnessBackend.await { FitnessBackend.lastToast() == info.get().getString(R.string.fitness_student_invite_successful) })
        assertEquals(MemberListAc::class.java.name, app.nextStartedActivity.component!!.className)

        add.pause().stop().destroy(); info.pause().stop().destroy(); list.resume()
        (list.get() as MemberListAc).presenter.reload()
        val adapter = list.get().findViewById<RecyclerView>(R.id.recyclerView).adapter as StudentListAdapter
        assertTrue(FitnessBackend.await { adapter.data.size == 1 })
        assertEquals("王五", adapter.data[0].learnerName)
        assertEquals(memberId, adapter.data[0].memberAccountId.toString())
        // kept for the steward's branch
        assertEquals(9L, TestSupport.records(server, "diving-fitness/app/admin/learner").single().get("branchId").asLong)
    }

    @Test
    fun coachAddsAStudentByAccount() {
        val memberId = signedUp("13900000003")
        FitnessBackend.signIn(server)
        FitnessBackend.roles(server, "trainer")
        coachRecord()
        val coach = home(R.id.TvInstructor)
        assertTrue(FitnessBackend.await { TestSupport.text(coach.get(), R.id.tvName) == "李教练" })
        val (list, add) = addScreen(coach, R.id.linXy)
        type(add.get(), R.id.etSearch, "13900000003")
        tap(add.get(), R.id.btnConfirm)
        val info = open(add)
        assertTrue(info.get() is CompleteStudentInfoAc)
        // the name is required before anything is sent
        tap(info.get(), R.id.btnConfirm)
        FitnessBackend.settle()
        assertEquals(info.get().getString(R.string.real_student_name_hint), FitnessBackend.lastToast())
        // what the sex picker's save writes, then the name
        info.get().findViewById<TextView>(R.id.tvSex).text = info.get().getString(R.string.personal_female)
        type(info.get(), R.id.etRealName, "张三")
        FitnessBackend.passTime(1100) // the button ignores a second tap within a second
        tap(info.get(), R.id.btnConfirm)
        assertTrue(FitnessBackend.await { FitnessBackend.lastToast() == info.get().getString(R.string.fitness_student_invite_successful) })
        assertTrue(add.get().isFinishing && info.get().isFinishing)

        // back on the student list, which reloads on return
        list.resume()
        val ac = list.get() as StudentListAc
        assertTrue(FitnessBackend.await { ac.adapter!!.data.size == 1 })
        assertEquals("张三", ac.adapter!!.data[0].learnerName)
        val held = FitnessBackend.post(server, "diving-fitness/app/trainers/queryFitnessLearnerList", """{"trainerId":5}""")
            .getAsJsonObject("data").getAsJsonArray("records")[0].asJsonObject
        assertEquals(memberId, held.get("memberAccountId").asString)
        assertEquals(1, held.get("sex").asInt)
    }

    @Test
    fun anUnknownAccountIsRefusedWithTheBackendsReason() {
        FitnessBackend.signIn(server)
        FitnessBackend.roles(server, "superAdmin", "trainer")
        coachRecord()
        // the coach's add-student screen
        val coach = home(R.id.TvInstructor)
        val (list, add) = addScreen(coach, R.id.linXy)
        type(add.get(), R.id.etSearch, "13911111111")
        tap(add.get(), R.id.btnConfirm)
        assertTrue(FitnessBackend.await { FitnessBackend.lastToast() == "账号不存在" })
        assertNull(app.peekNextStartedActivity())

        // the admin's add-coach screen
        add.pause(); list.pause()
        val tube = home(R.id.TvSuperAdmin)
        val (_, addCoach) = addScreen(tube, R.id.sllCoachManage)
        ShadowToast.reset()
        type(addCoach.get(), R.id.etSearch, "13911111111")
        tap(addCoach.get(), R.id.btnConfirm)
        assertTrue(FitnessBackend.await { FitnessBackend.lastToast() == "账号不存在" })
        assertNull(app.peekNextStartedActivity())
    }

    @Test
    fun anEmptyAccountIsNotSent() {
        FitnessBackend.signIn(server)
        FitnessBackend.roles(server, "trainer", "superAdmin")
        coachRecord()
        val coach = home(R.id.TvInstructor)
        val (list, add) = addScreen(coach, R.id.linXy)
        tap(add.get(), R.id.btnConfirm)
        FitnessBackend.settle()
        assertEquals(add.get().getString(R.string.input_account_tip_1), FitnessBackend.lastToast())
        assertNull(app.peekNextStartedActivity())

        // the admin's screen holds its button back while the account is only blanks
        add.pause(); list.pause()
        val tube = home(R.id.TvSuperAdmin)
        val (_, addCoach) = addScreen(tube, R.id.sllCoachManage)
        type(addCoach.get(), R.id.etSearch, "   ")
        assertFalse(addCoach.get().findViewById<View>(R.id.btnConfirm).isEnabled)
        type(addCoach.get(), R.id.etSearch, "139")
        assertTrue(addCoach.get().findViewById<View>(R.id.btnConfirm).isEnabled)
    }

    @Test
    fun offlineTheCoachIsToldThereIsNoNetwork() {
        FitnessBackend.signIn(server)
        FitnessBackend.roles(server, "trainer")
        coachRecord()
        val coach = home(R.id.TvInstructor)
        val (_, add) = addScreen(coach, R.id.linXy)
        server.stop()
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        type(add.get(), R.id.etSearch, "13900000003")
        tap(add.get(), R.id.btnConfirm)
        assertTrue(FitnessBackend.await { FitnessBackend.lastToast() == add.get().getString(R.string.common_no_network) })
        assertNull(app.peekNextStartedActivity())
        server = FitnessBackend.start()
    }
}
