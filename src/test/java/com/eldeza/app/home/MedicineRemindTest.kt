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
        EasyBLE.getInstance().disconnect(watch.address)
        watch.uninstall()
    }

    private fun switchFirstReminder(host: Host) {
        val list = host.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.switchBtn).performClick()
    }

    @Test
    fun switchingAReminderOnPushesTheListToTheWatch() {
        SPUtils.getInstance().put("DEVICE", watch.address)
        EasyBLE.getInstance().connect(watch.address)
        assertTrue(HomeBackend.await {
            EasyBLE.getInstance().getConnection(watch.address)?.connectionState == ConnectionState.SERVICE_DISCOVERED
        })
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        HomeBackend.await { host.findViewById<RecyclerView>(R.id.recyclerView) != null }

        switchFirstReminder(host)

        // hour 08, minute 30 (1e), flags "1111111" + switch 1 = FF, name length 7, then the name
        assertTrue(HomeBackend.await { watch.last(0x04, 0x11) != null })
        assertArrayEquals(byteArrayOf(8, 0x1e, 0xff.toByte(), 7) + "Aspirin".toByteArray(), watch.last(0x04, 0x11).value)
        assertTrue(SPUtils.getInstance().getString("medicineRemind").contains("\"switch\":1"))
    }

    @Test
    fun withoutAWatchTheChangeIsOnlyKept() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        HomeBackend.await { host.findViewById<RecyclerView>(R.id.recyclerView) != null }

        switchFirstReminder(host)
        HomeBackend.settle()

        assertNull(watch.last(0x04, 0x11))
        assertTrue(SPUtils.getInstance().getString("medicineRemind").contains("\"switch\":1"))
    }
}
