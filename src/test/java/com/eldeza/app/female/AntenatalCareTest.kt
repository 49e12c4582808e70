package com.eldeza.app.female

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.adapter.AntenatalCareAdapter
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.golf.GolfBackend
import com.eldeza.app.ui.fragment.sb.woman.pregnancy.AntenatalCareDetailAc
import com.eldeza.app.ui.fragment.sb.woman.pregnancy.MyAntenatalCareAc
import com.eldeza.app.ui.fragment.sb.woman.pregnancy.PregnancyAc
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import com.google.gson.JsonParser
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
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Pregnancy page → antenatal care (MyAntenatalCareAc, from the page's check-up card, reached from the start): the
 * thirteen visits are dated from the due date, the one of the current week marked, and their done flags read from
 * the watch (05/1a);
 * a visit's page (AntenatalCareDetailAc) marks it done on the watch (04/1a, the whole flag list) and, once the
 * watch took it, shows it completed. A watch without the list gives no visits.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class AntenatalCareTest {
    private lateinit var server: BackendServer
    private lateinit var watch: WatchStandIn
    private val edc = LocalDate.now().plusDays(100).format(DateTimeFormatter.BASIC_ISO_DATE)

    @Before
    fun setUp() {
        server = GolfBackend.start()
        GolfBackend.signIn(server, TestSupport.enc("13800000282")) // as the login screens send it
        SPUtils.getInstance().put("ExpectedDateOfConfinement", edc)
        SPUtils.getInstance().put("AntenatalCareList", "")
        watch = DeviceTestSupport.connectedWatch()
    }

    @After
    fun tearDown() {
        DeviceTestSupport.disconnect(watch)
        SPUtils.getInstance().remove("laber")
        server.stop()
    }

    private fun started(cls: Class<*>): Intent {
        val shadow = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val next = shadow.nextStartedActivity ?: throw AssertionError("${cls.simpleName} was not started")
            if (next.component?.className == cls.name) return next
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> build(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).setup().get()

    /** the pregnancy page, then its antenatal-care card */
    private fun visits(): MyAntenatalCareAc {
        val page = build(PregnancyAc::class.java,
            Intent(RuntimeEnvironment.getApplication(), PregnancyAc::class.java).putExtra("EDC", edc))
        page.findViewById<View>(R.id.layout_pregnancy_detail).performClick()
        return build(MyAntenatalCareAc::class.java, started(MyAntenatalCareAc::class.java))
    }

    private fun flags(n: Int) = (0 until n).joinToString(",", """{"value":[""", "]}") { """{"flag":"00"}""" }

    @Test
    fun aVisitMarkedDoneIsKeptOnTheWatch() {
        watch.putStored("04/1a", flags(13).toByteArray())
        // from the start: Me → health data → pregnancy (the watch holding the due date) → its check-up card
        val page = FemaleSupport.pregnancyPage(watch, LocalDate.now().plusDays(100))
        TestSupport.tap(page, page.getString(R.string.label_layout_pregnancy_detail))
        val ac = TestSupport.opened() as MyAntenatalCareAc
        val list = ac.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(GolfBackend.await { (list.adapter?.itemCount ?: 0) == 13 })
        val rows = (list.adapter as AntenatalCareAdapter).data
        assertEquals(4, rows.indexOfFirst { it.isCurrent }) // week 25: the fifth visit (weeks 25-28)

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        val intent = started(AntenatalCareDetailAc::class.java)
        assertEquals(4, intent.getIntExtra("position", -1))
        val asked = watch.received().count { it.cmd == 0x05 && it.key == 0x1a }
        val detail = build(AntenatalCareDetailAc::class.java, intent)
        assertEquals(detail.getString(R.string.common_wait_complete), detail.findViewById<TextView>(R.id.tvFinish).text.toString())
        // the page reads the flags from the watch again before one can be changed
        assertTrue(GolfBackend.await { watch.received().count { it.cmd == 0x05 && it.key == 0x1a } > asked })
        TestSupport.waitFor("the watch's 13 visit flags on the page") {
            org.robolectric.util.ReflectionHelpers.getField<List<*>>(detail, "mListFinishFlag").size == 13
        }
        detail.findViewById<View>(R.id.ivChoose).performClick()

        assertTrue(GolfBackend.await { watch.last(0x04, 0x1a) != null })
        val sent = JsonParser.parseString(String(watch.last(0x04, 0x1a)!!.value)).asJsonObject.getAsJsonArray("value")
        assertEquals(13, sent.size())
        assertEquals("01", sent[4].asJsonObject.get("flag").asString)
        assertEquals("00", sent[3].asJsonObject.get("flag").asString)
        val done = detail.getString(R.string.common_completed)
        assertTrue(GolfBackend.await { detail.findViewById<TextView>(R.id.tvFinish).text.toString() == done })
        assertTrue(SPUtils.getInstance().getString("AntenatalCareList").contains("\"isFinish\":true"))
    }

    @Test
    fun aWatchWithoutTheListGivesNoVisits() {
        val ac = visits()
        assertTrue(GolfBackend.await { watch.last(0x05, 0x1a) != null })
        GolfBackend.settle()
        assertNull(ac.findViewById<RecyclerView>(R.id.recyclerView).adapter)
    }
}
