/*
 * Draws a dial gauge with the XCL-Charts DialChart inside a GraphicalView: an outer stroke ring
 * split into six equal segments, an inner tick axis labelled 00M to 80M, and text above and below
 * the centre. Every constructor runs chartRender, which builds a no-data state with the pointer
 * hidden and "--" as the top text. setCurrentStatus stores a display value and a pointer fraction,
 * clears the chart, then rebuilds the axes with a visible line pointer and the value as text.
 * setNoData clears the chart and rebuilds the empty state. onSizeChanged gives the view size to
 * the chart, and render passes drawing to it, logging any exception instead of throwing.
 */
package com.eldeza.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.eldeza.app.R;
import com.eldeza.app.base.App;
import com.eldeza.app.util.AllUtils;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.chart.DialChart;
import org.xclcharts.common.MathHelper;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.axis.RoundAxis;
import org.xclcharts.renderer.plot.PlotAttrInfo;
import org.xclcharts.renderer.plot.Pointer;
import org.xclcharts.view.GraphicalView;

import skin.support.content.res.SkinCompatResources;

public class SexColorsRing extends GraphicalView {

    private String TAG = "SexColorsRing";
    /**
     * The single chart every method mutates; axes and attribute texts are appended to it, so each
     * rebuild clears it first.
     */
    private DialChart chart = new DialChart();

    /**
     * Fraction of the dial where the pointer sits, kept so addPointer can reuse the last value
     * from setCurrentStatus.
     */
    private float mPercentage = 0.00F;
    /**
     * The integer shown as the top text, taken from the current argument of setCurrentStatus
     * rather than from a percentage.
     */
    private int currentPercentage;

    public SexColorsRing(Context context) {
        super(context);
        initView();
    }

    public SexColorsRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SexColorsRing(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Lets the view draw a complete empty dial before any value arrives.
        chartRender();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Without passing the new size on, the chart would keep drawing in its earlier range.
        super.onSizeChanged(w, h, oldw, oldh);
        //图所占范围大小
        chart.setChartRange(w, h);
    }

    /**
     * 初始化表盘，显示无数据状态
     */
    public void chartRender() {
        try {
            chart.setApplyBackgroundColor(true);

            String laber = SPUtils.getInstance().getString("laber");
            if (laber.equalsIgnoreCase("DOF6") || laber.isEmpty()) {
                chart.setBackgroundColor(Color.TRANSPARENT);
            } else {
                chart.setBackgroundColor(Color.TRANSPARENT);
            }

            // Removing old pointers and plot elements keeps a repeated chartRender call from
            // stacking a second set of axes.
            chart.clearPlotPointer();
            chart.clearAll();

            // Same pointer length that addPointer uses, so both pointers line up.
            chart.getPointer().setLength(0.83f);

            addAxisNoData();

            //轴上显示说明文本
            addAttrInfoNoData();

        } catch (Exception e) {
            // Setup failures are only logged, which can leave the dial partly built.
            Log.e(TAG, e.toString());
        }

    }

    /**
     * 增加轴借标提示
     */
    public void addAxis() {
        List<Float> ringPercentage = new ArrayList<Float>();

        // 1 divided by 6 is about 0.1667; six equal entries add up to the whole ring.
        float per = MathHelper.getInstance().div(1f, 6f);

        ringPercentage.add(per);
        ringPercentage.add(per);
        ringPercentage.add(per);
        ringPercentage.add(per);
        ringPercentage.add(per);
        ringPercentage.add(per);

        List<Integer> insideColor = new ArrayList<Integer>();
        // A colour int of 0 is fully transparent, so no segment gets an inside fill.
        insideColor.add(0);
        insideColor.add(0);
        insideColor.add(0);
        insideColor.add(0);
        insideColor.add(0);
        insideColor.add(0);

        //圆环的半径数组
        chart.addStrokeRingAxis(0.95f, 0.8f, ringPercentage, insideColor);

        //内环
        List<String> mTickLabels = new ArrayList<String>();

        mTickLabels.add("00M");
        mTickLabels.add("10M");
        mTickLabels.add("20M");
        mTickLabels.add("30M");
        mTickLabels.add("40M");
        mTickLabels.add("50M");
        mTickLabels.add("60M");
        mTickLabels.add("70M");
        mTickLabels.add("80M");

        // Added second after clearAll, so getPlotAxis index 0 is the ring and index 1 is this tick
        // axis; the casts below depend on that order. Nine labels give eight steps of 10, from 00M
        // to 80M.
        chart.addInnerTicksAxis(0.8f, mTickLabels);

        ((RoundAxis) chart.getPlotAxis().get(0))
                .getFillAxisPaint().setColor(Color.TRANSPARENT);

        ((RoundAxis) chart.getPlotAxis().get(1))
                .getFillAxisPaint().setColor(Color.TRANSPARENT);

        ((RoundAxis) chart.getPlotAxis().get(1))
                .getTickLabelPaint().setColor(Color.TRANSPARENT);

        ((RoundAxis) chart.getPlotAxis().get(1))
                .getTickMarksPaint().setColor(Color.TRANSPARENT);

        ((RoundAxis) chart.getPlotAxis().get(1)).hideAxisLine();

        ((RoundAxis) chart.getPlotAxis().get(1)).setDetailModeSteps(1);

        chart.getPointer().setPointerStyle(XEnum.PointerStyle.LINE);

        chart.getPointer().getPointerPaint().setColor(Color.rgb(217, 34, 34));

        // The user setting is read on every addAxis call, so a change shows at the next
        // setCurrentStatus.
        if (AllUtils.INSTANCE.isMan() || AllUtils.INSTANCE.isDOF7()) {
            chart.getPointer().getPointerPaintTriangle().setColor(Color.parseColor("#ffffff"));
        } else {
            chart.getPointer().getPointerPaintTriangle().setColor(Color.parseColor("#ABABAB"));
        }

        chart.getPointer().getPointerPaint().setStrokeWidth(3);

        chart.getPointer().getPointerPaint().setStyle(Paint.Style.STROKE);

        chart.getPointer().hideBaseCircle();

        // Reverses the hidePointer left by the no-data state.
        chart.getPointer().showPointer();

        chart.setBorderWidth(0);

    }

    /**
     * 增加轴借标提示
     */
    public void addAxisNoData() {
        // Builds the same ring and tick axis as addAxis; the only difference is that the pointer
        // is hidden rather than styled.
        List<Float> ringPercentage = new ArrayList<Float>();

        float per = MathHelper.getInstance().div(1f, 6f);

        ringPercentage.add(per);
        ringPercentage.add(per);
        ringPercentage.add(per);
        ringPercentage.add(per);
        ringPercentage.add(per);
        ringPercentage.add(per);

        List<Integer> insideColor = new ArrayList<Integer>();
        insideColor.add(0);
        insideColor.add(0);
        insideColor.add(0);
        insideColor.add(0);
        insideColor.add(0);
        insideColor.add(0);

        //圆环的半径数组
        chart.addStrokeRingAxis(0.95f, 0.8f, ringPercentage, insideColor);

        //内环
        List<String> mTickLabels = new ArrayList<String>();

        mTickLabels.add("00M");
        mTickLabels.add("10M");
        mTickLabels.add("20M");
        mTickLabels.add("30M");
        mTickLabels.add("40M");
        mTickLabels.add("50M");
        mTickLabels.add("60M");
        mTickLabels.add("70M");
        mTickLabels.add("80M");

        chart.addInnerTicksAxis(0.8f, mTickLabels);

        ((RoundAxis) chart.getPlotAxis().get(0))
                .getFillAxisPaint().setColor(Color.TRANSPARENT);

        ((RoundAxis) chart.getPlotAxis().get(1))
                .getFillAxisPaint().setColor(Color.TRANSPARENT);

        ((RoundAxis) chart.getPlotAxis().get(1))
                .getTickLabelPaint().setColor(Color.TRANSPARENT);

        ((RoundAxis) chart.getPlotAxis().get(1))
                .getTickMarksPaint().setColor(Color.TRANSPARENT);

        ((RoundAxis) chart.getPlotAxis().get(1)).hideAxisLine();

        ((RoundAxis) chart.getPlotAxis().get(1)).setDetailModeSteps(1);

        chart.getPointer().hideBaseCircle();

        // In the empty state no needle is drawn, whatever percentage the pointer still holds.
        chart.getPointer().hidePointer();

        chart.setBorderWidth(0);

    }

    public void addPointer() {
        // Only index 0 of the plot pointer list is set up below, which is the pointer just added
        // only when the list was empty beforehand.
        chart.addPointer();
        List<Pointer> plotPointer = chart.getPlotPointer();
        plotPointer.get(0).setPercentage(mPercentage);
        plotPointer.get(0).setLength(0.83f);

        plotPointer.get(0).getPointerPaint().setColor(Color.WHITE);

        plotPointer.get(0).setPointerStyle(XEnum.PointerStyle.LINE);
        plotPointer.get(0).hideBaseCircle();
    }

    /**
     * 轴上显示说明文本
     */
    private void addAttrInfo() {

        // The bottom text is the unit at 12sp and the top text is the value at 18sp in bold, both
        // at offset 0.30. The colour comes from the skin, so it follows the current theme.
        PlotAttrInfo plotAttrInfo = chart.getPlotAttrInfo();

        Paint p = new Paint();
        p.setColor(SkinCompatResources.getColor(App.context, R.color.defaultTextColor));
        p.setTextAlign(Paint.Align.CENTER);

        p.setTextSize(ConvertUtils.sp2px(12));
        p.setAntiAlias(true);
        plotAttrInfo.addAttributeInfo(XEnum.Location.BOTTOM, "mL(kg·min)", 0.30f, p);

        //设定说明显示的字体
        Paint p1 = new Paint();
        p1.setColor(SkinCompatResources.getColor(App.context, R.color.defaultTextColor));
        p1.setTextAlign(Paint.Align.CENTER);
        p1.setTextSize(ConvertUtils.sp2px(18));
        p1.setFakeBoldText(true);
        p1.setAntiAlias(true);
        // For example, current 42 shows "42" above the centre.
        plotAttrInfo.addAttributeInfo(XEnum.Location.TOP, String.valueOf(currentPercentage), 0.30f, p1);
    }

    /**
     * 轴上显示说明文本
     */
    private void addAttrInfoNoData() {

        PlotAttrInfo plotAttrInfo = chart.getPlotAttrInfo();

        Paint p = new Paint();
        p.setColor(SkinCompatResources.getColor(App.context, R.color.defaultTextColor));
        p.setTextAlign(Paint.Align.CENTER);

        p.setTextSize(ConvertUtils.sp2px(12));
        p.setAntiAlias(true);
        plotAttrInfo.addAttributeInfo(XEnum.Location.BOTTOM, "mL(kg·min)", 0.30f, p);

        //设定说明显示的字体
        Paint p1 = new Paint();
        p1.setColor(SkinCompatResources.getColor(App.context, R.color.defaultTextColor));
        p1.setTextAlign(Paint.Align.CENTER);
        p1.setTextSize(ConvertUtils.sp2px(18));
        p1.setFakeBoldText(true);
        p1.setAntiAlias(true);
        // A placeholder takes the place of the number while there is no data.
        plotAttrInfo.addAttributeInfo(XEnum.Location.TOP, "--", 0.30f, p1);
    }

    /**
     * 设置百分比
     *
     * @param current    显示的数值
     * @param percentage 指针百分比
     */
    public void setCurrentStatus(int current, float percentage) {
        // For example, setCurrentStatus(42, 0.5f) shows "42" with the pointer halfway round the
        // dial.
        Log.d(TAG, "percentage=" + percentage);
        this.currentPercentage = current;
        this.mPercentage = percentage;
        //设定所有的缺省基值
        chart.clearAll();
        // clearAll runs first so earlier axes and texts are not drawn twice; the percentage is
        // then set before addAxis shows the pointer.
        chart.getPointer().setPercentage(mPercentage);
        addAxis();
        addAttrInfo();
    }

    /**
     * 显示无数据状态
     */
    public void setNoData() {
        Log.d(TAG, "setNoData=");
        //设定所有的缺省基值
        chart.clearAll();
        // The pointer percentage is left as it was, because addAxisNoData hides the pointer
        // anyway.
        addAxisNoData();
        addAttrInfoNoData();
    }

    /**
     * 在绘图区域显示刻画对象
     */
    @Override
    public void render(Canvas canvas) {
        try {
            // A failing draw leaves the frame empty and logs the error, so the view does not throw
            // out of drawing.
            chart.render(canvas);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
