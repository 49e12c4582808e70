package com.eldeza.app.sport

import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.GsonUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import org.robolectric.annotation.Config
import com.eldeza.app.base.Config as AppConfig
import com.eldeza.app.bean.sp.SpotrData
import com.eldeza.app.golf.GolfBackend
import com.eldeza.app.ui.fragment.mi.sportRecord.detail.SportDetailAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.backend.BackendServer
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
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * A workout's detail (SportDetailAc, opened from a sport history row with its countId and type): a workout synced
 * from the watch and uploaded as the app builds it (SpotrData, one entity per workout) is shown on the detail tab
 * with the figures the fragment works out, and its share button draws the pages for the share page; a workout the
 * backend does not know (an error reply) binds no tab.
 */
@RunWith(RobolectricTestRunner::class)
class SportDetailTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = GolfBackend.start()
        GolfBackend.signIn(server, TestSupport.enc("13800000163")) // the phone as the app sends it (the Me tab reads it back)
    }

    @After
    fun tearDown() = server.stop()

    private fun open(countId: String, type: String = "yoga") = GolfBackend.launch("com.eldeza.app.ui.fragment.mi.sportRecord.detail.SportDetailAc") {
        putExtra("sportType", type)
        putExtra("countId", countId)
        putExtra("sportTypeName", "Yoga")
    } as FragmentActivity

    private fun detailTab(ac: FragmentActivity) = ac.supportFragmentManager.fragments
        .firstOrNull { it.javaClass.simpleName == "SnqxXxFragment" && it.view != null }

    /** A yoga workout as a watch sync uploads it; its countId. */
    private fun syncedYoga(): String {
        val count = SpotrData.EntityListBean.SportCountBean().apply {
            sportType = "yoga"; sportTypeName = "Yoga"
            startTime = "2026-12-01 08:00:00"; endTime = "2026-12-01 08:30:00"
            totalTime = 1800; totalCalorie = 150.4; avgHeartRate = 110
        }
        val sync = SpotrData().apply {
            sportType = "yoga"; sportTypeName = "Yoga"
            entityList = listOf(SpotrData.EntityListBean().apply { sportCount = count })
        }
        GolfBackend.call(server, "POST", "diving-data/app/data/sport-data", GsonUtils.toJson(sync))
        return GolfBackend.records(server, "diving-sport/app/sport/record")[0].get("countId").asString
    }

    /** From the start: Me → sport history → the synced yoga workout's row: its detail, the detail tab filled. */
    private fun fromHistory(): FragmentActivity {
        syncedYoga()
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.tap(main, main.getString(R.string.label_set_ydsj))
        val records = TestSupport.opened()
        TestSupport.waitFor("the workout's row") { TestSupport.shown(records, "2026/12/01") != null }
        TestSupport.tap(records, "2026/12/01")
        val ac = TestSupport.opened() as FragmentActivity
        TestSupport.waitFor("the detail tab") { detailTab(ac)?.view?.findViewById<TextView>(R.id.tvKll)?.text?.toString()?.startsWith("150") == true }
        return ac
    }

    @Test
    @Config(instrumentedPackages = ["com.umeng", "com.taobao", "com.alibaba", "anet", "anetwork", "org.android", "org.repackage"]) // see me/ProfileSummaryTest
    fun aSyncedWorkoutOpensFromTheSportHistoryOnItsDetailTab() {
        val ac = fromHistory()
        val view = detailTab(ac)!!.requireView()
        assertEquals("150 " + ac.getString(R.string.sportRecord_kcal), view.findViewById<TextView>(R.id.tvKll).text.toString())
        assertEquals("110 " + ac.getString(R.string.sportRecord_times_minus), view.findViewById<TextView>(R.id.tvPjxl).text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the shared picture is drawn for real
    @Config(instrumentedPackages = ["com.umeng", "com.taobao", "com.alibaba", "anet", "anetwork", "org.android", "org.repackage"]) // see me/ProfileSummaryTest
    fun theShareButtonOpensTheShareCardWhosePictureHoldsTheDrawnPages() {
        val ac = fromHistory()
        AppConfig.shareBitmapList.clear()
        val share = ac.findViewById<SkinCompatActionBar>(R.id.abc).rightIconView
        assertTrue(share.isShown && share.height > 0)
        share.performClick()
        val card = TestSupport.opened()
        assertEquals("com.eldeza.app.ui.fragment.mi.sportRecord.share.ShareDataChartAc", card.javaClass.name)
        val pages = card.findViewById<ViewGroup>(R.id.sllShare)
        TestSupport.waitFor("the pages' pictures laid out on the card", step = Duration.ofMillis(100)) {
            pages.childCount > 0 && pages.height > 0 && (0 until pages.childCount).all { (pages.getChildAt(it) as ImageView).drawable != null }
        }
        // the picture the share buttons send: the card as drawn, not an empty (one-colour) one
        val picture = AllUtils.createBitmap2(card, card.findViewById(R.id.llShare))
        assertTrue("the card is ${picture.width}x${picture.height}", picture.width > 0 && picture.height > pages.height)
        val pixels = IntArray(picture.width * picture.height).also { picture.getPixels(it, 0, picture.width, 0, 0, picture.width, picture.height) }
        assertTrue("the shared picture is blank", pixels.distinct().size > 2)
        assertEquals("Yoga", TestSupport.text(card, R.id.tvSportName))
    }

    @Test
    fun aRunOpensOnItsTrackWithItsValidPoints() {
        // six GPS points from the watch: a (0, 0) before the first fix and a latitude off the globe are dropped
        val points = listOf(30.25 to 120.15, 30.26 to 120.16, 0.0 to 0.0, 30.27 to 120.17, 95.0 to 120.18, 30.28 to 120.19)
        val details = points.mapIndexed { i, (lat, lon) ->
            mapOf("latitude" to lat, "longitude" to lon, "distance" to i * 100.0, "recordTime" to "2026-12-01 08:0$i:00") }
        GolfBackend.call(server, "POST", "diving-data/app/data/sport-data", GsonUtils.toJson(mapOf("sportType" to "run_outside",
            "entityList" to listOf(mapOf("sportCount" to mapOf("sportType" to "run_outside", "startTime" to "2026-12-01 08:00:00",
                "endTime" to "2026-12-01 08:30:00", "totalTime" to 1800, "totalDistance" to 500), "detailList" to details)))))
        val countId = GolfBackend.records(server, "diving-sport/app/sport/record")[0].get("countId").asString

        val ac = open(countId, "run_outside")
        val pager = ac.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPagerFixed)
        assertTrue(GolfBackend.await { pager.adapter != null })
        assertEquals(ac.getString(R.string.sportRecord_trajectory), pager.adapter!!.getPageTitle(0))
        val track = ac.supportFragmentManager.fragments.first { it.javaClass.simpleName == "CommonGjFragment" }
        @Suppress("UNCHECKED_CAST")
        val kept = track.javaClass.getDeclaredField("trackData").apply { isAccessible = true }.get(track) as List<com.amap.api.maps.model.LatLng>
        assertEquals(listOf(30.25, 30.26, 30.27, 30.28), kept.map { it.latitude })
        assertEquals(listOf(120.15, 120.16, 120.17, 120.19), kept.map { it.longitude })
    }

    @Test
    fun anAdventureClosesWithItsTrack() {
        GolfBackend.seed(server, "diving-sport/app/sport/record", """{"countId":"77","sportType":"adventure",
            "countVO":{"countId":"77","sportType":"adventure","sportTypeName":"Adventure","startTime":"2026-12-01 08:00:00",
                "endTime":"2026-12-01 09:00:00","totalTime":3600,"totalDistance":2000.0,"totalCalorie":300.0},
            "detailVOS":[{"altitude":10.0,"heartRate":100.0,"recordTime":"2026-12-01 08:00:00"},{"altitude":12.0,"heartRate":110.0,"recordTime":"2026-12-01 08:30:00"}],
            "markerDataVOS":[{"latitude":30.25,"longitude":120.15,"distance":0.0,"name":"A","type":1,"timeStamp":"2026-12-01 08:00:00"},
                {"latitude":30.26,"longitude":120.16,"distance":1000.0,"name":"B","type":1,"timeStamp":"2026-12-01 08:30:00"}]}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), SportDetailAc::class.java)
            .putExtra("sportType", "adventure").putExtra("countId", "77").putExtra("sportTypeName", "Adventure")
        val controller = Robolectric.buildActivity(SportDetailAc::class.java, intent).setup()
        val ac = controller.get()
        val pager = ac.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPagerFixed)
        assertTrue(GolfBackend.await { pager.adapter != null })
        assertTrue(ac.supportFragmentManager.fragments.any { it.javaClass.simpleName == "TxGjFragment" && it.view != null })
        // leaving the page closes its track map with it
        controller.pause().stop().destroy()
    }

    @Test
    fun anUnknownWorkoutShowsNoTabs() {
        // the backend's "no such record" reply reaches the screen as a detail without data: it binds no tab
        val ac = open("999")
        GolfBackend.settle()
        assertNull(ac.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPagerFixed).adapter)
        assertTrue(ac.supportFragmentManager.fragments.none { it.javaClass.simpleName == "SnqxXxFragment" })
    }
}
