/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/** Small drawing and unit helpers. */
public abstract class Utils {
    private static DisplayMetrics sMetrics;
    public static final double DEG2RAD = Math.PI / 180.0;
    public static final float FDEG2RAD = (float) (Math.PI / 180.0);

    /**
     * Only the display metrics are kept. The library's init also reads fling velocity limits from
     * ViewConfiguration.
     */
    public static void init(Context context) {
        if (context != null) sMetrics = context.getResources().getDisplayMetrics();
    }

    public static float convertDpToPixel(float dp) {
        return sMetrics == null ? dp : dp * sMetrics.density;
    }

    public static float convertPixelsToDp(float px) {
        return sMetrics == null ? px : px / sMetrics.density;
    }

    public static int calcTextWidth(Paint paint, String demoText) {
        return demoText == null ? 0 : (int) paint.measureText(demoText);
    }

    public static int calcTextHeight(Paint paint, String demoText) {
        if (demoText == null) return 0;
        Rect r = new Rect();
        paint.getTextBounds(demoText, 0, demoText.length(), r);
        return r.height();
    }

    public static float getLineHeight(Paint paint) {
        Paint.FontMetrics m = paint.getFontMetrics();
        return m.descent - m.ascent;
    }

    /** Draws one axis label with its anchor (0..1 of its width/height) at x,y, rotated by angleDegrees. */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint, MPPointF anchor, float angleDegrees) {
        if (text == null) return;
        Paint.Align old = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        float w = paint.measureText(text);
        float lineHeight = getLineHeight(paint);
        Paint.FontMetrics m = paint.getFontMetrics();
        float drawX = -w * anchor.x;
        float drawY = -lineHeight * anchor.y - m.ascent;
        if (angleDegrees != 0f) {
            c.save();
            c.translate(x, y);
            c.rotate(angleDegrees);
            c.drawText(text, drawX, drawY, paint);
            c.restore();
        } else {
            c.drawText(text, x + drawX, y + drawY, paint);
        }
        paint.setTextAlign(old);
    }
}
