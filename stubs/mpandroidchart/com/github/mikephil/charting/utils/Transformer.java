/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Maps chart values to pixels in the view port and back (a plain linear mapping). */
public class Transformer {
    protected final ViewPortHandler mViewPortHandler;
    private float mXMin = 0f, mDeltaX = 1f, mYMin = 0f, mDeltaY = 1f;
    private boolean mInverted = false;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
    }

    /** Sets the visible value window: x from xChartMin over deltaX, y from yChartMin over deltaY. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXMin = xChartMin;
        mDeltaX = deltaX == 0f || Float.isNaN(deltaX) ? 1f : deltaX;
        mYMin = yChartMin;
        mDeltaY = deltaY == 0f || Float.isNaN(deltaY) ? 1f : deltaY;
    }

    public void prepareMatrixOffset(boolean inverted) {
        mInverted = inverted;
    }

    public float xToPixel(float x) {
        return mViewPortHandler.contentLeft() + (x - mXMin) / mDeltaX * mViewPortHandler.contentWidth();
    }

    public float yToPixel(float y) {
        float f = (y - mYMin) / mDeltaY * mViewPortHandler.contentHeight();
        return mInverted ? mViewPortHandler.contentTop() + f : mViewPortHandler.contentBottom() - f;
    }

    public float pixelToX(float px) {
        return mXMin + (px - mViewPortHandler.contentLeft()) / Math.max(1f, mViewPortHandler.contentWidth()) * mDeltaX;
    }

    public float pixelToY(float py) {
        float h = Math.max(1f, mViewPortHandler.contentHeight());
        float f = mInverted ? py - mViewPortHandler.contentTop() : mViewPortHandler.contentBottom() - py;
        return mYMin + f / h * mDeltaY;
    }

    /** Converts x,y value pairs in place to pixels. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = xToPixel(pts[i]);
            pts[i + 1] = yToPixel(pts[i + 1]);
        }
    }

    /** Converts x,y pixel pairs in place to values. */
    public void pixelsToValue(float[] pixels) {
        for (int i = 0; i + 1 < pixels.length; i += 2) {
            float x = pixelToX(pixels[i]);
            float y = pixelToY(pixels[i + 1]);
            pixels[i] = x;
            pixels[i + 1] = y;
        }
    }

    /** Converts a rectangle given in values (left, top = larger y, right, bottom) to pixels. */
    public void rectValueToPixel(RectF r) {
        float l = xToPixel(r.left), rt = xToPixel(r.right);
        float t = yToPixel(r.top), b = yToPixel(r.bottom);
        r.set(Math.min(l, rt), Math.min(t, b), Math.max(l, rt), Math.max(t, b));
    }

    public void rectToPixelPhase(RectF r, float phaseY) {
        r.top *= phaseY;
        r.bottom *= phaseY;
        rectValueToPixel(r);
    }

    public MPPointD getPixelForValues(float x, float y) {
        return MPPointD.getInstance(xToPixel(x), yToPixel(y));
    }

    public MPPointD getValuesByTouchPoint(float x, float y) {
        return MPPointD.getInstance(pixelToX(x), pixelToY(y));
    }
}
