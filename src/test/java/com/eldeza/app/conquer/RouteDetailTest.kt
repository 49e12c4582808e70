package com.eldeza.app.conquer

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.device.DeviceTestSupport
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.fitness.FitnessBackend
import com.eldeza.app.ui.fragment.mi.conquer.route.detail.RouteLocusDetailAc
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.watch.WatchStandIn
import com.eldeza.app.ui.fragment.mi.conquer.bean.GpxData
import com.eldeza.app.ui.fragment.mi.conquer.bean.LineDetail
import com.eldeza.app.ui.fragment.mi.conquer.bean.LinePageList
import com.eldeza.app.ui.fragment.mi.conquer.bean.MemberAccountgetByToken
import com.eldeza.app.ui.fragment.mi.conquer.route.RouteAcPresenter
import com.eldeza.app.ui.fragment.mi.conquer.route.RouteAcView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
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
import org.robolectric.RuntimeEnvironment

/**
 * A route's detail screen actions (RouteAcPresenter, as RouteLocusDetailAc drives it): publish, withdraw, sync, team;
 * on the screen, publish, withdraw and delete each confirmed in their bottom dialog.
 */
@RunWith(RobolectricTestRunner::class)
class RouteDetailTest {
    private lateinit var server: BackendServer

    private class DetailScreen : RouteAcView {
        var detail: LineDetail? = null
        var added: TrainersDelete? = null
        var issued: Pair<TrainersDelete, Boolean>? = null
        var synced: TrainersDelete? = null
        var team: TrainersDelete? = null
        override fun getError(message: String?) {}
        override fun queryFitnessLearnerList(queryFitnessLearnerList: LinePageList, type: String) {}
        override fun trainersDelete(trainersDelete: TrainersDelete) {}
        override fun issueOrCance(trainersDelete: TrainersDelete, isIssue: Boolean) { issued = trainersDelete to isIssue }
        override fun syncToWatch(trainersDelete: TrainersDelete) { synced = trainersDelete }
        override fun queryLineDetail(lineDetail: LineDetail) { detail = lineDetail }
        override fun memberAccountGetById(memberAccountDetail: MemberAccountgetByToken) {}
        override fun lineAdd(trainersDelete: TrainersDelete) { added = trainersDelete }
        override fun teamCreate(trainersDelete: TrainersDelete) { team = trainersDelete }
    }

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server)
    }

    @After
    fun tearDown() {
        watch?.let { DeviceTestSupport.disconnect(it) }
        server.stop()
    }

    private var watch: WatchStandIn? = null

    /** confirms the newest bottom dialog, once its confirm button says [label] */
    private fun confirm(ac: RouteLocusDetailAc, label: Int) {
        assertTrue(FitnessBackend.await { (DialogSupport.newest(ac, R.id.txBc) as TextView?)?.text?.toString() == ac.getString(label) })
        DialogSupport.newest(ac, R.id.txBc)!!.performClick()
    }

    @Test
    fun myRouteIsPublishedWithdrawnAndDeletedFromItsDetailScreen() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        watch = DeviceTestSupport.connectedWatch() // the screen reads the route once it has asked the watch about it
        val lineId = FitnessBackend.post(server, "diving-conquer/app/conquer/line/add",
            """{"lineName":"West lake","startAddress":"断桥","endAddress":"苏堤","distance":8.2,"uphill":40,"downhill":38,"details":[{"latitude":30.2,"longitude":120.1,"altitude":9.0}],"wayPoints":[]}""")
            .get("data").asString
        val ac = Robolectric.buildActivity(RouteLocusDetailAc::class.java, Intent().putExtra("lineId", lineId)
            .putExtra("lineName", "West lake").putExtra("type", "adapter").putExtra("jumpMethod", "routeMi")).setup().get()
        DialogSupport.onTop(ac)
        FitnessBackend.passTime(1600)
        val publish = ac.findViewById<TextView>(R.id.txFbWatch)
        fun issued() = FitnessBackend.get(server, "diving-conquer/app/conquer/line/detail?lineId=$lineId")
            .getAsJsonObject("data").get("issueStatus")?.asInt
        assertTrue(FitnessBackend.await { publish.text.toString() == ac.getString(R.string.publish) })

        publish.performClick()
        confirm(ac, R.string.conquer_route_sure_publish)
        assertTrue(FitnessBackend.await { publish.text.toString() == ac.getString(R.string.conquer_route_cancel_publish) })
        assertEquals(1, issued())

        FitnessBackend.passTime(1100)
        publish.performClick()
        confirm(ac, R.string.common_confirm)
        assertTrue(FitnessBackend.await { publish.text.toString() == ac.getString(R.string.publish) })
        assertEquals(0, issued())

        ac.findViewById<SkinCompatActionBar>(R.id.abc).rightIconView.performClick()
        confirm(ac, R.string.common_delete)
        assertTrue(FitnessBackend.await { ac.isFinishing })
        assertEquals(ac.getString(R.string.common_delete_success), FitnessBackend.lastToast())
        val left = FitnessBackend.post(server, "diving-conquer/app/conquer/line/page-list", """{"current":1,"size":20}""")
            .getAsJsonObject("data").getAsJsonArray("records")
        assertEquals(0, left.size())
    }

    @Test
    fun publishWithdrawSyncAndStartATeamFromMyRoute() {
        val view = DetailScreen()
        val presenter = RouteAcPresenter()
        presenter.attachView(view, RuntimeEnvironment.getApplication())
        presenter.lineAdd(GpxData(lineName = "West lake", distance = 8.2, uphill = 40, downhill = 38,
            details = listOf(GpxData.Detail(latitude = 30.2, longitude = 120.1, altitude = 9.0, timeStamp = null)),
            wayPoints = emptyList()))
        assertTrue(FitnessBackend.await { view.added != null })
        val lineId = view.added!!.data

        presenter.issueOrCance(lineId, true)
        assertTrue(FitnessBackend.await { view.issued != null })
        assertTrue(view.issued!!.first.isSuccess && view.issued!!.second)
        presenter.lineDetail(lineId)
        assertTrue(FitnessBackend.await { view.detail != null })
        assertEquals("West lake", view.detail!!.data.lineName)
        assertEquals(1, view.detail!!.data.issueStatus)

        view.detail = null
        presenter.issueOrCance(lineId, false)
        FitnessBackend.settle()
        presenter.lineDetail(lineId)
        assertTrue(FitnessBackend.await { view.detail != null })
        assertEquals(0, view.detail!!.data.issueStatus)

        presenter.syncToWatch(lineId)
        assertTrue(FitnessBackend.await { view.synced != null })
        assertTrue(view.synced!!.isSuccess)

        presenter.teamCreate("West lake")
        assertTrue(FitnessBackend.await { view.team != null })
        val teams = FitnessBackend.post(server, "diving-conquer/app/conquer/team/page-list", "{}")
            .getAsJsonObject("data").getAsJsonArray("records")
        assertEquals("West lake", teams.single().asJsonObject.get("teamName").asString)
    }

    @Test
    fun publishingARouteThatIsNotThereFails() {
        val view = DetailScreen()
        val presenter = RouteAcPresenter()
        presenter.attachView(view, RuntimeEnvironment.getApplication())
        presenter.issueOrCance("999", true)
        assertTrue(FitnessBackend.await { view.issued != null })
        assertTrue(!view.issued!!.first.isSuccess)
    }
}
