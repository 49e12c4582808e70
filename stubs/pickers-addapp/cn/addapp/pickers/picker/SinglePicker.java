/* Stand-in for the addapp pickers library (not served here): one wheel over the given items (their
 * toString()); reports the row it stops on and, from the dialog of show(), the confirmed item. */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.widget.WheelView;

public class SinglePicker<T> extends WheelPicker {

    private final List<T> items = new ArrayList<>();
    private int selectedIndex;
    private String label = "";
    private WheelView wheelView;
    private cn.addapp.pickers.listeners.OnSingleWheelListener onSingleWheelListener;
    private OnItemPickListener<T> onItemPickListener;

    /** A wheel listener that gets the item itself rather than its text (may be given to setOnSingleWheelListener). */
    public interface OnSingleWheelListener<T> extends cn.addapp.pickers.listeners.OnSingleWheelListener {
        void onSingleWheeled(int index, T item);

        @Override
        default void onWheeled(int index, String item) {
        }
    }

    public SinglePicker(Activity activity, T[] items) {
        this(activity, Arrays.asList(items));
    }

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        if (items != null) this.items.addAll(items);
    }

    public void setItems(List<T> list) {
        items.clear();
        if (list != null) items.addAll(list);
        selectedIndex = 0;
        if (wheelView != null) wheelView.setItems(texts(), 0);
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
            if (wheelView != null) wheelView.setSelectedIndex(index);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Selects the first item equal to the given one (by equals or by text); unknown items are ignored. */
    public void setSelectedItem(T item) {
        for (int i = 0; i < items.size(); i++) {
            T t = items.get(i);
            if (t == null ? item == null : (t.equals(item) || (item != null && t.toString().equals(item.toString())))) {
                setSelectedIndex(i);
                return;
            }
        }
    }

    public T getSelectedItem() {
        return items.isEmpty() ? null : items.get(selectedIndex);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOnSingleWheelListener(cn.addapp.pickers.listeners.OnSingleWheelListener listener) {
        onSingleWheelListener = listener;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        onItemPickListener = listener;
    }

    public WheelView getWheelView() {
        return wheelView;
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (T t : items) texts.add(String.valueOf(t));
        return texts;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void makeCenterView(LinearLayout row) {
        wheelView = createWheelView();
        wheelView.setItems(texts(), selectedIndex);
        wheelView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                selectedIndex = index;
                if (onSingleWheelListener instanceof OnSingleWheelListener) {
                    ((OnSingleWheelListener<T>) onSingleWheelListener).onSingleWheeled(index, items.get(index));
                } else if (onSingleWheelListener != null) {
                    onSingleWheelListener.onWheeled(index, String.valueOf(items.get(index)));
                }
            }
        });
        addWheel(row, wheelView, label);
    }

    @Override
    protected void onSubmit() {
        if (onItemPickListener != null && !items.isEmpty()) onItemPickListener.onItemPicked(selectedIndex, getSelectedItem());
    }
}
