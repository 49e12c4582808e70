/* Stand-in for the addapp pickers library (not served here): a plain wheel. It draws its items as rows of text
 * around the selected one (selected colour in the middle row, between two lines), is dragged up and down, and
 * settles on the nearest row, reporting it to the listener; a tap above or below the middle moves one row. */
package cn.addapp.pickers.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.common.LineConfig;

public class WheelView extends View {

    public interface OnItemSelectListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ROWS = 5;

    private final List<String> items = new ArrayList<>();
    private int selectedIndex;
    private float offset;          // drag offset in px, positive = content moved down
    private float lastY, downY;
    private boolean canLoop;
    private String label;
    private int selectedTextColor = 0xFF0288CE;
    private int unSelectedTextColor = 0xFFBBBBBB;
    private LineConfig lineConfig = new LineConfig();
    private OnItemSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float textSizePx;

    public WheelView(Context context) {
        super(context);
        setTextSize(16);
    }

    public void setItems(List<String> list, int index) {
        items.clear();
        if (list != null) items.addAll(list);
        selectedIndex = items.isEmpty() ? 0 : Math.max(0, Math.min(index, items.size() - 1));
        offset = 0;
        requestLayout();
        invalidate();
    }

    public List<String> getItems() {
        return items;
    }

    public void setSelectedIndex(int index) {
        if (items.isEmpty()) return;
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        offset = 0;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSelectedItem() {
        return items.isEmpty() ? "" : items.get(selectedIndex);
    }

    public void setTextSize(float sp) {
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        requestLayout();
        invalidate();
    }

    public void setTextColor(int unSelected, int selected) {
        unSelectedTextColor = unSelected;
        selectedTextColor = selected;
        invalidate();
    }

    public void setLineConfig(LineConfig config) {
        if (config != null) lineConfig = config;
        invalidate();
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        return textSizePx * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSizePx);
        float widest = 0;
        for (String s : items) widest = Math.max(widest, paint.measureText(s + (label == null ? "" : label)));
        int w = resolveSize((int) (widest + textSizePx * 2), widthMeasureSpec);
        int h = resolveSize((int) (rowHeight() * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) return;
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        float cx = getWidth() / 2f;
        paint.setTextSize(textSizePx);
        paint.setTextAlign(Paint.Align.CENTER);
        int shift = Math.round(offset / row);
        float rest = offset - shift * row;
        int center = selectedIndex - shift;
        for (int i = -VISIBLE_ROWS / 2 - 1; i <= VISIBLE_ROWS / 2 + 1; i++) {
            int index = center + i;
            if (canLoop) {
                index = ((index % items.size()) + items.size()) % items.size();
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + i * row + rest;
            boolean selected = i == 0 && Math.abs(rest) < row / 2;
            paint.setColor(selected ? selectedTextColor : unSelectedTextColor);
            String text = items.get(index);
            if (selected && label != null) text = text + label;
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, cx, y - (fm.ascent + fm.descent) / 2, paint);
        }
        if (lineConfig.isVisible()) {
            paint.setColor(lineConfig.getColor());
            paint.setAlpha(lineConfig.getAlpha());
            paint.setStrokeWidth(lineConfig.getThick());
            canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, paint);
            canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float row = rowHeight();
                int target;
                if (Math.abs(event.getY() - downY) < row / 4) {
                    // a tap: one row towards the tapped side
                    float dy = event.getY() - getHeight() / 2f;
                    target = selectedIndex + (Math.abs(dy) < row / 2 ? 0 : (dy > 0 ? 1 : -1));
                    performClick();
                } else {
                    target = selectedIndex - Math.round(offset / row);
                }
                offset = 0;
                select(target);
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Moves to the given row (wrapped when looping, clamped otherwise) and reports it if it changed. */
    public void select(int target) {
        int size = items.size();
        if (size == 0) return;
        target = canLoop ? ((target % size) + size) % size : Math.max(0, Math.min(target, size - 1));
        boolean changed = target != selectedIndex;
        selectedIndex = target;
        invalidate();
        if (changed && listener != null) listener.onItemSelected(target);
    }
}
