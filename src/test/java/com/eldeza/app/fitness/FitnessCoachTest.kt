package com.eldeza.app.fitness

import com.eldeza.app.fitness.FitnessBackend.opened
import com.eldeza.app.fitness.FitnessBackend.row
import android.content.Intent
import android.widget.TextView
import com.eldeza.app.R
import android.widget.EditText
import com.eldeza.app.TestSupport
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.eldeza.app.ui.fragment.mi.fitness.coach.classList.qrCode.QrCodeAc
import com.eldeza.backend.BackendServer
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessBmiList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryLeanerDetail
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessFatRateList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessScoreList
import com.eldeza.app.ui.fragment.mi.fitness.coach.physicalFitnessEntry.PhysicalFitnessAc
import com.eldeza.app.ui.fragment.mi.fitness.student.statistics.fragment.StatisticsFragmentPresenter
import com.eldeza.app.ui.fragment.mi.fitness.student.statistics.fragment.StatisticsFragmentView
import per.goweii.actionbarex.common.ActionBarCommon
import com.eldeza.app.ui.fragment.mi.fitness.coach.setStudentInfo.SetStudentInfoAc
import com.eldeza.app.view.SwitchButton
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import android.Manifest
import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.ui.fragment.mi.fitness.coach.studentList.StudentListAc
import com.eldeza.watch.WatchStandIn
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The coach's jobs: show the class QR code, open a student (their live data, a physical test, its history), set a learner's heart-rate alarm (adding students: FitnessAddByAccountTest). */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class FitnessCoachTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server)
        FitnessBackend.roles(server, "trainer")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun classQrCodeIsDrawnFromTheClassTheBackendKeeps() {
        // the coach's class as the gym keeps it
        FitnessBackend.seed(server, "diving-fitness/app/trainersClass/queryFitnessClassDetail", """{"trainerId":"7","checkCode":"student","learnerCount":3}""")
        // the coach's home → my class → its QR code
        val list = FitnessBackend.coachTile(server, R.string.class_list)
        TestSupport.tap(list, list.getString(R.string.class_qr_code))
        val ac = opened()
        assertTrue(ac is QrCodeAc)
        assertTrue(FitnessBackend.await { ac.findViewById<ImageView>(R.id.image).drawable is BitmapDrawable })
        assertEquals("（3" + ac.getString(R.string.people) + "）", ac.findViewById<TextView>(R.id.tvRs).text.toString())
        assertEquals(600, (ac.findViewById<ImageView>(R.id.image).drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun physicalTestEnteredByTheCoachShowsInTheLearnersHistory() {
        // the learner as the coach's student screen holds it (its queryLeanerDetail reply), handed to the entry screen
        FitnessBackend.post(server, "diving-fitness/app/trainers/addLearner", """{"learnerName":"张三","memberAccountId":"4711","sex":0,"trainerId":5}""")
        val learnerId = FitnessBackend.post(server, "diving-fitness/app/trainers/queryFitnessLearnerList", """{"trainerId":5}""")
            .getAsJsonObject("data").getAsJsonArray("records")[0].asJsonObject.get("learnerId").asString
        val detail = com.google.gson.Gson().fromJson(FitnessBackend.get(server,
            "diving-fitness/app/trainers/queryLeanerDetail?learnerId=$learnerId").toString(), QueryLeanerDetail::class.java)
        assertEquals("张三", detail.data.learnerName)
        val ac = Robolectric.buildActivity(PhysicalFitnessAc::class.java,
            Intent().putExtra("learnerId", learnerId).putExtra("queryLeanerDetail", detail)).setup().get()
        // what the pickers' confirm buttons write
        ac.findViewById<TextView>(R.id.tvBmi).text = "22.5"
        ac.findViewById<TextView>(R.id.tvTzl).text = "18%"
        ac.findViewById<TextView>(R.id.tvTsn).text = ""
        ac.findViewById<ActionBarCommon>(R.id.abc).rightTextView.isEnabled = true
        ac.findViewById<ActionBarCommon>(R.id.abc).rightTextView.performClick()
        FitnessBackend.settle()

        var bmi: QueryFitnessBmiList? = null
        var fat: QueryFitnessFatRateList? = null
        val presenter = StatisticsFragmentPresenter()
        presenter.attachView(object : StatisticsFragmentView {
            override fun queryFitnessScoreList(queryFitnessScoreList: QueryFitnessScoreList) {}
            override fun queryFitnessFatRateList(queryFitnessFatRateList: QueryFitnessFatRateList) { fat = queryFitnessFatRateList }
            override fun queryFitnessBmiList(queryFitnessBmiList: QueryFitnessBmiList) { bmi = queryFitnessBmiList }
            override fun getError(message: String?, type: String) {}
        }, ac)
        presenter.queryFitnessBmiList(true, learnerId)
        presenter.queryFitnessFatRateList(true, learnerId)
        assertTrue(FitnessBackend.await { bmi != null && fat != null })
        assertEquals("22.5", bmi!!.data.records.single().bmi)
        assertEquals(18L, fat!!.data.records.single().fatRate)
        // another learner has no readings
        bmi = null
        presenter.queryFitnessBmiList(true, "999")
        assertTrue(FitnessBackend.await { bmi != null })
        assertTrue(bmi!!.data.records.isEmpty())
    }

    @Test
    fun heartRateAlarmOfALearnerIsReadBackAndSwitchedOff() {
        val start = Intent().putExtra("memberAccountId", "4711").putExtra("learnerId", "11")
        val first = Robolectric.buildActivity(SetStudentInfoAc::class.java, start).setup().get()
        FitnessBackend.settle()
        // nothing set yet: alarm off, no threshold shown
        assertTrue(!first.findViewById<SwitchButton>(R.id.switchFitnessXl).isChecked)
        assertEquals(View.GONE, first.findViewById<View>(R.id.tvXl).visibility)
        // what the screen sends after a threshold is picked with the alarm on
        first.presenter.heartRateAlarmSetting(1, 150, "4711")
        FitnessBackend.settle()

        val ac = Robolectric.buildActivity(SetStudentInfoAc::class.java, start).setup().get()
        val sw = ac.findViewById<SwitchButton>(R.id.switchFitnessXl)
        assertTrue(FitnessBackend.await { sw.isChecked })
        assertEquals("150bpm", ac.findViewById<TextView>(R.id.tvXl).text.toString())
        val toasts = ShadowToast.shownToastCount()
        sw.performClick()
        assertTrue(FitnessBackend.await {
            FitnessBackend.get(server, "diving-fitness/app/trainersClass/queryHeartRateAlarmSetting?memberAccountId=4711")
                .getAsJsonObject("data").get("heartRateAlert").asInt == 0
        })
        assertEquals(150, FitnessBackend.get(server, "diving-fitness/app/trainersClass/queryHeartRateAlarmSetting?memberAccountId=4711")
            .getAsJsonObject("data").get("heartRateThreshold").asInt)
        // another learner's alarm is untouched
        assertEquals(0, FitnessBackend.get(server, "diving-fitness/app/trainersClass/queryHeartRateAlarmSetting?memberAccountId=4712")
            .getAsJsonObject("data").get("heartRateThreshold").asInt)
        // the screen shows the backend's answer (a reply handled after the test would run in the next one's setup)
        assertTrue(FitnessBackend.await { ShadowToast.shownToastCount() > toasts && FitnessBackend.lastToast() == "操作成功" })
    }

    @Test
    fun aStudentOpensFromTheListWithLiveDataAPhysicalTestAndItsHistory() {
        FitnessBackend.post(server, "diving-fitness/app/trainers/addLearner",
            """{"learnerName":"张三","memberAccountId":"4711","sex":0,"trainerId":5,"serialNumber":"EVW1000000001"}""")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")
        val watch = WatchStandIn("C0:FF:EE:00:00:11", "EVOC W1").apply { serial = "EVW1000000001" }
        // the learner is already working out (this also finds the phone's Bluetooth on)
        assertTrue(watch.broadcastWorkout(1_790_000_000L, 120, 80, 4, 10))
        // an account signed up in the app, which the coach adds by its phone
        val account = TestSupport.owner(server, TestSupport.codeSignIn(server, TestSupport.enc("13900000003")).second)
        // the coach's home → my students → "+"
        val list = FitnessBackend.coachTile(server, R.string.label_tv_students)
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(FitnessBackend.await { rv.adapter!!.itemCount == 1 })
        list.findViewById<ActionBarCommon>(R.id.abc).rightIconView.performClick()
        val add = opened()
        add.findViewById<EditText>(R.id.etSearch).setText("13900000003")
        TestSupport.tap(add, add.getString(R.string.common_confirm))
        val info = opened()
        // what the sex picker's save writes, then the name
        info.findViewById<TextView>(R.id.tvSex).text = info.getString(R.string.personal_female)
        info.findViewById<EditText>(R.id.etRealName).setText("王五")
        TestSupport.tap(info, info.getString(R.string.common_confirm))
        assertTrue(FitnessBackend.await { FitnessBackend.lastToast() == info.getString(R.string.fitness_student_invite_successful) })
        assertTrue(add.isFinishing && info.isFinishing)
        // back on the list, which reads the students again
        FitnessBackend.resume(list)
        assertTrue(FitnessBackend.await { rv.adapter!!.itemCount == 2 })
        assertEquals(account, TestSupport.records(server, "diving-fitness/app/trainers/learner").single { it.get("learnerName").asString == "王五" }
            .get("memberAccountId").asString)

        // 张三 opened
        TestSupport.tap(list, "张三")
        val student = opened()
        assertTrue(FitnessBackend.await { student.findViewById<TextView>(R.id.tvName).text.toString() == "张三" })
        // the learner's watch broadcasts the workout: the student's live data
        assertTrue(watch.broadcastWorkout(1_790_000_005L, 131, 85, 4, 10))
        assertTrue(FitnessBackend.await { student.findViewById<TextView>(R.id.tvXl).text.toString() == "131" })

        // a physical test entered from the student, then its history
        FitnessBackend.passTime(1100)
        student.findViewById<View>(R.id.linJl).performClick()
        val entry = opened()
        entry.findViewById<TextView>(R.id.tvBmi).text = "22.5" // what the picker's confirm writes
        entry.findViewById<ActionBarCommon>(R.id.abc).rightTextView.isEnabled = true
        entry.findViewById<ActionBarCommon>(R.id.abc).rightTextView.performClick()
        FitnessBackend.settle()
        FitnessBackend.passTime(1100)
        entry.findViewById<View>(R.id.tvLs).performClick()
        val history = opened()
        val bmi = { history.findViewById<View>(R.id.viewPagerFixed).let { pager ->
            (0 until (pager as android.view.ViewGroup).childCount).map { pager.getChildAt(it).findViewById<RecyclerView>(R.id.recyclerView) }
                .firstOrNull { it.adapter?.itemCount == 1 } } }
        assertTrue(FitnessBackend.await { bmi() != null })
        assertEquals("22.5", row(bmi()!!, 0).findViewById<TextView>(R.id.tvDf).text.toString())

        // the real-time data screen opens from the student
        FitnessBackend.passTime(1100)
        student.findViewById<View>(R.id.shapeSs).performClick()
        val live = opened()
        assertEquals(live.getString(R.string.fitness_Details), live.findViewById<ActionBarCommon>(R.id.abc).titleTextView.text.toString())
        FitnessBackend.settle()
        // the student's screen, left, stops polling the gateway for live data (left open, its replies reach later tests)
        org.robolectric.util.ReflectionHelpers.callInstanceMethod<Any>(student, "performDestroy")
    }
}
