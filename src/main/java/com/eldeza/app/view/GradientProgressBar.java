/*
 * Draws a horizontal progress bar as rounded rectangles: a track, a gradient fill whose width
 * follows progress over max, a border stroke and a centred percentage label. Colours, sizes and
 * initial values come from XML attributes read once in init, and the setters update fields or
 * paints and then request a redraw.
 */
package com.eldeza.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.eldeza.app.R;

public class GradientProgressBar extends View {
    /**
     * These defaults are also the fallbacks when an XML attribute is absent.
     */
    private int progress = 50;
    private int max = 100;
    private int borderColor = Color.BLACK;
    private float borderWidth = 4f;

    private int textColor = Color.BLACK;
    private float textSize = 24f;

    private int startColor = Color.RED;
    private int endColor = Color.GREEN;
    private float cornerRadius = 15f;
    private int backgroundColor = Color.LTGRAY;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GradientProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GradientProgressBar);
        // Values read from XML are not clamped here; onDraw clamps the ratio instead.
        progress = ta.getInt(R.styleable.GradientProgressBar_progress, progress);
        max = ta.getInt(R.styleable.GradientProgressBar_max, max);

        borderColor = ta.getColor(R.styleable.GradientProgressBar_border_color, borderColor);
        borderWidth = ta.getDimension(R.styleable.GradientProgressBar_border_width, borderWidth);

        textColor = ta.getColor(R.styleable.GradientProgressBar_text_color, textColor);
        textSize = ta.getDimension(R.styleable.GradientProgressBar_text_size, textSize);

        startColor = ta.getColor(R.styleable.GradientProgressBar_start_color, startColor);
        endColor = ta.getColor(R.styleable.GradientProgressBar_end_color, endColor);
        cornerRadius = ta.getDimension(R.styleable.GradientProgressBar_cornerRadius, cornerRadius);
        backgroundColor = ta.getColor(R.styleable.GradientProgressBar_bg_color, backgroundColor);

        // The TypedArray must be recycled after the last read.
        ta.recycle();

        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);

        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        progressPaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The content area is inset by the padding and by the border on each side; for example, a
        // 200 px wide view with no padding and a 4 px border gives a width of 192 starting at x 4.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * borderWidth;
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * borderWidth;
        float cx = getPaddingLeft() + borderWidth;
        float cy = getPaddingTop() + borderWidth;

        // The ratio is clamped to 0..1; for example, 30 of 100 gives 0.3, which is 57.6 px of 192.
        float percent = Math.min(1.0f, Math.max(0f, (float) progress / max));
        float progressWidth = width * percent;

        RectF bgRect = new RectF(cx, cy, cx + width, cy + height);
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, backgroundPaint);

        if (progressWidth > 0) {
            // A small non-zero fill is widened to two corner radii so its rounded ends stay
            // visible; for example, 9.6 px becomes 30 px with radius 15, and the result is then
            // capped at the track width.
            progressWidth = Math.max(progressWidth, cornerRadius * 2);
            progressWidth = Math.min(progressWidth, width);

            // The gradient spans only the filled width, so the end colour always sits at the
            // fill's tip, whatever the progress.
            LinearGradient gradient = new LinearGradient(
                    cx, 0, cx + progressWidth, 0,
                    startColor, endColor, Shader.TileMode.CLAMP
            );
            progressPaint.setShader(gradient);

            RectF progressRect = new RectF(cx, cy, cx + progressWidth, cy + height);
            float radius = cornerRadius;
            // This branch is reached only when the track itself is narrower than two radii;
            // halving the radius keeps the corners within the rectangle.
            if (progressWidth < cornerRadius * 2) {
                radius = progressWidth / 2;
            }
            canvas.drawRoundRect(progressRect, radius, radius, progressPaint);
        }

        // The border is drawn after the fill so that it overlaps the fill's edges.
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, borderPaint);

        // The percentage is truncated, so 0.999 shows as 99%.
        String percentText = (int)(percent * 100) + "%";
        float textX = getWidth() / 2;
        // Subtracting the average of descent and ascent (ascent is negative) moves the baseline so
        // the text is centred vertically in the track.
        float textY = cy + height / 2 - ((textPaint.descent() + textPaint.ascent()) / 2);
        canvas.drawText(percentText, textX, textY, textPaint);
    }

    public void setProgress(int progress) {
        // Progress is clamped against the current max, so set the max first when changing both.
        this.progress = Math.min(max, Math.max(0, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setMax(int max) {
        // Progress is not clamped again here; onDraw clamps the ratio at draw time.
        this.max = max;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setGradientColors(int startColor, int endColor) {
        // The shader is rebuilt in every onDraw, so only a redraw is needed.
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        // Paints are otherwise configured only in init, so the paint must be updated here as well.
        borderPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        textPaint.setColor(color);
        invalidate();
    }
}
