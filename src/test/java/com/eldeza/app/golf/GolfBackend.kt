package com.eldeza.app.golf

import android.app.Activity
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.eldeza.app.TestSupport
import com.eldeza.backend.BackendServer
import com.google.gson.JsonObject
import java.time.Duration

/**
 * Golf tests: starts the backend stand-in, points the app at it, signs a phone account in the way the
 * login screens do and keeps its token where the app's interceptor reads it ("TOKEN"). Screens are named
 * by class name so this file compiles whatever part of the app is in the build.
 */
object GolfBackend {
    var token = ""

    fun start(): BackendServer {
        // the util library keeps the first test's application (and its activities) unless told of this one
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication())
        return TestSupport.startBackend()
    }

    fun call(server: BackendServer, method: String, path: String, body: String? = null): JsonObject =
        TestSupport.call(server, method, path, body, token)

    /** Phone code sign-in on the account server, then the app token (as YzmAc gets it). */
    fun signIn(server: BackendServer, phone: String = "13800000016"): String {
        token = TestSupport.signIn(server, phone)
        return token
    }

    /** A round as the backend keeps it once the app has uploaded it (diving-data/app/golf/data/court-data). */
    fun round(server: BackendServer, countId: String, start: String, strokes: Int, par: Int) =
        call(server, "POST", "diving-data/app/golf/data/court-data",
            """{"countId":"$countId","sportType":"golf_court","sportTypeName":"Golf course","startTime":"$start",
               "endTime":"$start","totalTime":5400,"totalCalorie":800.0,"totalStrokes":$strokes,"totalPar":$par,
               "venueName":"Pine Hill","anaerobicTime":0,"fatTime":0,"heartTime":0,"powerTime":0,"relaxTime":0,
               "golfCourtDynamicVOList":[],"golfCourtHoleVOList":[],
               "golfCourtScorecardVOList":[{"currentHoleNumber":1,"standardStrokes":4,"totalStrokes":5,"strokeDifference":1},
                                           {"currentHoleNumber":2,"standardStrokes":3,"totalStrokes":3,"strokeDifference":0}]}""")

    /**
     * A round on a course the course host holds, as the app uploads what the watch kept: the course (stadiumId1),
     * each played hole's green ([lat, lon] by hole number), the positions of the shots ([holeNumber, lat, lon,
     * distance, greenDistance]) and the score card ([standard, total, putts] per hole).
     */
    fun courseRound(server: BackendServer, countId: String, courseId: String, greens: Map<Int, Pair<Double, Double>>,
                    shots: List<List<Number>>, card: List<List<Int>>) =
        call(server, "POST", "diving-data/app/golf/data/court-data",
            """{"countId":"$countId","sportType":"golf_court","sportTypeName":"Golf course","startTime":"2026-12-02 08:00:00",
               "endTime":"2026-12-02 10:00:00","totalTime":7200,"totalCalorie":600.0,"totalStrokes":${card.sumOf { it[1] }},
               "totalPar":${card.sumOf { it[0] }},"venueName":"Pine Hill","stadiumId1":"$courseId","frontHalfCourse":1,
               ${greens.entries.joinToString("") { "\"greenLatitude${it.key}\":${it.value.first},\"greenLongitude${it.key}\":${it.value.second}," }}
               "golfCourtDynamicVOList":[],
               "golfCourtHoleVOList":[${shots.joinToString(",") { "{\"holeNumber\":${it[0]},\"latitude\":${it[1]},\"longitude\":${it[2]},\"distance\":${it[3]},\"greenDistance\":${it[4]}}" }}],
               "golfCourtScorecardVOList":[${card.withIndex().joinToString(",") { (i, c) -> "{\"currentHoleNumber\":${i + 1},\"standardStrokes\":${c[0]},\"totalStrokes\":${c[1]},\"pushStrokes\":${c[2]},\"strokeDifference\":${c[1] - c[0]}}" }}]}""")

    /** Puts one record into the stand-in's store for the signed-in account (data no app screen creates). */
    fun seed(server: BackendServer, collection: String, json: String) =
        TestSupport.seed(server, collection, TestSupport.owner(server, token), json)

    /** Every record the stand-in holds in [collection] (what the app posted, the path without its last segment). */
    fun records(server: BackendServer, collection: String): List<JsonObject> = TestSupport.records(server, collection)

    fun launch(className: String, extras: Intent.() -> Unit = {}): Activity = TestSupport.launch(className, extras)

    /** From the start with a golf watch (the model the account signed in with): the Home golf card opens the golf hub. */
    fun hub(): Activity {
        com.blankj.utilcode.util.SPUtils.getInstance().put("laber", "Vinsbäh Golf2")
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(com.eldeza.app.R.string.label_fg_multi_card_golf))
        return TestSupport.opened()
    }

    /** From the start: the golf hub's course map row opens the course lists (GolfMapListAc). */
    fun courseMaps(): Activity {
        val hub = hub()
        TestSupport.tap(hub, hub.getString(com.eldeza.app.R.string.label_cl_golf_map))
        return TestSupport.opened()
    }

    /** Runs the main looper (and its frames) until [done] holds; replies arrive on okhttp threads first. At most ~30 s (the JVM may be busy). */
    fun await(done: () -> Boolean): Boolean = TestSupport.await(Duration.ofMillis(20), done = done)

    /** Lets replies arrive and the main looper run for about a second. */
    fun settle() = TestSupport.settle(step = Duration.ofMillis(20))
}
