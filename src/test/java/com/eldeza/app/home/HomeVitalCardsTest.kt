/*
 * Drives SyFragment's refresh in a bare host activity against a connected WatchStandIn that holds
 * vital-sign records, then reads the four health cards out of the RecyclerView. The refresh is
 * invoked by reflection, and each test first waits until the fragment holds the reading. A pause
 * and resume comes before the cards are checked. Card positions follow the order stored in
 * listCards15. A third test destroys the host and checks by reflection that no static field of
 * CardMultipleItemAdapter still refers to the activity or to a view built on it.
 */
package com.eldeza.app.home

import android.Manifest
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.CardMultipleItemAdapter
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.ui.fragment.sy.SyFragment
import com.eldeza.watch.WatchStandIn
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
import java.lang.reflect.Modifier

/**
 * Home tab of a Whistler2 watch: a refresh asks the watch card by card for the latest blood pressure, blood sugar,
 * blood lipid and uric acid (06/03), and the cards show them (blood sugar as the period of the newest risk level,
 * lipid and uric acid as their trend).
 */
@RunWith(RobolectricTestRunner::class)
class HomeVitalCardsTest {
    /**
     * Nullable because the leak test never connects a watch; tearDown disconnects only a watch a
     * test has set here.
     */
    private var watch: WatchStandIn? = null

    @Before
    fun setUp() {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        SPUtils.getInstance().put("laber", "Vinsbäh Whistler2")
        SPUtils.getInstance().put("sy", true)
        // The four cards are stored in this order, so adapter positions 0 to 3 are blood pressure,
        // blood sugar, lipid and uric acid, which is how the card(i) checks below index them.
        SPUtils.getInstance().put("listCards15", """[{"cardType":14,"cardText":"bp","isSelect":true},
            {"cardType":15,"cardText":"sugar","isSelect":true},{"cardType":16,"cardText":"lipid","isSelect":true},
            {"cardType":17,"cardText":"uric","isSelect":true}]""")
    }

    @After
    fun tearDown() {
        SyFragment.cancel()
        watch?.let { DeviceTestSupport.disconnect(it) }
    }

    @Test
    fun theHealthCardsFillFromTheWatchsLatestReadings() {
        val w = DeviceTestSupport.connectedWatch().also { watch = it }
        w.putRecords("bloodPressure", """[{"type":"bloodPressure","dataNum":2,"data":[
            {"inputTime":"2025-03-01 07:00:00","value":118,"coordinate":"76,70"},
            {"inputTime":"2025-03-01 08:30:00","value":132,"coordinate":"85,72"}]}]""")
        // Two days of blood sugar records: the card's date range is expected to run from the older
        // day to the newer one (02/28-03/01), and its level comes from the newest record (value
        // 1).
        w.putRecords("bloodSugar", """[{"type":"bloodSugar","dataNum":2,"data":[
            {"inputTime":"2025-02-28 07:00:00","value":0},{"inputTime":"2025-02-28 09:00:00","value":1}]},
            {"type":"bloodSugar","dataNum":1,"data":[{"inputTime":"2025-03-01 08:00:00","value":1}]}]""")
        w.putRecords("bloodLipid", """[{"type":"bloodLipid","dataNum":1,"data":[{"inputTime":"2025-03-01 06:00:00","value":2}]}]""")
        w.putRecords("uricAcid", """[{"type":"uricAcid","dataNum":1,"data":[{"inputTime":"2025-03-01 06:10:00","value":1}]}]""")
        val host = Robolectric.buildActivity(HomeSummaryTest.Host::class.java).setup()
        val sy = host.get().supportFragmentManager.fragments.filterIsInstance<SyFragment>().single()
        // what the pull-to-refresh runs (autoRefresh does not fire under Robolectric)
        SyFragment::class.java.getDeclaredMethod("refreshHandler").apply { isAccessible = true }.invoke(sy)
        // the last card's reading (uric acid) is kept; the user leaves the app and comes back: the cards are rebuilt
        assertTrue(HomeBackend.await { sy.syUricAcid.uricAcid.isNotEmpty() })
        host.pause().resume()

        val ac = host.get()
        val cards = sy.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Throws if position i has no bound holder, so it is called only after the await below has
        // seen the list laid out.
        fun card(i: Int) = cards.findViewHolderForAdapterPosition(i)!!.itemView
        assertTrue(HomeBackend.await {
            // Measuring and laying out the list creates and binds its item views; without this,
            // findViewHolderForAdapterPosition finds none under Robolectric.
            cards.measure(0, 0); cards.layout(0, 0, 1000, 4000)
            // The expected text is the newest record's value (132) followed by the first number of
            // its coordinate (85).
            cards.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvBloodPressure)?.text?.toString() == "132/85"
        })
        // Taken from the 08:30 record rather than the 07:00 one, so the card shows the latest
        // reading by time.
        assertEquals("03/01 08:30", card(0).findViewById<TextView>(R.id.tvBloodPressureTime).text.toString())
        assertEquals(ac.getString(R.string.heart_health_blood_sugar_risk_level_medium),
            card(1).findViewById<TextView>(R.id.tvBloodSugarLevel).text.toString())
        assertEquals("02/28-03/01", card(1).findViewById<TextView>(R.id.tvDate).text.toString())
        assertEquals(ac.getString(R.string.heart_health_rise), card(2).findViewById<TextView>(R.id.tvBloodLipidLevel).text.toString())
        assertEquals(ac.getString(R.string.heart_health_stable), card(3).findViewById<TextView>(R.id.tvLevel).text.toString())
        assertEquals("03/01 06:10", card(3).findViewById<TextView>(R.id.tvDate).text.toString())
        // Each of the four types must have been asked for separately, as command 0x06 with key
        // 0x03 and the type name as the payload.
        assertTrue(listOf("bloodPressure", "bloodSugar", "bloodLipid", "uricAcid").all { t ->
            w.received().any { it.cmd == 0x06 && it.key == 0x03 && String(it.value) == t } })
    }

    @Test
    fun aNormalHighBloodPressureIsLabelledNormalHigh() {
        val w = DeviceTestSupport.connectedWatch().also { watch = it }
        w.putRecords("bloodPressure", """[{"type":"bloodPressure","dataNum":1,"data":[
            {"inputTime":"2025-03-01 08:30:00","value":132,"coordinate":"85,72"}]}]""")
        val host = Robolectric.buildActivity(HomeSummaryTest.Host::class.java).setup()
        val sy = host.get().supportFragmentManager.fragments.filterIsInstance<SyFragment>().single()
        SyFragment::class.java.getDeclaredMethod("refreshHandler").apply { isAccessible = true }.invoke(sy)
        // Waiting on the fragment's own field shows that the reading has arrived before the cards
        // are rebuilt by the pause and resume.
        assertTrue(HomeBackend.await { sy.syBloodPressure.high == 132 })
        host.pause().resume()

        val cards = sy.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(HomeBackend.await {
            cards.measure(0, 0); cards.layout(0, 0, 1000, 4000)
            cards.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvBloodPressure)?.text?.toString() == "132/85"
        })
        // 132/85 is above 120/80 and below 140/90
        assertEquals(" | " + host.get().getString(R.string.heart_health_blood_pressure_normal_high_value),
            cards.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvLevel).text.toString())
    }

    @Test
    fun aClosedHomeIsNotHeldByItsCards() {
        val host = Robolectric.buildActivity(HomeSummaryTest.Host::class.java).setup()
        val ac = host.get()
        val sy = ac.supportFragmentManager.fragments.filterIsInstance<SyFragment>().single()
        // Waits until the adapter is attached, so the static fields below have had a chance to be
        // filled before the host is destroyed.
        assertTrue(HomeBackend.await { sy.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter is CardMultipleItemAdapter })
        host.pause().stop().destroy()
        // Every static field of the adapter class, private ones included, is opened and read with
        // a null receiver.
        val held = CardMultipleItemAdapter::class.java.declaredFields.filter { Modifier.isStatic(it.modifiers) }
            .map { it.apply { isAccessible = true }.get(null) }
        // A match would mean the adapter class keeps the destroyed activity reachable, either
        // directly or through a view created with it as context.
        assertTrue(held.none { it === ac || (it as? android.view.View)?.context === ac })
    }
}
