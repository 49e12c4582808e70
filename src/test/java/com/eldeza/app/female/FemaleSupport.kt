package com.eldeza.app.female

import android.app.Activity
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.watch.WatchStandIn
import java.time.Duration
import java.time.LocalDate

/** What the female-health tests share: the way from the start to a row of the health-data hub. */
object FemaleSupport {

    /**
     * From the start with the women's watch (DOF6M) the account signed in with: SplAc → Me → health data, then, once
     * the hub is [ready], a tap on its row that reads [label]: the screen it opens.
     */
    fun fromTheStart(label: Int, ready: () -> Boolean = { true }): Activity {
        SPUtils.getInstance().put("laber", "DOF6M")
        // the watch got its GPS data today: Home does not sync it again behind a tip that covers the screen
        SPUtils.getInstance().put("gpsTime", com.blankj.utilcode.util.TimeUtils.getNowString())
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.tap(main, main.getString(R.string.label_shape_jksj))
        val hub = TestSupport.opened()
        TestSupport.waitFor("the hub's watch data", done = ready)
        TestSupport.runLooper(Duration.ofMillis(3100)) // the sync notice the hub shows with a watch closes after 3 s
        TestSupport.tap(hub, hub.getString(label))
        return TestSupport.opened()
    }

    /**
     * From the start, the pregnancy page of a [watch] that holds the due date [due] (Me → health data → pregnancy);
     * [ready] as in [fromTheStart].
     */
    fun pregnancyPage(watch: WatchStandIn, due: LocalDate, ready: () -> Boolean = { true }): Activity {
        watch.putStored("04/13", byteArrayOf((due.year % 100).toByte(), due.monthValue.toByte(), due.dayOfMonth.toByte()))
        return fromTheStart(R.string.label_set_yqjl) { watch.last(0x05, 0x13) != null && ready() }
    }

    /**
     * From the start, the page of [label] once the [watch] holds today's [readings] of [kind] (time of day to value);
     * [ready] as in [fromTheStart].
     */
    fun dayReadingsPage(watch: WatchStandIn, kind: String, label: Int, vararg readings: Pair<String, Double>,
                        ready: () -> Boolean = { true }): Activity {
        val today = LocalDate.now()
        watch.putRecords(kind, """[{"year":${today.year},"month":${today.monthValue},"day":${today.dayOfMonth},"dataNum":${readings.size},
            "dtoList":[${readings.joinToString(",") { (t, v) -> """{"collectTime":"$today $t","dataValue":$v}""" }}]}]""")
        return fromTheStart(label, ready)
    }
}
