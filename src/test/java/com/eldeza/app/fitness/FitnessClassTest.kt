package com.eldeza.app.fitness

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

/** The coach runs a class: the learners' watches in the room broadcast their live data and the class list shows it. */
@RunWith(RobolectricTestRunner::class)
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
        server.stop()
    }

    private fun row(rv: RecyclerView, position: Int): View {
        rv.measure(1080, 1920); rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun theClassShowsTheLiveHeartRateEachWatchBroadcasts() {
        val watch = WatchStandIn("C0:FF:EE:00:00:11", "EVOC W1").apply { serial = "EVW1000000001" }
        val t0 = 1_790_000_000L
        // the learner is already working out when the coach opens the class (this also finds the phone's Bluetooth on)
        assertTrue(watch.broadcastWorkout(t0, 120, 80, 5, 12))
        val ac = Robolectric.buildActivity(ClassListAc::class.java, Intent().putExtra("memberAccountId", "5001")).setup().get()
        val rv = ac.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = rv.adapter as ClassListAdapter
        assertTrue(FitnessBackend.await { adapter.data.size == 2 })
        FitnessBackend.settle() // the alarm threshold arrives too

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
}
