/* Stand-in for the AAChartCore-Kotlin library (not served here): builds the chart model and draws it plainly on a Canvas (no WebView). */
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

/** Tooltip settings; the formatter script is kept but not run by this plain view. */
public class AATooltip {
    public Boolean useHTML;
    public Boolean shared;
    public Boolean enabled;
    public String formatter;
    public Object backgroundColor;
    public String borderColor;
    public AAStyle style;

    public AATooltip useHTML(Boolean prop) { useHTML = prop; return this; }
    public AATooltip shared(Boolean prop) { shared = prop; return this; }
    public AATooltip enabled(Boolean prop) { enabled = prop; return this; }
    public AATooltip formatter(String prop) { formatter = prop; return this; }
    public AATooltip backgroundColor(Object prop) { backgroundColor = prop; return this; }
    public AATooltip borderColor(String prop) { borderColor = prop; return this; }
    public AATooltip style(AAStyle prop) { style = prop; return this; }
}
