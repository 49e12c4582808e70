/*
 * Replaces a pie chart's data drawing with round caps at each slice's boundaries on the outer
 * radius, with start caps in one colour and end caps in another. drawData walks the entries in
 * order while accumulating angles, and drawRoundedCorner paints one cap on a rotated canvas.
 */
package com.eldeza.app.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class HollowRoundedPieRenderer extends PieChartRenderer {
    private final float cornerRadius;
    private final int startColor;
    private final int endColor;


    public HollowRoundedPieRenderer(PieChart chart, ChartAnimator animator,
                                    ViewPortHandler viewPortHandler, float cornerRadius,
                                    int start, int end) {
        super(chart, animator, viewPortHandler);
        this.cornerRadius = cornerRadius;
        this.startColor = start;
        this.endColor = end;
    }


    @Override
    public void drawData(Canvas c) {
        // This override does not call the parent's drawData, so it draws no slice fills itself.
        PieChart chart = mChart;
        RectF bounds = chart.getCircleBox();

        float radius = chart.getRadius();
        chart.getHoleRadius();

        // The first entry's start cap sits at the chart's rotation angle, each later entry starts
        // where the previous one ended, and its end cap sits sweep degrees past its start.
        float startAngle = chart.getRotationAngle();
        for (int i = 0; i < chart.getData().getEntryCount(); i++) {
            // The sweep is scaled by the animator's Y phase, so the caps spread out from the
            // rotation angle as the chart animates in.
            float sweepAngle = chart.getDrawAngles()[i] * mAnimator.getPhaseY();
            float startRad = (float) Math.toRadians(startAngle);
            float endRad = (float) Math.toRadians(startAngle + sweepAngle);

            // Angles come from the chart in degrees; because screen y points down, increasing
            // angles run clockwise.
            float startX = bounds.centerX() + (float) Math.cos(startRad) * radius;
            float startY = bounds.centerY() + (float) Math.sin(startRad) * radius;
            float endX = bounds.centerX() + (float) Math.cos(endRad) * radius;
            float endY = bounds.centerY() + (float) Math.sin(endRad) * radius;

            drawRoundedCorner(c, startX, startY, startRad, startColor);
            drawRoundedCorner(c, endX, endY, endRad, endColor);
            startAngle += sweepAngle;
        }
    }

    private void drawRoundedCorner(Canvas c, float cx, float cy, float angle, int color) {
        // This reuses the parent's render paint, so the colour and fill style set here stay on it
        // after the call.
        Paint paint = mRenderPaint;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        // A square with side twice cornerRadius and corner radius cornerRadius, which renders as a
        // filled circle centred on the cap point.
        RectF rect = new RectF(
                cx - cornerRadius,
                cy - cornerRadius,
                cx + cornerRadius,
                cy + cornerRadius);

        // save and restore keep the rotation from affecting later drawing.
        c.save();
        c.rotate((float) Math.toDegrees(angle), cx, cy);
        c.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        c.restore();
    }
}
