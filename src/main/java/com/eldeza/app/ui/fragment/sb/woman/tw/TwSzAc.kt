/*
 * Screen with one on/off control for a temperature setting on the connected BLE device. loadData
 * asks the device for its current state, and the answer arrives in rouGetTemperature, which sets
 * the control. Toggling the control sends the new state through BleUtils, and the device's reply
 * comes back in rouSetTemperature as a success or failure notice.
 */
package com.eldeza.app.ui.fragment.sb.woman.tw

import android.view.Gravity
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.female.RouTemperature
import com.eldeza.app.util.LogUtils
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.util.TextInfo
import kotlinx.android.synthetic.main.ac_twsz.*

class TwSzAc : BaseActivity<BasePresenter<BaseView>>(), RouTemperature {
    private var TAG = "TwSzAc"

    override fun getLayoutId(): Int {
        return R.layout.ac_twsz
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null;
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initView() {
    }

    // The result is delivered later through rouGetTemperature, not returned here.
    override fun loadData() {
        BleUtils.getSIntance().getTemperature()
    }

    override fun initListener() {
        // Each toggle sends the new state at once. The outcome is reported through
        // rouSetTemperature.
        switchQthjc.setOnCheckedChangeListener { _, isChecked ->
            BleUtils.getSIntance().setTemperature(isChecked)
        }
    }


    // Turns off BleUtils polling before the activity leaves the foreground.
    override fun onPause() {
        BleUtils.getSIntance().polling = false
        super.onPause()
    }

    // w is true when the device accepted the setting. Either way the user gets a centred
    // notification.
    override fun rouSetTemperature(w: Boolean) {
        LogUtils.i(TAG, "rouSetTemperature w:" + w)
        if (w) {
            PopNotification.show(getString(R.string.common_set_success) + "！")
                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                .showLong()
        } else {
            PopNotification.show(getString(R.string.common_set_failed) + "！")
                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                .showLong()
        }
    }

    // Sets the control to the state the device reports.
    override fun rouGetTemperature(w: Boolean) {
        LogUtils.i(TAG, "rouGetTemperature w:" + w)
        switchQthjc.setChecked(w, false)
    }
}
