package com.eldeza.app.home

import android.os.Bundle
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.rl.RlFragment
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.eldeza.watch.WatchStandIn
import com.weikaiyun.fragmentation.SupportActivity
import android.view.View
import com.eldeza.app.TestSupport
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import per.goweii.actionbarex.common.ActionBarCommon
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Plan tab on a Whistler2 watch: RlFragment shows the medicine reminders; a change is pushed to the watch (04/11). */
@RunWith(RobolectricTestRunner::class)
class MedicineRemindTest {

    /** hosts the Plan tab as MainActivity does (one container, the tab fragment as root) */
    class Host : SupportActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            val container = FrameLayout(this).apply { id = android.view.View.generateViewId() }
            setContentView(container)
            loadRootFragment(container.id, RlFragment.create())
        }
    }

    private val watch = WatchStandIn()

    @Before
    fun setUp() {
        watch.install()
        SPUtils.getInstance().put("laber", "Vinsbäh Whistler2")
        SPUtils.getInstance().put("medicineRemind",
            """[{"hour":"8","minute":"30","medicine":"Aspirin","switch":0,"dayFlags":"1111111"}]""")
    }

    @After
    fun tearDown() {
        // releases the connection too: a later test connecting this address starts from a new one
        com.eldeza.app.device.DeviceTestSupport.disconnect(watch)
    }

    private fun switchFirstReminder(host: Host) {
        val list = host.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.switchBtn).performClick()
    }

    @Test
    fun aReminderSwitchedOnShowsItsSwitchOn() {
        SPUtils.getInstance().put("medicineRemind",
            """[{"hour":"8","minute":"30","medicine":"Aspirin(1片)","switch":1,"dayFlags":"1111111"}]""")
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        TestSupport.waitFor("the reminder listed") { TestSupport.shown(host, "Aspirin(1片)") != null }

        val list = host.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<com.eldeza.app.view.SwitchButton>(R.id.switchBtn).isChecked)
    }

    /**
     * From the start (the Plan tab of a Whistler2 watch shows the medicine reminders): a reminder added with a medicine
     * of the box's list, its dose and a day is listed and the list is pushed to the watch (04/11).
     */
    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun switchingAReminderOnPushesTheListToTheWatch() {
        val server = TestSupport.startBackend()
        try {
            TestSupport.signIn(server, "13800000405")
            // the medicines of the box, added on the medicine list (see MedicineScanTest)
            SPUtils.getInstance().put("medicineList", """[{"medicineName":"Aspirin"},{"medicineName":"Ibuprofen"}]""")
            SPUtils.getInstance().put("sy_yd", false) // Home's guide to its card editor was seen at the first start
            SPUtils.getInstance().put("DEVICE", watch.address)
            shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
            EasyBLE.getInstance().connect(watch.address)
            TestSupport.waitFor("the watch connection") {
                EasyBLE.getInstance().getConnection(watch.address)?.connectionState == ConnectionState.SERVICE_DISCOVERED && watch.last(0x01, 0x02) != null
            }
            val main = TestSupport.startMain()
            TestSupport.tap(main, main.getString(R.string.take_medicine_remind))
            TestSupport.waitFor("the reminder listed") { TestSupport.shown(main, "Aspirin") != null }
            val tab = (main as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.first { it is RlFragment }
            tab.requireView().findViewById<ActionBarCommon>(R.id.abc).rightIconView.performClick()
            val ask = shadowOf(main).peekNextStartedActivityForResult()
            val add = TestSupport.opened()
            TestSupport.tap(add, add.getString(R.string.label_add_medicine))
            TestSupport.tap(add, add.getString(R.string.label_ll_medicine))
            TestSupport.waitFor("the box's medicines") { TestSupport.shown(add, "Ibuprofen") != null }
            TestSupport.tap(add, "Ibuprofen")
            TestSupport.tap(add, add.getString(R.string.common_save))
            TestSupport.tap(add, add.getString(R.string.label_ll_dosage))
            TestSupport.settle()
            TestSupport.tap(add, add.getString(R.string.common_save))
            TestSupport.settle()
            TestSupport.runLooper(java.time.Duration.ofSeconds(1)) // the dosage dialog gone
            TestSupport.tap(add, add.getString(R.string.common_Monday))
            TestSupport.tap(add, add.getString(R.string.common_save))
            assertTrue(add.isFinishing)
            shadowOf(main).receiveResult(ask.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
            TestSupport.waitFor("the list on the watch") { watch.last(0x04, 0x11) != null }
            // each reminder: hour, minute, the days (Sunday first) and its switch as one byte, the text's length and text;
            // the new one at 00:00 (the wheels untouched), Mondays, switched on
            assertArrayEquals(byteArrayOf(8, 0x1e, 0xfe.toByte(), 7) + "Aspirin".toByteArray() +
                byteArrayOf(0, 0, 3, 15) + "Ibuprofen(1支)".toByteArray(), watch.last(0x04, 0x11).value)
            TestSupport.waitFor("the reminder listed") { TestSupport.shown(main, "Ibuprofen(1支)") != null }
        } finally {
            server.stop()
        }
    }

    @Test
    fun withoutAWatchTheChangeIsOnlyKept() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        TestSupport.waitFor("the reminder list") { host.findViewById<RecyclerView>(R.id.recyclerView) != null }

        switchFirstReminder(host)
        HomeBackend.settle()

        assertNull(watch.last(0x04, 0x11))
        assertTrue(SPUtils.getInstance().getString("medicineRemind").contains("\"switch\":1"))
    }

    @Test
    fun aMedicineWithACommaInItsNameOpensForEditing() {
        SPUtils.getInstance().put("medicineRemind",
            """[{"hour":"8","minute":"30","medicine":"Vitamin B, C(1片),Aspirin(2粒)","switch":1,"dayFlags":"1111111"}]""")
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        TestSupport.waitFor("the reminder listed") { TestSupport.shown(host, "Vitamin B, C(1片),Aspirin(2粒)") != null }

        val list = host.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.clItem).performClick()
        val edit = TestSupport.opened()
        val medicines = edit.findViewById<RecyclerView>(R.id.rvMedicineType)
        TestSupport.waitFor("the medicines listed") {
            medicines.measure(0, 0); medicines.layout(0, 0, 1000, 2000)
            TestSupport.shown(medicines, "Vitamin B, C") != null && TestSupport.shown(medicines, "Aspirin") != null
        }
        assertTrue(TestSupport.shown(medicines, "1片") != null && TestSupport.shown(medicines, "2粒") != null)
    }
}
