/*
 * Replaces the chart library's x-axis label drawing so a label holding newline characters is drawn
 * line by line, each further line moved down by one text size; the base renderer still chooses the
 * x, y and anchor of each label.
 */
package com.eldeza.app.view;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X axis labels that may hold a line break ("03-05\n12:00"): each line is drawn under the previous one.
 */
public class CustomXAxisRenderer extends XAxisRenderer {

    public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        if (formattedLabel == null) return;
        String[] lines = formattedLabel.split("\n");
        float lineHeight = mAxisLabelPaint.getTextSize();
        for (int i = 0; i < lines.length; i++) {
            // Line i sits i text sizes below y: with a text size of 12, "03-05\n12:00" draws
            // "03-05" at y and "12:00" at y + 12.
            Utils.drawXAxisValue(c, lines[i], x, y + i * lineHeight, mAxisLabelPaint, anchor, angleDegrees);
        }
    }
}
