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
import java.io.File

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
}
