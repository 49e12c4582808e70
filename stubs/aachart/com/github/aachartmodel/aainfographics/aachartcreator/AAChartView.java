/* Stand-in for the AAChartCore-Kotlin library (not served here): builds the chart model and draws it plainly on a Canvas (no WebView). */
package com.github.aachartmodel.aainfographics.aachartcreator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.aachartmodel.aainfographics.aatools.AALinearGradientDirection;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Draws the options plainly: columns (stacked, percent-stacked or as low..high ranges) or lines
 * over the categories, y labels on the left (or right when opposite), x labels every step-th
 * category, and a legend row when enabled.
 */
public class AAChartView extends View {
    private AAOptions options;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AAChartView(Context context) {
        super(context);
    }

    public AAChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AAChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the options and asks for a redraw, and no script runs here. The library's web
     * chart animates, shows tooltips on touch and hides a series when its legend item is tapped,
     * but this view does none of these.
     */
    public void aa_drawChartWithChartOptions(AAOptions chartOptions) {
        options = chartOptions;
        invalidate();
    }

    public void aa_drawChartWithChartModel(AAChartModel chartModel) {
        aa_drawChartWithChartOptions(AAOptionsConstructor.configureChartOptions(chartModel));
    }

    public void aa_refreshChartWithChartOptions(AAOptions chartOptions) {
        aa_drawChartWithChartOptions(chartOptions);
    }

    public AAOptions getOptions() {
        return options;
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** CSS-like colour: #RGB, #RRGGBB, #RRGGBBAA, rgb(), rgba(), or an ARGB number. */
    static int parseColor(Object c, int fallback) {
        if (c instanceof Number) return ((Number) c).intValue();
        if (!(c instanceof String)) return fallback;
        String s = ((String) c).trim();
        try {
            if (s.startsWith("#")) {
                String h = s.substring(1);
                if (h.length() == 3) {
                    h = "" + h.charAt(0) + h.charAt(0) + h.charAt(1) + h.charAt(1) + h.charAt(2) + h.charAt(2);
                }
                if (h.length() == 6) return 0xff000000 | Integer.parseInt(h, 16);
                if (h.length() == 8) {
                    int rgb = Integer.parseInt(h.substring(0, 6), 16);
                    int a = Integer.parseInt(h.substring(6), 16);
                    return (a << 24) | rgb;
                }
            } else if (s.startsWith("rgb")) {
                String[] p = s.substring(s.indexOf('(') + 1, s.indexOf(')')).split(",");
                int r = Integer.parseInt(p[0].trim()), g = Integer.parseInt(p[1].trim()), b = Integer.parseInt(p[2].trim());
                int a = p.length > 3 ? Math.round(Float.parseFloat(p[3].trim()) * 255) : 255;
                return Color.argb(a, r, g, b);
            }
        } catch (RuntimeException ignored) {
            // fall through
        }
        return fallback;
    }

    /** A data point as {low, high}, or null for an empty slot. */
    static float[] point(Object o) {
        if (o instanceof Number) return new float[]{0f, ((Number) o).floatValue()};
        if (o instanceof int[] && ((int[]) o).length >= 2) return new float[]{((int[]) o)[0], ((int[]) o)[1]};
        if (o instanceof float[] && ((float[]) o).length >= 2) return new float[]{((float[]) o)[0], ((float[]) o)[1]};
        if (o instanceof double[] && ((double[]) o).length >= 2) return new float[]{(float) ((double[]) o)[0], (float) ((double[]) o)[1]};
        if (o instanceof Object[] && ((Object[]) o).length >= 2 && ((Object[]) o)[0] instanceof Number && ((Object[]) o)[1] instanceof Number) {
            return new float[]{((Number) ((Object[]) o)[0]).floatValue(), ((Number) ((Object[]) o)[1]).floatValue()};
        }
        if (o instanceof List && ((List<?>) o).size() >= 2 && ((List<?>) o).get(0) instanceof Number && ((List<?>) o).get(1) instanceof Number) {
            return new float[]{((Number) ((List<?>) o).get(0)).floatValue(), ((Number) ((List<?>) o).get(1)).floatValue()};
        }
        return null;
    }

    private AASeriesElement[] seriesList() {
        if (options == null || options.series == null) return new AASeriesElement[0];
        int n = 0;
        for (Object o : options.series) if (o instanceof AASeriesElement) n++;
        AASeriesElement[] out = new AASeriesElement[n];
        int i = 0;
        for (Object o : options.series) if (o instanceof AASeriesElement) out[i++] = (AASeriesElement) o;
        return out;
    }

    private int seriesColor(AASeriesElement s, int index) {
        Object c = s.color;
        if (c instanceof Map) c = ((Map<?, ?>) c).get("endColor");
        if (c == null && options.colors != null && options.colors.length > 0) c = options.colors[index % options.colors.length];
        return parseColor(c, Color.rgb(94, 194, 255));
    }

    private void setFill(AASeriesElement s, int index, float left, float top, float right, float bottom) {
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(null);
        if (s.color instanceof Map) {
            Map<?, ?> g = (Map<?, ?>) s.color;
            int start = parseColor(g.get("startColor"), Color.GRAY);
            int end = parseColor(g.get("endColor"), Color.GRAY);
            Object dir = g.get("direction");
            float x0 = left, y0 = top, x1 = left, y1 = bottom;
            if (dir == AALinearGradientDirection.ToTop) {
                y0 = bottom;
                y1 = top;
            } else if (dir == AALinearGradientDirection.ToRight) {
                x1 = right;
                y1 = top;
            } else if (dir == AALinearGradientDirection.ToLeft) {
                x0 = right;
                y1 = top;
            }
            paint.setShader(new LinearGradient(x0, y0, x1, y1, start, end, Shader.TileMode.CLAMP));
        } else {
            paint.setColor(seriesColor(s, index));
        }
    }

    private String formatValue(float v, String format) {
        String text = v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.1f", v);
        return format == null ? text : format.replace("{value}", text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (options == null) return;
        int w = getWidth(), h = getHeight();
        if (options.chart != null && options.chart.backgroundColor != null) {
            canvas.drawColor(parseColor(options.chart.backgroundColor, Color.TRANSPARENT));
        }
        AASeriesElement[] series = seriesList();
        String[] categories = options.xAxis != null && options.xAxis.categories != null ? options.xAxis.categories : new String[0];
        int count = categories.length;
        for (AASeriesElement s : series) if (s.data != null) count = Math.max(count, s.data.length);
        String type = options.chart == null || options.chart.type == null ? "line" : options.chart.type;
        String stacking = options.plotOptions != null && options.plotOptions.series != null ? options.plotOptions.series.stacking : null;
        boolean stacked = "normal".equals(stacking) || "percent".equals(stacking);
        boolean percent = "percent".equals(stacking);
        boolean range = type.endsWith("range");
        // Only column types and bar get rectangles, and bar is drawn as vertical columns. Every
        // other type, pie, area, spline and scatter included, is drawn as a straight unfilled
        // polyline. The library draws bars horizontally, fills areas, curves splines and draws
        // pies as slices.
        boolean columns = type.startsWith("column") || type.equals("bar");

        // values per category: low and high of each series' piece
        float[][] lows = new float[series.length][count];
        float[][] highs = new float[series.length][count];
        boolean[][] has = new boolean[series.length][count];
        float[] totals = new float[count];
        for (int si = 0; si < series.length; si++) {
            Object[] data = series[si].data;
            for (int i = 0; data != null && i < data.length && i < count; i++) {
                float[] p = point(data[i]);
                if (p == null) continue;
                has[si][i] = true;
                lows[si][i] = range ? p[0] : 0f;
                highs[si][i] = p[1];
                totals[i] += Math.max(0f, p[1]);
            }
        }
        if (stacked) {
            float[] base = new float[count];
            for (int si = 0; si < series.length; si++) {
                for (int i = 0; i < count; i++) {
                    if (!has[si][i]) continue;
                    float v = highs[si][i];
                    if (percent) v = totals[i] == 0f ? 0f : v / totals[i] * 100f;
                    lows[si][i] = base[i];
                    highs[si][i] = base[i] + v;
                    base[i] += v;
                }
            }
        }
        // The y range comes only from the data, from percent stacking and from tick positions. The
        // axis min, max and visible settings are never read here, while the library applies them.
        float yMin = 0f, yMax = percent ? 100f : 0f;
        for (int si = 0; si < series.length; si++) {
            for (int i = 0; i < count; i++) {
                if (!has[si][i]) continue;
                yMin = Math.min(yMin, Math.min(lows[si][i], highs[si][i]));
                yMax = Math.max(yMax, Math.max(lows[si][i], highs[si][i]));
            }
        }
        if (range && yMin == 0f) {
            float lo = Float.MAX_VALUE;
            for (int si = 0; si < series.length; si++) for (int i = 0; i < count; i++) if (has[si][i]) lo = Math.min(lo, lows[si][i]);
            if (lo != Float.MAX_VALUE) yMin = Math.max(0f, lo - (yMax - lo) * 0.1f);
        }
        float[] ticks = null;
        if (options.yAxis != null && options.yAxis.tickPositions != null && options.yAxis.tickPositions.length > 1) {
            ticks = new float[options.yAxis.tickPositions.length];
            for (int i = 0; i < ticks.length; i++) {
                Object t = options.yAxis.tickPositions[i];
                ticks[i] = t instanceof Number ? ((Number) t).floatValue() : 0f;
            }
            yMin = Math.min(yMin, ticks[0]);
            yMax = Math.max(yMax, ticks[ticks.length - 1]);
        }
        if (yMax <= yMin) yMax = yMin + 1f;
        if (ticks == null) {
            ticks = new float[5];
            for (int i = 0; i < 5; i++) ticks[i] = yMin + (yMax - yMin) * i / 4f;
        }

        // The x-axis label colour is used for the y labels too, and the text size is fixed at 10
        // dp. The library styles each axis from its own label style, fontSize included.
        int textColor = Color.GRAY;
        if (options.xAxis != null && options.xAxis.labels != null && options.xAxis.labels.style != null) {
            textColor = parseColor(options.xAxis.labels.style.color, textColor);
        }
        textPaint.setColor(textColor);
        textPaint.setTextSize(dp(10f));
        float pad = dp(8f);
        // Only the enabled flag of the y labels is read here. The y-axis title is never drawn,
        // unlike the library.
        boolean yLabels = options.yAxis == null || options.yAxis.labels == null || !Boolean.FALSE.equals(options.yAxis.labels.enabled);
        String yFormat = options.yAxis != null && options.yAxis.labels != null ? options.yAxis.labels.format : null;
        boolean opposite = options.yAxis != null && Boolean.TRUE.equals(options.yAxis.opposite);
        float yLabelWidth = 0f;
        if (yLabels) for (float t : ticks) yLabelWidth = Math.max(yLabelWidth, textPaint.measureText(formatValue(t, yFormat)));
        boolean legend = options.legend == null || !Boolean.FALSE.equals(options.legend.enabled);
        float lineHeight = textPaint.getFontSpacing();
        float left = pad + (opposite ? 0f : yLabelWidth + (yLabels ? pad / 2 : 0));
        float right = w - pad - (opposite ? yLabelWidth + (yLabels ? pad / 2 : 0) : 0f);
        float top = pad;
        float bottom = h - pad - lineHeight - (legend && series.length > 0 ? lineHeight + pad / 2 : 0f);
        if (right <= left || bottom <= top) return;

        // grid and y labels
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(0x33888888);
        for (float t : ticks) {
            float y = bottom - (t - yMin) / (yMax - yMin) * (bottom - top);
            canvas.drawLine(left, y, right, y, paint);
            if (yLabels) {
                String label = formatValue(t, yFormat);
                textPaint.setTextAlign(opposite ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(label, opposite ? right + pad / 2 : left - pad / 2, y + lineHeight / 3, textPaint);
            }
        }

        // x labels
        int step = 1;
        if (options.xAxis != null && options.xAxis.labels != null && options.xAxis.labels.step != null) {
            step = Math.max(1, options.xAxis.labels.step.intValue());
        }
        String xFormat = options.xAxis != null && options.xAxis.labels != null ? options.xAxis.labels.format : null;
        float slot = count == 0 ? 0f : (right - left) / count;
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The enabled flag of the x labels is not read, so category labels are drawn even when it
        // is false, unlike the library, which hides them.
        for (int i = 0; i < categories.length; i += step) {
            String label = xFormat == null ? categories[i] : xFormat.replace("{value}", String.valueOf(categories[i]));
            canvas.drawText(label == null ? "" : label, left + slot * (i + 0.5f), bottom + lineHeight, textPaint);
        }

        // data
        int visibleSeries = stacked || range ? 1 : Math.max(1, series.length);
        float barWidth = slot * 0.6f / visibleSeries;
        for (int si = 0; si < series.length; si++) {
            AASeriesElement s = series[si];
            if (columns) {
                for (int i = 0; i < count; i++) {
                    if (!has[si][i]) continue;
                    float cx = left + slot * (i + 0.5f);
                    float x0 = cx - slot * 0.3f + (visibleSeries > 1 ? barWidth * si : 0f);
                    float x1 = x0 + barWidth;
                    float yLow = bottom - (lows[si][i] - yMin) / (yMax - yMin) * (bottom - top);
                    float yHigh = bottom - (highs[si][i] - yMin) / (yMax - yMin) * (bottom - top);
                    RectF r = new RectF(x0, Math.min(yLow, yHigh), x1, Math.max(yLow, yHigh));
                    setFill(s, si, r.left, r.top, r.right, r.bottom);
                    boolean topOnly = s.borderRadius == null && (s.borderRadiusTopLeft != null || s.borderRadiusTopRight != null);
                    float radius = s.borderRadius != null ? s.borderRadius.floatValue() : (topOnly ? barWidth / 2f : 0f);
                    radius = Math.min(radius, Math.min(barWidth, r.height()) / 2f);
                    if (radius > 0f) {
                        canvas.drawRoundRect(r, radius, radius, paint);
                        // square bottom corners for a top-only rounding
                        if (topOnly) canvas.drawRect(r.left, r.top + radius, r.right, r.bottom, paint);
                    } else {
                        canvas.drawRect(r, paint);
                    }
                }
            } else {
                // Lines join only the high values, so an arearange series drawn here is a single
                // line, not the library's filled band between low and high.
                Path path = new Path();
                boolean started = false;
                for (int i = 0; i < count; i++) {
                    if (!has[si][i]) continue;
                    float x = left + slot * (i + 0.5f);
                    float y = bottom - (highs[si][i] - yMin) / (yMax - yMin) * (bottom - top);
                    if (!started) path.moveTo(x, y);
                    else path.lineTo(x, y);
                    started = true;
                }
                paint.setShader(null);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(2f));
                paint.setColor(seriesColor(s, si));
                canvas.drawPath(path, paint);
            }
        }

        // legend
        if (legend && series.length > 0) {
            float x = left;
            float y = h - pad;
            textPaint.setTextAlign(Paint.Align.LEFT);
            float box = dp(8f);
            for (int si = 0; si < series.length; si++) {
                paint.setShader(null);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(seriesColor(series[si], si));
                canvas.drawRect(x, y - box, x + box, y, paint);
                String name = series[si].name == null ? "" : series[si].name;
                canvas.drawText(name, x + box + dp(4f), y, textPaint);
                x += box + dp(12f) + textPaint.measureText(name);
            }
        }
    }
}
