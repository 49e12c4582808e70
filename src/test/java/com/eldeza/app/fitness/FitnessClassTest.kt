package com.eldeza.app.fitness

import com.eldeza.app.fitness.FitnessBackend.opened
import com.eldeza.app.fitness.FitnessBackend.row
import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.coach.classList.ClassListAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.classList.adapter.ClassListAdapter
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.app.Activity
import android.view.ViewGroup
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.ui.fragment.mi.fitness.student.scan.scanResult.ScanResultAc
import com.eldeza.app.view.SwitchButton
import per.goweii.actionbarex.common.ActionBarCommon

/** The coach runs a class: the learners' watches in the room broadcast their live data and the class list shows it. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class FitnessClassTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server)
        FitnessBackend.roles(server, "trainer")
        // the coach's class as the gym keeps it: two learners, each with the serial number of the watch they wear
        for ((id, name, sn) in listOf(Triple(11, "张三", "EVW1000000001"), Triple(12, "李四", "EVW1000000002"))) {
            FitnessBackend.seed(server, "diving-fitness/app/trainersClass/queryFitnessClassList",
                """{"learnerId":$id,"learnerName":"$name","memberAccountId":${4700 + id},"serialNumber":"$sn","userStatus":0}""")
        }
        // the coach's alarm threshold for the class (what the alarm screen stores)
        FitnessBackend.post(server, "diving-fitness/app/trainersClass/heartRateAlarmSetting",
            """{"heartRateAlert":1,"heartRateThreshold":150,"memberAccountId":"5001"}""")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")
    }

    @After
    fun tearDown() {
        // the coach leaves the class: the screen ends the once-a-second poll it falls back to when no watch is heard,
        // which would else go on into later tests, its replies ending their sign-in
        ActivityUtils.getActivityList().filterIsInstance<ClassListAc>().forEach(DeviceTestSupport::back)
        server.stop()
    }

    @Test
    fun theClassShowsTheLiveHeartRateEachWatchBroadcasts() {
        val watch = WatchStandIn("C0:FF:EE:00:00:11", "EVOC W1").apply { serial = "EVW1000000001" }
        val t0 = 1_790_000_000L
        // the learner is already working out when the coach opens the class (this also finds the phone's Bluetooth on)
        assertTrue(watch.broadcastWorkout(t0, 120, 80, 5, 12))
        // the coach's home → my class
        val ac = FitnessBackend.coachTile(server, R.string.class_list)
        assertTrue(ac is ClassListAc)
        val rv = ac.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = rv.adapter as ClassListAdapter
        assertTrue(FitnessBackend.await { adapter.data.size == 2 })
        // the coach's alarm threshold arrives too (the next rate is flagged against it)
        TestSupport.waitFor("the coach's 150 bpm threshold on the class screen") {
            org.robolectric.util.ReflectionHelpers.getField<Int>(ac, "heartRateThreshold") == 150
        }

        // the next broadcast reaches the learner's row
        watch.broadcastWorkout(t0 + 5, 156, 90, 6, 13)
        val zhang = adapter.data.indexOfFirst { it.serialNumber == "EVW1000000001" }
        assertTrue(FitnessBackend.await { adapter.data[zhang].fitnessRealtimeDataVO?.heartRate == 156 })
        val live = adapter.data[zhang].fitnessRealtimeDataVO!!
        assertEquals(90, live.calorie)
        assertEquals(6, live.strengthTime)
        assertEquals(13, live.fitnessTime)
        // above the coach's 150 bpm: flagged
        assertEquals(true, live.warn)
        val r = row(rv, zhang)
        assertEquals("156", r.findViewById<TextView>(R.id.heart).text.toString())
        assertEquals(View.VISIBLE, r.findViewById<View>(R.id.warn).visibility)
        // the learner whose watch sends nothing shows no reading
        val li = 1 - zhang
        assertNull(adapter.data[li].fitnessRealtimeDataVO)
        assertEquals("--", row(rv, li).findViewById<TextView>(R.id.heart).text.toString())

        // a repeated frame (same time) changes nothing; a lower rate clears the flag
        watch.broadcastWorkout(t0 + 5, 99, 90, 6, 13)
        FitnessBackend.settle()
        assertEquals(156, adapter.data[zhang].fitnessRealtimeDataVO!!.heartRate)
        watch.broadcastWorkout(t0 + 10, 140, 95, 6, 13)
        assertTrue(FitnessBackend.await { adapter.data[zhang].fitnessRealtimeDataVO?.heartRate == 140 })
        assertEquals(false, adapter.data[zhang].fitnessRealtimeDataVO!!.warn)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aLearnerRemovedFromTheClassWhoseWatchStillBroadcastsLeavesTheListAsItIs() {
        val watch = WatchStandIn("C0:FF:EE:00:00:11", "EVOC W1").apply { serial = "EVW1000000001" }
        val t0 = 1_790_000_000L
        assertTrue(watch.broadcastWorkout(t0, 120, 80, 5, 12))
        val ac = FitnessBackend.coachTile(server, R.string.class_list)
        val adapter = ac.findViewById<RecyclerView>(R.id.recyclerView).adapter as ClassListAdapter
        assertTrue(FitnessBackend.await { adapter.data.size == 2 })
        watch.broadcastWorkout(t0 + 5, 130, 85, 5, 12)
        assertTrue(FitnessBackend.await { adapter.data.any { it.fitnessRealtimeDataVO?.heartRate == 130 } })
        // 张三 leaves the class (the set-up screen's remove list sends this), and the class list shows again
        FitnessBackend.get(server, "diving-fitness/app/trainersClass/deleteFitnessClassLearner?learnerIdList=11")
        FitnessBackend.resume(ac)
        assertTrue(FitnessBackend.await { adapter.data.size == 1 })
        // his watch still broadcasts in the room: the frame is taken in, the list stays as it is
        assertTrue(watch.broadcastWorkout(t0 + 10, 140, 90, 6, 13))
        FitnessBackend.settle()
        assertEquals(listOf("李四"), adapter.data.map { it.learnerName })
        assertNull(adapter.data[0].fitnessRealtimeDataVO)
    }

    @Test
    fun selectAllAfterASearchChoosesEveryLearnerShown() {
        // the coach's home → my class → set-up → its last cell: the list to remove learners from
        val list = FitnessBackend.coachTile(server, R.string.class_list)
        assertTrue(FitnessBackend.await { (list.findViewById<RecyclerView>(R.id.recyclerView).adapter as ClassListAdapter).data.size == 2 })
        list.findViewById<ActionBarCommon>(R.id.abc).rightIconView.performClick()
        val grid = opened().findViewById<RecyclerView>(R.id.recycler)
        assertTrue(FitnessBackend.await { grid.adapter!!.itemCount == 3 })
        row(grid, 2).performClick()
        val remove = opened()
        val chosen = remove.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(FitnessBackend.await { chosen.adapter!!.itemCount == 2 })
        val count = { remove.findViewById<TextView>(R.id.tvChooseCount).text.toString() }
        val people = { n: Int -> String.format(remove.getString(R.string.choosed_people), n) }
        // select all, then a search lists the learners afresh (nothing chosen), then select all again
        FitnessBackend.tap(remove.findViewById(R.id.llChooseAll))
        assertEquals(people(2), count())
        remove.findViewById<android.widget.EditText>(R.id.etSearch).setText("李四")
        assertTrue(FitnessBackend.await { count() == people(0) })
        FitnessBackend.tap(remove.findViewById(R.id.llChooseAll))
        assertEquals(people(chosen.adapter!!.itemCount), count())
        assertTrue(chosen.adapter!!.itemCount > 0)
    }

    /** a shown view of a dialog (drawn into whichever screen is on top) */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> shown(id: Int): T {
        fun find(v: View): View? {
            if (v.id == id && v.isShown) return v
            if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) find(v.getChildAt(i))?.let { return it }
            return null
        }
        val any = { ActivityUtils.getActivityList().firstNotNullOfOrNull { find(it.window.decorView) } }
        assertTrue(FitnessBackend.await { any() != null })
        return any() as T
    }

    private fun members() = FitnessBackend.get(server, "diving-fitness/app/trainersClass/queryClassLearnerList")
        .getAsJsonArray("data").map { it.asJsonObject.get("learnerName").asString }

    @Test
    fun theCoachSetsUpTheClassLearnersJoinAndAreRemovedAndTheAlarmIsSet() {
        FitnessBackend.seed(server, "diving-fitness/app/trainersClass/queryFitnessClassDetail", """{"trainerId":"7","checkCode":"student","learnerCount":2}""")
        // the signed-in account is also one of the coach's learners: it joins with the class QR's code
        FitnessBackend.post(server, "diving-fitness/app/trainers/addLearner", """{"learnerName":"王五","sex":1,"trainerId":7,
            "memberAccountId":"${TestSupport.owner(server, SPUtils.getInstance().getString("TOKEN"))}"}""")
        // the coach's home → my class
        val list = FitnessBackend.coachTile(server, R.string.class_list)
        assertTrue(FitnessBackend.await { (list.findViewById<RecyclerView>(R.id.recyclerView).adapter as ClassListAdapter).data.size == 2 })
        FitnessBackend.passTime(1100)
        list.findViewById<View>(R.id.shapeBj).performClick()
        assertTrue(opened().javaClass.simpleName == "QrCodeAc")
        val join = Robolectric.buildActivity(ScanResultAc::class.java, Intent().putExtra("result", "student_7")).setup().get()
        join.findViewById<View>(R.id.txJrbj).performClick()
        assertTrue(FitnessBackend.await { members().size == 3 })

        // set-up: the members and the last cell, which removes the chosen ones
        list.findViewById<ActionBarCommon>(R.id.abc).rightIconView.performClick()
        val setUp = opened()
        val grid = setUp.findViewById<RecyclerView>(R.id.recycler)
        assertTrue(FitnessBackend.await { grid.adapter!!.itemCount == 4 })
        assertEquals("3" + setUp.getString(R.string.student_unit), setUp.findViewById<TextView>(R.id.tvSl).text.toString())
        val names = { rv: RecyclerView -> (0 until 3).map { row(rv, it).findViewById<TextView>(R.id.title).text.toString() } }
        assertEquals(setOf("张三", "李四", "王五"), names(grid).toSet())
        row(grid, 3).performClick()
        val remove = opened()
        val chosen = remove.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(FitnessBackend.await { chosen.adapter!!.itemCount == 3 })
        row(chosen, names(chosen).indexOf("王五")).performClick()
        FitnessBackend.passTime(1100)
        remove.findViewById<View>(R.id.ic_choose).performClick()
        shown<View>(R.id.tvGh).performClick()
        assertTrue(FitnessBackend.await { remove.isFinishing })
        assertEquals(setOf("张三", "李四"), members().toSet())

        // clear all from the class list
        FitnessBackend.passTime(1100)
        TestSupport.tap(list, list.getString(R.string.clear_learners))
        shown<View>(R.id.tvGh).performClick()
        assertTrue(FitnessBackend.await { members().isEmpty() && FitnessBackend.lastToast() == "操作成功" })

        // the class's heart-rate alarm, from the set-up screen: switched off, then on at a threshold picked on the sheet
        FitnessBackend.passTime(1100)
        setUp.findViewById<View>(R.id.shapeSet).performClick()
        val alarm = opened()
        val sw = alarm.findViewById<SwitchButton>(R.id.switchFitnessXl)
        assertTrue(FitnessBackend.await { sw.isChecked })
        sw.performClick()
        assertTrue(FitnessBackend.await { FitnessBackend.get(server, "diving-fitness/app/trainersClass/queryHeartRateAlarmSetting?memberAccountId=5001")
            .getAsJsonObject("data").get("heartRateAlert").asInt == 0 })
        sw.performClick()
        FitnessBackend.passTime(1100)
        alarm.findViewById<View>(R.id.linXl).performClick()
        shown<View>(R.id.txBc).performClick()
        assertTrue(FitnessBackend.await { FitnessBackend.get(server, "diving-fitness/app/trainersClass/queryHeartRateAlarmSetting?memberAccountId=5001")
            .getAsJsonObject("data").let { it.get("heartRateAlert").asInt == 1 && it.get("heartRateThreshold").asInt == 150 } })
        FitnessBackend.settle()
    }
}
