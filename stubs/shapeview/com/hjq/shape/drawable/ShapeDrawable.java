/* Stand-in for the hjq ShapeView library (not served here): the drawable its builder produces. It draws the
 * given shape plainly with one Paint: a fill (one colour or a linear/radial/sweep gradient), a stroke (one
 * colour or a gradient, optionally dashed) and an optional shadow drawn as an offset copy of the shape. */
package com.hjq.shape.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

public class ShapeDrawable extends Drawable {

    public static final int RECTANGLE = 0, OVAL = 1, LINE = 2, RING = 3;
    public static final int GRADIENT_LINEAR = 0, GRADIENT_RADIAL = 1, GRADIENT_SWEEP = 2;

    public int shape = RECTANGLE;
    /** top-left, top-right, bottom-right, bottom-left */
    public final float[] radii = new float[4];
    public int fillColor;
    public int[] fillGradient;
    public int strokeColor;
    public int[] strokeGradient;
    public float strokeWidth;
    public float dashWidth, dashGap;
    public int angle;
    public int gradientType = GRADIENT_LINEAR;
    public float centerX = 0.5f, centerY = 0.5f, gradientRadius;
    public int lineGravity;
    public float innerRadius = -1, ringThickness = -1;
    public int shadowColor;
    public float shadowSize, shadowOffsetX, shadowOffsetY;
    public int width = -1, height = -1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private int mAlpha = 255;
    private ColorFilter mColorFilter;

    @Override
    public void draw(Canvas canvas) {
        RectF b = new RectF(getBounds());
        if (b.isEmpty()) return;
        // The shadow here is three flat, widening copies of the shape, with alpha capped at 80 and
        // no blur. The library instead blurs the shadow paint with a mask filter.
        if (shadowColor != 0 && shadowSize > 0) {
            RectF s = new RectF(b);
            s.inset(shadowSize, shadowSize);
            s.offset(shadowOffsetX, shadowOffsetY);
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(shadowColor);
            mPaint.setAlpha(Math.min(mPaint.getAlpha(), 80) * mAlpha / 255);
            // a few widening copies make a soft edge
            for (int i = 0; i < 3; i++) {
                RectF r = new RectF(s);
                float grow = shadowSize * (i + 1) / 3f;
                r.inset(-grow, -grow);
                drawShape(canvas, r, mPaint, shadowSize * 0.5f);
            }
            b.inset(shadowSize, shadowSize);
        }
        if (shape == LINE) {
            mPaint.reset();
            mPaint.setAntiAlias(true);
            setPaint(mPaint, strokeColor, strokeGradient, b);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(Math.max(1f, strokeWidth));
            if (dashWidth > 0) mPaint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, 0));
            float y = lineGravity == 1 ? b.top + strokeWidth / 2 : lineGravity == 2 ? b.bottom - strokeWidth / 2 : b.centerY();
            canvas.drawLine(b.left, y, b.right, y, mPaint);
            return;
        }
        if (shape == RING) {
            // With no thickness or inner radius set, this stub makes the ring a ninth of the
            // smaller side thick and lets it reach the edge of the bounds. The library follows
            // GradientDrawable, whose defaults are a ninth of the width for the thickness and a
            // third of the width for the inner radius.
            float thick = ringThickness > 0 ? ringThickness : Math.min(b.width(), b.height()) / 9f;
            float inner = innerRadius > 0 ? innerRadius : Math.min(b.width(), b.height()) / 2f - thick;
            mPaint.reset();
            mPaint.setAntiAlias(true);
            setPaint(mPaint, fillColor, fillGradient, b);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(thick);
            canvas.drawCircle(b.centerX(), b.centerY(), inner + thick / 2, mPaint);
            return;
        }
        float half = strokeWidth / 2f;
        if (fillColor != 0 || fillGradient != null) {
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            setPaint(mPaint, fillColor, fillGradient, b);
            drawShape(canvas, b, mPaint, 0);
        }
        if (strokeWidth > 0 && (strokeColor != 0 || strokeGradient != null)) {
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(strokeWidth);
            setPaint(mPaint, strokeColor, strokeGradient, b);
            if (dashWidth > 0) mPaint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, 0));
            RectF s = new RectF(b);
            s.inset(half, half);
            drawShape(canvas, s, mPaint, half);
        }
    }

    private void drawShape(Canvas canvas, RectF r, Paint paint, float shrink) {
        if (shape == OVAL) {
            canvas.drawOval(r, paint);
            return;
        }
        mPath.reset();
        float[] rr = new float[8];
        for (int i = 0; i < 4; i++) {
            float v = Math.max(0, radii[i] - shrink);
            rr[i * 2] = v;
            rr[i * 2 + 1] = v;
        }
        mPath.addRoundRect(r, rr, Path.Direction.CW);
        canvas.drawPath(mPath, paint);
    }

    private void setPaint(Paint paint, int color, int[] gradient, RectF b) {
        if (gradient == null) {
            paint.setShader(null);
            paint.setColor(color);
        } else {
            paint.setColor(0xFF000000);
            paint.setShader(createShader(gradient, b));
        }
        paint.setAlpha(paint.getAlpha() * mAlpha / 255);
        paint.setColorFilter(mColorFilter);
    }

    private Shader createShader(int[] colors, RectF b) {
        float cx = b.left + b.width() * centerX, cy = b.top + b.height() * centerY;
        if (gradientType == GRADIENT_RADIAL) {
            float r = gradientRadius > 0 ? gradientRadius : Math.max(b.width(), b.height()) / 2f;
            return new RadialGradient(cx, cy, r, colors, null, Shader.TileMode.CLAMP);
        }
        if (gradientType == GRADIENT_SWEEP) {
            return new SweepGradient(cx, cy, colors, null);
        }
        // angle as in a <gradient>: 0 = left to right, 90 = bottom to top, in steps of 45 degrees
        int a = ((angle % 360) + 360) % 360;
        a = (Math.round(a / 45f) * 45) % 360;
        float x0, y0, x1, y1;
        switch (a) {
            case 45:  x0 = b.left; y0 = b.bottom; x1 = b.right; y1 = b.top; break;
            case 90:  x0 = b.left; y0 = b.bottom; x1 = b.left; y1 = b.top; break;
            case 135: x0 = b.right; y0 = b.bottom; x1 = b.left; y1 = b.top; break;
            case 180: x0 = b.right; y0 = b.top; x1 = b.left; y1 = b.top; break;
            case 225: x0 = b.right; y0 = b.top; x1 = b.left; y1 = b.bottom; break;
            case 270: x0 = b.left; y0 = b.top; x1 = b.left; y1 = b.bottom; break;
            case 315: x0 = b.left; y0 = b.top; x1 = b.right; y1 = b.bottom; break;
            default:  x0 = b.left; y0 = b.top; x1 = b.right; y1 = b.top; break;
        }
        return new LinearGradient(x0, y0, x1, y1, colors, null, Shader.TileMode.CLAMP);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mColorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
