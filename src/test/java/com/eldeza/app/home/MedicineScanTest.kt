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

    @Test
    fun aScannedCodeIsLookedUpAndSavedToTheList() {
        val ac = openAddDialog()
        ac.window.decorView.findViewById<View>(R.id.ivScan).performClick()
        val scan = shadowOf(ac).nextStartedActivityForResult
        assertEquals(MedicineScanAc::class.java.name, scan.intent.component!!.className)
        // the scanner opens: the camera preview under its scan frame, filling the screen
        val scanner = Robolectric.buildActivity(MedicineScanAc::class.java, scan.intent).setup().get()
        val frame = scanner.findViewById<View>(R.id.viewfinderView)
        assertTrue(frame is com.king.zxing.ViewfinderView && frame.height > 0)

        // what MedicineScanAc hands back for a read barcode
        shadowOf(ac).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("medicineName", "6901234567892"))
        val name = ac.window.decorView.findViewById<EditText>(R.id.etMedicineName)
        assertTrue(HomeBackend.await { name.text.toString() == "6901234567892" })

        ac.window.decorView.findViewById<View>(R.id.tvSave).performClick()
        assertTrue(SPUtils.getInstance().getString("medicineList").contains("6901234567892"))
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
