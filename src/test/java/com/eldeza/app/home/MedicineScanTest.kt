package com.eldeza.app.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.remind.medicine.MedicineListAc
import com.eldeza.app.ui.fragment.remind.medicine.scan.MedicineScanAc
import com.eldeza.backend.BackendServer
import com.eldeza.app.TestSupport
import org.robolectric.annotation.Config
import per.goweii.actionbarex.common.ActionBarCommon
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Medicine list (Whistler2 reminders): the add dialog's scan button opens the scanner (MedicineScanAc); the scanned code is looked up and saved. */
@RunWith(RobolectricTestRunner::class)
class MedicineScanTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = HomeBackend.start()
        SPUtils.getInstance().put("medicineList", "")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun openAddDialog(): MedicineListAc {
        val ac = Robolectric.buildActivity(MedicineListAc::class.java).setup().get()
        ac.findViewById<View>(R.id.llAdd).performClick()
        assertTrue(HomeBackend.await { ac.window.decorView.findViewById<View>(R.id.ivScan) != null })
        return ac
    }

    /**
     * From the start (Plan tab of a Whistler2 watch → the medicine list → add): the scan button opens the scanner; the
     * code it reads (the camera cannot run here: the test hands it back) is looked up and the medicine saved to the list.
     */
    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun aScannedCodeIsLookedUpAndSavedToTheList() {
        HomeBackend.signIn(server, "13800000406")
        SPUtils.getInstance().put("laber", "Vinsbäh Whistler2")
        SPUtils.getInstance().remove("DEVICE")
        SPUtils.getInstance().put("sy_yd", false) // Home's guide to its card editor was seen at the first start
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.take_medicine_remind))
        val tab = (main as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.first { it is com.eldeza.app.ui.fragment.rl.RlFragment }
        tab.requireView().findViewById<ActionBarCommon>(R.id.abc).leftIconView.performClick()
        val ac = TestSupport.opened()
        TestSupport.tap(ac, ac.getString(R.string.label_add_medicine))
        TestSupport.waitFor("the add dialog") { ac.window.decorView.findViewById<View>(R.id.ivScan) != null }
        ac.window.decorView.findViewById<View>(R.id.ivScan).performClick()
        val scan = shadowOf(ac).peekNextStartedActivityForResult()
        // the scanner opens: the camera preview under its scan frame, filling the screen
        val scanner = TestSupport.opened()
        assertEquals(MedicineScanAc::class.java.name, scanner.javaClass.name)
        val frame = scanner.findViewById<View>(R.id.viewfinderView)
        assertTrue(frame is com.king.zxing.ViewfinderView && frame.height > 0)

        // what MedicineScanAc hands back for a read barcode
        shadowOf(ac).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("medicineName", "6901234567892"))
        val name = ac.window.decorView.findViewById<EditText>(R.id.etMedicineName)
        TestSupport.waitFor("the medicine's name") { name.text.toString() == "6901234567892" }
        TestSupport.tap(ac, ac.getString(R.string.common_save))
        assertTrue(SPUtils.getInstance().getString("medicineList").contains("6901234567892"))
        TestSupport.waitFor("the medicine listed") { TestSupport.shown(ac, "6901234567892") != null }
    }

    @Test
    fun aBlankNameIsNotSavedAndACancelledScanChangesNothing() {
        val ac = openAddDialog()
        ac.window.decorView.findViewById<View>(R.id.ivScan).performClick()
        val scan = shadowOf(ac).nextStartedActivityForResult
        shadowOf(ac).receiveResult(scan.intent, Activity.RESULT_CANCELED, null)
        HomeBackend.settle()
        assertEquals("", ac.window.decorView.findViewById<EditText>(R.id.etMedicineName).text.toString())

        ac.window.decorView.findViewById<View>(R.id.tvSave).performClick()
        assertEquals("", SPUtils.getInstance().getString("medicineList"))
        assertTrue(ac.window.decorView.findViewById<View>(R.id.tvSave) != null)
    }
}
