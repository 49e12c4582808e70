/* Stand-in for the addapp pickers library (not served here): the row a single picker's wheel stopped on. */
package cn.addapp.pickers.listeners;

public interface OnSingleWheelListener {
    void onWheeled(int index, String item);
}
