package com.eldeza.app.me

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.medal.MedalActivity
import com.eldeza.app.ui.fragment.mi.medal.activity.MedalDetailActivity
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Me → medals (MedalActivity): the account's medals are listed by type; a tapped medal opens its details. */
@RunWith(RobolectricTestRunner::class)
class MedalTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = MeBackend.start()
        MeBackend.signIn(server)
        // the member id the Me tab keeps from the profile
        SPUtils.getInstance().put("MEBEID", MeBackend.profile(server).get("memberAccountId").asString)
    }

    @After
    fun tearDown() = server.stop()

    /** Binds row [i] of [list] as the screen shows it. */
    private fun row(list: RecyclerView, i: Int): View {
        val adapter = list.adapter!!
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(i))
        adapter.bindViewHolder(holder, i)
        return holder.itemView
    }

    @Test
    fun medalsAreListedByTypeAndOpenTheirDetails() {
        // the medals the back office awarded, grouped by type as the medal service keeps them
        server.issue("diving-member/app/memberBadge/bind/list", MeBackend.token,
            """{"type":"Steps","list":[
                {"id":7,"title":"10,000 steps","type":"Steps","picture":"","pictureGray":"","content":"Walk 10,000 steps in a day",
                 "stepDesc":"","sort":1,"badgeId":7,"isNew":0,"isOwn":true,"ownTime":1764576000000},
                {"id":8,"title":"Marathon walker","type":"Steps","picture":"","pictureGray":"","content":"Walk 42 km in a day",
                 "stepDesc":"","sort":2,"badgeId":8,"isNew":0,"isOwn":false}]}""")
        val ac = Robolectric.buildActivity(MedalActivity::class.java).setup().get()
        val list = ac.findViewById<RecyclerView>(R.id.medal_recycler_view)
        assertTrue(MeBackend.await { (list.adapter?.itemCount ?: 0) == 1 })
        val type = row(list, 0)
        assertEquals("Steps", type.findViewById<TextView>(R.id.medal_type_tv).text.toString())
        val medals = type.findViewById<RecyclerView>(R.id.medal_count_recycler_view)
        assertEquals(2, medals.adapter!!.itemCount)
        @Suppress("UNCHECKED_CAST")
        val grid = medals.adapter as BaseQuickAdapter<Any, BaseViewHolder>
        // the medal's tap, as the grid hands it on (a holder outside a laid-out list has no position of its own)
        grid.getOnItemClickListener()!!.onItemClick(grid, medals, 0)
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MedalDetailActivity::class.java.name, next.component!!.className)
        val detail = Robolectric.buildActivity(MedalDetailActivity::class.java, next).setup().get()
        assertEquals("10,000 steps", detail.findViewById<TextView>(R.id.medal_detail_title).text.toString())
        assertEquals("Walk 10,000 steps in a day", detail.findViewById<TextView>(R.id.medal_detail_content).text.toString())
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.get_medal_time).visibility)
    }

    @Test
    fun withTheServiceDownTheRetryPageShows() {
        server.stop()
        val ac = Robolectric.buildActivity(MedalActivity::class.java).setup().get()
        // the app retries three times before it gives up
        val list = ac.findViewById<View>(R.id.medal_recycler_view)
        assertTrue(MeBackend.await { list.visibility == View.GONE } || MeBackend.await { list.visibility == View.GONE })
        assertEquals(View.VISIBLE, ac.findViewById<View>(R.id.connect_exception_layout).visibility)
    }
}
