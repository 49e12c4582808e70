/*
 * Draws a mood distribution chart in which each entry of timeArray becomes a rounded bar in the
 * row picked by its type index, spanning a fraction of the data region's width, with five x-axis
 * labels and grey guide lines under and between the rows. setDataSource hands over the rows,
 * segments, labels, matching SleepType records and text views, then starts an animator whose
 * frames post redraws. Each onDraw recomputes the row tops and rebuilds the list of bar
 * rectangles. onTouchEvent hit-tests that list on touch down, finds the SleepType by id, writes a
 * summary into the duration text and opens a popup placed beside the bar and kept on screen.
 */
package com.eldeza.app.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.eldeza.app.R;
import com.eldeza.app.bean.SleepType;
import com.eldeza.app.util.AllUtils;
import com.eldeza.app.util.LanguageUtil;
import com.eldeza.app.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatView;

/**
 * 心情分布图，点击色块弹出详情
 */
public class SkinCompatSentimentQualityView extends SkinCompatView {
    private LinearLayout tvSj;
    private Paint linePaint, textPaint;
    /**
     * Chart rows; the index in this list is the row number that a segment's first value selects,
     * and each row's height field is rewritten by every onDraw.
     */
    private List<DataType> dataTypes = new ArrayList<>();
    /**
     * Each segment is {row index, start fraction, length fraction}, with both fractions taken of
     * the data region width; arrays of any other length are skipped when drawing.
     */
    private List<float[]> timeArray = new ArrayList<>();
    private List<String> xAxisArray = new ArrayList<>();
    /**
     * Rebuilt on every draw with the rectangles of the bars just painted; onTouchEvent reads it to
     * find which bar was touched.
     */
    private List<RfSleep> rectFList = new ArrayList<>();
    /**
     * Matched to timeArray by position when building hit rectangles, then searched by id on touch,
     * so it must hold at least as many entries as timeArray.
     */
    private List<SleepType> sleepTypes = new ArrayList<>();
    private int axisTextColor = Color.parseColor("#ffffff");
    /**
     * Despite the name, this sets each bar's vertical thickness, as a fraction of the data region
     * width.
     */
    private float widthRatio = 0.05f;    //矩形高占数据区宽的比例
    /**
     * Each bar is widened by half of this width on both ends, so even a zero-length segment stays
     * visible.
     */
    private float vWidthRatio = 0.005f;    //线宽占数据区宽的比例
    private float marginYRatio = 0.05f;    //边距
    private float marginLeftRatio = 0.05f;    //左边距
    private float marginRightRatio = 0.05f;    //右边距
    /**
     * Guide lines sit this fraction of the view height above their row's top; it is not read from
     * XML attributes.
     */
    private float lineRatio = 0.08f;    //顶上减的边距
    private float marginTopRatio = 0.05f;    //上边距
    private float marginBottomRatio = 0.05f;    //底部边距
    private float xTextRatio = 0.05f;   //底部文字的高的占比
    private TextView tvEffectiveMinute, tvDuration;
    private int animationTime = 1000;    //动画 播放时间
    /**
     * Every animation frame calls postInvalidate, so a running animation keeps redrawing the
     * chart.
     */
    private LineAnimator lineAnimator = new LineAnimator(animator -> postInvalidate());
    private float radius = 20f;
    private int awakeTime;
    /**
     * Measured when the labels are drawn and used to place the bottom guide line; it stays 0 until
     * labels have been drawn once.
     */
    private float fontHeight = 0f;
    private String TAG = "SkinCompatSentimentQualityView";

    public SkinCompatSentimentQualityView(Context context) {
        this(context, null);
    }

    public SkinCompatSentimentQualityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatSentimentQualityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Paints are created here, so they exist before the first onDraw uses them.
        init(attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so that no further redraws are posted after the view leaves the
        // window.
        lineAnimator.release();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The chart animates again whenever the view is laid out at a new size.
        lineAnimator.start(animationTime);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing to draw before layout gives the view a real size.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        // Height shared by the rows; for example, height 1000 with the default ratios gives (1 -
        // 0.15) * 1000 = 850, so three rows start at 50, about 333.3 and about 616.7.
        float lineSpacing = (1f - marginTopRatio - marginBottomRatio - xTextRatio) * getHeight();
        for (int i = 0; i < dataTypes.size(); i++) {
            dataTypes.get(i).height = marginTopRatio * getHeight() + (i * lineSpacing / dataTypes.size());
        }

        // The phase is set to 1 here, so the data region always gets its full width; with width
        // 1000 and default ratios this gives left 100 and width 850.
        lineAnimator.setPhaseX(1f);
        float pX = lineAnimator.getPhaseX();
        float dataRegionWidth = (1f - marginLeftRatio - marginRightRatio - marginYRatio) * getWidth() * pX;
        float dataRegionLeft = (marginLeftRatio + marginYRatio) * getWidth();

        // Five labels are placed at 0, 25, 50, 75 and 100 percent of the data region; the last
        // one's x, (1 - marginRightRatio) * width, equals left plus width, so the list needs at
        // least five entries.
        if (xAxisArray != null && xAxisArray.size() > 0) {
            textPaint.setTextSize(xTextRatio * getHeight());
            textPaint.setColor(axisTextColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            fontHeight = fontMetrics.bottom - fontMetrics.top;
            canvas.drawText(xAxisArray.get(0), dataRegionLeft, (1f - marginBottomRatio) * getHeight(), textPaint);
            canvas.drawText(xAxisArray.get(1), dataRegionLeft + 0.25f * dataRegionWidth, (1f - marginBottomRatio) * getHeight(), textPaint);
            canvas.drawText(xAxisArray.get(2), dataRegionLeft + 0.5f * dataRegionWidth, (1f - marginBottomRatio) * getHeight(), textPaint);
            canvas.drawText(xAxisArray.get(3), dataRegionLeft + 0.75f * dataRegionWidth, (1f - marginBottomRatio) * getHeight(), textPaint);
            canvas.drawText(xAxisArray.get(4), (1f - marginRightRatio) * getWidth(), (1f - marginBottomRatio) * getHeight(), textPaint);
        }

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#CCCCCC"));
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        // The bottom guide line sits two font heights above the label baseline.
        float _y = (1f - marginBottomRatio) * getHeight() - fontHeight - fontHeight;
        // The row grid lines are drawn only once at least three data types are set; each grid
        // line sits lineRatio of the height above its row's top.
        if (dataTypes.size() > 2) {
            canvas.drawLine(dataRegionLeft, dataTypes.get(1).height - lineRatio * getHeight(), (1f - marginRightRatio) * getWidth(), dataTypes.get(1).height - lineRatio * getHeight(), paint);
            canvas.drawLine(dataRegionLeft, dataTypes.get(2).height - lineRatio * getHeight(), (1f - marginRightRatio) * getWidth(), dataTypes.get(2).height - lineRatio * getHeight(), paint);
        }
        canvas.drawLine(dataRegionLeft, _y, (1f - marginRightRatio) * getWidth(), _y, paint);


        if (timeArray != null && !timeArray.isEmpty()) {
            // Bars from the previous frame are dropped, so hit tests only see what is on screen
            // now.
            rectFList.clear();
            for (int i = 0; i < timeArray.size(); i++) {
                float[] current = timeArray.get(i);
                if (current.length != 3) {
                    continue;
                }
                int currentDataType = (int) current[0];
                // A row index past the end of dataTypes skips the segment instead of failing in
                // get.
                if (currentDataType >= dataTypes.size()) {
                    continue;
                }
                DataType dataType = dataTypes.get((int) current[0]);
                // Example: segment {1, 0.2, 0.1} with left 100 and width 850 gives x1 = 270 and x2
                // = 355; the bar spans about 267.9 to 357.1 after the 4.25 line width, and 42.5
                // pixels down from the row top.
                float x1 = dataRegionLeft + current[1] * dataRegionWidth;
                float x2 = x1 + current[2] * dataRegionWidth;
                float rowTop = dataType.height;
                // colorRes is passed straight to setColor, so it must hold a color value, not a
                // resource id.
                linePaint.setColor(dataType.colorRes);
                linePaint.setStrokeWidth(1);
                linePaint.setShader(null);
                //画方块
                float lineWidth = vWidthRatio * dataRegionWidth;


                RectF rectF = new RectF(x1 - lineWidth / 2, rowTop, x2 + lineWidth / 2, rowTop + widthRatio * dataRegionWidth);
                // The SleepType is taken at the same index i as the segment, so skipped segments
                // still use up their index and the two lists stay aligned by position.
                if (sleepTypes.size() > 0) {
                    RfSleep rfSleep = new RfSleep();
                    rfSleep.setId(sleepTypes.get(i).getId());
                    rfSleep.setRectF(rectF);
                    rectFList.add(rfSleep);
                }

                Path path = new Path();
                // The same radius goes to all four corners, which gives eight x/y values.
                path.addRoundRect(rectF, new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, Path.Direction.CCW);
                canvas.drawPath(path, linePaint);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // Only touch down is handled; returning true for every event keeps this view receiving the
        // rest of the gesture.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.d(TAG, "x=" + x + " y=" + y);
                if (rectFList.size() > 0) {
                    for (int i = 0; i < rectFList.size(); i++) {
                        // The first rectangle that contains the point wins, and the method returns
                        // right away.
                        if (rectFList.get(i).getRectF().contains(x, y)) {
                            LogUtils.d(TAG, "select rectF id=" + rectFList.get(i).getId());
                            final int index = i;
                            // The first SleepType with the bar's id is used; if none has that id,
                            // nothing is shown but the touch is still consumed.
                            SleepType type = CollectionUtils.find(sleepTypes,
                                    sleepType -> sleepType.getId() == rectFList.get(index).getId());
                            if (type != null){
                                // Types 0, 1 and 2 pick the mood label; any other type shows
                                // nothing. tvDuration must have been supplied through
                                // setDataSource first.
                                switch (type.getType()){
                                    case 0:
                                        tvDuration.setText(ActivityUtils.getTopActivity().getString(R.string.sy_sentiment_glad)+type.getDuration()+ActivityUtils.getTopActivity().getString(R.string.sleep_time_minute));
                                        showControlCourseDialog(rectFList.get(i).getRectF(),this,ActivityUtils.getTopActivity().getString(R.string.sy_sentiment_glad),type);
                                        break;
                                    case 1:
                                        tvDuration.setText(ActivityUtils.getTopActivity().getString(R.string.sy_sentiment_placid)+type.getDuration()+ActivityUtils.getTopActivity().getString(R.string.sleep_time_minute));
                                        showControlCourseDialog(rectFList.get(i).getRectF(),this,ActivityUtils.getTopActivity().getString(R.string.sy_sentiment_placid),type);
                                        break;
                                    case 2:
                                        tvDuration.setText(ActivityUtils.getTopActivity().getString(R.string.sy_sentiment_unhappy)+type.getDuration()+ActivityUtils.getTopActivity().getString(R.string.sleep_time_minute));
                                        showControlCourseDialog(rectFList.get(i).getRectF(),this,ActivityUtils.getTopActivity().getString(R.string.sy_sentiment_unhappy),type);
                                        break;
                                }

                            }
                            return true;

                        }
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void showControlCourseDialog(RectF rectF, SkinCompatSentimentQualityView sleepQualityView, String sentimentName, SleepType type) {
        // Inflated without a parent; the popup itself supplies WRAP_CONTENT sizing.
        View contentView = ActivityUtils.getTopActivity().getLayoutInflater().inflate(R.layout.dialog_sentiment_detail_control, null);
        TextView tvTitle =  contentView.findViewById(R.id.tv_sentiment_detail_control_title);
        TextView tvTime =  contentView.findViewById(R.id.tv_sentiment_detail_control_time);
        tvTitle.setText(sentimentName);
        tvTime.setText(AllUtils.INSTANCE.originalDateStringHourMinute(type.getStartTime()));
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // The view's screen position turns the bar's view-local rectangle into screen coordinates.
        int[] i = new int[2];
        sleepQualityView.getLocationOnScreen(i);
        int x = i[0];
        int y = i[1];


        // 计算PopupWindow的位置，考虑是否在屏幕外显示
        int showAtX = (int) (x + rectF.centerX());
        // By default the popup's top edge lines up with the bottom of the bar.
        int showAtY = (int) (y + rectF.bottom);

        DisplayMetrics dm = new DisplayMetrics();
        ActivityUtils.getTopActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Measuring with 0 for both specs (UNSPECIFIED) gives the content's natural size before it
        // is shown.
        contentView.measure(0, 0);
        int measuredWidth = contentView.getMeasuredWidth();
        int measuredHeight = contentView.getMeasuredHeight();

        // Example with a 1080-pixel screen and a 300-pixel popup: centre 1000 overflows to the
        // right, so x becomes 780; centre 100 would cross 0, so x becomes 0; otherwise the popup
        // is centred on the bar.
        if (showAtX + measuredWidth / 2 > screenWidth) {
            showAtX = screenWidth - measuredWidth;
        } else if (showAtX - measuredWidth / 2 < 0) {
            showAtX = 0;
        } else {
            showAtX -= measuredWidth / 2;
        }

        // If the popup would run past the bottom of the screen, it is moved so that its bottom
        // meets the bar's top.
        if (showAtY + measuredHeight > screenHeight) {
            showAtY = (int) (y + rectF.top - measuredHeight);
        }


        // 显示PopupWindow
        popupWindow.showAtLocation(sleepQualityView, Gravity.NO_GRAVITY, showAtX, showAtY);

    }


    /**
     * 获取所需属性并初始化画笔
     */
    private void init(@Nullable AttributeSet attrs) {
        if (attrs != null) {
            Resources.Theme theme = getContext().getTheme();
            // Uses the SleepQualityView styleable; lineRatio, marginYRatio's partner lineRatio and
            // radius have no attribute and keep their defaults.
            TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.SleepQualityView, 0, 0);
            marginLeftRatio = a.getFloat(R.styleable.SleepQualityView_marginLeftRatio, marginLeftRatio);
            marginRightRatio = a.getFloat(R.styleable.SleepQualityView_marginRightRatio, marginRightRatio);
            marginTopRatio = a.getFloat(R.styleable.SleepQualityView_marginTopRatio, marginTopRatio);
            marginBottomRatio = a.getFloat(R.styleable.SleepQualityView_marginBottomRatio, marginBottomRatio);
            widthRatio = a.getFloat(R.styleable.SleepQualityView_widthRatio, widthRatio);
            vWidthRatio = a.getFloat(R.styleable.SleepQualityView_vWidthRatio, vWidthRatio);
            marginYRatio = a.getFloat(R.styleable.SleepQualityView_marginYRatio, marginYRatio);
            xTextRatio = a.getFloat(R.styleable.SleepQualityView_xTextRatio, xTextRatio);
            animationTime = a.getInteger(R.styleable.SleepQualityView_animationTime, animationTime);

            final int resourceId = a.getResourceId(R.styleable.SleepQualityView_axisTextColor, 0);
            // When the color attribute refers to a skinnable resource, the current skin's color is
            // used instead of the XML value.
            final int skinResourceId = SkinCompatHelper.checkResourceId(resourceId);
            if (skinResourceId != 0) {
                //有效的换肤资源id时取换肤颜色
                axisTextColor = SkinCompatResources.getColor(getContext(), skinResourceId);
            } else {
                //无才匹配默认资源id
                axisTextColor = a.getColor(R.styleable.SleepQualityView_axisTextColor, axisTextColor);
            }
            // The TypedArray must be recycled after reading, and no value is read from it
            // afterwards.
            a.recycle();
        }

        // The bar paint's color and shader are set again for each bar in onDraw.
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(1);

    }

    /**
     * 画当前段到下一段的渐变连线
     */
    private void drawNext(Canvas canvas, Paint paint, float compareX, float dataRegionLeft, float dataRegionWidth, float[] current, float[] next, float[] dataTypeOffset) {
        // Draws a gradient line from compareX to the start of the next segment, fading from the
        // current row's color to the next row's, with each end moved vertically by its offset.
        DataType dataType = dataTypes.get((int) current[0]);
        DataType nextDataType = dataTypes.get((int) next[0]);
        float startX = compareX;
        float endX = dataRegionLeft + next[1] * dataRegionWidth;
        paint.setShader(new LinearGradient(startX, dataType.height + dataTypeOffset[0], endX, nextDataType.height + dataTypeOffset[1], new int[]{dataType.colorRes, nextDataType.colorRes}, null, Shader.TileMode.MIRROR));
        paint.setStrokeWidth(vWidthRatio * dataRegionWidth);
        canvas.drawLine(startX, dataType.height + dataTypeOffset[0], endX, nextDataType.height + dataTypeOffset[1], paint);
    }

    public void setDataSource(List<DataType> dataTypes, List<float[]> timeArray, List<String> xLables, List<SleepType> sleepTypes, TextView tvEffectiveMinute, TextView tvDuration, LinearLayout tvSj) {
        // The lists are stored as references, so later changes the caller makes to them appear on
        // the next redraw.
        this.dataTypes = dataTypes;
        this.timeArray = timeArray;
        this.xAxisArray = xLables;
        this.sleepTypes = sleepTypes;
        this.tvEffectiveMinute = tvEffectiveMinute;
        this.tvDuration = tvDuration;
        this.tvSj = tvSj;
        // Starting the animator is what triggers the redraws that show the new data.
        lineAnimator.start(animationTime);
    }

    public void setWidthRatio(float widthRatio) {
        // Redraws only when the ratio actually changes.
        if (this.widthRatio != widthRatio) {
            this.widthRatio = widthRatio;
            invalidate();
        }
    }

    /**
     * Removes any shaders from both paints; it does not request a redraw.
     */
    public void clearView() {
        linePaint.setShader(null);
        textPaint.setShader(null);
    }

    /**
     * One chart row; its height is overwritten on every onDraw, so setHeight has no lasting
     * effect.
     */
    public static class DataType {
        private String description;//类型名称
        private int colorRes;
        private float height;

        public DataType(String description, int colorRes) {
            this.description = description;
            this.colorRes = colorRes;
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
     * Moves phaseX from 0 to 1 through ObjectAnimator's "phaseX" property and calls the listener
     * on each frame.
     */
    private class LineAnimator {
        private float mPhaseX;
        private ObjectAnimator objectAnimator;
        private ValueAnimator.AnimatorUpdateListener mListener;

        private LineAnimator(ValueAnimator.AnimatorUpdateListener listener) {
            this.mPhaseX = 1f;
            this.mListener = listener;
        }

        private float getPhaseX() {
            return mPhaseX;
        }

        private void setPhaseX(float phaseX) {
            mPhaseX = phaseX;
        }

        private void start(int time) {
            // Any running animation is stopped first, so only one animator exists at a time.
            release();
            objectAnimator = ObjectAnimator.ofFloat(this, "phaseX", 0f, 1f);
            objectAnimator.setDuration(time);
            objectAnimator.addUpdateListener(mListener);
            objectAnimator.start();
        }

        private void release() {
            if (objectAnimator != null) {
                // end jumps to the final value before cancel, then the reference is dropped so
                // that start creates a new one.
                objectAnimator.end();
                objectAnimator.cancel();
                objectAnimator = null;
            }
        }
    }

    /**
     * Removes a locale-dependent prefix (5 or 6 characters in English, otherwise 2), takes the
     * minutes between the two clock times and subtracts awakeTime; for example, 23:30 to 06:15 is
     * 405 minutes, minus 45 gives "6" hours and "0" minutes.
     */
    public String calculateEffectiveMinute(String startTime, String endTime, int awakeTime) {
        int minuteDifference;
        if (LanguageUtil.INSTANCE.getAppLocale() == Locale.ENGLISH) {
            minuteDifference = calculateMinuteDifference(startTime.substring(5), endTime.substring(6));
        } else {
            minuteDifference = calculateMinuteDifference(startTime.substring(2), endTime.substring(2));
        }
        // If awakeTime is larger than the difference, both hours and minutes come out negative,
        // because Java's / and % keep the sign.
        minuteDifference -= awakeTime;
        int hours = minuteDifference / 60;
        int minutes = minuteDifference % 60;
        return hours + ActivityUtils.getTopActivity().getString(R.string.sleep_time_hour) + minutes + ActivityUtils.getTopActivity().getString(R.string.sleep_time_minute);
    }

    /**
     * Both strings must begin with digits, a colon and then digits; parseInt throws
     * NumberFormatException on anything else.
     */
    private int calculateMinuteDifference(String startTime, String endTime) {
        // 将时间字符串拆分为小时和分钟部分
        String[] startParts = startTime.split(":");
        String[] endParts = endTime.split(":");

        // 解析小时和分钟
        int startHour = Integer.parseInt(startParts[0]);
        int startMinute = Integer.parseInt(startParts[1]);
        int endHour = Integer.parseInt(endParts[0]);
        int endMinute = Integer.parseInt(endParts[1]);

        // 计算总分钟数
        int totalMinutesStart = startHour * 60 + startMinute;
        int totalMinutesEnd = endHour * 60 + endMinute;

        // 处理跨天情况
        if (totalMinutesEnd < totalMinutesStart) {
            // An end time earlier than the start counts as the next day; equal times give 0, not
            // 24 hours.
            totalMinutesEnd += 24 * 60; // 跨一天，加上一整天的分钟数
        }

        // 计算差异
        return totalMinutesEnd - totalMinutesStart;
    }

    /**
     * Links a drawn bar rectangle to the id of its SleepType so that a touch can be traced back to
     * its record.
     */
    public static class RfSleep {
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
