package com.eldeza.app.fitness

import com.eldeza.app.fitness.FitnessBackend.opened
import com.eldeza.app.fitness.FitnessBackend.row
import android.widget.TextView
import com.eldeza.app.R
import android.widget.EditText
import com.eldeza.app.TestSupport
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.eldeza.app.ui.fragment.mi.fitness.coach.classList.qrCode.QrCodeAc
import com.eldeza.backend.BackendServer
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import android.Manifest
import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.ui.fragment.mi.fitness.coach.studentList.StudentListAc
import com.eldeza.watch.WatchStandIn
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import cn.addapp.pickers.widget.WheelView
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.status.StatusLayout
import android.content.Intent
import androidx.fragment.app.Fragment
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.FitnessHealthDataAc
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers
import com.eldeza.app.ClockChangeSupport.inZone
import com.eldeza.app.ClockChangeSupport.pagesBackAYearOfWeeks
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessBs.FitnessBsFragment
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessKll.FitnessKllFragment
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessSm.FitnessSmFragment
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessXl.FitnessXlFragment
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessZgqd.FitnessZgqdFragment

/** The coach's jobs: show the class QR code, open a student (their live data, a physical test, its history, their health data), set a learner's heart-rate alarm (adding students: FitnessAddByAccountTest). */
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
        // the class screen, left, ends the live-data poll it falls back to when no watch is heard (left open, it would reach later tests)
        DeviceTestSupport.back(list)
    }

    @Test
    fun physicalTestEnteredByTheCoachShowsInTheLearnersHistory() {
        FitnessBackend.post(server, "diving-fitness/app/trainers/addLearner", """{"learnerName":"张三","memberAccountId":"4711","sex":0,"trainerId":5,"serialNumber":"EVW1000000001"}""")
        // the coach's home → my students → 张三 → the physical-test entry: a BMI of 22.5 and a body fat rate of 18% picked, saved
        val student = FitnessBackend.student(FitnessBackend.coachTile(server, R.string.label_tv_students), "张三")
        TestSupport.tap(student, student.getString(R.string.label_lin_jl))
        val entry = DialogSupport.onTop(opened())
        TestSupport.tap(entry, entry.getString(R.string.BMI))
        pick(entry, "22", "5")
        TestSupport.tap(entry, entry.getString(R.string.body_fat_percentage))
        pick(entry, "18%")
        TestSupport.tap(entry, entry.getString(R.string.common_save))
        TestSupport.waitFor("the BMI and body fat rate saved") {
            TestSupport.records(server, "diving-fitness/app/fitness/bmi").isNotEmpty() && TestSupport.records(server, "diving-fitness/app/fitness/fatRate").isNotEmpty()
        }
        // the learner's history: each reading on its tab
        TestSupport.tap(entry, entry.getString(R.string.label_scl_history))
        val history = DialogSupport.onTop(opened())
        com.eldeza.app.conquer.ConquerSupport.tab(history, R.string.body_fat_percentage)
        TestSupport.waitFor("18% in the history") { TestSupport.shown(history, "18%") != null }
        com.eldeza.app.conquer.ConquerSupport.tab(history, R.string.BMI)
        TestSupport.waitFor("22.5 in the history") { TestSupport.shown(history, "22.5") != null }
        // the student's screen, left, stops scanning for the learner's watch (left open, it would reach later tests)
        DeviceTestSupport.back(student)
    }

    @Test
    fun aWholeNumberBmiOfTheLearnerOpensItsPicker() {
        // the learner's BMI as the gym keeps it: a whole number, 22
        FitnessBackend.post(server, "diving-fitness/app/trainers/addLearner", """{"learnerName":"张三","memberAccountId":"4711","sex":0,"trainerId":5,"serialNumber":"EVW1000000001","bmi":"22"}""")
        // the coach's home → my students → 张三 → the physical-test entry, which shows it; its sheet opened, 22.4 picked
        val student = FitnessBackend.student(FitnessBackend.coachTile(server, R.string.label_tv_students), "张三")
        TestSupport.tap(student, student.getString(R.string.label_lin_jl))
        val entry = DialogSupport.onTop(opened())
        assertEquals("22", TestSupport.text(entry, R.id.tvBmi))
        TestSupport.tap(entry, entry.getString(R.string.BMI))
        pick(entry, "22", "4")
        assertEquals("22.4", TestSupport.text(entry, R.id.tvBmi))
        // the student's screen, left, stops scanning for the learner's watch
        DeviceTestSupport.back(student)
    }

    @Test
    fun aSearchedStudentListIsReadAgainWithItsKeywordOnReturn() {
        FitnessBackend.post(server, "diving-fitness/app/trainers/addLearner", """{"learnerName":"张三","memberAccountId":"4711","sex":0,"trainerId":5,"serialNumber":"EVW1000000001"}""")
        FitnessBackend.post(server, "diving-fitness/app/trainers/addLearner", """{"learnerName":"李四","memberAccountId":"4712","sex":0,"trainerId":5,"serialNumber":"EVW1000000002"}""")
        // the coach's home → my students, searched for 张三
        val list = DialogSupport.onTop(FitnessBackend.coachTile(server, R.string.label_tv_students))
        TestSupport.waitFor("李四 listed") { TestSupport.shown(list, "李四") != null }
        list.findViewById<EditText>(R.id.etSearch).setText("张三")
        TestSupport.waitFor("李四 gone") { TestSupport.shown(list, "李四") == null }
        // 张三 opened; meanwhile a second 张三 joins; back on the list, which reads the students again: both 张三 alone
        val student = FitnessBackend.student(list, "张三")
        FitnessBackend.post(server, "diving-fitness/app/trainers/addLearner", """{"learnerName":"张三","memberAccountId":"4713","sex":0,"trainerId":5,"serialNumber":"EVW1000000003"}""")
        DeviceTestSupport.backTo(student, list)
        val rows = { (list.findViewById<RecyclerView>(R.id.recyclerView).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data }
        TestSupport.waitFor("the list read again") { rows().size >= 2 }
        assertEquals(listOf("张三", "张三"), rows().map { (it as com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentBean).learnerName })
        assertEquals("张三", list.findViewById<EditText>(R.id.etSearch).text.toString())
    }

    /** The picker sheet over [ac]: its wheels turned to [items] (one a wheel, as a finger turns them), then confirmed; closed. */
    private fun pick(ac: Activity, vararg items: String) {
        val wheels = { DeviceTestSupport.find(ac.window.decorView, WheelView::class.java).filter { it.isShown } }
        TestSupport.waitFor("the picker") { wheels().size == items.size }
        // a turned wheel may give the next its items (the BMI's decimals): each found again
        items.forEachIndexed { i, item -> wheels()[i].let { it.select(it.items.indexOf(item)) } }
        TestSupport.tap(ac, ac.getString(R.string.common_confirm))
        // closed: its views leave the window once their exit frames are drawn (till then they take the taps)
        TestSupport.waitFor("the sheet closed", step = java.time.Duration.ofMillis(100)) { TestSupport.draw(ac); DialogSupport.newest(ac, R.id.txBc) == null }
    }

    /** The heart-rate alarm as the backend keeps it for the member [account]: on (1) or off, and its threshold. */
    private fun alarm(account: String) = FitnessBackend.get(server,
        "diving-fitness/app/trainersClass/queryHeartRateAlarmSetting?memberAccountId=$account").getAsJsonObject("data")
        .let { it.get("heartRateAlert").asInt to it.get("heartRateThreshold").asInt }

    @Test
    fun heartRateAlarmOfALearnerIsReadBackAndSwitchedOff() {
        FitnessBackend.post(server, "diving-fitness/app/trainers/addLearner", """{"learnerName":"张三","memberAccountId":"4711","sex":0,"trainerId":5,"serialNumber":"EVW1000000001"}""")
        // the coach's home → my students → 张三 → his settings (the title bar's icon)
        val student = FitnessBackend.student(FitnessBackend.coachTile(server, R.string.label_tv_students), "张三")
        val settings = {
            DeviceTestSupport.tapIcon(student, student.findViewById<ActionBarCommon>(R.id.abc).rightIconView)
            DialogSupport.onTop(opened()).also { TestSupport.waitFor("the alarm read") { !it.findViewById<StatusLayout>(R.id.msv).isShow } }
        }
        val first = settings()
        // nothing set yet: alarm off, no threshold shown
        assertTrue(!first.findViewById<SwitchButton>(R.id.switchFitnessXl).isChecked)
        assertEquals(View.GONE, first.findViewById<View>(R.id.tvXl).visibility)
        // switched on, then 150bpm picked on the threshold's sheet
        first.findViewById<SwitchButton>(R.id.switchFitnessXl).performClick()
        TestSupport.tap(first, first.getString(R.string.label_shape_set))
        pick(first, "150bpm")
        TestSupport.waitFor("the alarm set") { alarm("4711") == (1 to 150) }

        // back on the student and into his settings again: read back
        DeviceTestSupport.backTo(first, student)
        val ac = settings()
        val sw = ac.findViewById<SwitchButton>(R.id.switchFitnessXl)
        assertTrue(sw.isChecked)
        assertEquals("150bpm", ac.findViewById<TextView>(R.id.tvXl).text.toString())
        // switched off: the threshold is kept, another learner's alarm untouched, the backend's answer shown
        val toasts = ShadowToast.shownToastCount()
        sw.performClick()
        TestSupport.waitFor("the alarm off") { alarm("4711") == (0 to 150) }
        assertEquals(0 to 0, alarm("4712"))
        TestSupport.waitFor("the answer shown") { ShadowToast.shownToastCount() > toasts && FitnessBackend.lastToast() == "操作成功" }
        // the student's screen, left, stops scanning for the learner's watch (left open, it would reach later tests)
        DeviceTestSupport.back(student)
    }

    @Test
    fun aStudentOpensFromTheListWithLiveData() {
        FitnessBackend.post(server, "diving-fitness/app/trainers/addLearner",
            """{"learnerName":"张三","memberAccountId":"4711","sex":0,"trainerId":5,"serialNumber":"EVW1000000001"}""")
        val watch = WatchStandIn("C0:FF:EE:00:00:11", "EVOC W1").apply { serial = "EVW1000000001" }
        // the learner is already working out (this also finds the phone's Bluetooth on)
        assertTrue(watch.broadcastWorkout(1_790_000_000L, 120, 80, 4, 10))
        // an account signed up in the app, which the coach adds by its phone
        val account = TestSupport.owner(server, TestSupport.codeSignIn(server, TestSupport.enc("13900000003")).second)
        // the coach's home → my students → "+"
        val list = DialogSupport.onTop(FitnessBackend.coachTile(server, R.string.label_tv_students))
        TestSupport.waitFor("张三 listed") { TestSupport.shown(list, "张三") != null }
        DeviceTestSupport.tapIcon(list, list.findViewById<ActionBarCommon>(R.id.abc).rightIconView)
        val add = opened()
        add.findViewById<EditText>(R.id.etSearch).setText("13900000003")
        TestSupport.tap(add, add.getString(R.string.common_confirm))
        val info = DialogSupport.onTop(opened())
        // the name typed, the sex picked on its sheet
        info.findViewById<EditText>(R.id.etRealName).setText("王五")
        TestSupport.tap(info, info.getString(R.string.label_set_xb))
        pick(info, info.getString(R.string.personal_female))
        FitnessBackend.passTime(1100) // the button ignores a second tap within a second
        TestSupport.tap(info, info.getString(R.string.common_confirm))
        // the screen says so (a toast, which a later one may replace)
        TestSupport.waitFor("the invitation sent and its screens closed") {
            TestSupport.toasted(info.getString(R.string.fitness_student_invite_successful)) && add.isFinishing && info.isFinishing
        }
        // back on the list, which reads the students again
        FitnessBackend.resume(list)
        TestSupport.waitFor("王五 listed") { TestSupport.shown(list, "王五") != null }
        assertEquals(account, TestSupport.records(server, "diving-fitness/app/trainers/learner").single { it.get("learnerName").asString == "王五" }
            .get("memberAccountId").asString)

        // 张三 opened; the learner's watch broadcasts the workout: the student's live data
        val student = FitnessBackend.student(list, "张三")
        assertTrue(watch.broadcastWorkout(1_790_000_005L, 131, 85, 4, 10))
        TestSupport.waitFor("the live heart rate") { TestSupport.text(student, R.id.tvXl) == "131" }
        // the real-time data screen opens from the student
        FitnessBackend.passTime(1100)
        TestSupport.tap(student, student.getString(R.string.label_shape_ss))
        val live = opened()
        assertEquals(live.getString(R.string.fitness_Details), live.findViewById<ActionBarCommon>(R.id.abc).titleTextView.text.toString())
        DeviceTestSupport.backTo(live, student)
        // the student's screen, left, stops polling the gateway for live data (left open, its replies reach later tests)
        DeviceTestSupport.back(student)
    }

    @Test
    fun theLearnersNightShowsInTheCoachsViewOfHisHealthData() {
        // the learner's watch uploaded last night: 23:00 → 06:30, light 180, deep 150, REM 60, awake 30 minutes
        FitnessBackend.signIn(server, "13900000021")
        val learner = FitnessBackend.get(server, "diving-member/app/member/memberAccount/getByToken")
            .getAsJsonObject("data").get("memberAccountId").asString
        val (y, m, d) = com.blankj.utilcode.util.TimeUtils.getNowString(com.blankj.utilcode.util.TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
            .split("-").map { it.toInt() }
        FitnessBackend.post(server, "diving-data/app/data/health-Sleep-data", """{"type":"sleep","year":$y,"month":$m,"day":$d,"dataNum":4,
            "fallAsleepHour":23,"fallAsleepMinute":0,"wakeUpHour":6,"wakeUpMinute":30,"effectiveMinute":390,"sleepIntervalMinute":450,
            "data":[{"duration":180,"sleepType":1},{"duration":150,"sleepType":2},{"duration":60,"sleepType":12},{"duration":30,"sleepType":3}]}""")
        // the coach, the learner among his students with his data shared
        FitnessBackend.signIn(server)
        FitnessBackend.roles(server, "trainer")
        FitnessBackend.post(server, "diving-fitness/app/trainers/addLearner",
            """{"learnerName":"张三","memberAccountId":"$learner","sex":0,"trainerId":5,"serialNumber":"EVW1000000001","isAuthorized":1}""")
        // the coach's home → my students → 张三 → health data → sleep: the night by stage
        val student = FitnessBackend.student(FitnessBackend.coachTile(server, R.string.label_tv_students), "张三")
        TestSupport.tap(student, student.getString(R.string.label_shape_jksj))
        val data = opened()
        TestSupport.tap(data, data.getString(R.string.sy_sleep))
        val deep = data.getString(R.string.sleep_type_deep_sleep) + " 2" + data.getString(R.string.sleep_time_hour) + "30" +
            data.getString(R.string.sleep_time_minute) + " 35.7%"
        TestSupport.waitFor("the night's deep sleep") { TestSupport.shown(data, deep) != null }
        // the student's screen, left, stops scanning for the learner's watch
        DeviceTestSupport.back(student)
    }

    @Test
    fun theHealthDataPagesKeepTheirPeriodsWhenMadeAgain() {
        val controller = Robolectric.buildActivity(FitnessHealthDataAc::class.java, Intent().putExtra("memberAccountId", "4711")).setup()
        // each day, week, month and year page of the five kinds, by the fragment's own id, with the period it shows
        fun all(fs: List<Fragment>): List<Fragment> = fs.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        fun periods() = all(controller.get().supportFragmentManager.fragments)
            .filter { it.javaClass.packageName.startsWith(FitnessHealthDataAc::class.java.packageName) && it.javaClass.simpleName.endsWith("Fragment") }
            .associate { ReflectionHelpers.getField<String>(it, "mWho") to it.requireView().findViewById<TextView>(R.id.tvDateInfo).text.toString() }
        val before = periods()
        assertEquals(17, before.size)
        controller.recreate() // the system makes the pages again from their saved state
        assertEquals(before, periods().filterKeys { it in before })
    }

    /** The learner's health data opened by the coach: the view of [page]'s week page. */
    private fun weekOf(page: Class<out Fragment>): View {
        val ac = Robolectric.buildActivity(FitnessHealthDataAc::class.java, Intent().putExtra("memberAccountId", "4711")).setup().get()
        fun all(fs: List<Fragment>): List<Fragment> = fs.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        return all(ac.supportFragmentManager.fragments).first { page.isInstance(it) && it.requireArguments().getInt("type") == 0 }.requireView()
    }

    @Test
    fun aYearOfTheLearnersSleepWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(weekOf(FitnessSmFragment::class.java))
    }

    @Test
    fun aYearOfTheLearnersHeartRateWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(weekOf(FitnessXlFragment::class.java))
    }

    @Test
    fun aYearOfTheLearnersHighIntensityWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(weekOf(FitnessZgqdFragment::class.java))
    }

    @Test
    fun aYearOfTheLearnersCalorieWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(weekOf(FitnessKllFragment::class.java))
    }

    @Test
    fun aYearOfTheLearnersStepWeeksPagedBackRunsMondayToSundayAcrossTheClockChanges() = inZone("Australia/Sydney") {
        pagesBackAYearOfWeeks(weekOf(FitnessBsFragment::class.java))
    }
}
