/* Stand-in for the addapp pickers library (not served here): the item confirmed in a single picker. */
package cn.addapp.pickers.listeners;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
