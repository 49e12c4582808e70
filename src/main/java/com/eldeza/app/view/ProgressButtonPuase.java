/*
 * Draws a round pause button: a circle filling the shorter side of the view with two white bars;
 * setCircleColor changes the circle colour and redraws.
 */
package com.eldeza.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round "pause" button: a filled circle with two white bars.
 */
public class ProgressButtonPuase extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressButtonPuase(Context context) {
        this(context, null);
    }

    public ProgressButtonPuase(Context context, AttributeSet attrs) {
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
        // Bars are 2w wide and 2h tall with a 2w gap between them: for size 140, w is 10 and h is
        // 28, so the bars span cx-30 to cx-10 and cx+10 to cx+30, each 56 high.
        float h = size / 5f;
        float w = size / 14f;
        canvas.drawRect(cx - 3 * w, cy - h, cx - w, cy + h, iconPaint);
        canvas.drawRect(cx + w, cy - h, cx + 3 * w, cy + h, iconPaint);
    }
}
