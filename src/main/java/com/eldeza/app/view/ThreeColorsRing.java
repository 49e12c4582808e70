/*
 * Draws a dial gauge by building an XCL-Charts DialChart and letting GraphicalView call render()
 * to paint it. The constructors put the chart in an empty state: a six-segment transparent ring, a
 * hidden pointer and "--" over an "EPOC" caption. setCurrentStatus clears the chart, moves the
 * main pointer, rebuilds a three-segment ring with a visible red line pointer and shows the given
 * value as text; setNoData clears it and restores the empty state. onSizeChanged keeps the chart's
 * drawing range equal to the view size, and text colours follow AllUtils.INSTANCE.isMan().
 */
package com.eldeza.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.Log;

import com.blankj.utilcode.util.ConvertUtils;
import com.eldeza.app.util.AllUtils;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.chart.DialChart;
import org.xclcharts.common.MathHelper;
import org.xclcharts.renderer.XEnum.Location;
import org.xclcharts.renderer.XEnum.PointerStyle;
import org.xclcharts.renderer.axis.RoundAxis;
import org.xclcharts.renderer.plot.PlotAttrInfo;
import org.xclcharts.renderer.plot.Pointer;
import org.xclcharts.view.GraphicalView;

public class ThreeColorsRing extends GraphicalView {

	/**
	 * Tag used for every Log call in this view.
	 */
	private String TAG = "ThreeColorsRing";
	/**
	 * One chart instance is reused for both states, so each rebuild starts with clearAll() to keep
	 * axes and labels from piling up.
	 */
	private DialChart chart = new DialChart();
	/**
	 * Value shown as the top text label and given to the extra pointer in addPointer; it is not
	 * the main pointer's position.
	 */
	private float mPercentage=0;

	public ThreeColorsRing(Context context) {
		super(context);
		initView();
	}

	public ThreeColorsRing(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ThreeColorsRing(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		chartRender();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		chart.setChartRange(w, h);
	}

	public void chartRender() {
		// Setup errors are logged, not thrown, so the view can still be built if the chart setup
		// fails.
		try {
			chart.setApplyBackgroundColor(true);
			if (AllUtils.INSTANCE.isMan()) {
				chart.setBackgroundColor(Color.TRANSPARENT);
			} else {
				chart.setBackgroundColor(Color.TRANSPARENT);
			}

			// Relative pointer length, matching the 0.84 used for the extra pointer in addPointer.
			chart.getPointer().setLength(0.84f);
			addAxisNoData();
			addAttrInfoNoData();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	public void addAxis() {
		List<Float> perArray = new ArrayList<Float>();
		// Three equal shares of one third each; the shares in perArray line up with the three
		// colours below.
		float equalPer = MathHelper.getInstance().div(1.f, 3.f);
		perArray.add(equalPer);
		perArray.add(equalPer);
		perArray.add(equalPer);

		//环轴颜色
		List<Integer> color_raisedRings = new ArrayList<Integer>();
		color_raisedRings.add(Color.TRANSPARENT);
		color_raisedRings.add(Color.TRANSPARENT);
		color_raisedRings.add(Color.TRANSPARENT);

		// 0.95 and 0.8 are the ring's two radius fractions; the inner ticks axis at 0.80 sits on
		// the ring's inner edge.
		chart.addStrokeRingAxis(0.95f, 0.8f, perArray, color_raisedRings);

		List<String> inTicks = new ArrayList<String>();
		inTicks.add("00M");
		inTicks.add("10M");
		inTicks.add("20M");

		// Added second, so it is index 1 in getPlotAxis() below and the ring is index 0; their
		// fills, labels and marks are made transparent so only the pointer and text stay visible.
		chart.addInnerTicksAxis(0.80f, inTicks);

		((RoundAxis) chart.getPlotAxis().get(0)).getFillAxisPaint().setColor(Color.TRANSPARENT);
		((RoundAxis) chart.getPlotAxis().get(1)).getFillAxisPaint().setColor(Color.TRANSPARENT);

		((RoundAxis) chart.getPlotAxis().get(1)).getTickLabelPaint().setColor(Color.TRANSPARENT);
		((RoundAxis) chart.getPlotAxis().get(1)).getTickMarksPaint().setColor(Color.TRANSPARENT);

		((RoundAxis) chart.getPlotAxis().get(1)).hideAxisLine();
		((RoundAxis) chart.getPlotAxis().get(1)).setDetailModeSteps(1);

		chart.getPointer().setPointerStyle(PointerStyle.LINE);
		chart.getPointer().getPointerPaint().setColor(Color.rgb(217, 34, 34));
		if (AllUtils.INSTANCE.isMan()) {
			chart.getPointer().getPointerPaintTriangle().setColor(Color.parseColor("#ffffff"));
		} else {
			chart.getPointer().getPointerPaintTriangle().setColor(Color.parseColor("#ABABAB"));
		}

		chart.getPointer().getPointerPaint().setStrokeWidth(3);
		chart.getPointer().getPointerPaint().setStyle(Style.STROKE);
		chart.getPointer().hideBaseCircle();
		// Undoes the hidePointer() call made when the empty state was built.
		chart.getPointer().showPointer();

		chart.setBorderWidth(0);
	}

	/**
	 * Index 0 is the pointer added here only when the plot pointer list was empty before this
	 * call.
	 */
	public void addPointer() {
		chart.addPointer();

		List<Pointer> pointerList = chart.getPlotPointer();
		pointerList.get(0).setPercentage(mPercentage);
		pointerList.get(0).setLength(0.84f);

		pointerList.get(0).getPointerPaint().setColor(Color.WHITE);
		pointerList.get(0).setPointerStyle(PointerStyle.LINE);
		//不显示子线圈
		pointerList.get(0).hideBaseCircle();
	}

	/**
	 * Puts "EPOC" below the centre and mPercentage above it, e.g. 12.5 shows as "12.5" and 12 as
	 * "12.0"; white text when isMan() is true, dark grey otherwise.
	 */
	private void addAttrInfo() {
		PlotAttrInfo plotAttrInfo = chart.getPlotAttrInfo();
		if (AllUtils.INSTANCE.isMan()) {
			Paint titlePaint = new Paint();
			titlePaint.setColor(Color.WHITE);
			titlePaint.setTextAlign(Align.CENTER);
			titlePaint.setTextSize(ConvertUtils.sp2px(12));
			titlePaint.setAntiAlias(true);
			plotAttrInfo.addAttributeInfo(Location.BOTTOM, "EPOC", 0.3f, titlePaint);

			Paint valuePaint = new Paint();
			valuePaint.setColor(Color.WHITE);
			valuePaint.setTextAlign(Align.CENTER);
			valuePaint.setTextSize(ConvertUtils.sp2px(18));
			valuePaint.setFakeBoldText(true);
			valuePaint.setAntiAlias(true);
			plotAttrInfo.addAttributeInfo(Location.TOP, Float.toString(mPercentage), 0.3f, valuePaint);
		} else {
			Paint titlePaint = new Paint();
			titlePaint.setColor(Color.parseColor("#333333"));
			titlePaint.setTextAlign(Align.CENTER);
			titlePaint.setTextSize(ConvertUtils.sp2px(12));
			titlePaint.setAntiAlias(true);
			plotAttrInfo.addAttributeInfo(Location.BOTTOM, "EPOC", 0.3f, titlePaint);

			Paint ssidPaint1 = new Paint();
			ssidPaint1.setColor(Color.parseColor("#333333"));
			ssidPaint1.setTextAlign(Align.CENTER);
			ssidPaint1.setTextSize(ConvertUtils.sp2px(12));
			ssidPaint1.setAntiAlias(true);

			Paint valuePaint = new Paint();
			valuePaint.setColor(Color.parseColor("#333333"));
			valuePaint.setTextAlign(Align.CENTER);
			valuePaint.setTextSize(ConvertUtils.sp2px(18));
			valuePaint.setFakeBoldText(true);
			valuePaint.setAntiAlias(true);
			plotAttrInfo.addAttributeInfo(Location.TOP, Float.toString(mPercentage), 0.3f, valuePaint);
		}

	}

	/**
	 * idx is only shown as text, while ingles is passed to the main pointer as its percentage.
	 */
	public void setCurrentStatus(float idx, float ingles) {
		Log.d(TAG, "percentage=" + idx);
		mPercentage = idx;
		chart.clearAll();
		// Set after clearAll() so the clear cannot reset it; addAxis() then restyles this same
		// pointer.
		chart.getPointer().setPercentage(ingles);
		addAxis();
		addAttrInfo();
	}

	@Override
	public void render(Canvas canvas) {
		try {
			// Drawing errors are logged and not passed on to the caller.
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	public void addAxisNoData() {
		List<Float> perArray = new ArrayList<Float>();
		// Six equal shares of one sixth each, one for each of the six transparent colours below.
		float equalPer = MathHelper.getInstance().div(1.f, 6.f);
		perArray.add(equalPer);
		perArray.add(equalPer);
		perArray.add(equalPer);
		perArray.add(equalPer);
		perArray.add(equalPer);
		perArray.add(equalPer);

		//环轴颜色
		List<Integer> color_raisedRings = new ArrayList<Integer>();
		color_raisedRings.add(Color.TRANSPARENT);
		color_raisedRings.add(Color.TRANSPARENT);
		color_raisedRings.add(Color.TRANSPARENT);
		color_raisedRings.add(Color.TRANSPARENT);
		color_raisedRings.add(Color.TRANSPARENT);
		color_raisedRings.add(Color.TRANSPARENT);

		chart.addStrokeRingAxis(0.95f, 0.8f, perArray, color_raisedRings);

		List<String> inTicks = new ArrayList<String>();
		inTicks.add("00M");
		inTicks.add("10M");
		inTicks.add("20M");
		inTicks.add("30M");
		inTicks.add("40M");
		inTicks.add("50M");
		inTicks.add("60M");
		inTicks.add("70M");
		inTicks.add("80M");

		chart.addInnerTicksAxis(0.80f, inTicks);

		((RoundAxis) chart.getPlotAxis().get(0)).getFillAxisPaint().setColor(Color.TRANSPARENT);
		((RoundAxis) chart.getPlotAxis().get(1)).getFillAxisPaint().setColor(Color.TRANSPARENT);

		((RoundAxis) chart.getPlotAxis().get(1)).getTickLabelPaint().setColor(Color.TRANSPARENT);
		((RoundAxis) chart.getPlotAxis().get(1)).getTickMarksPaint().setColor(Color.TRANSPARENT);

		((RoundAxis) chart.getPlotAxis().get(1)).hideAxisLine();
		((RoundAxis) chart.getPlotAxis().get(1)).setDetailModeSteps(1);

		chart.getPointer().setPointerStyle(PointerStyle.LINE);
		chart.getPointer().hideBaseCircle();
		// No pointer is shown in the empty state; addAxis() shows it again.
		chart.getPointer().hidePointer();
		chart.setBorderWidth(0);
	}

	private void addAttrInfoNoData() {
		PlotAttrInfo plotAttrInfo = chart.getPlotAttrInfo();

		if (AllUtils.INSTANCE.isMan()) {
			Paint titlePaint = new Paint();
			titlePaint.setColor(Color.parseColor("#918E91"));
			titlePaint.setTextAlign(Align.CENTER);
			titlePaint.setTextSize(ConvertUtils.sp2px(12));
			titlePaint.setAntiAlias(true);
			plotAttrInfo.addAttributeInfo(Location.BOTTOM, "EPOC", 0.3f, titlePaint);

			Paint valuePaint = new Paint();
			valuePaint.setColor(Color.WHITE);
			valuePaint.setTextAlign(Align.CENTER);
			valuePaint.setTextSize(ConvertUtils.sp2px(18));
			valuePaint.setFakeBoldText(true);
			valuePaint.setAntiAlias(true);
			// "--" stands in for the value until setCurrentStatus supplies one.
			plotAttrInfo.addAttributeInfo(Location.TOP, "--", 0.3f, valuePaint);
		} else {
			Paint titlePaint = new Paint();
			titlePaint.setColor(Color.parseColor("#333333"));
			titlePaint.setTextAlign(Align.CENTER);
			titlePaint.setTextSize(ConvertUtils.sp2px(12));
			titlePaint.setAntiAlias(true);
			plotAttrInfo.addAttributeInfo(Location.BOTTOM, "EPOC", 0.3f, titlePaint);

			Paint valuePaint = new Paint();
			valuePaint.setColor(Color.parseColor("#333333"));
			valuePaint.setTextAlign(Align.CENTER);
			valuePaint.setTextSize(ConvertUtils.sp2px(18));
			valuePaint.setFakeBoldText(true);
			valuePaint.setAntiAlias(true);
			plotAttrInfo.addAttributeInfo(Location.TOP, "--", 0.3f, valuePaint);
		}

	}

	/**
	 * Clears first so the empty-state axes replace the data axes; the index 0 and 1 lookups in
	 * addAxisNoData() depend on that.
	 */
	public void setNoData() {
		Log.d(TAG, "setNoData=");
		chart.clearAll();
		addAxisNoData();
		addAttrInfoNoData();
	}

}
