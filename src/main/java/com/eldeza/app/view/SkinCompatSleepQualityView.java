/*
 * Draws a sleep-stage chart in which each category gets a horizontal row, each time segment
 * becomes a rounded bar on its category's row, and consecutive bars are joined by gradient
 * connector lines. A caller passes categories, segments, axis labels, sleep records and three
 * TextViews through setDataSource, which also starts the animator whose frames trigger redraws.
 * onDraw lays out the rows, rebuilds the list of bar rectangles paired with record ids, and draws.
 * onTouchEvent hit-tests a press against that list and writes the matching record's stage,
 * duration and time span into the supplied TextViews.
 */
package com.eldeza.app.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.eldeza.app.R;
import com.eldeza.app.bean.SleepType;
import com.eldeza.app.util.AllUtils;
import com.eldeza.app.util.LanguageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatView;

/**
 * 睡眠质量条状图
 */
public class SkinCompatSleepQualityView extends SkinCompatView {
    private Paint linePaint;     // 图表paint
    private Paint textPaint;
    /**
     * Categories in row order; an index here is what a segment's first value refers to, and index
     * i is drawn on the i-th row from the top.
     */
    private List<DataType> dataTypes = new ArrayList<>();
    /**
     * Segments in drawing order; each entry's neighbours decide which of its bar corners are
     * squared and where its connector runs.
     */
    private List<float[]> timeArray = new ArrayList<>();
    /**
     * When non-empty, index 0 is drawn under the left end of the chart and index 1 under the right
     * end, so it needs at least two entries.
     */
    private List<String> xAxisArray = new ArrayList<>();
    /**
     * Hit-test table, rebuilt in every onDraw with one entry per drawn bar when sleep records are
     * present; onTouchEvent reads it.
     */
    private List<RfSleep> rectFList = new ArrayList<>();
    /**
     * Matched to segments by list position in onDraw, then looked up by id on touch; when
     * non-empty it must hold at least as many entries as timeArray.
     */
    private List<SleepType> sleepTypes = new ArrayList<>();
    private int axisTextColor = Color.parseColor("#ffffff");

    private float widthRatio = 0.1f;    // 每一条横柱高度占内容宽的百分比
    private float vWidthRatio = 0.005f;    // 连接竖线宽度占内容宽的百分比

    /**
     * Added to marginLeftRatio for the chart's start x and also subtracted from the content width.
     */
    private float marginYRatio = 0.05f;           // 距离左边的边距
    private float marginLeftRatio = 0.02f;           // 距离左边的边距
    private float marginRightRatio = 0.1f;           // 距离右边的边距
    private float marginTopRatio = 0.05f;             // 距离顶部的边距
    private float marginBottomRatio = 0.05f;             // 距离底部的边距
    private float xTextRatio = 0.05f;                    // x轴提示文字高度，占控件总高度百分比

    private LineAnimator lineAnimator;                 //动画类
    private int animationTime = 1000;                 //动画时间
    /**
     * Set only by setDataSource; onDraw and onTouchEvent write into them, so data with sleep
     * records needs that call first.
     */
    private TextView tvEffectiveMinute,tvDuration,tvSj;
    /**
     * Minutes subtracted from the night span when the effective sleep text is computed.
     */
    private int awakeTime;
    /**
     * Bar corner radius in pixels; the same value also shifts connector end points down.
     */
    private float radius=20;
    private String TAG="SkinCompatSleepQualityView";
    public SkinCompatSleepQualityView(Context context) {
        this(context, null);
    }

    public SkinCompatSleepQualityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatSleepQualityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each animation frame calls postInvalidate, so onDraw reruns for the whole animation
        // duration.
        lineAnimator = new LineAnimator(animation -> postInvalidate());
        init(attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so its listener no longer posts redraws once the view is detached.
        lineAnimator.release();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout changes restart the animation, which redraws with the new size.
        lineAnimator.start(animationTime);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() > 0 && getHeight() > 0) {

            // Splits the height left after the top, bottom and label bands evenly across rows;
            // e.g. height 600 with defaults leaves 510, and 4 categories give 127.5 per row, so
            // the row tops are 30, 157.5, 285 and 412.5.
            float everyHeight = (getHeight() - (getHeight() * marginTopRatio + getHeight() * (marginBottomRatio) + getHeight() * xTextRatio)) / dataTypes.size();

            for (int i = 0; i < dataTypes.size(); i++) {
                DataType bean = dataTypes.get(i);
                bean.setHeight(getHeight() * marginTopRatio + i * everyHeight);
            }
            // phaseX is set to 1 right before it is read, so contentWidth spans the full area;
            // width 1000 with the default ratios gives 1000 × 0.83 = 830.
            lineAnimator.setPhaseX(1f);
            float phaseX = lineAnimator.getPhaseX();
            float contentWidth = getWidth() * phaseX * (1 - marginLeftRatio - marginRightRatio - marginYRatio);    // 内容宽

            // With defaults and width 1000 the chart starts at x = 1000 × 0.07 = 70.
            float left = getWidth() * (marginLeftRatio+marginYRatio);
            if (xAxisArray != null && xAxisArray.size() > 0) {

                textPaint.setTextSize(getHeight() * xTextRatio);
                textPaint.setColor(axisTextColor);
                textPaint.setTextAlign(Paint.Align.LEFT);
                // Labels share a baseline at the top of the bottom margin, inside the band
                // reserved by xTextRatio.
                canvas.drawText(xAxisArray.get(0), left, getHeight() * (1 - marginBottomRatio), textPaint);
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(xAxisArray.get(1), (left + contentWidth), getHeight() * (1 - marginBottomRatio), textPaint);
            }
            // Each entry is {categoryIndex, startFraction, lengthFraction}, with the fractions
            // scaled by the content width. Entries whose length is not 3 are skipped.
            if (timeArray != null && timeArray.size() > 0) {
                // Cleared first so rectangles from an earlier frame or data set cannot match a
                // touch.
                rectFList.clear();
                for (int i = 0; i < timeArray.size(); i++) {

                    float[] item = timeArray.get(i);
                    if (item.length == 3 && (int) item[0] <= dataTypes.size()) {
                        DataType type = dataTypes.get((int) item[0]);
                        float startWidth = item[1] * contentWidth;
                        float endWidth = item[2] * contentWidth;
                        // The third value is used as a length, not an end position; e.g. {1, 0.2,
                        // 0.1} with contentWidth 830 and left 70 gives a bar starting at x 236 and
                        // spanning 83.
                        float length = endWidth;
                        float startX = startWidth + left;
                        float startY = type.height;

                        // Vertical offsets for the connector to the next bar: index 0 shifts its
                        // start point and index 1 its end point, each set to radius by the corner
                        // choice below.
                        float[] isBelos={0,0};



                        linePaint.setColor(type.colorRes);
                        linePaint.setStrokeWidth(1);
                        // drawNext leaves a gradient shader on this shared paint, so it is cleared
                        // here to fill the bar with its flat category color.
                        linePaint.setShader(null);

                        // Widened by half the connector stroke on both sides so connectors meet
                        // the bar edge; the bar height is contentWidth × widthRatio (830 × 0.1 =
                        // 83), not the row height.
                        RectF rectF = new RectF(startX - contentWidth * vWidthRatio / 2f, startY, startX + length + contentWidth * vWidthRatio / 2f, startY + contentWidth * widthRatio);
                        if(sleepTypes.size()>0){
                            RfSleep sleep=new RfSleep();
                            // Pairs the i-th record with the i-th segment by position.
                            sleep.setId(sleepTypes.get(i).getId());
                            sleep.setRectF(rectF);
                            rectFList.add(sleep);
                            // Rewritten for every bar with the same inputs, so only the first two
                            // axis labels and awakeTime determine the text.
                            tvEffectiveMinute.setText(AllUtils.INSTANCE.calculateEffectiveMinute(xAxisArray.get(0),xAxisArray.get(1),awakeTime)+" ");
                        }
                        Path path = new Path();

                        //判断是否是第一个
                        if(timeArray.size()==1){
                            path.addRoundRect(rectF, radius, radius, Path.Direction.CCW);
                        }else if(i==0){
                            //判断第一个是否大于下一个  如果是大于则一圆角开始画否则二圆角开始画
                            if(timeArray.get(i+1)[0]<item[0]){
                                path.addRoundRect(rectF, new float[]{radius,radius,0,0,radius,radius,radius,radius}, Path.Direction.CCW);
                                isBelos[1]=radius;
                            }else{
                                path.addRoundRect(rectF, new float[]{radius,radius,radius,radius,0,0,radius,radius}, Path.Direction.CCW);
                                isBelos[0]=radius;
                            }
                        }else if(i==timeArray.size()-1){
                            //判断上一个是否小于当前
                            if(timeArray.get(i-1)[0]<item[0]){
                                path.addRoundRect(rectF, new float[]{0,0,radius,radius,radius,radius,radius,radius}, Path.Direction.CCW);
                            }else{
                                path.addRoundRect(rectF, new float[]{radius,radius,radius,radius,radius,radius,0,0}, Path.Direction.CCW);
                            }
                        }else{
                            // Middle bar: the previous neighbour picks the squared left corner
                            // (top when it is higher, bottom otherwise) and the next neighbour
                            // picks the squared right corner as for the first bar; equal
                            // categories count as not higher.
                            if(timeArray.get(i-1)[0]<item[0]){
                                //判断第一个是否大于下一个  如果是大于则一圆角开始画否则二圆角开始画
                                if(timeArray.get(i+1)[0]<item[0]){
                                    path.addRoundRect(rectF, new float[]{0,0,0,0,radius,radius,radius,radius}, Path.Direction.CCW);
                                    isBelos[1]=radius;
                                }else{
                                    path.addRoundRect(rectF, new float[]{0,0,radius,radius,0,0,radius,radius}, Path.Direction.CCW);
                                    isBelos[0]=radius;
                                }
                            }else{
                                //判断第一个是否大于下一个  如果是大于则一圆角开始画否则二圆角开始画
                                if(timeArray.get(i+1)[0]<item[0]){
                                    path.addRoundRect(rectF, new float[]{radius,radius,0,0,radius,radius,0,0}, Path.Direction.CCW);
                                    isBelos[1]=radius;
                                }else{
                                    path.addRoundRect(rectF, new float[]{radius,radius,radius,radius,0,0,0,0}, Path.Direction.CCW);
                                    isBelos[0]=radius;
                                }
                            }
                        }
                        canvas.drawPath(path,linePaint);
                        // Connectors join only consecutive entries, so the last bar gets none.
                        if (i < timeArray.size() - 1) {
                            drawNext(canvas, linePaint, startX + length, left, contentWidth, item, timeArray.get(i + 1),isBelos);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float downX = event.getX();
        float downY = event.getY();
        // Only a press starts a lookup; the first rectangle containing the point wins.
        if (action==MotionEvent.ACTION_DOWN&&rectFList.size() > 0) {
            for (int i=0;i<rectFList.size();i++) {
                if (rectFList.get(i).rectF.contains(downX, downY)) {
                    int index = i;
                    // Matched by id rather than position, so the record shown is the one stored
                    // with that rectangle.
                    SleepType sleepType=CollectionUtils.find(sleepTypes,bean -> bean.getId()==rectFList.get(index).getId());
                    if(sleepType!=null){
                        // Codes 12, 1, 2 and 3 choose the stage label; any other code leaves
                        // tvDuration unchanged while the time span below is still updated.
                        switch (sleepType.getType()){
                            case 12:
                                tvDuration.setText(ActivityUtils.getTopActivity().getString(R.string.sleep_type_eye_movement)+sleepType.getDuration()+ ActivityUtils.getTopActivity().getString(R.string.sleep_time_minute));
                                break;
                            case 1:
                                tvDuration.setText(ActivityUtils.getTopActivity().getString(R.string.sleep_type_light_sleep)+sleepType.getDuration()+ ActivityUtils.getTopActivity().getString(R.string.sleep_time_minute));
                                break;
                            case 2:
                                tvDuration.setText(ActivityUtils.getTopActivity().getString(R.string.sleep_type_deep_sleep)+sleepType.getDuration()+ ActivityUtils.getTopActivity().getString(R.string.sleep_time_minute));
                                break;
                            case 3:
                                tvDuration.setText(ActivityUtils.getTopActivity().getString(R.string.sleep_type_sober)+sleepType.getDuration()+ ActivityUtils.getTopActivity().getString(R.string.sleep_time_minute));
                                break;
                        }
                        tvSj.setText(sleepType.getStartTime()+"-"+sleepType.getEndTime());
                    }
                    return true;
                }
            }
        }
        // Every event is consumed, including ones outside any bar, so the view keeps receiving the
        // rest of each gesture.
        return true;
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray mTypedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SleepQualityView, 0, 0);
            marginLeftRatio = mTypedArray.getFloat(R.styleable.SleepQualityView_marginLeftRatiodd, marginLeftRatio);
            marginRightRatio = mTypedArray.getFloat(R.styleable.SleepQualityView_marginRightRatiodd, marginRightRatio);
            marginTopRatio = mTypedArray.getFloat(R.styleable.SleepQualityView_marginTopRatiodd, marginTopRatio);
            marginBottomRatio = mTypedArray.getFloat(R.styleable.SleepQualityView_marginBottomRatiodd, marginBottomRatio);
            widthRatio = mTypedArray.getFloat(R.styleable.SleepQualityView_widthRatiodd, widthRatio);
            vWidthRatio = mTypedArray.getFloat(R.styleable.SleepQualityView_vWidthRatiodd, vWidthRatio);
            marginYRatio = mTypedArray.getFloat(R.styleable.SleepQualityView_marginYRatiodd, marginYRatio);
            xTextRatio = mTypedArray.getFloat(R.styleable.SleepQualityView_xTextRatiodd, xTextRatio);
            animationTime = mTypedArray.getInteger(R.styleable.SleepQualityView_animationTime, animationTime);
            // A nonzero checked id is resolved through the skin resources so the color follows the
            // active skin; otherwise the raw attribute color or the white default is used.
            int id = SkinCompatHelper.checkResourceId(mTypedArray.getResourceId(R.styleable.SleepQualityView_axisTextColoreodd, 0));
            if (id != 0) {
                axisTextColor = SkinCompatResources.getColor(getContext(), id);
            } else {
                axisTextColor = mTypedArray.getColor(R.styleable.SleepQualityView_axisTextColoreodd, axisTextColor);
            }
            // Recycled only after the last attribute read.
            mTypedArray.recycle();
        }
        linePaint = new Paint();
        linePaint.setAntiAlias(true);// 使图表的线条圆滑
        linePaint.setDither(true);
        // FILL serves the bar paths; connectors drawn with drawLine rely on the stroke width set
        // in drawNext.
        linePaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setDither(true); // 获取跟清晰的图像采样
        textPaint.setAntiAlias(true);// 设置抗锯齿
        textPaint.setStrokeWidth(1);// 线宽
    }

    /**
     * The third argument receives the current bar's right edge x, and drawWidth is the content
     * width. The line runs to end[1] × drawWidth + left, the next bar's start x, with both ends at
     * their category's row top plus the isBelos offsets. Its stroke is vWidthRatio × drawWidth
     * thick, e.g. 0.005 × 830 ≈ 4.15 px.
     */
    private void drawNext(Canvas canvas,Paint paint, float contentWidth, float left, float drawWidth,float[] start,float[] end,float[] isBelos) {
        DataType startType=dataTypes.get((int)start[0]);
        DataType endType=dataTypes.get((int)end[0]);
        float endWidth = end[1] * drawWidth;
        float endX = endWidth + left;

        // The gradient spans exactly the line, blending from the start category's color to the end
        // category's color.
        paint.setShader(new LinearGradient(contentWidth, startType.height+isBelos[0], endX, endType.height+isBelos[1], new int[]{startType.colorRes,endType.colorRes}, null, Shader.TileMode.MIRROR));
        paint.setStrokeWidth(vWidthRatio * drawWidth);
        canvas.drawLine(contentWidth, startType.height+isBelos[0], endX, endType.height+isBelos[1], paint);

    }

    /**
     * Chart category; colorRes goes straight to Paint.setColor and the gradient, so it holds a
     * color value, and height is the row's top y, recomputed in every onDraw.
     */
    public static class DataType {
        private String description;                 // 描述信息
        private int colorRes;            // 颜色
        private float height;

        public DataType(String des, int color) {
            this.description = des;
            this.colorRes = color;
        }


        public String getDescription() {
            return description;
        }
        public void setDescription(String description) {
            this.description = description;
        }
        public int getColorRes() {
            return colorRes;
        }
        public void setColorRes(int colorRes) {
            this.colorRes = colorRes;
        }
        public float getHeight() {
            return height;
        }
        public void setHeight(float height) {
            this.height = height;
        }
    }

    /**
     * Stores the caller's list references, replacing earlier data, and restarts the animator; the
     * redraws come from the animator's frames rather than a direct invalidate.
     */
    public void setDataSource(List<DataType> dataTypes,List<float[]> timeArray, List<String> xAxisArray,List<SleepType> sleepTypes,TextView tvEffectiveMinute,TextView tvDuration,TextView tvSj,int awakeTime) {
        this.dataTypes = dataTypes;
        this.timeArray=timeArray;
        this.xAxisArray=xAxisArray;
        this.sleepTypes=sleepTypes;
        this.tvEffectiveMinute=tvEffectiveMinute;
        this.tvDuration=tvDuration;
        this.tvSj=tvSj;
        this.awakeTime=awakeTime;
        lineAnimator.start(animationTime);
    }

    /**
     * 设置每一根竖柱宽度占整体view宽的百分比
     */
    public void setWidthRatio(float widthRatio) {
        // Redraws only when the value actually changes.
        if (this.widthRatio != widthRatio) {
            this.widthRatio = widthRatio;
            invalidate();
        }
    }

    /**
     * Drops shaders from both paints; onDraw also clears linePaint's shader before every bar.
     */
    public void clearView() {
        linePaint.setShader(null);
        textPaint.setShader(null);
    }
    /**
     * 图形绘制动画类
     */
    private class LineAnimator {
        private ObjectAnimator objectAnimator;
        private float mPhaseX = 1f;                     //动画范围值
        private ValueAnimator.AnimatorUpdateListener mListener;

        private LineAnimator(ValueAnimator.AnimatorUpdateListener listener) {
            this.mListener = listener;
        }

        private float getPhaseX() {
            return mPhaseX;
        }

        private void setPhaseX(float phaseX) {
            mPhaseX = phaseX;
        }

        private void start(int animateTime) {
            release();
            // ObjectAnimator drives the property named "phaseX" through setPhaseX by name, moving
            // it from 0 to 1.
            objectAnimator = ObjectAnimator.ofFloat(this, "phaseX", 0, 1);
            objectAnimator.setDuration(animateTime);
            // The listener from the view's constructor posts a redraw on every frame.
            objectAnimator.addUpdateListener(mListener);
            objectAnimator.start();
        }

        private void release() {
            if (objectAnimator != null) {
                // end() jumps to the final value before cancel, and the field is cleared so a
                // later start builds a fresh animator.
                objectAnimator.end();
                objectAnimator.cancel();
                objectAnimator = null;
            }
        }
    }

    /**
     * 计算有效睡眠时长（时分）
     * @param startTime 入睡时间
     * @param endTime 起床时间
     * @param awakeTime 夜醒
     * **/
    public String calculateEffectiveMinute(String startTime, String endTime,int awakeTime) {
        Locale currentLocale = LanguageUtil.INSTANCE.getAppLocale();
        int startMinuteDifference=0;
        if (currentLocale== Locale.ENGLISH){
            startMinuteDifference = calculateMinuteDifference(startTime.substring(5), endTime.substring(6));
        }else{
            startMinuteDifference = calculateMinuteDifference(startTime.substring(2), endTime.substring(2));
        }
        // E.g. 23:30 to 07:15 spans 465 minutes; an awakeTime of 45 leaves 420, shown as 7 hours 0
        // minutes.
        startMinuteDifference=startMinuteDifference-awakeTime;
        int xs=startMinuteDifference/60;
        // Java division truncates toward zero, so a negative result (awakeTime above the span)
        // gives negative hours and minutes, e.g. -30 becomes 0 and -30.
        int fen=startMinuteDifference%60;
        return  xs+ActivityUtils.getTopActivity().getString(R.string.sleep_time_hour)+fen+ActivityUtils.getTopActivity().getString(R.string.sleep_time_minute);
    }
    /**
     * Expects "H:mm" strings; text without a colon throws ArrayIndexOutOfBoundsException,
     * non-numeric parts throw NumberFormatException, and anything after a second colon is ignored.
     */
    private int calculateMinuteDifference(String time1, String time2) {
        String[] startParts = time1.split(":");
        String[] endParts = time2.split(":");

        int startHour = Integer.parseInt(startParts[0]);
        int startMinute = Integer.parseInt(startParts[1]);
        int endHour = Integer.parseInt(endParts[0]);
        int endMinute = Integer.parseInt(endParts[1]);

        int startTotalMinutes = startHour * 60 + startMinute;
        int endTotalMinutes = endHour * 60 + endMinute;

        // An earlier end is read as the next day, e.g. start 1410 and end 435 become 1410 and
        // 1875.
        if (endTotalMinutes < startTotalMinutes) {
            // 如果结束时间在第二天
            endTotalMinutes += 24 * 60;
        }

        // Equal times give 0, not a full day.
        int minuteDifference = endTotalMinutes - startTotalMinutes;

        return minuteDifference;
    }
    /**
     * Links a sleep record id to the rectangle drawn for it so onTouchEvent can map a press back
     * to the record.
     */
    public static class RfSleep{
        private long id;
        private RectF rectF;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public RectF getRectF() {
            return rectF;
        }

        public void setRectF(RectF rectF) {
            this.rectF = rectF;
        }
    }
}
