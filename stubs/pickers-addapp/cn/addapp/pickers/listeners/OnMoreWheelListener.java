/* Stand-in for the addapp pickers library (not served here): the rows the wheels of a several-wheel picker
 * stopped on. */
package cn.addapp.pickers.listeners;

public interface OnMoreWheelListener {
    void onFirstWheeled(int index, String item);

    void onSecondWheeled(int index, String item);

    void onThirdWheeled(int index, String item);
}
