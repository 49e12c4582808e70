/* Stand-in for the addapp pickers library (not served here): how the two lines around a wheel's selected row
 * are drawn. */
package cn.addapp.pickers.common;

public class LineConfig {
    private boolean visible = true;
    private int color = 0xFFDDDDDD;
    private int alpha = 255;
    private float thick = 1f;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setThick(float thick) {
        this.thick = thick;
    }

    public float getThick() {
        return thick;
    }
}
