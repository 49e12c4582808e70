package com.eldeza.app.female

import android.os.Looper
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.TestSupport.await
import com.eldeza.app.ui.fragment.sb.woman.pregnancy.PregnancyAc
import com.eldeza.app.ui.fragment.sb.woman.pregnancy.SetExpectedDateOfConfinementAc
import com.eldeza.ble.EasyBLE
import com.eldeza.watch.WatchStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Pregnancy mode → set the due date (SetExpectedDateOfConfinementAc, from PregnancyRecordAc): the date picked is
 * written to the watch (04/13: year % 100, month, day), kept as "ExpectedDateOfConfinement" and handed to the
 * pregnancy page; the date row opens the date picker; with no date picked yet the confirm button stays off.
 */
@RunWith(RobolectricTestRunner::class)
class PregnancyDueDateTest {
    private val watch = WatchStandIn()

    @Before
    fun setUp() {
        com.blankj.utilcode.util.Utils.init(org.robolectric.RuntimeEnvironment.getApplication())
        watch.install()
        SPUtils.getInstance().put("DEVICE", watch.address)
        EasyBLE.getInstance().connect(watch.address)
        assertTrue(await { EasyBLE.getInstance().getConnection(watch.address)?.connectionState.toString() == "SERVICE_DISCOVERED" })
    }

    @After
    fun tearDown() {
        EasyBLE.getInstance().disconnect(watch.address)
        watch.uninstall()
    }

    private fun open() = Robolectric.buildActivity(SetExpectedDateOfConfinementAc::class.java).setup().get()

    @Test
    fun theDueDateGoesToTheWatchAndThePregnancyPage() {
        val ac = open()
        // what the date dialog's save button puts on the page
        ac.findViewById<TextView>(R.id.tvDate).text = "2027-03-08"
        ac.setBtnState()
        ac.findViewById<TextView>(R.id.sBtnConfirm).performClick()
        assertTrue(await { watch.last(0x04, 0x13) != null })
        assertArrayEquals(byteArrayOf(27, 3, 8), watch.last(0x04, 0x13)!!.value)
        assertEquals("20270308", SPUtils.getInstance().getString("ExpectedDateOfConfinement"))
        val next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PregnancyAc::class.java.name, next.component!!.className)
        assertEquals("20270308", next.getStringExtra("EDC"))
    }

    @Test
    fun theDateRowOpensThePickerWhoseSaveSetsTheDate() {
        val ac = open()
        val date = ac.findViewById<TextView>(R.id.tvDate)
        assertEquals(ac.getString(R.string.pregnancy_please_set_expected_date_childbirth), date.text.toString())
        TestSupport.tap(ac, ac.getString(R.string.label_layout_setting))
        // the picker dialog, starting on today: saving it unturned puts today on the page
        assertTrue(await(Duration.ofMillis(100)) { TestSupport.shown(ac, ac.getString(R.string.pregnancy_expected_date_childbirth)) != null })
        TestSupport.tap(ac, ac.getString(R.string.common_save))
        assertEquals(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")), date.text.toString())
        assertTrue(ac.findViewById<TextView>(R.id.sBtnConfirm).isEnabled)
    }

    @Test
    fun withoutADateConfirmStaysOff() {
        val ac = open()
        assertFalse(ac.findViewById<TextView>(R.id.sBtnConfirm).isEnabled)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(watch.last(0x04, 0x13))
    }
}
