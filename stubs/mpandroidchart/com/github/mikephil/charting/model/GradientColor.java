/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.model;

/** A two-colour gradient for a bar or line (start at the bottom, end at the top). */
public class GradientColor {
    private int startColor;
    private int endColor;

    public GradientColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public int getStartColor() { return startColor; }
    public void setStartColor(int startColor) { this.startColor = startColor; }
    public int getEndColor() { return endColor; }
    public void setEndColor(int endColor) { this.endColor = endColor; }
}
