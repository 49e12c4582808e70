/*
 * Wraps an MPAndroidChart line chart as a scrolling live plot of one series. The constructor fixes
 * the chart's look and builds one smoothed, filled data set, which is attached to the chart data
 * only when the first value arrives. addEntry appends each value at the next integer x and scrolls
 * to the latest five points, and setYAxis sets a fixed vertical range on both axes.
 */
package com.eldeza.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.eldeza.app.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChartFunction {
    private LineChart lineChart;
    private Context mContext;
    private LineDataSet lineDataSet;
    private LineData lineData;
    private YAxis leftAxis, rightAxis;
    private XAxis xAxis;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param chart 折线图视图
     * @param setLabel 数据集标签
     * @param color 折线颜色
     */
    public LineChartFunction(Context context, LineChart chart, String setLabel, int color) {
        this.mContext = context;
        this.lineChart = chart;
        // The axes are fetched before the init methods run, because initLineChart configures them.
        leftAxis = lineChart.getAxisLeft();
        rightAxis = lineChart.getAxisRight();
        xAxis = lineChart.getXAxis();
        initLineChart();
        initLineDataSet(setLabel, color);

    }

    /**
     * 初始化 LineChart 的全局配置
     */
    private void initLineChart() {
        lineChart.setDrawGridBackground(false);
        // 不显示边框
        lineChart.setDrawBorders(false);
        // 设置不可点击
        lineChart.setTouchEnabled(false);
        // 可拖拽
        lineChart.setDragEnabled(true);
        // 不允许缩放
        lineChart.setScaleEnabled(false);
        // With touch disabled above, the drag, scale and pinch settings have no effect on user
        // input.
        lineChart.setPinchZoom(false);
        // 描述
        Description description1 = new Description();
        // 描述内容
        description1.setText("");
        // 设置描述
        lineChart.setDescription(description1);

        // 图例设置
        Legend l = lineChart.getLegend();
        // The legend is disabled, so its styling below matters only if it is enabled again.
        l.setEnabled(false);
        // 设置图例的形状
        l.setForm(Legend.LegendForm.LINE);
        // 设置图例文字的颜色和大小
        l.setTextColor(Color.WHITE);
        l.setTextSize(11f);
        // 图例位置
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        // 图例排列
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);

        l.setDrawInside(false);


        // X轴位于底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 记得要设置为1f
        xAxis.setGranularity(1f);

        // Granularity 1 keeps x labels on whole numbers, matching the integer x values that
        // addEntry assigns; up to ten labels are requested.
        xAxis.setLabelCount(10);
        // 设置右侧Y轴不显示
        rightAxis.setEnabled(false);
        // 设置左侧Y轴不显示
        leftAxis.setEnabled(false);
         // 设置左侧Y轴的网格线的颜色
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setAxisLineColor(Color.BLACK);
        // 设置X线的网格颜色
        xAxis.setGridColor(Color.TRANSPARENT);
        xAxis.setAxisLineColor(Color.TRANSPARENT);
        // 设置X轴的数字颜色
        xAxis.setTextColor(Color.WHITE);
        // Y轴从0开始
        leftAxis.setAxisMinimum(0f);
        // Both axes start at 0 until setYAxis sets another range.
        rightAxis.setAxisMinimum(0f);
    }

    /**
     * 初始化 LineDataSet 的显示设置
     *
     * @param setLabel 数据集标签
     * @param color 线条的颜色
     */
    private void initLineDataSet(String setLabel, int color) {
        // The set is created without entries and joins lineData only in addEntry, so the chart
        // starts with empty data.
        lineDataSet = new LineDataSet(null, setLabel);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawCircleHole(false);
        // 线宽和圆点半径
        lineDataSet.setLineWidth(1.5f);
        lineDataSet.setCircleRadius(1.5f);
        lineDataSet.setColor(color);
        // 不绘制圆点内孔
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setCircleColor(color);
        // 高亮颜色
        lineDataSet.setHighLightColor(color);
        // 填充阴影设置
        lineDataSet.setDrawFilled(true);
        // The area under the line is filled with this drawable instead of a flat colour.
        Drawable drawable = mContext.getDrawable(R.drawable.fade_main_color);
        lineDataSet.setFillDrawable(drawable);
        // 不显示点的值
        lineDataSet.setDrawValues(false);
        // The left axis is hidden, but its range still scales this set.
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setValueTextSize(10f);

        // 设置传递方式--圆滑曲线
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        // An empty LineData is set now, so the chart has data to redraw before the first entry
        // arrives.
        lineData = new LineData();
        lineChart.setData(lineData);
        // 刷新
        lineChart.invalidate();
    }


    /**
     * 给折线图加载数据
     *
     * @param value 数值
     */
    public void addEntry(int value) {
        // The set is added on the first value only, so it stays at index 0, which is the index the
        // addEntry call below targets.
        if (lineDataSet.getEntryCount() == 0) {
            lineData.addDataSet(lineDataSet);
        }
        lineChart.setData(lineData);
        // x is the entry count before adding, which gives 0, 1, 2 and so on.
        lineData.addEntry(new Entry(lineDataSet.getEntryCount(), value), 0); // 始终使用第一个数据集
        // 通知数据集已改变
        lineData.notifyDataChanged();
        // The data's bounds are recalculated first and the chart's axes second, and both must
        // happen before the view is moved.
        lineChart.notifyDataSetChanged();
        // This limits the window to five x units, and the view then moves so its left edge sits
        // five below the entry count; for example, eight entries put it at x 3 and show points 3
        // to 7.
        lineChart.setVisibleXRangeMaximum(5);
        // 移动视图
        lineChart.moveViewToX(lineData.getEntryCount() - 5);
    }

    /**
     * 设置左侧Y轴和右侧Y轴的最大值、最小值和标签数量
     *
     * @param max 最大值
     * @param min 最小值
     * @param labelCount 标签数量
     */
    public void setYAxis(float max, float min, int labelCount) {
        // An inverted range is ignored without feedback, while an equal max and min are accepted.
        if (max < min) return;
        leftAxis.setAxisMaximum(max);
        leftAxis.setAxisMinimum(min);
        // Passing false lets the chart choose the label values instead of forcing exactly
        // labelCount evenly spaced labels.
        leftAxis.setLabelCount(labelCount, false);

        // The right axis gets the same range even though it is hidden.
        rightAxis.setAxisMaximum(max);
        rightAxis.setAxisMinimum(min);
        rightAxis.setLabelCount(labelCount, false);

        // 刷新
        lineChart.invalidate();
    }
}
