/*
 * Decides whether the device is at rest from the spread of accelerometer magnitudes. A registered
 * listener overwrites a three-value cache with the latest reading. isStill samples that cache's
 * magnitude into a 50-slot ring at most once per 200 ms and reports rest when the variance of the
 * filled slots is below 0.3. init must run first, and release unregisters the listener.
 */
package com.eldeza.app.ui.fragment.mi.conquer.util.map

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

/**
 * 用最简加速度方差法判静止。
 * 约 5 Hz 写入，50 点窗口，方差 <0.3 即静止。
 */
object AccelerometerHelper {

    private var sensorManager: SensorManager? = null
    private var accSensor: Sensor? = null
    /**
     * Holds only the most recent event; earlier readings are overwritten, not averaged.
     */
    private val sensorEventCache = FloatArray(3)   // ax, ay, az
    private val window = FloatArray(50)
    private var index = 0
    private var lastTs = 0L

    fun init(context: Context) {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        accSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        sensorManager?.registerListener(
            listener, accSensor,
            SensorManager.SENSOR_DELAY_UI
        )
    }

    fun release() {
        sensorManager?.unregisterListener(listener)
    }

    private val listener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            val (x, y, z) = event.values.let { Triple(it[0], it[1], it[2]) }
            sensorEventCache[0] = x
            sensorEventCache[1] = y
            sensorEventCache[2] = z
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    /**
     * 返回当前是否处于静止状态
     */
    fun isStill(windowMs: Int): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastTs > 200) {          // 5 Hz 写入
            // Sampling happens only inside isStill calls, so the fill rate follows the caller.
            // Calls every 100 ms still add one slot per 200 ms, and index modulo 50 overwrites the
            // oldest slot.
            window[index++ % window.size] = acceleration()
            lastTs = now
        }
        val n = index.coerceAtMost(window.size)
        if (n == 0) return true
        val mean = window.take(n).average()
        val variance = window.take(n).map { (it - mean) * (it - mean) }.average()
        return variance < 0.3f
    }

    private fun acceleration(): Float {
        val ax = sensorEventCache[0]
        val ay = sensorEventCache[1]
        val az = sensorEventCache[2]
        // The magnitude includes gravity, so a device at rest reads near 9.8 on every sample,
        // which gives a variance near zero.
        return sqrt(ax * ax + ay * ay + az * az)
    }
}
