/*
 * Paints a pale disc, then a wavy body of water clipped to that disc with its surface at a height
 * set by the value, then the rounded percentage in the centre. The value is clamped to 0..100. The
 * drawing is recomputed on every draw from the value and the view size alone, so nothing moves the
 * wave between draws.
 */
package com.eldeza.app.view.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round "glass" filled with water up to value percent (0-100), with a gentle wave on the water
 * line and the percentage written in the middle.
 */
public class WaveProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final Path mClip = new Path();
    private float mValue;

    public WaveProgress(Context context) {
        this(context, null);
    }

    public WaveProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        mValue = Math.max(0f, Math.min(value, 100f));
        invalidate();
    }

    public void setValue(int value) {
        setValue((float) value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = size / 2f;
        // One paint serves the disc, the water and the text, so each colour is set just before its
        // use.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFE3F2FD);
        canvas.drawCircle(cx, cy, r, mPaint);

        // The water line runs from the bottom at 0 to the top at 100: radius 100 and value 25 put
        // it 50 px above the bottom.
        float level = cy + r - 2 * r * mValue / 100f;
        mPath.reset();
        mPath.moveTo(cx - r, level);
        float amp = r / 12;
        // Twenty-one points span the diameter; sin(i·π/5) repeats every ten steps, giving two full
        // waves that rise and fall r/12 about the line.
        for (int i = 0; i <= 20; i++) {
            float x = cx - r + 2 * r * i / 20f;
            mPath.lineTo(x, level + (float) Math.sin(i * Math.PI / 5) * amp);
        }
        // Closing down the right side and across the bottom makes a filled body; its square
        // corners fall outside the circle and are clipped away.
        mPath.lineTo(cx + r, cy + r);
        mPath.lineTo(cx - r, cy + r);
        mPath.close();
        mClip.reset();
        mClip.addCircle(cx, cy, r, Path.Direction.CW);
        // Save and restore limit the clip to the water so the text is not cut.
        canvas.save();
        canvas.clipPath(mClip);
        mPaint.setColor(0xFF42A5F5);
        canvas.drawPath(mPath, mPaint);
        canvas.restore();

        mPaint.setColor(0xFF0D47A1);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(r / 2.5f);
        canvas.drawText(Math.round(mValue) + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
