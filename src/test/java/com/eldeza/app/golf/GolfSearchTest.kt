package com.eldeza.app.golf

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.status.StatusLayout
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import per.goweii.actionbarex.common.ActionBarCommon

/**
 * Course search (GolfMapSearchAc, from the start: golf card → course map → the title bar's search icon): a keyword
 * finds the clubs the course data host (the backend stand-in, seeded as the host would hold them) knows by a name
 * containing it; a name it does not know shows the "no matching course" page; with the field empty the search button starts no search.
 */
@RunWith(RobolectricTestRunner::class)
// MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
@org.robolectric.annotation.Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
class GolfSearchTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = GolfBackend.start()
        GolfBackend.signIn(server)
    }

    @After
    fun tearDown() = server.stop()

    private fun open() = GolfBackend.launch("com.eldeza.app.ui.fragment.mi.golf.map.maplist.search.GolfMapSearchAc")

    private fun club(id: String, name: String) = GolfBackend.seed(server, "diving-device/app/alpha/map",
        """{"clubId":"$id","clubName":"$name","clubNameEN":"$name","courseAddress":"Hangzhou","courseLat":"30.2","courseLon":"120.1","courseNum":"2","courseList":[]}""")

    /** Types [name] and searches as the action bar's search button does (its pull-to-refresh reloads the presenter). */
    private fun search(name: String): android.app.Activity {
        val ac = open()
        ac.findViewById<android.widget.EditText>(R.id.etSearch).setText(name)
        ac.findViewById<ActionBarCommon>(R.id.abc).rightTextView.performClick()
        (ac as com.eldeza.app.ui.fragment.mi.golf.map.maplist.search.GolfMapSearchAc).presenter.reload()
        return ac
    }

    @Test
    fun aKeywordFindsTheClubsNamedWithIt() {
        club("901", "Pine Hill")
        club("902", "West Lake")
        // from the start: golf card → course map → the title bar's search icon
        val maps = GolfBackend.courseMaps()
        maps.findViewById<ActionBarCommon>(R.id.abc).rightIconView.performClick()
        val ac = TestSupport.opened()
        ac.findViewById<android.widget.EditText>(R.id.etSearch).setText("West")
        TestSupport.tap(ac, ac.getString(R.string.label_ac_golf_map_search_right))
        (ac as com.eldeza.app.ui.fragment.mi.golf.map.maplist.search.GolfMapSearchAc).presenter.reload() // its pull-to-refresh
        val list = ac.findViewById<RecyclerView>(R.id.recyclerView)
        TestSupport.waitFor("the club found") { (list.adapter?.itemCount ?: 0) == 1 && !ac.findViewById<StatusLayout>(R.id.msv).isShow }
        val found = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data[0]!!
        assertEquals("902", found.javaClass.getMethod("getClubId").invoke(found))
    }

    @Test
    fun anUnknownNameShowsNoMatch() {
        club("901", "Pine Hill")
        val ac = search("Nowhere")
        val msv = ac.findViewById<StatusLayout>(R.id.msv)
        val unmatched = ac.getString(R.string.golf_course_unmatched)
        assertTrue(GolfBackend.await { msv.isShow && msv.hint?.toString() == unmatched })
        assertEquals(View.GONE, ac.findViewById<RecyclerView>(R.id.recyclerView).visibility)
    }

    @Test
    fun emptyFieldSearchesNothing() {
        val ac = open()
        ac.findViewById<ActionBarCommon>(R.id.abc).rightTextView.performClick()
        GolfBackend.settle()
        assertFalse(ac.findViewById<StatusLayout>(R.id.msv).isShow)
        assertEquals(View.VISIBLE, ac.findViewById<RecyclerView>(R.id.recyclerView).visibility)
    }
}
