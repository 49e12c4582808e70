/*
 * First page of the detail screen, showing status tips and a retry button while the watch's
 * menstrual period is fetched over BLE. loadData waits 800 ms and requests the period if the saved
 * device is ready. Otherwise it shows a no-connection tip and reveals the retry button. The set
 * callback records whether a period exists and its start time. The data callback then hands the
 * period to the RouDetail receiver so the host can switch to ShowFragment.
 */
package com.eldeza.app.ui.fragment.sb.woman.slzq.detail

import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.female.MenstrualPeriod
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.female.RouMenstrualPeriod
import com.eldeza.app.inface.slzq.RouDetail
import com.eldeza.app.inface.slzq.RouStart
import com.eldeza.app.util.AllUtils
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.hjq.shape.view.ShapeButton
import com.silencedut.router.Router

class StartFragment : BaseFragment<BasePresenter<BaseView>>(), RouStart, RouMenstrualPeriod {
    private var isHasData = false
    var periodStartTime: String? = null


    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_slzq_start
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {
    }

    override fun initListen() {

        requireView().findViewById<ShapeButton>(R.id.sbStart).setOnClickListener {

        }
        // Retry shows a progress dialog and repeats the same BLE request. The results come back
        // through the two callbacks below.
        requireView().findViewById<ShapeButton>(R.id.sbRetry).setOnClickListener {
            AllUtils.showAndDismissDialog(requireActivity().getString(R.string.menstrual_cycle_tip_progress))
            BleUtils.getSIntance().getMenstrualPeriod()
        }
    }

    override fun loadData() {
        Handler().postDelayed({
            if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE")) != null && EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))?.connectionState == ConnectionState.SERVICE_DISCOVERED) {
                BleUtils.getSIntance().getMenstrualPeriod()
            } else if (isAdded && view != null) {
                rouChangeTip(getString(R.string.common_get_data_failed) + "\n" + getString(
                    R.string.IDS_map_wrist_watch_no_connect_1))
                requireView().findViewById<ShapeButton>(R.id.sbRetry).visibility = View.VISIBLE
            }
        }, 800)
    }

    override fun rouChangeTip(tipInfo: String) {
        val tvTip = requireView().findViewById<TextView>(R.id.tvTip)
        tvTip.text = tipInfo
    }

    override fun rouGetMenstrualPeriod(w: MenstrualPeriod) {
        Log.d("TagTest", "rouGetMenstrualPeriod: ${GsonUtils.toJson(w)}")
        // Without a configured period nothing is forwarded, and the tip set in
        // rouGetMenstrualPeriodSet stays on screen.
        if (isHasData) {
            Router.instance().getReceiver(RouDetail::class.java).rouToShow(w, periodStartTime)
        }
    }

    override fun rouGetMenstrualPeriodSet(
        periodLength: Int,
        perion: Int,
        year: String,
        month: String,
        day: String,
    ) {
        Log.d("TagTest", "rouGetMenstrualPeriodSet: $year/$month/$day/$periodLength/$perion")
        // A zero length means no cycle is set on the watch.
        isHasData = periodLength != 0
        if (!isHasData) {
            rouChangeTip(requireActivity().getString(R.string.menstrual_cycle_tip_no_menstrual))
        } else {
            periodStartTime = "$year-$month-$day 00:00:00"
        }
    }

}
