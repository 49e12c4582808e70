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
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.adapter.ChooseCoachAdapter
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
 * Adding people to the gym by their account: the admin adds a coach, the store steward a member (a coach adds a student
 * from the start in FitnessCoachTest); refusals.
 * The typed account travels AES-encrypted; the backend finds the account that signed up with it.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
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
    private fun coachRecord() = FitnessBackend.coach(server)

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
        // the admin's home → coach management → "+"
        val list = FitnessBackend.adminTile(server, R.string.label_sll_coach_manage) as CoachListAc
        rightIcon(list)
        val add = FitnessBackend.opened()
        assertEquals(add.getString(R.string.add_coach), add.findViewById<ActionBarCommon>(R.id.abc).titleTextView.text.toString())
        type(add, R.id.etSearch, "13900000001")
        TestSupport.tap(add, add.getString(R.string.common_confirm))
        val info = FitnessBackend.opened()
        assertTrue(info is CompleteCoachInfoAc)
        // what the sex picker's save writes, then the name
        info.findViewById<TextView>(R.id.tvSex).text = info.getString(R.string.personal_male)
        type(info, R.id.etRealName, "李教练")
        TestSupport.tap(info, info.getString(R.string.common_confirm))
        assertTrue(FitnessBackend.await { FitnessBackend.lastToast() == info.getString(R.string.invite_coach_successful) })
        assertEquals(CoachListAc::class.java.name, app.nextStartedActivity.component!!.className)

        // back on the coach list (the screens above it closed): the coach, under the branch the backend keeps
        FitnessBackend.resume(list)
        list.presenter.reload()
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = rv.adapter as SubStoreCoachListAdapter
        assertTrue(FitnessBackend.await { adapter.data.size == 1 })
        val coach = adapter.data[0].fitnessTrainerList.single()
        assertEquals("李教练", coach.trainerName)
        assertEquals(memberId, coach.memberAccountId.toString())

        // remove him: the row's delete, then the dialog's confirm
        val inner = laidOut(rv, 0).findViewById<RecyclerView>(R.id.rvCoach)
        laidOut(inner, 0).findViewById<View>(R.id.btnDel).performClick()
        assertTrue(FitnessBackend.await { shown<View>(list.window.decorView, R.id.tvConfirm) != null })
        shown<View>(list.window.decorView, R.id.tvConfirm)!!.performClick()
        assertTrue(FitnessBackend.await { FitnessBackend.lastToast() == list.getString(R.string.common_delete_success) })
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
        // the steward's home → member management → "+"
        val steward = FitnessBackend.home(R.string.label_tv_chamberlain)
        assertTrue(FitnessBackend.await { TestSupport.text(steward, R.id.tvName) == "西门店" })
        TestSupport.tap(steward, steward.getString(R.string.label_sll_student_manage))
        val list = FitnessBackend.opened() as MemberListAc
        rightIcon(list)
        val add = FitnessBackend.opened()
        assertEquals(add.getString(R.string.add_student), add.findViewById<ActionBarCommon>(R.id.abc).titleTextView.text.toString())
        type(add, R.id.etSearch, "13900000002")
        TestSupport.tap(add, add.getString(R.string.common_confirm))
        val info = FitnessBackend.opened()
        // the name is required before anything is sent
        TestSupport.tap(info, info.getString(R.string.common_confirm))
        FitnessBackend.settle()
        assertEquals(info.getString(R.string.real_name_hint), FitnessBackend.lastToast())
        type(info, R.id.etRealName, "王五")
        info.findViewById<TextView>(R.id.tvSex).text = info.getString(R.string.personal_male)
        FitnessBackend.passTime(1100) // the button ignores a second tap within a second
        TestSupport.tap(info, info.getString(R.string.common_confirm))
        assertTrue(FitnessBackend.await { FitnessBackend.lastToast() == info.getString(R.string.fitness_student_invite_successful) })
        assertEquals(MemberListAc::class.java.name, app.nextStartedActivity.component!!.className)

        // back on the member list: it reloads by its pull-to-refresh as it shows again
        FitnessBackend.resume(list)
        val adapter = list.findViewById<RecyclerView>(R.id.recyclerView).adapter as StudentListAdapter
        assertTrue(TestSupport.await(step = java.time.Duration.ofMillis(20)) { adapter.data.size == 1 })
        assertEquals("王五", adapter.data[0].learnerName)
        assertEquals(memberId, adapter.data[0].memberAccountId.toString())
        // the new member's row opens the member as the backend keeps it
        TestSupport.waitFor("the member's row") { TestSupport.shown(list, "王五") != null }
        TestSupport.tap(list, "王五")
        val member = FitnessBackend.opened()
        TestSupport.waitFor("the member's details") { TestSupport.text(member, R.id.tvName) == "王五" }
        // kept for the steward's branch
        assertEquals(9L, TestSupport.records(server, "diving-fitness/app/admin/learner").single().get("branchId").asLong)
    }

    @Test
    fun aCoachTickedBeforeASearchStaysChosen() {
        signedUp("13900000004")
        FitnessBackend.signIn(server)
        FitnessBackend.roles(server, "superAdmin")
        // the gym's two coaches, as its back office keeps them
        for ((id, name) in listOf(31 to "李教练", 32 to "王教练")) FitnessBackend.seed(server,
            "diving-fitness/app/admin/learner/page-list-trainer", """{"trainerId":$id,"trainerName":"$name","sex":0,"trainerTag":"","avatar":""}""")
        // the admin's home → member management → "+" → the account → the member's coaches
        val list = FitnessBackend.adminTile(server, R.string.label_sll_student_manage)
        rightIcon(list)
        val add = FitnessBackend.opened()
        type(add, R.id.etSearch, "13900000004")
        TestSupport.tap(add, add.getString(R.string.common_confirm))
        val info = FitnessBackend.opened()
        FitnessBackend.tap(info.findViewById(R.id.rlCoach))
        val choose = FitnessBackend.opened()
        val rv = choose.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = rv.adapter as ChooseCoachAdapter
        assertTrue(FitnessBackend.await { adapter.data.size == 2 })
        // 李教练 ticked, then a search that shows only 王教练, then confirm
        FitnessBackend.row(rv, adapter.data.indexOfFirst { it.trainerName == "李教练" }).performClick()
        type(choose, R.id.etSearch, "王教练")
        assertTrue(FitnessBackend.await { adapter.data.map { it.trainerName } == listOf("王教练") })
        rightIcon(choose)
        val chosen = shadowOf(choose).resultIntent.getStringExtra("coachJson")!!
        assertTrue(chosen, chosen.contains("李教练"))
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
