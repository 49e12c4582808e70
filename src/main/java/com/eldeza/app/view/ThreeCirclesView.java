/*
 * Draws three concentric progress rings, each a faint 270-degree track with a solid arc on top
 * whose sweep is current/max capped at the full track, plus an icon at the arc's start point. The
 * constructor calls initPaint to build the six paints; onDraw sets their stroke width on every
 * pass from the view's diagonal and the screen aspect ratio (painWidth, then DisplayUtil.dip2px),
 * and then draws outer, middle and inner rings in that order. A max of zero or less for a ring
 * stops onDraw at that ring, so that ring's progress, its icon and every ring inside it are not
 * drawn. Only the setCurrentArc methods and setWidth trigger a redraw.
 */
package com.eldeza.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.eldeza.app.R;
import com.eldeza.app.util.AllUtils;
import com.eldeza.app.util.DisplayUtil;
import com.eldeza.app.util.LogUtils;

public class ThreeCirclesView extends View {

    private static final String TAG = "ThreeCirclesView";

    private int mOutBgColor1 = Color.parseColor("#ff5ec2ff");
    private int mInBgColor1 = Color.parseColor("#ff5ec2ff");

    private int mOutBgColor2 = Color.parseColor("#ffeb5a10");
    private int mInBgColor2 = Color.parseColor("#ffeb5a10");

    private int mOutBgColor3 = Color.parseColor("#ff6be9a8");
    private int mInBgColor3 = Color.parseColor("#ff6be9a8");

    private int mOutBgColor1Female = Color.parseColor("#ff6464ff");
    private int mInBgColor1Female = Color.parseColor("#ff6464ff");

    private int mOutBgColor2Female = Color.parseColor("#ffeb5a10");
    private int mInBgColor2Female = Color.parseColor("#ffeb5a10");

    private int mOutBgColor3Female = Color.parseColor("#ffffcf00");
    private int mInBgColor3Female = Color.parseColor("#ffffcf00");

    /**
     * Used for the inner ring's track and progress paints when AllUtils.INSTANCE.isFitness2() is
     * true; the track's 0x33 alpha here is replaced by setAlpha(33) in initPaint.
     */
    private int mOutBgColor3Intensity = Color.parseColor("#33dd4545");
    private int mInBgColor3Intensity = Color.parseColor("#ffdd4545");

    private final int mOutBgColor1_fitness = Color.parseColor("#8043c7d3");
    private final int mInBgColor1_fitness = Color.parseColor("#5ec2ff");

    private int mOutBgColor3Pl = Color.parseColor("#ddf7ea");
    private int mInBgColor3Pl = Color.parseColor("#ff6be9a8");

    private Paint mPaintOut1, mPaintIn1;
    private Paint mPaintOut2, mPaintIn2;
    private Paint mPaintOut3, mPaintIn3;
    private Context mContext;
    private Bitmap bitmap1;
    private Bitmap bitmap2;
    private Bitmap bitmap3;
    /**
     * Each ring's progress fraction is current divided by max, capped at 1 from above only; a
     * current below zero is not clamped.
     */
    private int mArc1Max = 100;
    private int mArc1Current = 0;
    private int mArc2Max = 100;
    private int mArc2Current = 0;
    private int mArc3Max = 100;
    private int mArc3Current = 0;

    /**
     * Stroke width in pixels shared by all six paints and used for ring insets and icon size;
     * onDraw overwrites it from the view size on every pass.
     */
    private float mPaintOutWidth;
    /**
     * Whole-screen size from the system display metrics, not this view's size; used only for the
     * aspect ratio in painWidth.
     */
    private int screenWidth;
    private int screenHeight;
    private float mWHScreen;

    public ThreeCirclesView(final Context context) {
        this(context, null);
    }

    public ThreeCirclesView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeCirclesView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        initPaint();
    }

    /**
     * Each ring gets a track paint with alpha 33 of 255 and a fully opaque progress paint, both
     * stroked with round caps. Stroke width is left unset here because onDraw sets it. The fitness
     * flag is read only here, so the inner ring's colors change only on construction or setWidth.
     */
    public void initPaint() {
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

        Log.d(TAG, "screenWidth=" + screenWidth);
        Log.d(TAG, "screenHeight=" + screenHeight);

        mPaintOut1 = new Paint();
        mPaintOut1.setAntiAlias(true);
        mPaintOut1.setColor(mOutBgColor1);
        // setAlpha must come after setColor, because setColor replaces the alpha along with the
        // color.
        mPaintOut1.setAlpha(33);
        mPaintOut1.setStyle(Paint.Style.STROKE);
        mPaintOut1.setStrokeCap(Paint.Cap.ROUND);

        mPaintIn1 = new Paint();
        mPaintIn1.setAntiAlias(true);
        mPaintIn1.setColor(mOutBgColor1);
        mPaintIn1.setStyle(Paint.Style.STROKE);
        mPaintIn1.setStrokeCap(Paint.Cap.ROUND);

        mPaintOut2 = new Paint();
        mPaintOut2.setAntiAlias(true);
        mPaintOut2.setColor(mInBgColor2);
        mPaintOut2.setAlpha(33);
        mPaintOut2.setStyle(Paint.Style.STROKE);
        mPaintOut2.setStrokeCap(Paint.Cap.ROUND);

        mPaintIn2 = new Paint();
        mPaintIn2.setAntiAlias(true);
        mPaintIn2.setColor(mInBgColor2);
        mPaintIn2.setStyle(Paint.Style.STROKE);
        mPaintIn2.setStrokeCap(Paint.Cap.ROUND);

        mPaintOut3 = new Paint();
        mPaintOut3.setAntiAlias(true);
        if (AllUtils.INSTANCE.isFitness2()) {
            mPaintOut3.setColor(mOutBgColor3Intensity);
        } else {
            mPaintOut3.setColor(mInBgColor3);
        }
        mPaintOut3.setAlpha(33);
        mPaintOut3.setStyle(Paint.Style.STROKE);
        mPaintOut3.setStrokeCap(Paint.Cap.ROUND);

        mPaintIn3 = new Paint();
        mPaintIn3.setAntiAlias(true);
        if (AllUtils.INSTANCE.isFitness2()) {
            mPaintIn3.setColor(mInBgColor3Intensity);
        } else {
            mPaintIn3.setColor(mInBgColor3);
        }
        mPaintIn3.setStyle(Paint.Style.STROKE);
        mPaintIn3.setStrokeCap(Paint.Cap.ROUND);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The smaller of the two spec sizes becomes both sides, so the view is square and the
        // ovals below are circles.
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int size = wSpecSize > hSpecSize ? hSpecSize : wSpecSize;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        Log.d(TAG, "viewWidth=" + viewWidth);
        Log.d(TAG, "viewHeight=" + viewHeight);

        // Example: a 300x300 px view on a wide screen gives painWidth 424.26 * 0.021 ≈ 8.91, which
        // then goes through dip2px before use.
        mPaintOutWidth = DisplayUtil.dip2px(mContext, painWidth(viewWidth, viewHeight));
        Log.d(TAG, "mPaintOutWidth=" + mPaintOutWidth);

        mPaintOut1.setStrokeWidth(mPaintOutWidth);
        mPaintIn1.setStrokeWidth(mPaintOutWidth);
        mPaintOut2.setStrokeWidth(mPaintOutWidth);
        mPaintIn2.setStrokeWidth(mPaintOutWidth);
        mPaintOut3.setStrokeWidth(mPaintOutWidth);
        mPaintIn3.setStrokeWidth(mPaintOutWidth);

        // 绘制外圈前环
        RectF oval1 = new RectF(
                mPaintOutWidth / 2,
                mPaintOutWidth / 2,
                getWidth() - mPaintOutWidth / 2,
                getHeight() - mPaintOutWidth / 2);
        // Android measures angles clockwise from 3 o'clock, so a start of 135 is lower-left and a
        // 270-degree sweep ends lower-right, leaving a 90-degree gap at the bottom. The oval is
        // inset by half a stroke so the stroke stays inside the view.
        canvas.drawArc(oval1, 135, 270, false, mPaintOut1);

        if (mArc1Max <= 0) return;
        // Example: current 30, max 120 gives 0.25, a 67.5-degree sweep. Current 150, max 100 gives
        // 1.5, capped to 1, which is 270 degrees.
        float scaleAngle1 = mArc1Current / (float) mArc1Max;
        if (scaleAngle1 >= 1) {
            scaleAngle1 = 1;
        }
        scaleAngle1 *= 270;

        // 绘制外圈后环
        canvas.drawArc(oval1, 135, scaleAngle1, false, mPaintIn1);

        // 绘制外圈前环的背景图标
        //获取bitmap
        bitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.sy_n_bs);
        // The point at angle 3π/4 on the ring's center line matches the arc's start of 135
        // degrees. Cosine is negative and sine positive there, and screen y grows downward, so the
        // point is lower-left.
        float xStart1 = oval1.centerX() + (float) ((oval1.width() / 2) * Math.cos(Math.PI * 3 / 4.0));
        float yStart1 = oval1.centerY() + (float) ((oval1.width() / 2) * Math.sin(Math.PI * 3 / 4.0));
        // Subtracting half the stroke centers the square icon on that point. The cast truncates
        // the width first, so a width of 8.91 shifts by 4.0.
        xStart1 -= (int) mPaintOutWidth / 2.0f;
        yStart1 -= (int) mPaintOutWidth / 2.0f;
        //缩放bitmap位图并在特定位置绘制
        canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap1, (int) mPaintOutWidth, (int) mPaintOutWidth, true),
                xStart1, yStart1, mPaintIn1);

        // 绘制中圈前环
        RectF oval2 = new RectF(
                mPaintOutWidth / 2 + mPaintOutWidth + 2,
                mPaintOutWidth / 2 + mPaintOutWidth + 2,
                getWidth() - mPaintOutWidth / 2 - mPaintOutWidth - 2,
                getHeight() - mPaintOutWidth / 2 - mPaintOutWidth - 2);
        // The middle oval is inset by one more stroke width plus 2 px, leaving a 2 px gap between
        // rings. With a stroke of 10 on a 300 px view, the outer oval spans 5..295 and the middle
        // 17..283.
        canvas.drawArc(oval2, 135, 270, false, mPaintOut2);

        if (mArc2Max <= 0) return;
        float scaleAngle2 = mArc2Current / (float) mArc2Max;
        if (scaleAngle2 >= 1) {
            scaleAngle2 = 1;
        }
        scaleAngle2 *= 270;

        // 绘制中圈后环
        canvas.drawArc(oval2, 135, scaleAngle2, false, mPaintIn2);

        // 绘制中圈前环的背景图标
        //获取bitmap
        bitmap2 = BitmapFactory.decodeResource(getResources(), R.mipmap.sy_n_kll);
        float xStart2 = oval2.centerX() + (float) ((oval2.width() / 2) * Math.cos(Math.PI * 3 / 4.0));
        float yStart2 = oval2.centerY() + (float) ((oval2.width() / 2) * Math.sin(Math.PI * 3 / 4.0));
        xStart2 -= (int) mPaintOutWidth / 2.0f;
        yStart2 -= (int) mPaintOutWidth / 2.0f;
        //缩放bitmap位图并在特定位置绘制
        canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap2, (int) mPaintOutWidth, (int) mPaintOutWidth, true),
                xStart2, yStart2, mPaintIn2);

        // 绘制内圈前环
        RectF oval3 = new RectF(
                mPaintOutWidth / 2 + mPaintOutWidth * 2 + 4,
                mPaintOutWidth / 2 + mPaintOutWidth * 2 + 4,
                getWidth() - mPaintOutWidth / 2 - mPaintOutWidth * 2 - 4,
                getHeight() - mPaintOutWidth / 2 - mPaintOutWidth * 2 - 4);
        // Two stroke widths plus 4 px inset; with a stroke of 10 on a 300 px view the inner oval
        // spans 29..271.
        canvas.drawArc(oval3, 135, 270, false, mPaintOut3);

        if (mArc3Max <= 0) return;
        float scaleAngle3 = mArc3Current / (float) mArc3Max;
        if (scaleAngle3 >= 1) {
            scaleAngle3 = 1;
        }
        scaleAngle3 *= 270;

        // 绘制内圈后环
        canvas.drawArc(oval3, 135, scaleAngle3, false, mPaintIn3);

        // 绘制内圈前环的背景图标
        //获取bitmap
        if (AllUtils.INSTANCE.isFitness2()) {
            // The icon choice re-reads the fitness flag on every draw, unlike the paint colors,
            // which are fixed in initPaint.
            bitmap3 = BitmapFactory.decodeResource(getResources(), R.mipmap.sy_agqd);
        } else {
            bitmap3 = BitmapFactory.decodeResource(getResources(), R.mipmap.sy_n_pl);
        }
        float xStart3 = oval3.centerX() + (float) ((oval3.width() / 2) * Math.cos(Math.PI * 3 / 4.0));
        float yStart3 = oval3.centerY() + (float) ((oval3.width() / 2) * Math.sin(Math.PI * 3 / 4.0));
        xStart3 -= (int) mPaintOutWidth / 2.0f;
        yStart3 -= (int) mPaintOutWidth / 2.0f;
        //缩放bitmap位图并在特定位置绘制
        canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap3, (int) mPaintOutWidth, (int) mPaintOutWidth, true),
                xStart3, yStart3, mPaintIn3);
    }

    /**
     * No redraw here; set the max before the matching current so both are used on the same draw.
     * The same holds for rings 2 and 3.
     */
    public void setMaxArc1(int max) {
        mArc1Max = max;
    }

    public void setCurrentArc1(int current) {
        mArc1Current = current;
        invalidate();
    }


    public void setMaxArc2(int max) {
        mArc2Max = max;
    }

    public void setCurrentArc2(int current) {
        mArc2Current = current;
        invalidate();
    }


    public void setMaxArc3(int max) {
        mArc3Max = max;
    }

    public void setCurrentArc3(int current) {
        mArc3Current = current;
        invalidate();
    }

    public void setWidth(int width) {
        // initPaint rebuilds all paints, re-reading the screen metrics and the fitness flag, and
        // then the view redraws.
        mPaintOutWidth = width;
        initPaint();
        invalidate();
    }

    // 缩放图片
    public static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        // Scales both axes by ratio with no filtering. If createBitmap hands back the source
        // object, it is returned untouched; otherwise the source is recycled and must not be used
        // afterwards.
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (newBM.equals(origin)) {
            return newBM;
        }
        origin.recycle();
        return newBM;
    }

    public static Float getDivisionTwoNumbers(Integer one, Integer two) {
        // A zero divisor yields 0. A null argument fails on unboxing. Example: 1080 / 2340 =
        // 0.4615, and Math.round(46.15) = 46 gives 0.46.
        if (two.equals(0)) {
            return 0f;
        }
        float a = one;
        float b = two;
        float div = a / b;
        float f = (float) Math.round(div * 100) / 100;

        return f;
    }

    public static Float getDivisionTwoNumbersFloat(float one, float two) {
        // Same two-decimal rounding as the Integer version, with an exact comparison against zero
        // for the divisor.
        if (two == 0) {
            return 0f;
        }
        float a = one;
        float b = two;
        float div = a / b;
        float f = (float) Math.round(div * 100) / 100;

        return f;
    }

    private float painWidth(int viewWidth, int viewHeight) {
        // A landscape screen gives a ratio above 1, so it takes the thinner branch.
        float screenRatio = getDivisionTwoNumbers(screenWidth, screenHeight);
        LogUtils.d(TAG, "scal:" + screenRatio);
        // Screens at least about 2.2 times taller than wide get thicker rings. Example: 1080x2400
        // rounds to 0.45, giving 0.03 of the diagonal, while 1080x2340 rounds to 0.46, giving
        // 0.021. For 300x300 that is 12.73 versus 8.91.
        if (screenRatio <= 0.45f) {
            return (float) (Math.sqrt(Math.pow(viewWidth, 2) + Math.pow(viewHeight, 2)) * 0.03f);
        }
        else {
            return (float) (Math.sqrt(Math.pow(viewWidth, 2) + Math.pow(viewHeight, 2)) * 0.021f);
        }
    }

}
