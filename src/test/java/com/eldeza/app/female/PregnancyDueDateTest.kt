package com.eldeza.app.female

import android.os.Looper
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.TestSupport.await
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.ui.fragment.sb.woman.pregnancy.PregnancyAc
import com.eldeza.app.ui.fragment.sb.woman.pregnancy.SetExpectedDateOfConfinementAc
import com.eldeza.ble.EasyBLE
import cn.addapp.pickers.widget.WheelView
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
import org.robolectric.annotation.Config
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Pregnancy mode → set the due date (SetExpectedDateOfConfinementAc, from PregnancyRecordAc, which the hub's
 * pregnancy row opens while the watch holds no due date): the date picked is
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
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun theDueDateGoesToTheWatchAndThePregnancyPage() {
        val server = TestSupport.startBackend()
        try {
            TestSupport.signIn(server, TestSupport.enc("13800000154")) // as the login screens send it
            // from the start: Me → health data → pregnancy; the watch holds no due date: the record page, then its setting
            val record = FemaleSupport.fromTheStart(R.string.label_set_yqjl) { watch.last(0x05, 0x13) != null }
            TestSupport.tap(record, record.getString(R.string.common_confirm))
            val ac = TestSupport.opened() as SetExpectedDateOfConfinementAc
            TestSupport.tap(ac, ac.getString(R.string.label_layout_setting))
            assertTrue(await(Duration.ofMillis(100)) { TestSupport.shown(ac, ac.getString(R.string.pregnancy_expected_date_childbirth)) != null })
            // the picker's wheels turned to a day 100 days on, as the user scrolls them, and saved
            val due = LocalDate.now().plusDays(100)
            val wheels = DeviceTestSupport.find(ac.window.decorView, WheelView::class.java)
            listOf(due.year, due.monthValue, due.dayOfMonth).forEachIndexed { i, v ->
                wheels[i].select(wheels[i].items.indexOfFirst { it.toInt() == v })
            }
            TestSupport.tap(ac, ac.getString(R.string.common_save))
            TestSupport.tap(ac, ac.getString(R.string.common_confirm))
            assertTrue(await { watch.last(0x04, 0x13) != null })
            assertArrayEquals(byteArrayOf((due.year % 100).toByte(), due.monthValue.toByte(), due.dayOfMonth.toByte()), watch.last(0x04, 0x13)!!.value)
            val edc = due.format(DateTimeFormatter.BASIC_ISO_DATE)
            assertEquals(edc, SPUtils.getInstance().getString("ExpectedDateOfConfinement"))
            val page = TestSupport.opened()
            assertEquals(PregnancyAc::class.java.name, page.javaClass.name)
            assertEquals(edc, page.intent.getStringExtra("EDC"))
        } finally {
            SPUtils.getInstance().remove("laber")
            server.stop()
        }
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
