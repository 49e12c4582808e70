/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/** One point: an x and a y value. */
public class Entry extends BaseEntry {
    private float x = 0f;

    public Entry() {
    }

    public Entry(float x, float y) {
        super(y);
        this.x = x;
    }

    public Entry(float x, float y, Object data) {
        super(y, data);
        this.x = x;
    }

    public Entry(float x, float y, Drawable icon) {
        super(y, icon);
        this.x = x;
    }

    public Entry(float x, float y, Drawable icon, Object data) {
        super(y, icon, data);
        this.x = x;
    }

    public float getX() { return x; }
    public void setX(float x) { this.x = x; }

    public Entry copy() {
        return new Entry(x, getY(), getData());
    }

    public boolean equalTo(Entry e) {
        return e != null && e.getData() == getData() && Math.abs(e.x - x) <= 0.00001f && Math.abs(e.getY() - getY()) <= 0.00001f;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + getY();
    }
}
