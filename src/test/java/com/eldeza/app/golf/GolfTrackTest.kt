package com.eldeza.app.golf

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.view.GolfBallPathView
import com.eldeza.app.view.GolfMapView
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * From the start: golf card → history → a round → its track tab (GolfCourseTrackFragment): the app sends the shots the watch kept per
 * hole (green last) to the course host (course/holes), which places them on each hole's picture; the screen shows
 * hole by hole the course name and number, the score card row and the path with its yards. A course the host does
 * not know: the host's error is told and nothing is kept for the day.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@org.robolectric.annotation.Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class GolfTrackTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = GolfBackend.start()
        GolfBackend.signIn(server, "13800000176")
        DeviceTestSupport.forgetScreens()
        // the track tab keeps a round's reply for the day under the round's countId
        for (id in listOf("51", "52")) {
            SPUtils.getInstance().remove(id)
            SPUtils.getInstance().remove("time_$id")
        }
        GolfBackend.seed(server, "diving-device/app/alpha/map",
            """{"clubId":"902","clubName":"松山","clubNameEN":"Pine Hill","courseAddress":"Hangzhou","courseCity":"Hangzhou",
               "courseLat":"30.0","courseLon":"120.0","courseNum":"1","courseList":[
               {"courseId":"9021","courseName":"North *CN 北场","holeNumbers":9}]}""")
    }

    @After
    fun tearDown() = server.stop()

    private val card = listOf(listOf(4, 5, 2), listOf(4, 4, 2)) + List(7) { listOf(4, 4, 2) }

    /** From the start: golf card → history → the round's row → its detail screen, on the track tab. */
    private fun openFromRecords(): FragmentActivity {
        val hub = GolfBackend.hub()
        TestSupport.tap(hub, hub.getString(R.string.label_scl_history))
        val records = TestSupport.opened()
        val row = "Golf course  ${card.sumOf { it[1] }}(${card.sumOf { it[1] - it[0] }})  " + records.getString(R.string.golf_score)
        TestSupport.waitFor("the round's row") { TestSupport.shown(records, row) != null }
        TestSupport.tap(records, row)
        val ac = TestSupport.opened() as FragmentActivity
        assertTrue(GolfBackend.await { track(ac) != null })
        TestSupport.tap(ac, ac.getString(R.string.sportRecord_trajectory))
        return ac
    }

    private fun track(ac: FragmentActivity): Fragment? = ac.supportFragmentManager.fragments
        .firstOrNull { it.javaClass.simpleName == "GolfCourseTrackFragment" && it.view != null }

    @Suppress("UNCHECKED_CAST")
    private fun <T> drawn(view: GolfBallPathView, field: String): T =
        GolfBallPathView::class.java.getDeclaredField(field).apply { isAccessible = true }.get(view) as T

    private fun points(view: GolfBallPathView): List<PointF> = drawn(view, "originalPoints")

    @Test
    fun eachHoleShowsItsScoreAndTheShotsOnItsPicture() {
        GolfBackend.courseRound(server, "51", "9021",
            greens = mapOf(1 to (30.0016 to 120.0003), 2 to (30.0036 to 120.0003)),
            shots = listOf(listOf(1, 30.0, 120.0, 0, 175), listOf(1, 30.0009, 120.0002, 110, 85),
                listOf(1, 30.0014, 120.0003, 80, 8), listOf(2, 30.002, 120.0, 0, 180)),
            card = card)
        val ac = openFromRecords()
        val view = track(ac)!!.requireView()
        val hole1 = view.findViewById<GolfBallPathView>(R.id.golfCourseView1)
        assertTrue(GolfBackend.await { points(hole1).isNotEmpty() })
        assertEquals("北场1", view.findViewById<TextView>(R.id.tvScoreName).text.toString())
        assertEquals("5", view.findViewById<TextView>(R.id.tvScoreCount).text.toString())
        assertEquals("4", view.findViewById<TextView>(R.id.tvPar).text.toString())
        assertEquals("2", view.findViewById<TextView>(R.id.tvPutter).text.toString())
        assertEquals(View.VISIBLE, hole1.visibility)
        // three shots and the green, placed on the hole's picture (20 x 28 px), north up: each further up than the last
        val path = points(hole1)
        assertEquals(4, path.size)
        assertTrue(path.all { it.x in 0f..20f && it.y in 0f..28f })
        assertTrue(path.zipWithNext().all { (a, b) -> b.y < a.y })
        val unit = ac.getString(R.string.common_speed)
        assertEquals(listOf("110$unit", "80$unit", "8$unit"), drawn<List<String>>(hole1, "yards"))

        view.findViewById<View>(R.id.clRight).performClick()
        val hole2 = view.findViewById<GolfBallPathView>(R.id.golfCourseView2)
        assertTrue(GolfBackend.await { points(hole2).isNotEmpty() })
        assertEquals("北场2", view.findViewById<TextView>(R.id.tvScoreName).text.toString())
        assertEquals("4", view.findViewById<TextView>(R.id.tvScoreCount).text.toString())
        assertEquals(View.GONE, hole1.visibility)
        assertEquals(2, points(hole2).size)
        assertEquals(listOf("180$unit"), drawn<List<String>>(hole2, "yards"))
        // the reply is kept for the day under the round
        assertFalse(SPUtils.getInstance().getString("51").isEmpty())
    }

    @Test
    fun aCourseTheHostDoesNotKnowIsToldAndNotKept() {
        GolfBackend.courseRound(server, "52", "9099", greens = mapOf(1 to (30.0016 to 120.0003)),
            shots = listOf(listOf(1, 30.0, 120.0, 0, 175)), card = card)
        val ac = openFromRecords()
        // the host's answer (HTTP 404) is told; offline the screen would say there is no network
        val told = listOf("Not Found", ac.getString(R.string.common_no_network))
        assertTrue(GolfBackend.await { TestSupport.lastToast() in told })
        val view = track(ac)!!.requireView()
        assertEquals("", view.findViewById<TextView>(R.id.tvScoreName).text.toString())
        assertTrue(points(view.findViewById(R.id.golfCourseView1)).isEmpty())
        assertTrue(SPUtils.getInstance().getString("52").isEmpty())
    }

    /** The course map with yards (GolfMapView) on the track screen, opened from the start, playing holes 100 and 200 px apart. */
    private fun playedMap(): GolfMapView {
        GolfBackend.courseRound(server, "52", "9099", greens = mapOf(1 to (30.0016 to 120.0003)),
            shots = listOf(listOf(1, 30.0, 120.0, 0, 175)), card = card)
        val map = GolfMapView(openFromRecords())
        map.setHolePositions(listOf(PointF(10f, 10f), PointF(110f, 10f), PointF(110f, 210f)))
        map.startAnimation()
        return map
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> mapState(view: GolfMapView, field: String): T =
        GolfMapView::class.java.getDeclaredField(field).apply { isAccessible = true }.get(view) as T

    @Test
    fun aMapResetWhileItPlaysStaysAtTheFirstHole() {
        val map = playedMap()
        map.resetAnimation()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(PointF(10f, 10f), mapState<PointF>(map, "currentBallPos"))
        assertTrue(mapState<List<PointF>>(map, "fixedBalls").isEmpty())
    }

    @Test
    fun aPlayedMapLabelsEachHoleWithTheShotThatReachedIt() {
        val map = playedMap()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // each label is drawn centred on its ball's height (its baseline 12 px lower)
        val labels = mutableListOf<Pair<String, Float>>()
        map.draw(object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { labels += text to y }
        })
        assertEquals(listOf("100码" to 22f, "200码" to 222f), labels)
    }
}
