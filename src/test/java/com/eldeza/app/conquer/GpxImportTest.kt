package com.eldeza.app.conquer

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.eldeza.app.fitness.FitnessBackend
import com.eldeza.app.R
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.ui.fragment.mi.conquer.create.CreateTeamAc
import com.eldeza.app.ui.fragment.mi.conquer.route.fg.RouteMiFragment
import com.eldeza.app.ui.fragment.mi.conquer.util.GpxHelper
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
import android.app.AppOpsManager
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.TestSupport
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.fragment.mi.conquer.route.detail.RouteLocusDetailAc
import java.io.File
import com.blankj.utilcode.util.SPUtils
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import androidx.test.platform.app.InstrumentationRegistry

/** Importing a GPX file as a route: parsed by the app, uploaded, named, then among my routes. */
@RunWith(RobolectricTestRunner::class)
class GpxImportTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = FitnessBackend.start()
        FitnessBackend.signIn(server)
    }

    @After
    fun tearDown() = server.stop()

    private fun gpxFile(): File {
        val f = File(RuntimeEnvironment.getApplication().filesDir, "lake.gpx")
        f.writeText("""<?xml version="1.0" encoding="UTF-8"?>
<gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">
  <trk><name>lake</name><trkseg>
    <trkpt lat="30.2500" lon="120.1500"><ele>100</ele><time>2026-12-01T08:00:00Z</time></trkpt>
    <trkpt lat="30.2550" lon="120.1550"><ele>120</ele><time>2026-12-01T08:05:00Z</time></trkpt>
    <trkpt lat="30.2600" lon="120.1600"><ele>110</ele><time>2026-12-01T08:10:00Z</time></trkpt>
  </trkseg></trk>
</gpx>""")
        return f
    }

    @Test
    fun anImportedGpxFileBecomesOneOfMyRoutes() {
        val file = gpxFile()
        val gpx = GpxHelper.parse(file, 0.0)
        assertEquals(3, gpx.details!!.size)
        // what RouteMiFragment does before it opens the naming screen
        RouteMiFragment.GpxHolder.gpx = gpx
        val ac = Robolectric.buildActivity(CreateTeamAc::class.java, Intent().putExtra("type", "createRoute")
            .putExtra("ty", "dr").putExtra("filePath", file.path).putExtra("routeName", "湖边线")).setup().get()
        ac.findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(FitnessBackend.await {
            FitnessBackend.post(server, "diving-conquer/app/conquer/line/page-list", "{}")
                .getAsJsonObject("data").get("total").asInt == 1
        })
        val line = FitnessBackend.post(server, "diving-conquer/app/conquer/line/page-list", "{}")
            .getAsJsonObject("data").getAsJsonArray("records")[0].asJsonObject
        assertEquals("湖边线", line.get("lineName").asString)
        assertEquals(1, line.get("source").asInt)
        assertTrue(line.get("distance").asDouble > 0.5 && line.get("distance").asDouble < 2.0)
        // the screen says so (a reply handled after the test would show its tip in the next one's setup)
        val imported = ac.getString(R.string.conquer_route_gpx_success)
        assertTrue(FitnessBackend.await { DialogSupport.views(ac).any { it is TextView && it.text.toString() == imported } })
    }

    @Test
    fun anImportedGpxFileWithoutElevationsIsSavedWithZeroAltitudes() {
        val file = File(RuntimeEnvironment.getApplication().filesDir, "flat.gpx")
        file.writeText("""<?xml version="1.0" encoding="UTF-8"?>
<gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">
  <trk><name>flat</name><trkseg>
    <trkpt lat="30.2500" lon="120.1500"><time>2026-12-01T08:00:00Z</time></trkpt>
    <trkpt lat="30.2550" lon="120.1550"><time>2026-12-01T08:05:00Z</time></trkpt>
  </trkseg></trk>
</gpx>""")
        RouteMiFragment.GpxHolder.gpx = GpxHelper.parse(file, 0.0)
        val ac = Robolectric.buildActivity(CreateTeamAc::class.java, Intent().putExtra("type", "createRoute")
            .putExtra("ty", "dr").putExtra("filePath", file.path).putExtra("routeName", "平路")).setup().get()
        ac.findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(FitnessBackend.await { TestSupport.records(server, "diving-conquer/app/conquer/line").size == 1 })
        val line = TestSupport.records(server, "diving-conquer/app/conquer/line").single()
        assertEquals(listOf(0, 0), listOf(line.get("maxAltitude").asInt, line.get("minAltitude").asInt))
        // the screen says so (a reply handled after the test would show its tip in the next one's setup)
        val imported = ac.getString(R.string.conquer_route_gpx_success)
        assertTrue(FitnessBackend.await { DialogSupport.views(ac).any { it is TextView && it.text.toString() == imported } })
    }

    @Test
    // MainActivity reads the served Umeng push classes: instrumented, the sandbox gives them stack-map frames
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun aGpxFileOnThePhoneIsImportedFromTheRouteScreenSavedAndCanBePublished() {
        // the import walks the phone's shared storage root, as the app names it
        val root = File("/storage/emulated/0")
        val made = !root.exists()
        val file = File(root, "lake.gpx")
        try {
            root.mkdirs()
            gpxFile().copyTo(file, overwrite = true)
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
                .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
            // from the start, with a Conquer2 watch's account: Home's route card, my routes, the add icon
            SPUtils.getInstance().put("laber", "Vinsbäh Conquer2")
            shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
            val main = TestSupport.startMain()
            TestSupport.tap(main, main.getString(R.string.label_cl_route))
            val routes = DialogSupport.onTop(TestSupport.opened())
            TestSupport.tap(routes, routes.getString(R.string.common_mine))
            FitnessBackend.passTime(1100)
            routes.findViewById<View>(R.id.ivAdd).performClick()
            TestSupport.runLooper()
            shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.llSetting).performClick()
            val rows = { DialogSupport.views(routes).filterIsInstance<RecyclerView>().firstOrNull { it.id == R.id.rvPlanList && (it.adapter?.itemCount ?: 0) > 0 } }
            TestSupport.waitFor("the GPX picker") { rows() != null }
            val list = rows()!!
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, 1080, 2000)
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            var detail: Intent? = null
            TestSupport.waitFor("the route's screen") {
                detail = generateSequence { shadowOf(app).nextStartedActivity }.lastOrNull { it.component?.className == RouteLocusDetailAc::class.java.name } ?: detail
                detail != null
            }
            // the imported route opens with its track (its start placed by the map SDK's reverse geocoder, which here finds nothing)
            val route = TestSupport.launch(RouteLocusDetailAc::class.java, detail!!)
            TestSupport.settle()
            assertEquals(3, RouteMiFragment.GpxHolder.gpx!!.details!!.size)
            assertTrue(!route.isFinishing)
            // saved under its name (the naming screen over the route's, which Android pauses), the tip closes the naming
            // screen and the route's is back: one of my routes, seen by me only, its publish button offered
            FitnessBackend.passTime(1100)
            TestSupport.tap(route, route.getString(R.string.conquer_route_save))
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(route)
            val naming = DialogSupport.onTop(TestSupport.opened())
            TestSupport.tap(naming, naming.getString(R.string.common_save))
            TestSupport.waitFor("the saved tip to close the naming screen", millis = 90_000, step = java.time.Duration.ofMillis(100)) {
                // frames of every window the tip may be on (DialogX's top screen, which it shows the tip over)
                listOfNotNull(naming, route, com.kongzue.dialogx.interfaces.BaseDialog.getTopActivity()).forEach { TestSupport.draw(it) }
                naming.isFinishing
            }
            ReflectionHelpers.callInstanceMethod<Any>(route, "performResume",
                ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, false),
                ReflectionHelpers.ClassParameter.from(String::class.java, "resume"))
            val publish = route.findViewById<TextView>(R.id.txFbWatch)
            val seenBy = route.findViewById<TextView>(R.id.tvMiSelfTis)
            TestSupport.waitFor("the saved route's publish button") {
                publish.isShown && publish.text.toString() == route.getString(R.string.publish) &&
                    seenBy.isShown && seenBy.text.toString() == route.getString(R.string.conquer_route_only_me)
            }
            // published from its screen: the backend holds it as public, the screen offers to withdraw it
            FitnessBackend.passTime(1100)
            TestSupport.tap(route, route.getString(R.string.publish))
            val sure = route.getString(R.string.conquer_route_sure_publish)
            TestSupport.waitFor("the publish dialog") { (DialogSupport.newest(route, R.id.txBc) as TextView?)?.text?.toString() == sure }
            FitnessBackend.passTime(1100)
            TestSupport.tap(route, sure)
            TestSupport.waitFor("the route published") { publish.text.toString() == route.getString(R.string.conquer_route_cancel_publish) }
            assertEquals(1, TestSupport.records(server, "diving-conquer/app/conquer/line").single().get("issueStatus").asInt)
        } finally {
            file.delete()
            if (made) root.deleteRecursively()
        }
    }
}
