/*
 * Shows a line chart that gets a new random point once per second. initView sets up the chart and
 * then posts updateRunnable to the handler. The runnable adds a point and then schedules itself
 * again, so the loop runs until onDestroy removes it. Each tick adds to the shared entries window,
 * which keeps at most 60 points. It then rebuilds the dataset and scrolls the chart to the newest
 * x.
 */
package com.eldeza.app.ui.fragment.mi.marathon.test

import android.graphics.Color
import android.os.Handler
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

class TestAc : BaseActivity<TestPresenter>(), TestActView {

    /**
     * Sliding window of points shared across ticks. The oldest point is at index 0.
     */
    private val entries = ArrayList<Entry>()
    private var dataSet: LineDataSet? = null
    /**
     * X value for the next point. It rises by one per tick and is never reset, so x keeps growing
     * after old points are dropped.
     */
    private var currentX = 0
    private val handler = Handler()
    /**
     * Posting this once starts a 1000 ms loop, because each run schedules the next one.
     */
    private val updateRunnable = object : Runnable {
        override fun run() {
            addNewDataPoint()
            handler.postDelayed(this, 1000)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_test
    }

    override fun initPresenter(): TestPresenter {
        return TestPresenter()
    }

    override fun initListener() {

    }

    override fun loadData() {

    }

    override fun initView() {
        setupChart()
        // The first point is added on a later pass of the looper, after the chart has been set up.
        handler.post(updateRunnable)
    }

    private fun setupChart() {
        findViewById<LineChart>(R.id.lineChart).description.isEnabled = false
        findViewById<LineChart>(R.id.lineChart).xAxis.position = XAxis.XAxisPosition.BOTTOM
        // 设置X轴可见范围
        findViewById<LineChart>(R.id.lineChart).setVisibleXRangeMaximum(10f)
        findViewById<LineChart>(R.id.lineChart).animateY(1000)
    }

    private fun addNewDataPoint() {
        // The value is in the range [0, 50).
        val newValue = (Math.random() * 50).toFloat()
        entries.add(Entry(currentX++.toFloat(), newValue))
        // After the 61st point (x=60) is added, x=0 is dropped, so the list holds x values 1..60.
        if (entries.size > 60) {
            entries.removeAt(0)
        }
        // A new dataset wraps the same list on each tick, so the color and line width must be set
        // again every time.
        dataSet = LineDataSet(entries, "数据流")
        dataSet?.color = Color.parseColor("#FF4081")
        dataSet?.lineWidth = 2f
        val lineData = LineData(dataSet)
        findViewById<LineChart>(R.id.lineChart).data = lineData
        // The data and the chart are both notified so the chart works out its new bounds before
        // the range limit and the scroll are applied.
        findViewById<LineChart>(R.id.lineChart).data.notifyDataChanged()
        findViewById<LineChart>(R.id.lineChart).notifyDataSetChanged()
        findViewById<LineChart>(R.id.lineChart).setVisibleXRangeMaximum(10f)
        // currentX was already incremented, so currentX - 1 is the newest point's x. On the first
        // tick x=0 is added, currentX becomes 1, and the view moves to 0.
        findViewById<LineChart>(R.id.lineChart).moveViewToX(currentX - 1.toFloat())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending runnable ends the self-rescheduling loop once the screen is gone.
        handler.removeCallbacks(updateRunnable)
    }
}
