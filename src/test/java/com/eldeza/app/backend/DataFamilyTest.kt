/*
 * Registers a fresh account on a new backend for each test and keeps its token in SPUtils under
 * "TOKEN" before any presenter is built. The test then uploads one day of two blood-oxygen
 * readings through JksjAcPresenter and waits for the upload's reply. Only after that does it ask
 * XybhdAcPresenter for the same day's statistics, so the read sees the stored readings. Each
 * presenter answers through an anonymous view whose callback copies the reply into a local that
 * the polling wait checks.
 */
package com.eldeza.app.backend

import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.account.AccountSupport
import com.eldeza.app.account.AccountSupport.await
import com.eldeza.app.bean.health.BloodOxygenListByDay
import com.eldeza.app.bean.health.BloodOxygenListByMonth
import com.eldeza.app.bean.health.BloodOxygenListByTime
import com.eldeza.app.bean.health.HrvDay
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.health.SummaryBloodOxygen
import com.eldeza.app.bean.health.TrainingList
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.jksj.JksjAcPresenter
import com.eldeza.app.ui.fragment.mi.jksj.JksjActView
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.xybhd.XybhdAcPresenter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.xybhd.XybhdActView
import com.eldeza.backend.BackendServer
import com.zhouyou.http.exception.ApiException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.ref.Reference

/**
 * The watch-data family: blood-oxygen readings the SpO2 screen uploads after a watch sync
 * (diving-data/app/data/health-data) come back as that day's statistics (diving-sport/.../bloodOxygen/count/day).
 */
@RunWith(RobolectricTestRunner::class)
class DataFamilyTest {
    /**
     * Started in setUp and stopped in tearDown, so the account and its readings exist only for one
     * test.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AccountSupport.start()
        // The phone number is fixed, which works because every test gets an empty server.
        SPUtils.getInstance().put("TOKEN", AccountSupport.register(server, "13800000051", null))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun syncedBloodOxygenFeedsTheDayStatistics() {
        // one day of readings as the watch sync hands them to XybhdAc (rouAloneBloodOxygen)
        val day = HealthData().apply {
            // dataNum is 2, matching the two entries in data below.
            type = "bloodOxygen"; year = 2026; month = 3; this.day = 14; dataNum = 2; dataIndex = "1"
            data = listOf(
                HealthData.DataBean().apply { inputTime = "2026-03-14 08:00:00"; value = 97 },
                HealthData.DataBean().apply { inputTime = "2026-03-14 20:00:00"; value = 93 }
            )
        }
        // Stays null until the upload's reply arrives; the other callbacks ignore their calls, so
        // an error reply leaves it null and the wait fails.
        var uploaded: NoDataResult? = null
        // a presenter holds its view weakly (a screen holds itself): the test holds these views until their replies
        // came, else a collection in the wait drops the view and the presenter the reply
        val uploader = object : JksjActView {
            override fun updateData(result: NoDataResult?) { uploaded = result }
            override fun trainingData(list: TrainingList) {}
            override fun getError(e: ApiException, msg: String?) {}
            override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {}
        }
        JksjAcPresenter().apply { attachView(uploader, RuntimeEnvironment.getApplication()) }.updateHealthData(day)
        assertTrue(await { uploaded != null })
        // The fence sits after the wait, so the view stays reachable for the whole time the reply
        // can arrive.
        Reference.reachabilityFence(uploader)

        var stats: HrvDay? = null
        val reader = object : XybhdActView {
            override fun bloodOxygenByDay(v: HrvDay) { stats = v }
            override fun bloodOxygenDataByDay(v: BloodOxygenListByTime) {}
            override fun bloodOxygenDataByWeekOrMonth(v: BloodOxygenListByDay) {}
            override fun bloodOxygenDataByYear(v: BloodOxygenListByMonth) {}
            override fun bloodOxygenSummaryData(v: SummaryBloodOxygen) {}
            override fun getError(e: ApiException, msg: String?) {}
        }
        // The day asked for is the same day as the uploaded record, so both readings fall into it.
        XybhdAcPresenter().apply { attachView(reader, RuntimeEnvironment.getApplication()) }.bloodOxygenDay("2026-03-14")
        assertTrue(await { stats != null })
        Reference.reachabilityFence(reader)
        assertEquals(97, stats!!.data.maxValue)
        assertEquals(93, stats!!.data.minValue)
        // The average is (97 + 93) / 2 = 95 exactly, so this check does not depend on how the
        // backend rounds.
        assertEquals(95, stats!!.data.avgValue)
        // Both readings come back as detail points in upload order, with none merged or dropped.
        assertEquals(listOf(97, 93), stats!!.data.detailList.map { it.yvalue })
    }
}
