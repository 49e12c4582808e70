/*
 * Draws three concentric rings, dots at stored random positions and, while searching is on, a line
 * that turns 6 degrees per frame. Positions are stored as fractions of the radius, so they scale
 * with the view's size. The sweep keeps itself running by posting a new frame from onDraw;
 * setSearching(false) stops that on the next draw, leaving rings and dots drawn.
 */
package com.eldeza.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Scan animation of the add-watch screen (TjwbAc): three rings, a sweep line that turns while searching,
 * and the points added for devices found.
 */
public class RadarView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each entry is {x, y} as a fraction of the radius; entries are only ever added.
     */
    private final List<float[]> points = new ArrayList<>();
    private final Random random = new Random();
    private boolean searching;
    private float angle;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2f);
        ringPaint.setColor(0x33FF7A00);
        sweepPaint.setStrokeWidth(4f);
        sweepPaint.setColor(0x99FF7A00);
        pointPaint.setColor(0xFFFF7A00);
    }

    /** adds a point at a random place inside the rings (position as a fraction of the radius) */
    public void addPoint() {
        double a = random.nextDouble() * 2 * Math.PI;
        // Distance is 0.3 to 0.9 of the radius, so dots never sit at the centre or on the outer
        // ring.
        float r = 0.3f + random.nextFloat() * 0.6f;
        points.add(new float[]{(float) Math.cos(a) * r, (float) Math.sin(a) * r});
        invalidate();
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
        invalidate();
    }

    public boolean isSearching() {
        return searching;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The radius leaves 4 pixels inside the shorter half-side; a view that small or smaller
        // draws nothing.
        float radius = Math.min(cx, cy) - 4;
        if (radius <= 0) return;
        for (int i = 1; i <= 3; i++) canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        for (float[] p : points) canvas.drawCircle(cx + p[0] * radius, cy + p[1] * radius, 8f, pointPaint);
        if (searching) {
            double a = Math.toRadians(angle);
            canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * radius, cy + (float) Math.sin(a) * radius, sweepPaint);
            // angle wraps at 360; each frame moves it 6 degrees, so a full turn takes 60 frames.
            angle = (angle + 6) % 360;
            postInvalidateOnAnimation();
        }
    }
}
