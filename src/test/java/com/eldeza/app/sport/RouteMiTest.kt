package com.eldeza.app.sport

import com.eldeza.app.TestSupport
import com.eldeza.app.TestSupport.await
import org.robolectric.RuntimeEnvironment
import com.eldeza.app.ui.fragment.mi.conquer.bean.GpxData
import com.eldeza.app.ui.fragment.mi.conquer.bean.LineDetail
import com.eldeza.app.ui.fragment.mi.conquer.bean.SearchLinePageList
import com.eldeza.app.ui.fragment.mi.conquer.route.fg.RouteMiPresenter
import com.eldeza.app.ui.fragment.mi.conquer.route.fg.RouteMiView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Me → Routes → "mine" tab: RouteMiPresenter saves a route, lists my routes and deletes one, against the backend. */
@RunWith(RobolectricTestRunner::class)
class RouteMiTest {
    private lateinit var server: BackendServer

    private class MineTab : RouteMiView {
        var page: SearchLinePageList? = null
        var added: TrainersDelete? = null
        var deleted: TrainersDelete? = null
        override fun getError(message: String) {}
        override fun queryFitnessLearnerList(queryFitnessLearnerList: SearchLinePageList, type: String) { page = queryFitnessLearnerList }
        override fun trainersDelete(trainersDelete: TrainersDelete) { deleted = trainersDelete }
        override fun queryLineDetail(lineDetail: LineDetail) {}
        override fun lineAdd(trainersDelete: TrainersDelete) { added = trainersDelete }
        override fun teamCreate(trainersDelete: TrainersDelete) {}
    }

    @Before
    fun setUp() {
        server = TestSupport.startBackend()
        TestSupport.signIn(server, "13800000077")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun saveListAndDeleteMyRoute() {
        val view = MineTab()
        val presenter = RouteMiPresenter()
        presenter.attachView(view, RuntimeEnvironment.getApplication())

        // A drawn route as CreateTeamAc builds it (its own field names, mapped by GpxData).
        presenter.lineAdd(GpxData(lineName = "Lakeside loop", distance = 3.5, uphill = 12, downhill = 10,
            details = listOf(GpxData.Detail(latitude = 30.1, longitude = 120.1, altitude = 5.0, timeStamp = null)),
            wayPoints = emptyList()))
        assertTrue(await { view.added != null })
        assertTrue(view.added!!.isSuccess)

        presenter.queryFitnessLearnerList(true)
        assertTrue(await { view.page != null })
        val mine = view.page!!.data.records
        assertEquals(listOf("Lakeside loop"), mine.map { it.lineName })
        assertEquals(12.0, mine[0].totalClimb, 0.0)

        presenter.trainersDelete(mine[0].lineId.toString())
        assertTrue(await { view.deleted != null })
        view.page = null
        presenter.queryFitnessLearnerList(true)
        assertTrue(await { view.page != null })
        assertTrue(view.page!!.data.records.isEmpty())
    }
}
