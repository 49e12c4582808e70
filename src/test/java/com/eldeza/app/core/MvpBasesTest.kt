/*
 * Opens two screens by class name under Robolectric and checks through reflection that each one's
 * public presenter field holds a presenter attached to that same screen. It then checks what the
 * screen shows once the backend replies. The activity test first points the backend property at an
 * unreachable address and waits for the StatusLayout error. It then restores the real server URL
 * and clicks the overlay to reload. The fragment test issues a dive record, confirms the server
 * returns it, and reads the formatted fields off the page.
 */
package com.eldeza.app.core

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport.backend
import com.eldeza.app.device.DeviceTestSupport.httpCall
import com.eldeza.app.device.DeviceTestSupport.launch
import com.eldeza.app.device.DeviceTestSupport.signIn
import com.eldeza.app.device.DeviceTestSupport.waitFor
import com.eldeza.app.status.StatusLayout
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The MVP bases every screen stands on: an activity on BaseActivity/MvpActivity (the golf city picker) and a page on
 * BaseFragment (the dive detail tab) build their layout, get their presenter attached, run loadData, and show what
 * the presenter got from the backend; a failed load offers a retry on the StatusLayout that loads again.
 */
@RunWith(RobolectricTestRunner::class)
class MvpBasesTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = backend()
        signIn(server)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Reads a public field named presenter by reflection; a screen without such a field makes
     * getField throw.
     */
    private fun presenterOf(screen: Any): Any? = screen.javaClass.getField("presenter").get(screen)

    private fun attached(screen: Any): Boolean {
        // A null presenter counts as not attached.
        val p = presenterOf(screen) ?: return false
        // Attached only if isAttach returns true and getBaseView is this very screen object
        // (identity, not equality).
        return p.javaClass.getMethod("isAttach").invoke(p) as Boolean && p.javaClass.getMethod("getBaseView").invoke(p) === screen
    }

    @Test
    fun activityLoadsThroughItsPresenter_aFailedLoadIsRetriedFromTheStatusLayout() {
        // The reply is issued under the token the app holds in SPUtils, so the screen's own
        // request gets this city.
        server.issue("diving-device/app/alpha/map/getChinaCities", SPUtils.getInstance().getString("TOKEN"),
            """{"cityName":"杭州","cityNameEn":"Hangzhou","cityType":1}""")
        // the backend is out of reach when the screen opens
        val down = TestSupport.unreachableBackend()
        // Set before launch so the screen's first load goes to the unreachable address and fails.
        System.setProperty("eldeza.backend", down)

        val ac = launch("com.eldeza.app.ui.fragment.mi.golf.map.maplist.city.GolfChooseCityAc")
        assertTrue(attached(ac))
        val status = ac.findViewById<StatusLayout>(R.id.msv)
        waitFor("the error state") { status.hint?.toString() == ac.getString(R.string.IDS_metal_get_fail) }
        assertTrue(status.isShow)
        val list = ac.findViewById<RecyclerView>(R.id.rvCountry)
        assertEquals(View.GONE, list.visibility)

        // back in reach: a tap on the status overlay loads again
        System.setProperty("eldeza.backend", server.url())
        // The retry overlay is taken as the only visible, clickable LinearLayout child; single
        // throws if there are none or several.
        val overlay = (0 until status.childCount).map { status.getChildAt(it) }
            .single { it is LinearLayout && it.isClickable && it.visibility == View.VISIBLE }
        overlay.performClick()
        waitFor("the city list") { (list.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        assertFalse(status.isShow)
        assertEquals(View.VISIBLE, list.visibility)
        // One city whose English name is Hangzhou gives exactly one section, titled by its
        // initial, H.
        val section = (list.adapter as BaseQuickAdapter<*, *>).data.single()!!
        assertEquals("H", section.javaClass.getMethod("getTitle").invoke(section))
    }

    @Test
    fun fragmentLoadsThroughItsPresenterAndShowsTheReply() {
        server.issue("diving-sport/app/sport/sportDiving/getChooseDivingTypeChartData", SPUtils.getInstance().getString("TOKEN"),
            """{"id":"d-7","useTime":2530,"maxDepth":18,"depth":12,"avgSpeed":9,"waterType":"海水",
               "beginTime":"2025-03-01 09:00","divingDetails":[]}""")
        // Fetches the record directly first, so a failure here points at the backend rather than
        // the page.
        val direct = httpCall(server, "GET", "diving-sport/app/sport/sportDiving/getChooseDivingTypeChartData?divingId=d-7")
        assertTrue(direct.toString(), direct.get("data").isJsonObject)
        // Sends Robolectric's log output to stdout so the app's logs appear with the test output.
        org.robolectric.shadows.ShadowLog.stream = System.out
        val ac = launch("com.eldeza.app.ui.fragment.mi.divingRecord.divingDetail.DivingDetailAc",
            android.content.Intent().setClassName(org.robolectric.RuntimeEnvironment.getApplication(),
                "com.eldeza.app.ui.fragment.mi.divingRecord.divingDetail.DivingDetailAc")
                .putExtra("divingId", "d-7").putExtra("divingName", "Blue hole"))
        assertTrue(attached(ac))
        val page = (ac as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .single { it.javaClass.simpleName == "DivingXxFragment" }
        assertNotNull(page.view)
        assertTrue(attached(page))
        waitFor("the dive detail") { page.requireView().findViewById<TextView>(R.id.tvRecordTime).text.toString() == "2025-03-01 09:00" }
        // useTime 2530 seconds is 42 minutes and 10 seconds, shown as 0:42:10.
        assertEquals("0:42:10", page.requireView().findViewById<TextView>(R.id.tvDivingTimeStr).text.toString())
        // The maxDepth of 18 is shown with a space and the meter string.
        assertEquals("18 " + ac.getString(R.string.common_meter), page.requireView().findViewById<TextView>(R.id.tvMaxDepth).text.toString())
        assertEquals("海水", page.requireView().findViewById<TextView>(R.id.tvWaterType).text.toString())
    }
}
