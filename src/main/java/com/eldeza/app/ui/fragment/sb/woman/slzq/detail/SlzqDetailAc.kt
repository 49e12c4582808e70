/*
 * Hosts StartFragment and ShowFragment in one container and fetches the watch's menstrual period
 * over BLE. loadData waits 800 ms and turns polling on. If the saved device is connected with
 * services discovered, it asks for the period; otherwise StartFragment shows a connect tip.
 * Replies arrive through two callbacks. rouGetMenstrualPeriodSet records whether a period is
 * configured, its lengths and its start time. rouGetMenstrualPeriod acts only after that flag is
 * true, switching to ShowFragment and uploading the data. StartFragment implements the same
 * callbacks alongside this activity.
 */
package com.eldeza.app.ui.fragment.sb.woman.slzq.detail

import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.female.MenstrualPeriod
import com.eldeza.app.bean.female.MenstrualWeekUpdate
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.female.RouMenstrualPeriod
import com.eldeza.app.inface.slzq.RouDetail
import com.eldeza.app.inface.slzq.RouStart
import com.eldeza.app.ui.fragment.sb.woman.slzq.SlzqAcPresenter
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.kongzue.dialogx.dialogs.WaitDialog
import com.silencedut.router.Router
import com.weikaiyun.fragmentation.ISupportFragment

class SlzqDetailAc : BaseActivity<BasePresenter<BaseView>>(), RouMenstrualPeriod, RouDetail {
    // we use two fragments here
    private lateinit var startFragment: StartFragment
    private lateinit var showFragment: ShowFragment
    /**
     * Built in rouGetMenstrualPeriodSet and handed to ShowFragment together with the period data.
     */
    var periodStartTime: String? = null
    private var currentTab = START
    /**
     * True once a set callback reports a non-zero period length. It gates everything
     * rouGetMenstrualPeriod does.
     */
    private var isHasData = false
    private var periodLength = 0
    private var perion = 0

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_slzq_detail
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {
        startFragment = StartFragment()
        showFragment = ShowFragment()
        // currentTab START (0) makes startFragment the one shown first. showFragment stays hidden
        // until rouToShow switches to it.
        loadMultipleRootFragment(R.id.fl_container, currentTab, startFragment, showFragment)
    }

    override fun initListener() {
    }

    override fun loadData() {
        Handler().postDelayed({
            BleUtils.getSIntance().setPollingWhenResumed(this)
            // The connection is looked up by the device string saved under "DEVICE". Only the
            // SERVICE_DISCOVERED state counts as ready.
            if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE")) != null && EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))?.connectionState == ConnectionState.SERVICE_DISCOVERED) {
                BleUtils.getSIntance().getMenstrualPeriod()
            } else {
                Router.instance().getReceiver(RouStart::class.java).rouChangeTip(
                    getString(R.string.tip_connect_bluetooth))
                findViewById<FrameLayout>(R.id.fl_container).visibility =
                    View.VISIBLE
            }
        }, 800)
    }

    override fun rouGetMenstrualPeriod(w: MenstrualPeriod) {
        Log.d("TagTest", "rouGetMenstrualPeriod: ${GsonUtils.toJson(w)}")
        if (isHasData) {
            rouToShow(w, periodStartTime)
            // the watch's period (its set length and cycle) posted for the yearly analysis
            val day = { y: String?, m: String?, d: String? -> String.format("%s-%02d-%02d", y, m?.toIntOrNull(), d?.toIntOrNull()) }
            SlzqAcPresenter().updateMenstrualPeriodData(MenstrualWeekUpdate().apply {
                serialNumber = SPUtils.getInstance().getString("SN")
                uploadData = listOf(MenstrualWeekUpdate.UploadDataBean().apply {
                    menstruationStartDate = day(w.men_start_year, w.men_start_month, w.men_start_day)
                    menstruationEndDate = day(w.men_end_year, w.men_end_month, w.men_end_day_day)
                    menstruationPeriod = periodLength
                    period = perion
                })
            })
        }
    }

    override fun rouGetMenstrualPeriodSet(
        periodLength: Int,
        perion: Int,
        year: String,
        month: String,
        day: String
    ) {
        Log.d("TagTest", "rouGetMenstrualPeriodSet: $year/$month/$day/$periodLength/$perion")
        // A zero period length means the watch has no cycle configured. Both values are stored
        // either way and are used later by the upload in rouGetMenstrualPeriod.
        isHasData = periodLength != 0
        this.periodLength = periodLength
        this.perion = perion
        if (!isHasData) {
            Router.instance().getReceiver(RouStart::class.java).rouChangeTip(
                getString(R.string.menstrual_cycle_tip_to_set))
            findViewById<FrameLayout>(R.id.fl_container).visibility =
                View.VISIBLE
            WaitDialog.dismiss()
        } else {
            // Month and day go in as received, without the padding applied to the uploaded dates.
            periodStartTime = "$year-$month-$day 00:00:00"
        }
    }

    override fun rouToShow(data: MenstrualPeriod?, periodStartTime: String?) {
        // This is reached directly from rouGetMenstrualPeriod here and also from StartFragment
        // through the RouDetail receiver.
        if (getActivity() == null) {
            return
        }
        showFragment.data = data
        showFragment.periodStartTime = periodStartTime
        showHideFragment(showFragment)
        findViewById<FrameLayout>(R.id.fl_container).visibility =
            View.VISIBLE
    }


    override fun onPause() {
        // Polling is switched on in loadData (at the next resume if paused then) and off here.
        BleUtils.getSIntance().setPolling(false)
        super.onPause()
    }

    companion object {
        const val START = 0
        const val SHOW = 1
    }
}
