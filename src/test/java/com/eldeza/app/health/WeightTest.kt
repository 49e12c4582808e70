package com.eldeza.app.health

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.me.MeBackend
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.tz.TzAc
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.tz.TzAddAc
import com.eldeza.app.view.SkinCompatSettingBar
import com.eldeza.app.view.circleprogress.SkinCompatCircleProgress
import com.eldeza.app.view.skin.SkinCompatActionBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Health data → weight (TzAc / TzAddAc): a weight entered by hand is stored and shown as the latest; none is refused. */
@RunWith(RobolectricTestRunner::class)
class WeightTest : HealthTestBase() {

    @Before
    fun setUp() {
        SPUtils.getInstance().put("Language", 1) // Chinese: dates in the numeric form
    }

    @After
    fun tearDown() {
        SPUtils.getInstance().remove("Language")
    }

    private fun latest() = MeBackend.call(server, "GET", "diving-member/app/member/weight/latest").getAsJsonObject("data")

    /** TzAc's add button, then the add screen it opens, saved from its title bar. */
    private fun addFromTheWeightScreen(): TzAddAc {
        val tz = Robolectric.buildActivity(TzAc::class.java).setup().get()
        MeBackend.settle()
        tz.findViewById<android.view.View>(R.id.sbAddTz).performClick()
        val add = Robolectric.buildActivity(TzAddAc::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        add.findViewById<SkinCompatActionBar>(R.id.abc).rightTextView.performClick()
        return add
    }

    @Test
    fun anAddedWeightIsStoredAndShownAsTheLatest() {
        val add = Robolectric.buildActivity(TzAddAc::class.java, Intent().putExtra("tz", 72.5f)).setup().get()
        val date = add.findViewById<SkinCompatSettingBar>(R.id.sbDate).rightText.toString()
        val time = add.findViewById<SkinCompatSettingBar>(R.id.sbTime).rightText.toString()
        add.findViewById<SkinCompatActionBar>(R.id.abc).rightTextView.performClick()
        assertTrue(MeBackend.await { latest().get("weight")?.asString?.toDoubleOrNull() == 72.5 })
        assertEquals("$date $time:00", latest().get("inputTime").asString)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(add.isFinishing)
        // the weight screen's ring shows it, and its add button starts from it
        val tz = Robolectric.buildActivity(TzAc::class.java).setup().get()
        val ring = tz.findViewById<SkinCompatCircleProgress>(R.id.circleProgressBar)
        assertTrue(MeBackend.await { ring.value == 72.5f })
        assertEquals("$date $time", tz.findViewById<TextView>(R.id.tvDateInfo).text.toString())
        tz.findViewById<android.view.View>(R.id.sbAddTz).performClick()
        assertEquals(72.5f, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getSerializableExtra("tz"))
    }

    @Test
    fun withNoWeightEnteredNothingIsSaved() {
        val add = addFromTheWeightScreen()
        MeBackend.settle()
        assertEquals("0.0", add.findViewById<SkinCompatSettingBar>(R.id.sbWeight).rightText.toString())
        assertFalse(add.isFinishing)
        assertEquals("", latest().get("inputTime")?.asString ?: "")
        assertEquals(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")),
            add.findViewById<SkinCompatSettingBar>(R.id.sbDate).rightText.toString())
    }
}
