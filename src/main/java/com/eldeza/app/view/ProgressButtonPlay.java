/*
 * Draws a round play button: a circle filling the shorter side of the view with a white triangle
 * pointing right; setCircleColor changes the circle paint and redraws.
 */
package com.eldeza.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round "play" button: a filled circle with a white triangle.
 */
public class ProgressButtonPlay extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ProgressButtonPlay(Context context) {
        this(context, null);
    }

    public ProgressButtonPlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.parseColor("#3DBBF4"));
        iconPaint.setColor(Color.WHITE);
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, size / 2f, circlePaint);
        // The triangle is sized from s = size/5: for size 100, s is 20, so its corners are (cx-14,
        // cy-20), (cx+20, cy) and (cx-14, cy+20).
        float s = size / 5f;
        // path is a reused field, so it is reset on each draw before the new triangle is added.
        path.reset();
        path.moveTo(cx - s * 0.7f, cy - s);
        path.lineTo(cx + s, cy);
        path.lineTo(cx - s * 0.7f, cy + s);
        path.close();
        canvas.drawPath(path, iconPaint);
    }
}
