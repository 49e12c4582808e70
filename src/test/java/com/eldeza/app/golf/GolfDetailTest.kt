package com.eldeza.app.golf

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.eldeza.app.R
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A round's detail (GolfDetailAc, opened from a golf record row with its countId and sport type): the
 * backend's round is shown on the course tabs, the detail tab first, with the strokes over par the
 * fragment works out.
 */
@RunWith(RobolectricTestRunner::class)
class GolfDetailTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = GolfBackend.start()
        GolfBackend.signIn(server)
    }

    @After
    fun tearDown() = server.stop()

    private fun open(countId: String) = GolfBackend.launch("com.eldeza.app.ui.fragment.mi.golf.detail.GolfDetailAc") {
        putExtra("sportType", "golf_court")
        putExtra("countId", countId)
        putExtra("sportTypeName", "Golf course")
    } as FragmentActivity

    private fun detailTab(ac: FragmentActivity) = ac.supportFragmentManager.fragments
        .firstOrNull { it.javaClass.simpleName == "GolfCourseXxFragment" && it.view != null }

    @Test
    fun roundDetailShowsStrokesOverPar() {
        GolfBackend.round(server, "41", "2026-12-01 08:00:00", 76, 72)
        val ac = open("41")
        assertTrue(GolfBackend.await { detailTab(ac)?.view?.findViewById<TextView>(R.id.tvPole)?.text?.isNotEmpty() == true })
        val view = detailTab(ac)!!.requireView()
        assertEquals("76(4)", view.findViewById<TextView>(R.id.tvPole).text.toString())
        assertEquals("Pine Hill", view.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(3, ac.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPagerFixed).adapter!!.count)
    }
}
