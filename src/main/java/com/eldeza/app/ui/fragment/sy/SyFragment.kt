package com.eldeza.app.ui.fragment.sy

import android.bluetooth.BluetoothAdapter
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.adapter.CardMultipleItemAdapter
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.CardMultipleEntity
import com.eldeza.app.bean.EditCard
import com.eldeza.app.bean.Hrv
import com.eldeza.app.bean.PsychologicalPressure
import com.eldeza.app.bean.Sentiment
import com.eldeza.app.bean.female.MenstrualPeriod
import com.eldeza.app.bean.female.Temperature
import com.eldeza.app.bean.health.SyBloodLipid
import com.eldeza.app.bean.health.SyBloodPressure
import com.eldeza.app.bean.health.SyBloodSugar
import com.eldeza.app.bean.health.SyTemperature
import com.eldeza.app.bean.health.SyUricAcid
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.HealthSleepData
import com.eldeza.app.bean.sp.PerformanceData
import com.eldeza.app.bean.sp.RecentDivingData
import com.eldeza.app.bean.sp.RecentSportsData
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouSy
import com.eldeza.app.inface.female.RouAloneBreathe
import com.eldeza.app.inface.female.RouAloneTemperature
import com.eldeza.app.inface.female.RouSyData
import com.eldeza.app.inface.heal.RouAloneHealth
import com.eldeza.app.inface.heal.RouAlonePerforman
import com.eldeza.app.ui.fragment.mi.marathon.RouMarathon
import com.eldeza.app.util.LogUtils
import com.eldeza.ble.Device
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.callback.ScanListener
import com.kongzue.dialogx.dialogs.CustomDialog
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 *
 * SY
 */
class SyFragment : BaseFragment<SyPresenter?>(), RouSy, SyView, RouSyData, RouAloneHealth,
    RouAloneTemperature, RouAloneBreathe, RouAlonePerforman, RouMarathon {

    private var cardMultipleItemAdapter: CardMultipleItemAdapter? = null
    private val TAG = "SyFragment"

    var dialogPermissions: CustomDialog? = null
    var dialogSysPermissions: CustomDialog? = null

    var map = false
    var totality = 0
    var mBs = 0
    var mKll = 0
    var mHds = 0
    var mPls = 0
    var mZgqd = 30
    var mRealTimeBs = 0
    var mRealTimeKll = 0
    var mRealTimeHds = 0
    var mRealTimePls = 0
    var mRealTimeHeartRate = 0
    var mRealTimeZgqd = 0
    var mDrinkWaterTarget = 0
    var mDrinkWaterCurrent = 0
    //最近预产期
    var mExpectedDateOfConfinement = ""

    var mHealthDataHeartRate: HealthData = HealthData()
    var mHealthSleepData: HealthSleepData = HealthSleepData()
    var mPerformanceData: PerformanceData = PerformanceData()
    var mRecentSportsData: RecentSportsData = RecentSportsData()
    var mRecentDivingData: RecentDivingData = RecentDivingData()
    var mTemperature: Temperature = Temperature()
    var mBreathing: Temperature = Temperature()
    var mMenstrualPeriod: MenstrualPeriod? = MenstrualPeriod()
    var mHrv: Hrv = Hrv()
    var mPsychologicalPressure: PsychologicalPressure? = PsychologicalPressure()
    var mSentiment: Sentiment? = Sentiment()

    var listCards: MutableList<CardMultipleEntity> = ArrayList()
    var mListCards: MutableList<CardMultipleEntity> = ArrayList()
    var listEditCard: List<EditCard>? = null
    private var index = 0
    private var planId: Long = 0
    private var watcher: PairingDialogWatcher? = null


    private var isPermission = true
    private var isCan = true
    private var isVi = true

    private val PAIRED_STATUS_UNPAIRED = "30"

    private val PAIRED_STATUS_PAIRED = "31"

    private val PAIRED_STATUS_UNPAIRED_SFLI = "40"

    private val PAIRED_STATUS_PAIRED_SFLI = "41"


    var syTemperature: SyTemperature = SyTemperature() //体温
    var syBloodLipid: SyBloodLipid = SyBloodLipid() //血脂
    var syUricAcid: SyUricAcid = SyUricAcid() //尿酸
    var syBloodPressure: SyBloodPressure = SyBloodPressure() //血压
    var syBloodSugar: SyBloodSugar = SyBloodSugar() //血糖

/////////////////////////// 手机蓝牙
    override fun onBluetoothAdapterStateChanged(state: Int) {
        // Only STATE_ON starts a reconnect. STATE_OFF is just logged, and the turning-on and
        // turning-off states are ignored.
        when (state) {
            BluetoothAdapter.STATE_ON -> {
                isPermission = true
                LogUtils.d(TAG, "--手机蓝牙打开-回连--")
                reConnect()
            }
            BluetoothAdapter.STATE_OFF -> {
                LogUtils.d(TAG, "--手机蓝牙关闭--")
            }
        }
    }

    /**
     * The listener is registered before the scan starts so that no early result is missed. It
     * removes itself after the first matching device.
     */
    private fun reConnect() { // 先扫描设备 再连接
        EasyBLE.getInstance().addScanListener(scanListener)
        EasyBLE.getInstance().startScan()
    }

    /**
     * 扫描监听器
     */
    private val scanListener: ScanListener = object : ScanListener {
        override fun onScanStart() {
            LogUtils.i(TAG, "onScanStart")
        }

        override fun onScanStop() {
            LogUtils.i(TAG, "onScanStop")
        }

        override fun onScanResult(device: Device, isConnectedBySys: Boolean) {
            if (ObjectUtils.isNotEmpty(device)) {
                // Only devices whose name contains "EVOC" go on to the address check.
                if (device.name.contains("EVOC")) {
                    // The saved address is upper-cased with Locale.ROOT, so a lowercase saved
                    // value still matches and the result doesn't depend on the phone's language.
                    // For example, a Turkish locale would otherwise turn "i" into a dotted
                    // capital.
                    if (device.address == SPUtils.getInstance().getString("DEVICE")
                            .uppercase(Locale.ROOT)
                    ) {
                        LogUtils.i(TAG, "--扫描到设备触发回连Mac--" + device.address)
                        // Any existing link to this device is dropped before BleUtils opens a new
                        // one.
                        EasyBLE.getInstance().disconnectConnection(device)
                        BleUtils.getSIntance().connection(device, "SB")
                        // The scan is stopped and the listener removed right after connecting, so
                        // later results for the same device cannot start a second connection.
                        EasyBLE.getInstance().stopScanQuietly()
                        EasyBLE.getInstance().removeScanListener(this)
                        isCan = false
                    }
                }
            }
        }

        override fun onScanError(errorCode: Int, errorMsg: String) {
            LogUtils.d(TAG, "--扫描器-errorCode:${errorCode}  errorMsg:${errorMsg}--")
            // Only codes 0, 1 and 3 show a toast. Any other code is only logged.
            when (errorCode) {
                0 -> ToastUtils.showShort("缺少定位权限")
                1 -> ToastUtils.showShort("位置服务未开启")
                3 -> ToastUtils.showShort("缺少搜索权限")
            }
        }
    }

    companion object {
        /**
         * These live in the companion object, so one timer and task are shared by every SyFragment
         * instance rather than kept per fragment.
         */
        private var timer: Timer? = null
        private var timerTask: TimerTask? = null

        private val TAG = "SyFragment"
    }

}
