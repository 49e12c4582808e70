/*
 * Runs the home page for a paired watch: it keeps the two connection icons in step with Bluetooth,
 * bond and connection state, reconnects by scanning for the saved MAC, keeps a downloaded GPS file
 * fresh, and shows health cards filled from readings the watch sends back. Each watch series keeps
 * its card choice as JSON in SPUtils under its own key; refreshSyCards turns the selected entries
 * into rows, and refreshHandler then walks the selected cards one at a time, clearing isSelect on
 * each and asking the watch for that card's data in aloneWatchData, while each rou… callback that
 * answers moves on to the next selected card. Once no card is left selected, syOnlyCardsData
 * starts a ten-second polling timer held in the companion object, so it is shared by every
 * instance and is stopped with cancel() on pause, hide, unbind, destroy and before each GPS
 * download. isVi, set in onVisible and cleared in onInvisible, gates most callbacks, so a hidden
 * page stops asking the watch for more.
 */
package com.eldeza.app.ui.fragment.sy

import android.annotation.SuppressLint
import android.app.Activity.RESULT_CANCELED
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.icu.text.DecimalFormat
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.CardMultipleItemAdapter
import com.eldeza.app.adapter.MyProAdapter
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.CardMultipleEntity
import com.eldeza.app.bean.EditCard
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.Hrv
import com.eldeza.app.bean.ProBean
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
import com.eldeza.app.inface.RouSb
import com.eldeza.app.inface.RouSy
import com.eldeza.app.inface.female.RouAloneBreathe
import com.eldeza.app.inface.female.RouAloneTemperature
import com.eldeza.app.inface.female.RouSyData
import com.eldeza.app.inface.heal.RouAloneHealth
import com.eldeza.app.inface.heal.RouAlonePerforman
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.fragment.mi.conquer.ConquerTeamAc
import com.eldeza.app.ui.fragment.mi.conquer.route.RouteAc
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.SportCourseManagementListAc
import com.eldeza.app.ui.fragment.mi.golf.GolfAc
import com.eldeza.app.ui.fragment.mi.marathon.RouMarathon
import com.eldeza.app.ui.fragment.mi.marathon.course.courselist.MarathonCourseListAc
import com.eldeza.app.ui.fragment.mi.marathon.plan.planlist.MarathonPlanListAc
import com.eldeza.app.ui.fragment.mi.marathonRecord.MarathonRecordAc
import com.eldeza.app.ui.fragment.mi.rosecare2.plan.RosecarePlanManageAc
import com.eldeza.app.ui.fragment.mi.rosecare2.record.RosecareRecordingAc
import com.eldeza.app.ui.fragment.mi.trainplan.TrainPlanListAc
import com.eldeza.app.ui.fragment.sb.man.sys.SysAc
import com.eldeza.app.ui.fragment.sy.editCard.EditCardAc
import com.eldeza.app.ui.fragment.sy.motionRecord.MotionRecordAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.AllUtils.isCity2
import com.eldeza.app.util.AllUtils.isConquer2
import com.eldeza.app.util.AllUtils.isDOF16
import com.eldeza.app.util.AllUtils.isDOF17
import com.eldeza.app.util.AllUtils.isDOF7
import com.eldeza.app.util.AllUtils.isDOF7M
import com.eldeza.app.util.AllUtils.isDOF8
import com.eldeza.app.util.AllUtils.isFitness2
import com.eldeza.app.util.AllUtils.isGolf2
import com.eldeza.app.util.AllUtils.isRosecare2
import com.eldeza.app.util.AllUtils.isRunner2
import com.eldeza.app.util.AllUtils.isRunner3
import com.eldeza.app.util.AllUtils.isWhistler2
import com.eldeza.app.util.AllUtils.isWoman
import com.eldeza.app.util.DisplayUtil
import com.eldeza.app.util.HexUtil
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.ThreeCirclesView
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.eldeza.app.view.skin.SkinCompatShapeRelativeLayout
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.Request
import com.eldeza.ble.callback.ScanListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeLinearLayout
import com.hjq.shape.layout.ShapeRelativeLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.GuideDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.PopTip
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.silencedut.router.Router
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.zhouyou.http.exception.ApiException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Arrays
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.fg_sy.*
import skin.support.content.res.SkinCompatResources

/**
 *
 * SY
 */
class SyFragment : BaseFragment<SyPresenter>(), RouSy, SyView, RouSyData, RouAloneHealth,
    RouAloneTemperature, RouAloneBreathe, RouAlonePerforman, RouMarathon {

    /**
     * Rebuilt rather than updated whenever readings change: every rebuild passes the current
     * values of the m… and sy… fields into a new CardMultipleItemAdapter and sets it on
     * recyclerView. Int arguments, and fields that a callback later replaces with a new object,
     * reach the screen only through such a rebuild, since the adapter keeps what it was given.
     */
    private var cardMultipleItemAdapter: CardMultipleItemAdapter? = null
    /**
     * Shadows the companion's TAG of the same text inside instance methods; the nested
     * PairingDialogWatcher cannot see this instance field and logs with the companion's copy
     * instead.
     */
    private val TAG = "SyFragment"

    var dialogPermissions: CustomDialog? = null
    var dialogSysPermissions: CustomDialog? = null

    /**
     * Set to true by rouMapDestroy; nothing in this class sets it back to false.
     */
    var mapDestroyed = false
    var totality = 0
    /**
     * Targets stored by rouGetMb. rouAllReal shows each beside its live value as "live/target" and
     * uses it as the maximum of one ring in threeCirclesView; rouUnUpdateData sets them back to 0.
     */
    var mBs = 0
    var mKll = 0
    var mHds = 0
    var mPls = 0
    /**
     * Target for the third ring and for tv_strength on Fitness2 watches. No callback in this class
     * changes it, and rouUnUpdateData draws that ring with the same maximum of 30, so the Fitness2
     * ring always runs from 0 to 30.
     */
    var mZgqd = 30
    /**
     * Live values written by rouAllReal and zeroed by rouUnUpdateData. mRealTimeHds is written
     * only by that reset and is not shown anywhere in this class.
     */
    var mRealTimeBs = 0
    var mRealTimeKll = 0
    var mRealTimeHds = 0
    var mRealTimePls = 0
    /**
     * Handed to each adapter rebuild; rouAllReal stores it from its first argument and
     * rouUnUpdateData zeroes it.
     */
    var mRealTimeHeartRate = 0
    var mRealTimeZgqd = 0
    /**
     * The target comes from the last argument of rouSyDrinkWaterReminder and the current amount
     * from rouSyDrinkWater; both go into the adapter only on the next rebuild.
     */
    var mDrinkWaterTarget = 0
    var mDrinkWaterCurrent = 0
    //最近预产期
    var mExpectedDateOfConfinement = ""

    /**
     * Latest readings handed to the card adapter. Every callback that changes one of them stores a
     * whole new object rather than editing the old one, so a rebuilt adapter is needed before a
     * new reading appears on a card.
     */
    var mHealthDataHeartRate: HealthData = HealthData()
    var mHealthSleepData: HealthSleepData = HealthSleepData()
    var mPerformanceData: PerformanceData = PerformanceData()
    var mRecentSportsData: RecentSportsData = RecentSportsData()
    var mRecentDivingData: RecentDivingData = RecentDivingData()
    var mTemperature: Temperature = Temperature()
    var mBreathing: Temperature = Temperature()
    /**
     * Nullable on purpose: rouSyMenstrualPeriodSet sets it to null when periodLength is 0, and the
     * adapter then receives that null; rouSyGetMenstrualPeriod and rouUnUpdateData store an object
     * again.
     */
    var mMenstrualPeriod: MenstrualPeriod? = MenstrualPeriod()
    var mHrv: Hrv = Hrv()
    /**
     * Declared nullable like mMenstrualPeriod, but every assignment in this class stores a new
     * object: rouSyPsychologicalPressure for the pressure and rouSyEmotionalState for the
     * sentiment.
     */
    var mPsychologicalPressure: PsychologicalPressure? = PsychologicalPressure()
    var mSentiment: Sentiment? = Sentiment()

    /**
     * Rows for recyclerView, one CardMultipleEntity per selected card in saved order.
     * refreshSyCards clears and refills this same list object; rouUnUpdateData swaps in a new
     * empty list before it calls refreshSyCards.
     */
    var listCards: MutableList<CardMultipleEntity> = ArrayList()
    /**
     * After most refreshSyCards branches this points at the very same list object as listCards, so
     * it sees every later clear and add. The Woman and DOF7M/Rosecare2 branches do not assign it,
     * and after rouUnUpdateData replaces listCards it keeps the previous list until a branch
     * assigns it again.
     */
    var mListCards: MutableList<CardMultipleEntity> = ArrayList()
    /**
     * Null until refreshSyCards runs and a series branch matches. The refresh chain dereferences
     * it with !! in refreshHandler, aloneWatchData and the callbacks, so onVisible must have
     * loaded it before any watch reply arrives. Because the chain flips isSelect to false on the
     * loaded objects, each refreshSyCards call re-reads the saved JSON to restore the selection.
     */
    var listEditCard: List<EditCard>? = null
    /** the cards as saved, for the card editor (a refresh clears isSelect in [listEditCard] as it asks each card) */
    private var savedCards: String? = null
    /**
     * Counts rouError calls; the third call acts and puts it back to 0, so it counts in rounds of
     * three.
     */
    private var index = 0
    private var planId: Long = 0
    /**
     * Receiver for the system pairing broadcasts. initView creates it and registers it on whatever
     * activity is on top at that moment; onDestroy unregisters it from that same stored context.
     */
    private var watcher: PairingDialogWatcher? = null
    /**
     * Kept so onDestroy can unregister from exactly the context used in register: Android throws
     * IllegalArgumentException when a receiver is unregistered from a context it was never
     * registered with.
     */
    private var watcherContext: Context? = null


    private var isPermission = true
    private var isCan = true
    /**
     * True between onVisible and onInvisible. Most watch callbacks return early, or skip the next
     * request, while it is false, and the polling task reads it on every tick, so hiding the page
     * stops the chain and the timer.
     */
    private var isVi = true

    /**
     * Two-hex-digit codes read from the advertising data in onNotificationChanged. The 3x pair
     * selects one platform string and the 4x pair the other; an unpaired code is rewritten in the
     * stored scan record to the matching paired code, so a later check reads it as paired.
     */
    private val PAIRED_STATUS_UNPAIRED = "30"

    private val PAIRED_STATUS_PAIRED = "31"

    private val PAIRED_STATUS_UNPAIRED_SFLI = "40"

    private val PAIRED_STATUS_PAIRED_SFLI = "41"


    /**
     * Unlike the readings above, these objects are kept for the life of the fragment and their
     * fields are overwritten in place by the rouSy… callbacks for temperature, blood lipid, uric
     * acid, blood pressure and blood sugar. rouUnUpdateData does not replace them.
     */
    var syTemperature: SyTemperature = SyTemperature() //体温
    var syBloodLipid: SyBloodLipid = SyBloodLipid() //血脂
    var syUricAcid: SyUricAcid = SyUricAcid() //尿酸
    var syBloodPressure: SyBloodPressure = SyBloodPressure() //血压
    var syBloodSugar: SyBloodSugar = SyBloodSugar() //血糖

    // Start flags of the watch data streams; unbind() clears them (declared in none of the pieces)
    private var mBleStart = false
    private var mTemperatureStart = false
    private var mBreatheStart = false
    private var mBlePerformanStart = false
    private var mBleDailyStart = false

/////////////////////////// 手机蓝牙
    override fun onBluetoothAdapterStateChanged(state: Int) {
        // Only STATE_ON acts: it starts the scan-then-connect path in reConnect. STATE_OFF is only
        // logged, and the turning-on and turning-off states match no branch at all.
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
     * The listener is added before the scan starts so the first results reach it. The listener
     * removes itself once it has found and connected the saved watch; onInvisible and onDestroy
     * remove it in every other case.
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

        // A result is used only when the advertised name contains the fixed name string and the
        // address equals the MAC saved under DEVICE; every other device is ignored and the scan
        // goes on.
        override fun onScanResult(device: Device, isConnectedBySys: Boolean) {
            if (ObjectUtils.isNotEmpty(device)) {
                if (device.name.contains("EVOC")) {
                    // Only the saved side is upper-cased with Locale.ROOT, because Android reports
                    // Bluetooth addresses in upper case; a MAC stored in lower case therefore
                    // still matches. An empty saved MAC never matches a real address.
                    if (device.address == SPUtils.getInstance().getString("DEVICE")
                            .uppercase(Locale.ROOT)
                    ) {
                        LogUtils.i(TAG, "--扫描到设备触发回连Mac--" + device.address)
                        // Drops any connection object EasyBLE holds for this device before
                        // BleUtils opens a new one with the "SB" argument, then stops the scan
                        // with stopScanQuietly and removes this listener, so one matching result
                        // leads to exactly one connect even if the device keeps advertising.
                        EasyBLE.getInstance().disconnectConnection(device)
                        BleUtils.getSIntance().connection(device, "SB")
                        EasyBLE.getInstance().stopScanQuietly()
                        EasyBLE.getInstance().removeScanListener(this)
                        isCan = false
                    }
                }
            }
        }

        // Each of the error codes 0, 1 and 3 shows its own short toast; any other code is only
        // logged, so the user sees nothing for it.
        override fun onScanError(errorCode: Int, errorMsg: String) {
            LogUtils.d(TAG, "--扫描器-errorCode:${errorCode}  errorMsg:${errorMsg}--")
            when (errorCode) {
                0 -> ToastUtils.showShort("缺少定位权限")
                1 -> ToastUtils.showShort("位置服务未开启")
                3 -> ToastUtils.showShort("缺少搜索权限")
            }
        }
    }

    @Observe
    @RunOn(value = ThreadMode.MAIN)
    override fun onConnectionStateChanged(device: Device) {
        // Only DISCONNECTED and SERVICE_DISCOVERED change anything here; connecting and other
        // states fall into the empty else branch and leave the icons as they were.
        when (device.connectionState) {
            ConnectionState.DISCONNECTED -> {
                LogUtils.i(TAG, "--蓝牙-断开连接--")
                // Asks EasyBLE to drop its connection object for the saved MAC before the icons
                // and the reconnect decision are worked out.
                EasyBLE.getInstance().disconnectConnection(SPUtils.getInstance().getString("DEVICE"))
                // 10 is the value of BluetoothDevice.BOND_NONE. An unbonded watch shows only imS
                // with the ima_sys image; a bonded one shows imZt with the hd image and hides imS.
                // The imZt lookups are guarded with isNotEmpty before they are used.
                if (EasyBLE.getInstance()
                        .getBondState(SPUtils.getInstance().getString("DEVICE").uppercase()) == 10
                ) {
                    LogUtils.i(TAG, "--断开连接-未绑定")
                    if (ObjectUtils.isNotEmpty(requireView().findViewById<View?>(R.id.imZt))) {
                        requireView().findViewById<View>(R.id.imZt).visibility = View.GONE
                    }
                    requireView().findViewById<View>(R.id.imS).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imS)
                        .setImageResource(R.mipmap.ima_sys)
                } else {
                    LogUtils.i(TAG, "--断开连接-已绑定")
                    if (ObjectUtils.isNotEmpty(requireView().findViewById<View?>(R.id.imZt))) {
                        requireView().findViewById<View>(R.id.imZt).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.imZt)
                            .setImageResource(R.mipmap.hd)
                    }
                    requireView().findViewById<View>(R.id.imS).visibility = View.GONE
                }
                // Nothing more happens when no MAC is saved. Otherwise the state is checked again
                // after one second on the main thread, giving the system time to update the bond
                // state after the drop.
                if (SPUtils.getInstance().getString("DEVICE").isNotEmpty()) {
                    ThreadUtils.runOnUiThreadDelayed({
                        // An unbonded watch while Bluetooth is on is reported to the RouSb
                        // receiver through the Router with rouSetSbJcbd(true). Every other case,
                        // including Bluetooth being off, goes to the reconnect branch and sets
                        // isCan back to true.
                        if (EasyBLE.getInstance()
                                .getBondState(SPUtils.getInstance().getString("DEVICE")) == 10 && EasyBLE.getInstance().isBluetoothOn
                        ) {
                            LogUtils.i(TAG, "--系统已解绑--")
                            Router.instance().getReceiver(RouSb::class.java).rouSetSbJcbd(true)
                        } else {
                            LogUtils.i(TAG, "--触发回连--")
                            // With no connection object left, a long scan is started and
                            // scanListener will connect once the watch is seen; when EasyBLE still
                            // holds a connection object for the upper-cased MAC, it is asked to
                            // reconnect directly without scanning.
                            if (EasyBLE.getInstance()
                                    .getConnection(SPUtils.getInstance().getString("DEVICE")) == null) {
                                LogUtils.i(TAG, "--有连接状态-触发回连开始扫描--")
                                // 60 * 1000 * 1000 gives a scan period of 60,000,000 ms, which is
                                // 1,000 minutes. Any scan already running is stopped first and a
                                // new one started, after the listener has been added.
                                EasyBLE.getInstance().scanConfiguration.setScanPeriodMillis(60 * 1000 * 1000)
                                EasyBLE.getInstance().addScanListener(scanListener)
                                EasyBLE.getInstance().stopScanQuietly()
                                EasyBLE.getInstance().startScan()
                            } else {
                                LogUtils.i(TAG, "--连接断开-触发直连--")
                                EasyBLE.getInstance()
                                    .reconnect(SPUtils.getInstance().getString("DEVICE").uppercase())
                            }
                            isCan = true
                        }
                    }, 1000)
                }
            }

            // Counted as connected: imZt shows the ld image and imS is hidden. imS gets the hx
            // image at the same time, which only shows the next time something makes it visible
            // without setting its image.
            ConnectionState.SERVICE_DISCOVERED -> {
                LogUtils.i(TAG, "--已连接--")
                // 刷新UI
                requireView().findViewById<View>(R.id.imZt).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imZt)
                    .setImageResource(R.mipmap.ld)
                requireView().findViewById<View>(R.id.imS).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imS)
                    .setImageResource(R.mipmap.hx)
            }

            else -> {}
        }
    }

    /**
     * 判断显示在可视界面还是app最顶面
     */
    private fun isShowSyFragment(): Boolean {
        // False whenever the top activity is not MainActivity, for example while another screen is
        // on top of it. The GPS and notification paths use this to skip work that only makes sense
        // on this page, such as autoRefresh.
        var isShow = false
        if (ActivityUtils.getTopActivity() is MainActivity) {
            isShow = (ActivityUtils.getTopActivity() as MainActivity).isShowingSyFragment()
        }
        return isShow
    }

    /**
     * 通知开启后根据扫描记录中的配对状态判断平台，
     * 未配对时直接下发星历文件，已配对时检测星历文件是否需要更新
     */
    @RunOn(value = ThreadMode.MAIN)
    override fun onNotificationChanged(request: Request, isEnabled: Boolean) {
        // Notifications being turned off are ignored, and so is the one service whose UUID is
        // compared here. Every other service that enables notifications runs the platform and GPS
        // checks again, so a device enabling several services runs them once per service.
        if (isEnabled) {
            if (request.service?.toString() != "0f0e0e0d-0c0b-0a09-0807-060544332211") {
                // The offsets below step by two characters per byte, so this string is read as two
                // hex characters per byte of the stored scan record, with no separators.
                val scanRecordHex: String = HexUtil.formatHexString(request.device.scanRecord)
                // index points 16 hex characters past the start of the marker: its own 8
                // characters plus 8 more, which is 4 bytes. A marker found at position 20 gives
                // index 36, and the status is read from characters 36 and 37. When the marker is
                // absent, indexOf returns -1 and index becomes 15.
                val index = scanRecordHex.indexOf("08ffd420", ignoreCase = false) + 16
                // 配对状态
                val pairedStatus: String = scanRecordHex.substring(index, index + 2).also {
                    LogUtils.d(
                        TAG,
                        "onNotificationChanged: hex=$it"
                    )
                }

                // 检查是否为 RT500 平台
                if (pairedStatus == PAIRED_STATUS_PAIRED || pairedStatus == PAIRED_STATUS_UNPAIRED) {
                    LogUtils.d(TAG, "--RT500平台--")
                    SPUtils.getInstance().put("platform", "RT500")
                }

                // 检查是否为 SFLI 平台
                if (pairedStatus == PAIRED_STATUS_PAIRED_SFLI || pairedStatus == PAIRED_STATUS_UNPAIRED_SFLI) {
                    LogUtils.d(TAG, "--思澈平台--")
                    SPUtils.getInstance().put("platform", "SFLI")
                }

                // 检查设备是否处于未配对状态
                val isUnpaired = pairedStatus == PAIRED_STATUS_UNPAIRED

                if (isUnpaired) { // 设备处于未配对状态
                    //直接下发星历文件
                    LogUtils.d(TAG, "--RT500未配对状态，直接下发星历文件--")
                    // Rebuilds the hex text with the two status characters replaced and stores it
                    // back as the device's scan record. A later call that reads the same Device
                    // object then sees the paired code and takes the paired branch instead of
                    // forcing another download.
                    val hexBefore = scanRecordHex.substring(0, index)
                    val hexAfter = scanRecordHex.substring(index + 2)
                    // 31 is an Int joined into the string, giving the two characters 3 and 1,
                    // which is the same text as PAIRED_STATUS_PAIRED. The result still has as many
                    // characters as the original, so HexUtil.hexStringToBytes gives back a record
                    // of the original length.
                    val updatedHex = hexBefore + 31 + hexAfter

                    request.device.setScanRecord(HexUtil.hexStringToBytes(updatedHex))

                    // Returns before the visible or hidden checks: an unpaired watch always gets
                    // the GPS download, whatever page is showing at the time.
                    handleUnpairedState()
                    return
                }
                // 检查是否为 SFLI 平台未配对状态
                if (pairedStatus == PAIRED_STATUS_UNPAIRED_SFLI) {
                    LogUtils.d(TAG, "--思澈未配对状态，直接下发星历文件--")
                    val hexBefore = scanRecordHex.substring(0, index)
                    val hexAfter = scanRecordHex.substring(index + 2)
                    val updatedHex = hexBefore + 41 + hexAfter
                    request.device.setScanRecord(HexUtil.hexStringToBytes(updatedHex))
                    handleUnpairedState()
                    return
                }

                // 配对状态
                if (isShowSyFragment()) { //SyFragment 通知开启 在可视界面
                    LogUtils.d(TAG, "--SyFragment--通知开启--属于可视界面--")
                    // The user profile goes to the watch only when a birth year has been saved;
                    // without one, setUser is not called at all.
                    if (SPUtils.getInstance().getString("birthdayYear")
                            .isNotEmpty()
                    ) {
                        LogUtils.i(TAG, "--设置个人信息--")
                        BleUtils.getSIntance().setUser()
                    }
                    // AloneMan and Woman watches decide from the locally saved gpsTime; all other
                    // watches are asked for their GPS time, whose answer arrives in rouGpsIsOut
                    // with distinguish set to notification.
                    if (AllUtils.isAloneMan() || AllUtils.isWoman()) {
                        // 抽取的重复检测更新星历文件逻辑
                        checkAndUpdateGpsIfNeeded()
                    } else {
                        // 获取GPS時間
                        BleUtils.getSIntance().getGPSIsOut("notification")
                    }
                    showFitness2()
                } else { //SyFragment 通知开启 非可视界面
                    // Off this page only the file age is checked, and only for AloneMan and Woman
                    // watches. A fresh file leads to nothing else, so no autoRefresh starts behind
                    // another screen.
                    LogUtils.d(TAG, "SyFragment--通知开启--属于非可视界面--")
                    if (AllUtils.isAloneMan() || AllUtils.isWoman()) {
                        // Same test and same download steps as checkAndUpdateGpsIfNeeded, but
                        // without the getMapUiIsUpgrade and autoRefresh that follow a fresh file
                        // on the visible page.
                        if (isGpsUpdateRequired()) {
                            cancel()
                            requireView().findViewById<SmartRefreshLayout>(R.id.srl)
                                .setEnableRefresh(false)
                            LogUtils.i(TAG, "--大于2天触发更新星历文件--")
                            presenter.downLoadGps(this)
                        }
                    } else {
                        // 获取GPS時間
                        BleUtils.getSIntance().getGPSIsOut("notification")
                    }
                }
            }
        }
    }

    /**
     * 处理未配对状态的公共方法
     */
    private fun handleUnpairedState() {
        // Stops the polling timer and locks pull-to-refresh so no data request competes with the
        // download. Refresh is switched back on by the download and GPS dialogs' onDismiss, or by
        // onDownloadFail when this page is showing.
        cancel()
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(false)
        presenter.downLoadGps(this)
    }

    /**
     * 检查并更新GPS文件的公共方法
     * 如果需要更新，触发下载；否则自动刷新
     */
    private fun checkAndUpdateGpsIfNeeded() {
        // A stale or missing file starts the download with refresh locked; a fresh one goes on to
        // getMapUiIsUpgrade and an autoRefresh, whose refresh listener disables refresh again and
        // calls refreshHandler.
        if (isGpsUpdateRequired()) {
            cancel()
            requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(false)
            LogUtils.i(TAG, "--大于2天触发更新星历文件--")
            presenter.downLoadGps(this)
        } else {
            BleUtils.getSIntance().getMapUiIsUpgrade()
            requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
        }
    }

    /**
     * 判断是否需要更新GPS文件
     * @return true 如果需要更新，false 如果不需要
     */
    private fun isGpsUpdateRequired(): Boolean {
        // The span is counted in whole days between now and the gpsTime stored by rouGpsScu, and
        // then converted to Int.
        val timespan = TimeUtils.getTimeSpan(
            TimeUtils.getNowString(),
            SPUtils.getInstance().getString("gpsTime"),
            TimeConstants.DAY
        ).toInt()
        // With days as the unit, a span of 1 gives 1 + 1 = 2 and returns true, while a span of 0
        // gives 1 and returns false. An empty gpsTime, as before the first successful download,
        // also returns true.
        return (timespan + 1) >= 2 || SPUtils.getInstance().getString("gpsTime").isEmpty()
    }

    /**
     * 获取gps時期 是否在有效期内
     */
    override fun rouGpsIsOut(isOut: Boolean, distinguish: String) {
        // isOut true is the case logged as normal. With distinguish connect the timer is stopped
        // and the card chain starts at once; any other value, such as notification from
        // onNotificationChanged, goes through getMapUiIsUpgrade and autoRefresh instead, and
        // autoRefresh reaches refreshHandler through the refresh listener.
        LogUtils.i(TAG, (if (isOut) "--GPS正常--" else "--GPS已过期--") + "方式-" + distinguish + "--")
        if (isOut) { //未过期
            if (distinguish == "connect") {
                cancel()
                refreshHandler()
            } else {
                BleUtils.getSIntance().getMapUiIsUpgrade()
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
            }
        } else { //过期了
            // An out-of-date answer starts the same download path as handleUnpairedState, with the
            // timer stopped and pull-to-refresh locked until a dialog re-enables it.
            LogUtils.i(TAG, "--GPS过期，开始下载--")
            cancel()
            requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(false)
            presenter.downLoadGps(this)
        }
    }

    /**
     * 显示权限说明弹窗
     */
    private fun showProDialog() {
        // Lists only the permissions still missing, from getProData. ivExit is hidden and the
        // dialog is not cancelable, so the next button is the only way out and getPro always
        // follows.
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_promission) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val ivExit = v.findViewById<ImageView>(R.id.ivExit)
                val tvNextPage = v.findViewById<SkinCompatShapeButton>(R.id.tvNextPage)
                val rvPro = v.findViewById<RecyclerView>(R.id.rvPro)
                val sclTop = v.findViewById<ShapeConstraintLayout>(R.id.sclTop)
                val sclList = v.findViewById<ShapeRelativeLayout>(R.id.sclList)

                // Background colours are read from the active skin at bind time, so the dialog
                // follows the current theme rather than fixed colours.
                sclTop.getShapeDrawableBuilder()
                    .setSolidColor(SkinCompatResources.getColor(context, R.color.windowBackground))
                    .intoBackground()
                sclList.getShapeDrawableBuilder()
                    .setSolidColor(SkinCompatResources.getColor(context, R.color.layoutView_bgColor))
                    .intoBackground()

                ivExit.setVisibility(View.GONE)

                val adapter = MyProAdapter()
                rvPro.setLayoutManager(LinearLayoutManager(context))
                //分割线
                rvPro.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(context)
                        .color(resources.getColor(R.color.lineColor))
                        .sizeResId(R.dimen.dp_0_1)
                        .build()
                )
                rvPro.setAdapter(adapter)

                // The rows are computed as the dialog binds, so they match the permission state at
                // that moment.
                adapter.data = getProData()

                // getPro is started before the dialog closes; the system permission prompt then
                // appears over this page.
                tvNextPage.setOnClickListener(View.OnClickListener { v1: View? ->
                    getPro()
                    dialog.dismiss()
                })
                ivExit.setOnClickListener(View.OnClickListener { v1: View? ->
                    dialog.dismiss()
                })
            }
        })
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true).setFullScreen(false).setCancelable(false)
        // Recorded as soon as the dialog is shown, before the user answers, so initView never
        // shows it again even if the app is closed with the dialog still open.
        SPUtils.getInstance().put("sy", true)
    }

    /***
     * 应该获取哪些权限
     */
    private fun getProData(): MutableList<ProBean> {
        // Location and nearby-device rows appear only when a watch MAC is saved; the notification
        // row is checked in every case. An empty list means every permission asked for is already
        // granted.
        val proList = mutableListOf<ProBean>()
        val deviceMac = SPUtils.getInstance().getString("DEVICE")
        if (deviceMac.isNotEmpty()) {
            // XXPermissions.isGranted with several names is true only when all of them are
            // granted, so a row is added as soon as any one permission of its group is missing.
            if (!XXPermissions.isGranted(
                    requireContext(),
                    Permission.ACCESS_COARSE_LOCATION,
                    Permission.ACCESS_FINE_LOCATION
                )
            ) {
                proList.add(
                    ProBean(
                        R.mipmap.icon_pro_position,
                        getString(R.string.dialog_pro_position),
                        getString(R.string.dialog_pro_position_des)
                    )
                )
            }
            if (!XXPermissions.isGranted(
                    requireContext(),
                    Permission.NEARBY_WIFI_DEVICES,
                    Permission.BLUETOOTH_SCAN,
                    Permission.BLUETOOTH_CONNECT
                )
            ) {
                proList.add(
                    ProBean(
                        R.mipmap.icon_pro_device,
                        getString(R.string.dialog_pro_device),
                        getString(R.string.dialog_pro_device_des)
                    )
                )
            }
        }
        if (!XXPermissions.isGranted(
                requireContext(),
                Permission.NOTIFICATION_SERVICE
            )
        ) {
            proList.add(
                ProBean(
                    R.mipmap.icon_notice,
                    getString(R.string.xx_notice),
                    getString(R.string.dialog_notice_des)
                )
            )
        }
        return proList
    }

    override fun initView() {
        // The sport card starts hidden; showFitness2 decides its visibility later from the watch
        // series.
        requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.shapeSport).setVisibility(View.GONE)
        LogUtils.i(TAG, "--本地mac--:" + SPUtils.getInstance().getString("DEVICE"))
        // Leaves before the watcher and permission work when the fragment is no longer attached to
        // its activity.
        if (!isAdded) {
            return
        }
        // The watcher is registered on the activity that is on top now, and that context is stored
        // so onDestroy can unregister from the same one.
        watcher = PairingDialogWatcher()
        watcherContext = ActivityUtils.getTopActivity()
        watcher!!.register(watcherContext!!)
        // When AllUtils.isOpenMap returns false, permissions are not asked for at all here and
        // AllUtils.oPenGps() is called instead.
        if (AllUtils.isOpenMap(requireContext())) {
            val deviceMac = SPUtils.getInstance().getString("DEVICE")
            val arr = if (deviceMac.isNotEmpty()) {
                arrayOf(
                    Permission.ACCESS_COARSE_LOCATION,
                    Permission.ACCESS_FINE_LOCATION,
                    Permission.NEARBY_WIFI_DEVICES,
                    Permission.BLUETOOTH_SCAN,
                    Permission.BLUETOOTH_CONNECT,
                    Permission.NOTIFICATION_SERVICE
                )
            } else {
                arrayOf(
                    Permission.NOTIFICATION_SERVICE
                )
            }
            // The explanation dialog appears only when it has never been shown (flag sy) and at
            // least one permission in arr is missing. Otherwise getPro requests directly, and its
            // granted path also sets the icons and starts the reconnect or the guide.
            if(!SPUtils.getInstance().getBoolean("sy") && !XXPermissions.isGranted(requireContext(), arrayOf(*arr))){//未授权权限
                showProDialog()
            }else{
                getPro()
            }
        } else {
            AllUtils.oPenGps()
        }
    }

    //获取权限
    private fun getPro(){
        // With a MAC saved, location, nearby-device and notification permissions are asked for
        // together; without one only notifications are, and that smaller request is made only
        // once.
        val deviceMac = SPUtils.getInstance().getString("DEVICE")
        val arr = if (deviceMac.isNotEmpty()) {
            arrayOf(
                Permission.ACCESS_COARSE_LOCATION,
                Permission.ACCESS_FINE_LOCATION,
                Permission.NEARBY_WIFI_DEVICES,
                Permission.BLUETOOTH_SCAN,
                Permission.BLUETOOTH_CONNECT,
                Permission.NOTIFICATION_SERVICE
            )
        } else {
            // the notification-only request is made once
            if (SPUtils.getInstance().getBoolean("IsSyStorage", false)) {
                return
            }
            // The flag is written before the request, so a denial never brings the notification
            // prompt back on later calls.
            SPUtils.getInstance().put("IsSyStorage", true)
            arrayOf(
                Permission.NOTIFICATION_SERVICE
            )
        }
        // The callback acts only when every requested permission is granted; a partial grant is
        // logged and nothing else happens, and a denial only runs the default onDenied.
        XXPermissions.with(this)
            .permission(arr)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (!all) {
                        LogUtils.d(TAG, "授权部分的权限")
                        return
                    }
                    LogUtils.d(TAG, "获取文件管理权限，执行一段文字写入日记中")
                    // With every permission granted and Bluetooth on, the icons are set from the
                    // bond state before any reconnect starts, so the page shows the right state
                    // while the scan runs.
                    if (EasyBLE.getInstance().isBluetoothOn) {
                        val deviceMac = SPUtils.getInstance().getString("DEVICE")
                        if (deviceMac.isNotEmpty()) {
                            // BOND_NONE means the saved watch is no longer bonded, so the
                            // add-device icon imS is shown; any other bond state shows the imZt
                            // status icon.
                            val state = EasyBLE.getInstance().getBondState(SPUtils.getInstance().getString("DEVICE")!!)
                            if (state == BluetoothDevice.BOND_NONE) {//取消绑定
                                requireView().findViewById<ImageView>(R.id.imS).setVisibility(View.VISIBLE)
                                requireView().findViewById<ImageView>(R.id.imS).setImageResource(R.mipmap.ima_sys)
                                requireView().findViewById<ImageView>(R.id.imZt).setVisibility(View.GONE)
                            } else {
                                requireView().findViewById<ImageView>(R.id.imS).setVisibility(View.GONE)
                                requireView().findViewById<ImageView>(R.id.imZt).setVisibility(View.VISIBLE)
                            }
                        } else {
                            requireView().findViewById<ImageView>(R.id.imZt).setVisibility(View.GONE)
                            requireView().findViewById<ImageView>(R.id.imS).setVisibility(View.VISIBLE)
                            requireView().findViewById<ImageView>(R.id.imS).setImageResource(R.mipmap.ima_sys)
                        }
                        // sy_yd stays true until the guide has been dismissed in
                        // monitorScrollView. Before that, the guide is shown and reconnecting
                        // waits for it; afterwards reConnect runs at once.
                        if (!SPUtils.getInstance().getBoolean("sy_yd", true)) {
                            LogUtils.d(TAG, "--权限-提示动画结束回连--")
                            reConnect()
                        } else {
                            monitorScrollView()
                        }
                    } else {
                        // The system enable-Bluetooth prompt opens only once, because
                        // enable_bluetooth stays false in SPUtils afterwards; the toast still
                        // shows on every call. The result comes back to onActivityResult with
                        // request code 1000.
                        if (SPUtils.getInstance()
                                .getBoolean("enable_bluetooth", true)
                        ) {
                            SPUtils.getInstance()
                                .put("enable_bluetooth", false)
                            startActivityForResult(
                                Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE
                                ),
                                1000
                            )
                        }
                        ToastUtils.showShort(getString(R.string.sb_ble_dis))
                    }
                }

                // Nothing beyond the library's default handling happens on denial, so the icons
                // and connection stay as they were.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                }
            })
    }

    private fun connectionStatus(){
        // getConnection returns null when EasyBLE holds no connection object for the upper-cased
        // MAC; then the bond state, and whether a MAC is saved at all, choose the icons.
        if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE")!!.uppercase()) == null){//未连接
            val state = EasyBLE.getInstance().getBondState(SPUtils.getInstance().getString("DEVICE")!!.uppercase())
            // BOND_NONE shows the add-device icon. A MAC that is still bonded shows imZt with hd,
            // which is the same image the disconnected state uses.
            if (state == BluetoothDevice.BOND_NONE) {//取消绑定
                LogUtils.i(TAG, "--无连接状态-未绑定--")
                requireView().findViewById<ImageView>(R.id.imZt).setVisibility(View.GONE)
                requireView().findViewById<ImageView>(R.id.imS).setVisibility(View.VISIBLE)
                requireView().findViewById<ImageView>(R.id.imS).setImageResource(R.mipmap.ima_sys)
            } else {
                val deviceMac = SPUtils.getInstance().getString("DEVICE")
                if(deviceMac.isEmpty()){
                    LogUtils.i(TAG, "--无连接状态-mac为空--")
                    requireView().findViewById<ImageView>(R.id.imZt).setVisibility(View.GONE)
                    requireView().findViewById<ImageView>(R.id.imS).setVisibility(View.VISIBLE)
                    requireView().findViewById<ImageView>(R.id.imS).setImageResource(R.mipmap.ima_sys)
                }else {
                    LogUtils.i(TAG, "--无连接状态-有绑定--")
                    requireView().findViewById<ImageView>(R.id.imZt).setVisibility(View.VISIBLE)
                    requireView().findViewById<ImageView>(R.id.imZt)
                        .setImageResource(R.mipmap.hd)
                    requireView().findViewById<ImageView>(R.id.imS).setVisibility(View.GONE)
                }
            }
        }else {
            val connection =
                EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE", ""))
            // With a connection object present, its state picks the image: SERVICE_DISCOVERED
            // shows ld, while DISCONNECTED and every other state show hd. imS is hidden in all
            // three cases.
            when (connection!!.connectionState) {
                ConnectionState.DISCONNECTED -> {
                    LogUtils.i(TAG, "--有连接状态-断开连接-")
                    requireView().findViewById<ImageView>(R.id.imZt).setVisibility(View.VISIBLE)
                    requireView().findViewById<ImageView>(R.id.imZt)
                        .setImageResource(R.mipmap.hd)
                    requireView().findViewById<ImageView>(R.id.imS).setVisibility(View.GONE)
                }
                ConnectionState.SERVICE_DISCOVERED -> {
                    LogUtils.i(TAG, "--有连接状态-已连接-")
                    requireView().findViewById<ImageView>(R.id.imZt).setVisibility(View.VISIBLE)
                    requireView().findViewById<ImageView>(R.id.imZt)
                        .setImageResource(R.mipmap.ld)
                    requireView().findViewById<ImageView>(R.id.imS).setVisibility(View.GONE)
                }
                else -> {
                    LogUtils.i(TAG, "--有连接状态-其他连接-")
                    requireView().findViewById<ImageView>(R.id.imZt).setVisibility(View.VISIBLE)
                    requireView().findViewById<ImageView>(R.id.imZt)
                        .setImageResource(R.mipmap.hd)
                    requireView().findViewById<ImageView>(R.id.imS).setVisibility(View.GONE)
                }
            }
        }
    }

    private fun monitorScrollView() {
        // After one second, to let the page lay out, the scroll view moves to its bottom so the
        // card editor link is on screen before the guide points at it.
        ThreadUtils.runOnUiThreadDelayed({
            // The bottom position is the content height minus the visible height: content of 2400
            // px inside a 1600 px scroll view gives 800. Content shorter than the view gives a
            // negative value.
            val i = requireView().findViewById<NestedScrollView>(R.id.scrollView).getChildAt(0)
                .height - requireView().findViewById<NestedScrollView>(R.id.scrollView).height
            requireView().findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0, i)
        }, 1000)

        // Runs 200 ms after the scroll starts and checks sy_yd again, so a guide already dismissed
        // is not shown a second time.
        ThreadUtils.runOnUiThreadDelayed({
            if (SPUtils.getInstance().getBoolean("sy_yd", true)) {
                LogUtils.d(TAG, "scrollView--setOnScrollBottomListener--已到底部--")
                // Highlights tv_edit_card with a rounded rectangle and places the guide image
                // above it, 60 dp clear of its bottom.
                GuideDialog.show(
                    requireView().findViewById<TextView>(R.id.tv_edit_card),
                    GuideDialog.STAGE_LIGHT_TYPE.RECTANGLE,
                    SkinCompatResources.getDrawable(context, R.mipmap.sy_yd)
                )
                    .setStageLightFilletRadius(DisplayUtil.dip2px(context,  5f).toFloat())
                    .setAlignBaseViewGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                    .setBaseViewMarginBottom(DisplayUtil.dip2px(context,  60f))
                    .setOnBackgroundMaskClickListener { dialog, v ->
                        requireView().findViewById<NestedScrollView>(R.id.scrollView)
                            .smoothScrollTo(0, 0)
                        // Once sy_yd is false, onVisible and getPro call reConnect directly from
                        // then on instead of showing this guide, so the guide appears at most
                        // once.
                        SPUtils.getInstance().put("sy_yd", false)
                        LogUtils.d(TAG, "--提示动画结束点击回连--")
                        reConnect()
                        false
                    }
                    .setOnStageLightPathClickListener { dialog, v ->
                        requireView().findViewById<NestedScrollView>(R.id.scrollView)
                            .smoothScrollTo(0, 0)
                        SPUtils.getInstance().put("sy_yd", false)
                        LogUtils.d(TAG, "--提示动画结束点击外围回连--")
                        reConnect()
                        // The highlight click does what the mask click does and also opens the
                        // card editor by clicking tv_edit_card in code.
                        requireView().findViewById<TextView>(R.id.tv_edit_card)
                            .callOnClick()
                        false
                    }
            }
        }, 1200)
    }

    /**
     * Leaving the page cancels pending work and stops any running scan. The listener is removed
     * even when no scan is running. Refresh is left enabled so a returning user can pull to rescan.
     */
    override fun onInvisible() {
        super.onInvisible()
        LogUtils.d(TAG, "onInvisible-是否是蓝牙配对框-${watcher?.isShowPair}")
        cancel()
        // With isVi false the watch callbacks stop moving the card chain and the polling task
        // stops itself on its next tick.
        isVi = false
        isPermission = true
        // isScanning is checked first so stopScanQuietly runs only when a scan is active.
        if (EasyBLE.getInstance().isScanning) {
            EasyBLE.getInstance().stopScanQuietly()
        }
        // Removing the listener keeps a scan started by another screen from connecting through
        // this page while it is hidden.
        EasyBLE.getInstance().removeScanListener(scanListener)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(true)
    }

    private fun showFitness2() {
        // Every feature card is shown or hidden from the current series on each call, so a series
        // change or an unbind updates them all; nothing is left visible from an earlier watch.
        if (AllUtils.isFitness2()) {
            requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.shapeSport).visibility = View.VISIBLE
            requireView().findViewById<ShapeLinearLayout>(R.id.fitnessSport).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_activity).visibility = View.VISIBLE
        } else {
            requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.shapeSport).visibility = View.GONE
            requireView().findViewById<ShapeLinearLayout>(R.id.fitnessSport).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_activity).visibility = View.GONE
        }
        // Runner2 and Runner3 both show the marathon plan card; the marathon course card also
        // needs AllUtils.getIsOverseas() to be true.
        if (AllUtils.isRunner2() || AllUtils.isRunner3()) {
            requireView().findViewById<ShapeConstraintLayout>(R.id.fg_multi_card_marathon_plan_running).visibility = View.VISIBLE
            requireView().findViewById<ShapeConstraintLayout>(R.id.fg_multi_card_marathon_course_running).visibility = if (AllUtils.getIsOverseas()) View.VISIBLE else View.GONE
        } else {
            requireView().findViewById<ShapeConstraintLayout>(R.id.fg_multi_card_marathon_plan_running).visibility = View.GONE
            requireView().findViewById<ShapeConstraintLayout>(R.id.fg_multi_card_marathon_course_running).visibility = View.GONE
        }
        // Rosecare2 shows both the shape record card and the shape plan card together.
        if (AllUtils.isRosecare2()) {
            requireView().findViewById<RelativeLayout>(R.id.layout_multi_card_shape).visibility = View.VISIBLE
            requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.layout_multi_card_shape_plan).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.layout_multi_card_shape).visibility = View.GONE
            requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.layout_multi_card_shape_plan).visibility = View.GONE
        }
        if (AllUtils.isGolf2()) {
            requireView().findViewById<ShapeConstraintLayout>(R.id.fg_multi_card_golf).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ShapeConstraintLayout>(R.id.fg_multi_card_golf).visibility = View.GONE
        }
        if (AllUtils.isConquer2()) {
            requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.shape_conquer_layout).visibility = View.VISIBLE
            requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.shape_conquer_route_layout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.shape_conquer_layout).visibility = View.GONE
            requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.shape_conquer_route_layout).visibility = View.GONE
        }
    }

    override fun onVisible() {
        super.onVisible()
        LogUtils.d(TAG, "--onVisible--")
        // The timer is stopped first; refreshSyCards then reloads the saved card choices, which
        // selects every saved card again for the next refresh chain.
        cancel()
        showFitness2()
        refreshSyCards()
        changeTextColor()
        // isVi turns true only after the cards are rebuilt, so callbacks arriving during the
        // rebuild still see the page as hidden.
        isVi = true
        if (AllUtils.isOpenMap(requireContext())) {
            // This check leaves out the notification permission: the icons and reconnect need only
            // location and nearby-device permissions, and a missing one only hides imZt.
            if (XXPermissions.isGranted(requireActivity(), Permission.ACCESS_COARSE_LOCATION,
                    Permission.ACCESS_FINE_LOCATION,
                    Permission.NEARBY_WIFI_DEVICES,
                    Permission.BLUETOOTH_SCAN,
                    Permission.BLUETOOTH_CONNECT)
            ) {
                if (EasyBLE.getInstance().isBluetoothOn) {
                    val mSyId: String = SPUtils.getInstance().getString("DEVICE")
                    // With a MAC saved, the icons are set from the current connection before
                    // reconnecting; without one, the page shows the add-device icon and nothing
                    // connects.
                    if (mSyId.isNotEmpty()) {
                        connectionStatus()
                        // While the first-run guide is pending, the page scrolls and shows the
                        // guide instead; the guide's click handlers call reConnect when the user
                        // dismisses it.
                        if (!SPUtils.getInstance().getBoolean("sy_yd", true)) {
                            LogUtils.d(TAG, "--onVisible-回到首页--")
                            reConnect() //重连
                        } else {
                            monitorScrollView()
                        }
                    } else {
                        LogUtils.d(TAG, "--没有配对信息-mac地址为空--")
                        requireView().findViewById<ImageView>(R.id.imZt).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.imS).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.imS).setImageResource(R.mipmap.ima_sys)
                    }
                } else {
                    // Same one-time enable prompt as in getPro: the enable_bluetooth flag is
                    // shared, so the prompt opens once across both paths, while the toast shows
                    // every time.
                    if (SPUtils.getInstance().getBoolean("enable_bluetooth", true)) {
                        SPUtils.getInstance().put("enable_bluetooth", false)
                        startActivityForResult(
                            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                            1000
                        )
                    }
                    ToastUtils.showShort(getString(R.string.sb_ble_dis))
                }
            } else {
                // A missing permission only hides imZt; imS keeps whatever state it had.
                requireView().findViewById<ImageView>(R.id.imZt).visibility = View.GONE
                LogUtils.d(TAG, "--部分权限未打开--")
            }
        } else {
            AllUtils.oPenGps()
        }
        // The underline is set on every visible pass; setFlags replaces all existing paint flags
        // with the underline flag, and anti-aliasing is then switched back on separately.
        requireView().findViewById<TextView>(R.id.tv_edit_card).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        requireView().findViewById<TextView>(R.id.tv_edit_card).getPaint()
            .setAntiAlias(true); //抗锯齿
        // Shows the last known live value and target before rouAllReal brings fresh ones: Fitness2
        // watches show mRealTimeZgqd over mZgqd, every other series shows mRealTimePls over mPls.
        if (AllUtils.isFitness2()) {
            requireView().findViewById<TextView>(R.id.tv_strength)?.setText(
                "${getString(R.string.hd_high)}\n${
                    mRealTimeZgqd
                }/${mZgqd} ${getString(R.string.common_minus)}"
            )
        } else {
            requireView().findViewById<TextView>(R.id.tv_strength)?.setText(
                "${getString(R.string.climb_stairs)}\n${
                    mRealTimePls
                }/${mPls} ${getString(R.string.common_layer)}"
            )
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 is the enable-Bluetooth request made in getPro and onVisible; a cancel while
        // Bluetooth is still off shows a long toast.
        if (1000 == requestCode) {
            if (resultCode == RESULT_CANCELED && !EasyBLE.getInstance().isBluetoothOn) {
                ToastUtils.showLong("蓝牙未打开")
            }
        } else if (requestCode == 1025) {
            XXPermissions.isGranted(
                requireActivity(), Permission.ACCESS_COARSE_LOCATION,
                Permission.ACCESS_FINE_LOCATION,
                Permission.NEARBY_WIFI_DEVICES,
                Permission.BLUETOOTH_SCAN, Permission.BLUETOOTH_CONNECT
            )
        }
    }

    override fun initListen() {
        // Opens the training plan list from the third marathon card; this card's visibility is not
        // changed in this class.
        requireView().findViewById<ShapeConstraintLayout>(R.id.fg_multi_card_marathon3_plan_running).setOnClickListener {
            startActivity(Intent(requireContext(), TrainPlanListAc::class.java))
        }
        // An empty listener makes tvMc clickable without any action on click.
        requireView().findViewById<TextView>(R.id.tvMc).setOnClickListener { }
        //拓展卡片
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireActivity())
        //设备连接 标识
        requireView().findViewById<ImageView>(R.id.imS).setOnClickListener {
            // Needs Bluetooth on; otherwise only a toast shows. With no MAC saved, or with the
            // saved watch no longer bonded, SysAc opens through whichever permission branch
            // applies.
            if (EasyBLE.getInstance().isBluetoothOn) {
                if (SPUtils.getInstance().getString("DEVICE").isNotEmpty()) {
                    // When the saved watch is still bonded, neither branch runs and the click does
                    // nothing.
                    if (EasyBLE.getInstance()
                            .getBondState(SPUtils.getInstance().getString("DEVICE")) == BluetoothDevice.BOND_NONE
                    ) {
                        if (!SPUtils.getInstance()
                                .getBoolean("sys") && !XXPermissions.isGranted(
                                requireContext(),
                                Permission.MANAGE_EXTERNAL_STORAGE,
                                Permission.ACCESS_COARSE_LOCATION,
                                Permission.CAMERA,
                                Permission.ACCESS_FINE_LOCATION,
                                Permission.BLUETOOTH_SCAN,
                                Permission.BLUETOOTH_CONNECT,
                                Permission.NEARBY_WIFI_DEVICES
                            )
                        ) {
                            ActivityUtils.startActivity(SysAc::class.java) //文件读写权限
                        } else {
                            ActivityUtils.startActivity(SysAc::class.java) //同步
                        }
                    }
                } else {
                    if (!SPUtils.getInstance()
                            .getBoolean("sys") && !XXPermissions.isGranted(
                            requireContext(),
                            Permission.MANAGE_EXTERNAL_STORAGE,
                            Permission.ACCESS_COARSE_LOCATION,
                            Permission.CAMERA,
                            Permission.ACCESS_FINE_LOCATION,
                            Permission.BLUETOOTH_SCAN,
                            Permission.BLUETOOTH_CONNECT,
                            Permission.NEARBY_WIFI_DEVICES
                        )
                    ) {
                        ActivityUtils.startActivity(SysAc::class.java) //文件读写权限
                    } else {
                        ActivityUtils.startActivity(SysAc::class.java) //同步
                    }
                }
            } else {
                // Same toast as the Bluetooth-off case in getPro and onVisible.
                ToastUtils.showShort(getString(R.string.sb_ble_dis))
            }
        }
        requireView().findViewById<TextView>(R.id.tv_edit_card).setOnClickListener {
            // The editor receives savedCards, the JSON taken at the end of refreshSyCards before
            // the chain cleared any isSelect, so it sees the user's real selection.
            startActivity(Intent(requireContext(), EditCardAc::class.java).putExtra("listCards", savedCards))
        }
        // Only pull-down refresh is used; load-more is switched off.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
        // Refresh is locked for the length of the chain and unlocked again by rouAllReal, or by
        // the GPS dialogs and onDownloadFail.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { refreshLayout: RefreshLayout? ->
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(false)
                refreshHandler()
        }
        requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.shapeSport)
            .setOnClickListener {
                startActivity(Intent(requireContext(), SportCourseManagementListAc::class.java))
            }
        requireView().findViewById<ShapeLinearLayout>(R.id.fitnessSport).setOnClickListener {
            startActivity(Intent(requireContext(), SportCourseManagementListAc::class.java))
        }
        requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.vThreeCircles).setOnClickListener {
            startActivity(Intent(requireContext(), MotionRecordAc::class.java))
        }
        // These marathon cards start their activities from the clicked view's context rather than
        // from the fragment.
        requireView().findViewById<ShapeConstraintLayout>(R.id.fg_multi_card_marathon_plan_running).setOnClickListener {
            it.context.startActivity(Intent(it.context, MarathonPlanListAc::class.java))
        }
        requireView().findViewById<ShapeConstraintLayout>(R.id.fg_multi_card_marathon_course_running).setOnClickListener {
            it.context.startActivity(Intent(it.context, MarathonCourseListAc::class.java))
        }
        requireView().findViewById<ShapeConstraintLayout>(R.id.fg_multi_card_marathon_record)
            .setOnClickListener {
                it.context.startActivity(Intent(it.context, MarathonRecordAc::class.java))
            }
        requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.layout_multi_card_shape_plan).setOnClickListener {
            startActivity(Intent(requireContext(), RosecarePlanManageAc::class.java))
        }
        requireView().findViewById<RelativeLayout>(R.id.layout_multi_card_shape).setOnClickListener {
            startActivity(Intent(requireContext(), RosecareRecordingAc::class.java))
        }
        requireView().findViewById<ShapeConstraintLayout>(R.id.fg_multi_card_golf).setOnClickListener {
            startActivity(Intent(requireContext(), GolfAc::class.java))
        }
        requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.shape_conquer_layout).setOnClickListener {
            startActivity(Intent(requireContext(), ConquerTeamAc::class.java))
        }
        requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.shape_conquer_route_layout).setOnClickListener {
            startActivity(Intent(requireContext(), RouteAc::class.java))
        }
    }

    // Collects the permissions not yet granted, each with its icon, title and explanation
    private fun getSysProData(): List<ProBean> {
        val list: MutableList<ProBean> = ArrayList()
        if (!XXPermissions.isGranted(requireContext(), "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION")) {
            list.add(ProBean(R.mipmap.icon_pro_position,
                getString(R.string.dialog_pro_position),
                getString(R.string.dialog_pro_position_des)))
        }
        if (!XXPermissions.isGranted(requireContext(), "android.permission.NEARBY_WIFI_DEVICES",
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")) {
            list.add(ProBean(R.mipmap.icon_pro_device,
                getString(R.string.dialog_pro_device),
                getString(R.string.dialog_pro_device_des)))
        }
        if (!XXPermissions.isGranted(requireContext(), "android.permission.CAMERA")) {
            list.add(ProBean(R.mipmap.icon_pro_photo,
                getString(R.string.dialog_pro_photo),
                getString(R.string.dialog_pro_photo_des)))
        }
        if (!XXPermissions.isGranted(requireContext(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            list.add(ProBean(R.mipmap.icon_pro_file,
                getString(R.string.dialog_pro_file),
                getString(R.string.dialog_pro_file_des)))
        }
        return list
    }

  // Shows the unbind dialog that fits the current connection and bond state of the saved device
  fun unbind() {
    // With Bluetooth off only a notification appears. Otherwise the dialog depends on whether
    // EasyBLE holds a connection object for the upper-cased MAC, then on its state and the bond
    // state: an unbonded watch only gets an information dialog, while the remaining cases offer a
    // confirm button.
    if (!EasyBLE.getInstance().isBluetoothOn) {
      PopNotification.show(resources.getString(R.string.sy_ble_close))
        .setTitleTextInfo(
          TextInfo().setGravity(Gravity.CENTER)
        )
        .showLong()
      return
    }
      // No connection object: the bond state alone decides between the information dialog and the
      // confirm dialog.
      if (EasyBLE.getInstance().getConnection(
          SPUtils.getInstance().getString("DEVICE").uppercase(Locale.ROOT)
        ) == null) {
          if (EasyBLE.getInstance()
              .getBondState(
              SPUtils.getInstance().getString("DEVICE").uppercase(Locale.ROOT)
            ) == BluetoothDevice.BOND_NONE){
            // Every dialog here reuses layout_custom_msg_but and hides the parts it does not need;
            // this one keeps tvMsg and a single tvGh button that only closes it.
            CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                  public override fun onBind(dialog: CustomDialog, v: View) {
                    val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                    val tvGh = v.findViewById<TextView>(R.id.tvGh)
                    val tvFh = v.findViewById<TextView>(R.id.tvFh)
                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                    val tvZj = v.findViewById<TextView>(R.id.tvZj)
                    val viewZj = v.findViewById<View>(R.id.viewZj)
                    val viewLine = v.findViewById<View>(R.id.viewLine)

                    tvTitle.visibility = View.GONE
                    tvZj.visibility = View.GONE
                    viewZj.visibility = View.GONE
                    viewLine.visibility = View.GONE
                    tvFh.visibility = View.GONE

                    tvMsg.text = resources.getString(R.string.sy_no_bind)
                    tvGh.text = resources.getString(R.string.common_known)
                    tvGh.setOnClickListener { dialog.dismiss() }
                  }
                })
                .setMaskColor(resources.getColor(R.color.color_transparent_50))
                .setFullScreen(true)
          }else{
            // The watch is still bonded but not connected; confirming clears the binding on the
            // app side.
            CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                public override fun onBind(dialog: CustomDialog, v: View) {
                  val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                  val tvGh = v.findViewById<TextView>(R.id.tvGh)
                  val tvFh = v.findViewById<TextView>(R.id.tvFh)
                  val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                  val tvZj = v.findViewById<TextView>(R.id.tvZj)
                  val viewZj = v.findViewById<View>(R.id.viewZj)
                  val viewLine = v.findViewById<View>(R.id.viewLine)

                  tvTitle.visibility = View.GONE
                  tvZj.visibility = View.GONE
                  viewZj.visibility = View.GONE
                  viewLine.visibility = View.GONE
                  tvFh.visibility = View.GONE

                  tvMsg.text = resources.getString(R.string.sy_no_bind_tips)
                  tvGh.text = resources.getString(R.string.common_confirm)
                  tvGh.setOnClickListener {
                    LogUtils.d(TAG,"--未连接状态解绑--")
                    // Calls this fragment's rouSetSbJcbd directly; no command goes through
                    // BleUtils here, unlike the direct unbind button of the connected dialog.
                    rouSetSbJcbd(true)
                    dialog.dismiss()
                  }

                }
              }).setMaskColor(resources.getColor(R.color.color_transparent_50))
              .setFullScreen(true)
          }
      } else {
        val connection = EasyBLE.getInstance()
          .getConnection(SPUtils.getInstance().getString("DEVICE", ""))

       // Only DISCONNECTED, CONNECTING and SERVICE_DISCOVERED open a dialog; any other state
       // returns without showing anything.
       when(connection!!.getConnectionState()){
           ConnectionState.DISCONNECTED -> {
               // A disconnected watch follows the same rule as the no-connection case: BOND_NONE
               // gets the information dialog, any other bond state the confirm dialog.
               if(EasyBLE.getInstance()
                   .getBondState(SPUtils.getInstance().getString("DEVICE").uppercase(Locale.ROOT)) == BluetoothDevice.BOND_NONE){
                   CustomDialog.show(object :
                       OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                       public override fun onBind(dialog: CustomDialog, v: View) {
                           val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                           val tvGh = v.findViewById<TextView>(R.id.tvGh)
                           val tvFh = v.findViewById<TextView>(R.id.tvFh)
                           val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                           val tvZj = v.findViewById<TextView>(R.id.tvZj)
                           val viewZj = v.findViewById<View>(R.id.viewZj)
                           val viewLine = v.findViewById<View>(R.id.viewLine)

                           tvTitle.visibility = View.GONE
                           tvZj.visibility = View.GONE
                           viewZj.visibility = View.GONE
                           viewLine.visibility = View.GONE
                           tvFh.visibility = View.GONE

                           tvMsg.text = resources.getString(R.string.sy_dis_bind)
                           tvGh.text = resources.getString(R.string.common_known)
                           tvGh.setOnClickListener { dialog.dismiss() }
                       }
                   })
                       .setMaskColor(resources.getColor(R.color.color_transparent_50))
                       .setFullScreen(true)
               }else{
                   CustomDialog.show(object :
                       OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                       public override fun onBind(dialog: CustomDialog, v: View) {
                           val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                           val tvGh = v.findViewById<TextView>(R.id.tvGh)
                           val tvFh = v.findViewById<TextView>(R.id.tvFh)
                           val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                           val tvZj = v.findViewById<TextView>(R.id.tvZj)
                           val viewZj = v.findViewById<View>(R.id.viewZj)
                           val viewLine = v.findViewById<View>(R.id.viewLine)

                           tvTitle.visibility = View.GONE
                           tvZj.visibility = View.GONE
                           viewZj.visibility = View.GONE
                           viewLine.visibility = View.GONE
                           tvFh.visibility = View.GONE

                           tvMsg.text = resources.getString(R.string.sy_no_bind_tips)
                           tvGh.text = resources.getString(R.string.common_confirm)
                           tvGh.setOnClickListener {
                               LogUtils.d(TAG,"未连接状态解绑后2")
                               rouSetSbJcbd(true)
                               dialog.dismiss()
                           }

                       }
                   }).setMaskColor(resources.getColor(R.color.color_transparent_50))
                       .setFullScreen(true)
               }
           }
           // A connecting watch always gets the confirm dialog, without checking the bond state.
           ConnectionState.CONNECTING -> {
               CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                   public override fun onBind(dialog: CustomDialog, v: View) {
                       val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                       val tvGh = v.findViewById<TextView>(R.id.tvGh)
                       val tvFh = v.findViewById<TextView>(R.id.tvFh)
                       val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                       val tvZj = v.findViewById<TextView>(R.id.tvZj)
                       val viewZj = v.findViewById<View>(R.id.viewZj)
                       val viewLine = v.findViewById<View>(R.id.viewLine)

                       tvTitle.visibility = View.GONE
                       tvZj.visibility = View.GONE
                       viewZj.visibility = View.GONE
                       viewLine.visibility = View.GONE
                       tvFh.visibility = View.GONE

                       tvMsg.text = resources.getString(R.string.sy_no_bind_tips)
                       tvGh.text = resources.getString(R.string.common_confirm)
                       tvGh.setOnClickListener {
                           LogUtils.d(TAG,"--未连接状态解绑后3--")
                           rouSetSbJcbd(true)
                           dialog.dismiss()
                       }
                   }
               }).setMaskColor(resources.getColor(R.color.color_transparent_50))
                   .setFullScreen(true)
           }
           // For a connected watch, tvZj and viewZj are made visible, and the message names the
           // saved deviceName between the two tip strings.
           ConnectionState.SERVICE_DISCOVERED -> {
               CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                   public override fun onBind(dialog: CustomDialog, v: View) {
                       val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                       val tvGh = v.findViewById<TextView>(R.id.tvGh)
                       val tvFh = v.findViewById<TextView>(R.id.tvFh)
                       val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                       val tvZj = v.findViewById<TextView>(R.id.tvZj)
                       val viewZj = v.findViewById<View>(R.id.viewZj)

                       tvTitle.visibility = View.GONE
                       tvZj.visibility = View.VISIBLE
                       viewZj.visibility = View.VISIBLE
                       tvGh.visibility = View.GONE

                       tvMsg.text = (getString(R.string.sy_is_bind_tips)
                               + SPUtils.getInstance().getString("deviceName")
                               + getString(R.string.sy_is_bind_tips2))
                         tvZj.text = resources.getString(R.string.sy_rescind_bind2)
                       tvFh.text = resources.getString(R.string.common_cancel)
                       tvGh.text = resources.getString(R.string.sy_synchronization)
                       tvFh.setOnClickListener { dialog.dismiss() }
                       tvGh.setOnClickListener { v1: View? ->
                           dialog.dismiss()
                           CustomDialog.show(
                               object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                                   public override fun onBind(dialog: CustomDialog, v: View) {
                                       val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                                       val tvGh = v.findViewById<TextView>(R.id.tvGh)
                                       val tvFh = v.findViewById<TextView>(R.id.tvFh)
                                       val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                                       val tvZj = v.findViewById<TextView>(R.id.tvZj)
                                       val viewZj = v.findViewById<View>(R.id.viewZj)

                                       tvTitle.visibility = View.VISIBLE
                                       viewZj.visibility = View.GONE
                                       tvZj.visibility = View.GONE
                                       tvFh.visibility = View.VISIBLE

                                       tvTitle.text = (getString(R.string.sy_is_bind_tips)
                                               + SPUtils.getInstance().getString("deviceName")
                                               + getString(R.string.sy_is_bind_tips2))
                                       tvMsg.text = resources.getString(R.string.sy_is_bind_tips3)
                                       tvFh.text = resources.getString(R.string.sy_actively)
                                       tvFh.setOnClickListener {
                                           AllUtils.clearTime()
                                           if (!EasyBLE.getInstance().isBluetoothOn()) {
                                               ToastUtils.showShort(getString(R.string.sy_set_wave))
                                           } else {
                                               BleUtils.sIntance.setJcbdFz()
                                               PopTip.show(getString(R.string.sy_sync_wait))
                                           }
                                           SPUtils.getInstance().put("FZNX", true)
                                           mBleStart = false
                                           mTemperatureStart = false
                                           mBreatheStart = false
                                           mBlePerformanStart = false
                                           mBleDailyStart = false
                                           dialog.dismiss()
                                       }
                                       tvGh.text = resources.getString(R.string.common_cancel)
                                       tvGh.setOnClickListener { dialog.dismiss() }
                                   }
                               })
                       }
                       // The direct unbind sends setJcbd through BleUtils and switches the icons
                       // to the add-device state straight away.
                       tvZj.setOnClickListener { v12: View? ->
                           LogUtils.d(TAG,"--正常解绑--")
                           // This path does not call rouSetSbJcbd, so the card data and stored
                           // labels are not reset here.
                           BleUtils.sIntance.setJcbd()
                           requireView().findViewById<ImageView>(R.id.imS).setImageResource(R.mipmap.ima_sys)
                           requireView().findViewById<ImageView>(R.id.imZt).visibility = View.GONE
                           dialog.dismiss()
                       }
                   }
               }).setMaskColor(resources.getColor(R.color.color_transparent_50))
                   .setFullScreen(true)
           }
           else ->{}
       }

      }
  }

    override fun rouSetSbJcbd(jcbd: Boolean) {
        // true shows the success tip, clears the stored time with AllUtils.clearTime and, when an
        // SN is saved, asks the presenter to unbind it; false only shows an error tip.
        if (jcbd) {
            requireView().findViewById<ImageView>(R.id.imZt).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imS).setImageResource(R.mipmap.ima_sys)
            // The reset work sits in the tip's onDismiss, so it runs after the user has seen the
            // success message and the tip has closed.
            TipDialog.show(resources.getString(R.string.sy_bind_scu), WaitDialog.TYPE.SUCCESS)
                .setCancelable(false)
                .setDialogLifecycleCallback(object : DialogLifecycleCallback<WaitDialog>() {
                    override fun onDismiss(dialog: WaitDialog) {
                        super.onDismiss(dialog)
                        // laber and laberName are removed before rouUnUpdateData calls
                        // refreshSyCards, so that rebuild falls into the DOF6-or-empty default
                        // branch.
                        SPUtils.getInstance().remove("laber")
                        SPUtils.getInstance().remove("laberName")
                        requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.shapeSport).visibility = View.GONE
                        AllUtils.skinChange()
                        // Runs after the skin change, so the reset cards and the navigation bar
                        // colour use the new skin.
                        rouUnUpdateData()
                    }
                })
            AllUtils.clearTime()
            // Nothing is sent to the presenter when no SN has been saved.
            if (SPUtils.getInstance().getString("SN").isNotEmpty()) {
                presenter.getUnbind(SPUtils.getInstance().getString("SN"))
            }
            AllUtils.clearTime()
        } else {
            // Shown on the given activity, and with no dismiss callback, so nothing is reset after
            // a failure.
            TipDialog.show(requireActivity(), resources.getString(R.string.sy_bind_fail), WaitDialog.TYPE.ERROR)
        }
    }

    override fun initPresenter(): SyPresenter {
        // BaseFragment calls this to create the presenter that handles the GPS download, marathon
        // progress and unbind requests.
        return SyPresenter()
    }

    /**
     * 重置卡片
     */
    private fun refreshSyCards() {

        // The first matching branch wins, checked in this order: laber DOF6 or empty, Woman, DOF7,
        // Fitness2, Runner2/3, DOF7M/Rosecare2, Golf2, DOF8, DOF16/17, Conquer2, Whistler2, City2.
        // Each branch owns its SPUtils key, writes an all-selected default on first use, reads the
        // JSON into listEditCard, rebuilds listCards and sets a new adapter. When no branch
        // matches, listEditCard and the adapter stay as they were.
        LogUtils.d(TAG, "--系列--：${SPUtils.getInstance().getString("laber")}")

        // DOF6 或未设置系列时使用默认卡片
        if (SPUtils.getInstance().getString("laber") == "DOF6"
            || SPUtils.getInstance().getString("laber").isEmpty()
        ) {
            // An empty or missing value means the list has never been saved; the default list is
            // written once, and later calls read whatever the card editor saved under the same
            // key.
            if (SPUtils.getInstance().getString("listCards", "").isEmpty()) {
                // The order of this list is both the order of the cards on screen and the order in
                // which the chain asks the watch for their data.
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )
                    add(
                        EditCard(
                            3,
                            resources.getString(R.string.sy_div),
                            true
                        )
                    )

                    add(
                        EditCard(
                            4,
                            resources.getString(R.string.sy_exp),
                            true
                        )
                    )

                }

                // The default is saved and then read back through Gson, so listEditCard is built
                // the same way on first use as on every later call.
                SPUtils.getInstance().put("listCards", GsonUtils.toJson(list))

                val cardsJson = SPUtils.getInstance().getString("listCards", "")

                // The type object of RefreshSyCardsType1 tells Gson the element type, so each
                // entry becomes an EditCard rather than a generic map.
                listEditCard = Gson().fromJson<List<EditCard>>(
                    cardsJson,
                    RefreshSyCardsType1().type
                )
            } else {
                val cardsJson = SPUtils.getInstance().getString("listCards", "")
                listEditCard =
                    Gson().fromJson(cardsJson, RefreshSyCardsType2().type)
            }

            // Each selected card becomes CardMultipleEntity(cardType + 1): type 0 gives 1 and type
            // 4 gives 5. Unselected cards, and types this branch does not list, give no row, and
            // any entry with a null cardType matches no branch.
            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    3 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(4))
                        }
                    }
                    4 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(5))
                        }
                    }
                }
            }

            // From here mListCards and listCards are the same list object.
            mListCards = listCards

            // A new adapter is built with the current values of every reading field; the adapter
            // decides from each entity number which card layout and which values to use.
            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            // view!! requires the fragment's view to exist, so this method may only run between
            // view creation and view destruction.
            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter
        } else if (AllUtils.isWoman()) {
            // Woman watches keep their choice under listCardsF, with nine default cards that
            // include the water, temperature, breathing, expected-date and period cards but no
            // type 3.
            if (SPUtils.getInstance().getString("listCardsF", "").isEmpty()) {
                // The type numbers jump from 2 to 4; type 3 is neither in this default list nor in
                // this branch's mapping below.
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )
                    add(
                        EditCard(
                            4,
                            resources.getString(R.string.sy_exp),
                            true
                        )
                    )
                    add(
                        EditCard(
                            5,
                            resources.getString(R.string.sy_water),
                            true
                        )
                    )
                    add(
                        EditCard(
                            6,
                            resources.getString(R.string.sy_tem),
                            true
                        )
                    )
                    add(
                        EditCard(
                            7,
                            resources.getString(R.string.sy_tre),
                            true
                        )
                    )
                    add(
                        EditCard(
                            8,
                            resources.getString(R.string.sy_gem),
                            true
                        )
                    )
                    add(
                        EditCard(
                            9,
                            resources.getString(R.string.sy_sl),
                            true
                        )
                    )
                }

                SPUtils.getInstance().put("listCardsF", GsonUtils.toJson(list))

                val cardsJson = SPUtils.getInstance().getString("listCardsF", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    cardsJson,
                    RefreshSyCardsType3().type
                )
            } else {
                val cardsJson = SPUtils.getInstance().getString("listCardsF", "")
                listEditCard =
                    Gson().fromJson(cardsJson, RefreshSyCardsType4().type)
            }

            // Types 5 to 9 give rows 6 to 10 by the same plus-one rule; this branch does not
            // assign mListCards.
            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    4 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(5))
                        }
                    }
                    5 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(6))
                        }
                    }
                    6 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(7))
                        }
                    }
                    7 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(8))
                        }
                    }
                    8 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(9))
                        }
                    }
                    9 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(10))
                        }
                    }

                }
            }

            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter

        } else if (AllUtils.isDOF7()) {

            // DOF7 watches use listCards7. The default has seven cards; types 10 and 11 are the
            // HRV and pressure cards, shown as rows 11 and 12.
            if (SPUtils.getInstance().getString("listCards7", "").isEmpty()) {
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )
                    add(
                        EditCard(
                            4,
                            resources.getString(R.string.sy_exp),
                            true
                        )
                    )

                    add(
                        EditCard(
                            7,
                            resources.getString(R.string.sy_tre),
                            true
                        )
                    )

                    add(
                        EditCard(
                            10,
                            resources.getString(R.string.health_data_Hpv),
                            true
                        )
                    )
                    add(
                        EditCard(
                            11,
                            resources.getString(R.string.health_data_pressure),
                            true
                        )
                    )
                }

                SPUtils.getInstance().put("listCards7", GsonUtils.toJson(list))

                val cardsJson = SPUtils.getInstance().getString("listCards7", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    cardsJson,
                    RefreshSyCardsType5().type
                )
            } else {
                val cardsJson = SPUtils.getInstance().getString("listCards7", "")
                listEditCard =
                    Gson().fromJson(cardsJson, RefreshSyCardsType6().type)
            }

            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    // Type 3 is mapped even though no default list in this branch contains it, so
                    // it becomes a row only if a saved list has it.
                    3 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(4))
                        }
                    }
                    4 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(5))
                        }
                    }

                    7 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(8))
                        }
                    }
                    10 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(11))
                        }
                    }
                    11 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(12))
                        }
                    }
                }
            }

            // mListCards again shares the rebuilt list object.
            mListCards = listCards

            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter


        } else if (AllUtils.isFitness2()
        ) {

            // Fitness2 watches keep their own key, listCardsFitness2, but use the same seven
            // defaults as DOF7.
            if (SPUtils.getInstance().getString("listCardsFitness2", "").isEmpty()) {
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )
                    add(
                        EditCard(
                            4,
                            resources.getString(R.string.sy_exp),
                            true
                        )
                    )

                    add(
                        EditCard(
                            7,
                            resources.getString(R.string.sy_tre),
                            true
                        )
                    )

                    add(
                        EditCard(
                            10,
                            resources.getString(R.string.health_data_Hpv),
                            true
                        )
                    )
                    add(
                        EditCard(
                            11,
                            resources.getString(R.string.health_data_pressure),
                            true
                        )
                    )
                }

                SPUtils.getInstance().put("listCardsFitness2", GsonUtils.toJson(list))

                val cardsJson = SPUtils.getInstance().getString("listCardsFitness2", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    cardsJson,
                    RefreshSyCardsType7().type
                )
            } else {
                val cardsJson = SPUtils.getInstance().getString("listCardsFitness2", "")
                listEditCard =
                    Gson().fromJson(cardsJson, RefreshSyCardsType8().type)
            }

            // The mapping accepts the same types as DOF7: 0 to 4, 7, 10 and 11.
            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    3 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(4))
                        }
                    }
                    4 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(5))
                        }
                    }

                    7 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(8))
                        }
                    }
                    10 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(11))
                        }
                    }
                    11 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(12))
                        }
                    }
                }
            }

            mListCards = listCards

            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter


        } else if (AllUtils.isRunner2() || AllUtils.isRunner3()
        ) {

            // Runner2 and Runner3 share one key, listCardsRunner2, so a card choice made on one is
            // used for the other.
            if (SPUtils.getInstance().getString("listCardsRunner2", "").isEmpty()) {
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )
                    add(
                        EditCard(
                            4,
                            resources.getString(R.string.sy_exp),
                            true
                        )
                    )

                    add(
                        EditCard(
                            7,
                            resources.getString(R.string.sy_tre),
                            true
                        )
                    )

                    add(
                        EditCard(
                            10,
                            resources.getString(R.string.health_data_Hpv),
                            true
                        )
                    )
                    add(
                        EditCard(
                            11,
                            resources.getString(R.string.health_data_pressure),
                            true
                        )
                    )
                }

                SPUtils.getInstance().put("listCardsRunner2", GsonUtils.toJson(list))

                val cardsJson = SPUtils.getInstance().getString("listCardsRunner2", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    cardsJson,
                    RefreshSyCardsType9().type
                )
            } else {
                val cardsJson = SPUtils.getInstance().getString("listCardsRunner2", "")
                listEditCard =
                    Gson().fromJson(cardsJson, RefreshSyCardsType10().type)
            }

            // Same mapping as DOF7 and Fitness2.
            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    3 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(4))
                        }
                    }
                    4 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(5))
                        }
                    }

                    7 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(8))
                        }
                    }
                    10 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(11))
                        }
                    }
                    11 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(12))
                        }
                    }
                }
            }

            mListCards = listCards

            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing, mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter


        } else if (AllUtils.isDOF7M() || AllUtils.isRosecare2()) {
            // DOF7M and Rosecare2 share listCards7MRosecare2, which has the largest default here:
            // twelve cards, ending with the sentiment card of type 12.
            if (SPUtils.getInstance().getString("listCards7MRosecare2", "").isEmpty()) {
                // Type 12 maps to row 13; this branch also leaves out type 3 and does not assign
                // mListCards.
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )
                    add(
                        EditCard(
                            4,
                            resources.getString(R.string.sy_exp),
                            true
                        )
                    )
                    add(
                        EditCard(
                            5,
                            resources.getString(R.string.sy_water),
                            true
                        )
                    )
                    add(
                        EditCard(
                            6,
                            resources.getString(R.string.sy_tem),
                            true
                        )
                    )
                    add(
                        EditCard(
                            7,
                            resources.getString(R.string.sy_tre),
                            true
                        )
                    )
                    add(
                        EditCard(
                            8,
                            resources.getString(R.string.sy_gem),
                            true
                        )
                    )
                    add(
                        EditCard(
                            9,
                            resources.getString(R.string.sy_sl),
                            true
                        )
                    )

                    add(
                        EditCard(
                            10,
                            resources.getString(R.string.health_data_Hpv),
                            true
                        )
                    )
                    add(
                        EditCard(
                            11,
                            resources.getString(R.string.health_data_pressure),
                            true
                        )
                    )
                    add(
                        EditCard(
                            12,
                            resources.getString(R.string.sy_sentiment_title),
                            true
                        )
                    )
                }

                SPUtils.getInstance().put("listCards7MRosecare2", GsonUtils.toJson(list))

                val cardsJson = SPUtils.getInstance().getString("listCards7MRosecare2", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    cardsJson,
                    RefreshSyCardsType11().type
                )
            } else {
                val cardsJson = SPUtils.getInstance().getString("listCards7MRosecare2", "")
                listEditCard =
                    Gson().fromJson(cardsJson, RefreshSyCardsType12().type)
            }

            // Types 0 to 2 and 4 to 12 are accepted; every one of them gives the row number one
            // above its type.
            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    4 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(5))
                        }
                    }
                    5 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(6))
                        }
                    }
                    6 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(7))
                        }
                    }
                    7 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(8))
                        }
                    }
                    8 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(9))
                        }
                    }
                    9 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(10))
                        }
                    }

                    10 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(11))
                        }
                    }
                    11 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(12))
                        }
                    }
                    12 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(13))
                        }
                    }
                }
            }

            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter
        } else if (AllUtils.isGolf2()) {
            // Golf2 uses listCardsGolf2 with the same seven defaults as DOF7.
            if (SPUtils.getInstance().getString("listCardsGolf2", "").isEmpty()) {
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )
                    add(
                        EditCard(
                            4,
                            resources.getString(R.string.sy_exp),
                            true
                        )
                    )

                    add(
                        EditCard(
                            7,
                            resources.getString(R.string.sy_tre),
                            true
                        )
                    )

                    add(
                        EditCard(
                            10,
                            resources.getString(R.string.health_data_Hpv),
                            true
                        )
                    )
                    add(
                        EditCard(
                            11,
                            resources.getString(R.string.health_data_pressure),
                            true
                        )
                    )

                }

                SPUtils.getInstance().put("listCardsGolf2", GsonUtils.toJson(list))

                val cardsJson = SPUtils.getInstance().getString("listCardsGolf2", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    cardsJson,
                    RefreshSyCardsType13().type
                )
            } else {
                val cardsJson = SPUtils.getInstance().getString("listCardsGolf2", "")
                listEditCard =
                    Gson().fromJson(cardsJson, RefreshSyCardsType14().type)
            }

            // Same mapping as DOF7, including type 3.
            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    3 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(4))
                        }
                    }
                    4 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(5))
                        }
                    }

                    7 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(8))
                        }
                    }
                    10 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(11))
                        }
                    }
                    11 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(12))
                        }
                    }
                }
            }

            mListCards = listCards

            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter

        } else if (AllUtils.isDOF8()) {
            // DOF8 uses listCards8. Its defaults add the water card of type 5 and the sentiment
            // card of type 12 to the DOF7 set.
            if (SPUtils.getInstance().getString("listCards8", "").isEmpty()) {
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )
                    add(
                        EditCard(
                            4,
                            resources.getString(R.string.sy_exp),
                            true
                        )
                    )
                    add(
                        EditCard(
                            5,
                            resources.getString(R.string.sy_water),
                            true
                        )
                    )
                    add(
                        EditCard(
                            7,
                            resources.getString(R.string.sy_tre),
                            true
                        )
                    )
                    add(
                        EditCard(
                            10,
                            resources.getString(R.string.health_data_Hpv),
                            true
                        )
                    )
                    add(
                        EditCard(
                            11,
                            resources.getString(R.string.health_data_pressure),
                            true
                        )
                    )

                    add(
                        EditCard(
                            12,
                            resources.getString(R.string.sy_sentiment_title),
                            true
                        )
                    )

                }

                SPUtils.getInstance().put("listCards8", GsonUtils.toJson(list))

                val cardsJson = SPUtils.getInstance().getString("listCards8", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    cardsJson,
                    RefreshSyCardsType15().type
                )
            } else {
                val cardsJson = SPUtils.getInstance().getString("listCards8", "")
                listEditCard =
                    Gson().fromJson(cardsJson, RefreshSyCardsType16().type)
            }

            // Types 5 and 12 give rows 6 and 13 here; type 6 is not mapped in this branch.
            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    3 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(4))
                        }
                    }
                    4 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(5))
                        }
                    }
                    5 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(6))
                        }
                    }
                    7 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(8))
                        }
                    }
                    10 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(11))
                        }
                    }
                    11 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(12))
                        }
                    }
                    12 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(13))
                        }
                    }
                }
            }

            mListCards = listCards

            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter
        } else if (AllUtils.isDOF16() || AllUtils.isDOF17()) {
            // DOF16 and DOF17 share listCards16_17, with only four default cards: types 0, 1, 2
            // and 11.
            if (SPUtils.getInstance().getString("listCards16_17", "").isEmpty()) {
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )

                    add(
                        EditCard(
                            11,
                            resources.getString(R.string.health_data_pressure),
                            true
                        )
                    )

                }

                SPUtils.getInstance().put("listCards16_17", GsonUtils.toJson(list))

                val cardsJson = SPUtils.getInstance().getString("listCards16_17", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    cardsJson,
                    RefreshSyCardsType17().type
                )
            } else {
                val cardsJson = SPUtils.getInstance().getString("listCards16_17", "")
                listEditCard =
                    Gson().fromJson(cardsJson, RefreshSyCardsType18().type)
            }

            // Only those four types are mapped; any other type in a saved list is dropped.
            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    11 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(12))
                        }
                    }
                }
            }

            mListCards = listCards

            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter
        } else if (AllUtils.isConquer2()) {
            // Conquer2 uses listCardsConquer2. Its defaults include the temperature card of type
            // 6, which maps to row 7.
            if (SPUtils.getInstance().getString("listCardsConquer2", "").isEmpty()) {
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )
                    add(
                        EditCard(
                            4,
                            resources.getString(R.string.sy_exp),
                            true
                        )
                    )

                    add(
                        EditCard(
                            6,
                            resources.getString(R.string.sy_tem),
                            true
                        )
                    )

                    add(
                        EditCard(
                            7,
                            resources.getString(R.string.sy_tre),
                            true
                        )
                    )

                    add(
                        EditCard(
                            10,
                            resources.getString(R.string.health_data_Hpv),
                            true
                        )
                    )
                    add(
                        EditCard(
                            11,
                            resources.getString(R.string.health_data_pressure),
                            true
                        )
                    )

                }

                SPUtils.getInstance().put("listCardsConquer2", GsonUtils.toJson(list))

                val cardsJson = SPUtils.getInstance().getString("listCardsConquer2", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    cardsJson,
                    RefreshSyCardsType19().type
                )
            } else {
                val cardsJson = SPUtils.getInstance().getString("listCardsConquer2", "")
                listEditCard =
                    Gson().fromJson(cardsJson, RefreshSyCardsType20().type)
            }

            // Types 0 to 4, 6, 7, 10 and 11 are accepted.
            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    3 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(4))
                        }
                    }
                    4 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(5))
                        }
                    }
                    6 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(7))
                        }
                    }
                    7 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(8))
                        }
                    }
                    10 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(11))
                        }
                    }
                    11 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(12))
                        }
                    }
                }
            }

            mListCards = listCards

            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter
        } else if (AllUtils.isWhistler2()) {
            // Whistler2 saves under listCards15, and type 0 is titled with heart_health instead of
            // the sy_xl string used by every other series.
            if (SPUtils.getInstance().getString("listCards15", "").isEmpty()) {
                // Types 13 to 17 are the extra body temperature, blood pressure, blood sugar,
                // blood lipid and uric acid cards; each maps to the row one above its type.
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.heart_health),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )
                    add(
                        EditCard(
                            4,
                            resources.getString(R.string.sy_exp),
                            true
                        )
                    )

                    add(
                        EditCard(
                            10,
                            resources.getString(R.string.health_data_Hpv),
                            true
                        )
                    )

                    add(
                        EditCard(
                            11,
                            resources.getString(R.string.health_data_pressure),
                            true
                        )
                    )

                    // Breathing (7) comes after the HRV and pressure cards, and type 13 comes
                    // before 12. Since the list order is also the request order, the chain asks
                    // for these in this order.
                    add(
                        EditCard(
                            7,
                            resources.getString(R.string.sy_tre),
                            true
                        )
                    )

                    add(
                        EditCard(
                            13,
                            resources.getString(R.string.body_temperature),
                            true
                        )
                    )

                    add(
                        EditCard(
                            12,
                            resources.getString(R.string.sy_sentiment_title),
                            true
                        )
                    )

                    add(
                        EditCard(
                            14,
                            resources.getString(R.string.heart_health_blood_pressure),
                            true
                        )
                    )

                    add(
                        EditCard(
                            15,
                            resources.getString(R.string.heart_health_blood_sugar),
                            true
                        )
                    )

                    add(
                        EditCard(
                            16,
                            resources.getString(R.string.heart_health_blood_lipid),
                            true
                        )
                    )

                    add(
                        EditCard(
                            17,
                            resources.getString(R.string.heart_health_uric_acid),
                            true
                        )
                    )

                }

                SPUtils.getInstance().put("listCards15", GsonUtils.toJson(list))

                val cardsJson = SPUtils.getInstance().getString("listCards15", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    cardsJson,
                    RefreshSyCardsType21().type
                )
            } else {
                val cardsJson = SPUtils.getInstance().getString("listCards15", "")
                listEditCard =
                    Gson().fromJson(cardsJson, RefreshSyCardsType22().type)
            }

            // The branches for 13 and 12 are written out of numeric order, but `when` matches by
            // value, so each type still gives its own row.
            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    4 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(5))
                        }
                    }
                    10 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(11))
                        }
                    }
                    11 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(12))
                        }
                    }
                    13 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(14))
                        }
                    }
                    12 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(13))
                        }
                    }
                    14 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(15))
                        }
                    }
                    15 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(16))
                        }
                    }
                    16 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(17))
                        }
                    }
                    17 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(18))
                        }
                    }
                }
            }

            mListCards = listCards

            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter
        } else if (AllUtils.isCity2()) {
            // City2 saves under listCards18 with the same four defaults as DOF16/17.
            if (SPUtils.getInstance().getString("listCards18", "").isEmpty()) {
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )


                    add(
                        EditCard(
                            11,
                            resources.getString(R.string.health_data_pressure),
                            true
                        )
                    )

                }

                SPUtils.getInstance().put("listCards18", GsonUtils.toJson(list))

                val cardsJson = SPUtils.getInstance().getString("listCards18", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    cardsJson,
                    RefreshSyCardsType23().type
                )
            } else {
                val cardsJson = SPUtils.getInstance().getString("listCards18", "")
                listEditCard =
                    Gson().fromJson(cardsJson, RefreshSyCardsType24().type)
            }

            // Only types 0, 1, 2 and 11 are mapped, as in the DOF16/17 branch.
            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    11 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(12))
                        }
                    }
                }
            }

            mListCards = listCards

            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter
        }

        // Logged before savedCards is taken, so the log shows the same selection the editor will
        // receive.
        LogUtils.i(TAG, "--设置标签--${GsonUtils.toJson(listEditCard)}")
        savedCards = GsonUtils.toJson(listEditCard) // the user's choice, before a refresh clears each card it asks

    }

    /**
     * Stops the shared polling timer whenever the host pauses, even while this page stays
     * selected; the timer starts again only when the refresh chain reaches syOnlyCardsData with
     * isVi true.
     */
    override fun onPause() {
        // cancel() is called before super.onPause(), so no timer tick runs while the pause is in
        // progress.
        cancel()
        super.onPause()
    }

    override fun onStop() {
        LogUtils.i(TAG, "onStop")
        super.onStop()
    }
    /**
     * Stops the timer and removes the scan listener so no callback reaches this fragment after it
     * is gone.
     */
    override fun onDestroy() {
        LogUtils.i(TAG, "onDestroy")
        cancel()
        // Removing the listener here covers the case where the fragment is destroyed while a
        // reconnect scan is still running.
        EasyBLE.getInstance().removeScanListener(scanListener)
        // The watcher is unregistered from the activity it was registered with.
        if (watcherContext != null) {
            //注销
            watcher?.unregister(watcherContext!!)
            // watcherContext is cleared so a second onDestroy would not try to unregister the
            // watcher twice.
            watcherContext = null
        }
        super.onDestroy()
    }

    /**
     * Each time the watch reports that its time has been set, the card chain restarts, but only
     * while this page is visible.
     */
    override fun rouSetTime(w: Boolean) {
        LogUtils.i(TAG, "设置时间:$w")
        // A hidden page ignores the report, so no data request is sent behind another screen.
        if (isVi) {
            refreshHandler()
        }
    }


    override fun rouAloneBloodOxygen(w: HealthData) {
        LogUtils.d(TAG,"rouAloneBloodOxygen=")
    }

    /**
     * The log line runs before the assignments, so it prints the previous targets, not the ones
     * just received.
     */
    override fun rouGetMb(bs: Int, kll: Int, hds: Int, pls: Int) {
        LogUtils.i(TAG, "--目标-- bs=" + mBs + " mKll=" + mKll + " mHds=" + mHds + " mPls=" + mPls)
        mBs = bs
        mKll = kll
        mHds = hds
        mPls = pls
        // Asks for the live values only when visible; the answer arrives in rouAllReal, which uses
        // the targets just stored.
        if (isVi) {
            BleUtils.getSIntance().getAllReal()
        }
    }


    override fun rouBxHeal(w: PerformanceData) {
        LogUtils.i(TAG, "--表现--" + GsonUtils.toJson(w))
        // Stored only; the card shows it after the next adapter rebuild.
        mPerformanceData = w
    }

    override fun rouSmHeal(w: HealthSleepData) {
        LogUtils.i(TAG, "--睡眠--" + GsonUtils.toJson(w))
        mHealthSleepData = w
    }

    /**
     * The sports record feeds both the feature cards and the health cards; DOF6 watches rebuild
     * from rouDivHeal instead.
     */
    override fun rouSpoHeal(w: RecentSportsData) {
        LogUtils.i(TAG, "--运动记录--" + GsonUtils.toJson(w))
        mRecentSportsData = w
        // Skips the DOF6 label, then acts only for the listed series; Whistler2, City2, DOF16 and
        // DOF17 store the record without rebuilding.
        if(SPUtils.getInstance().getString("laber")!="DOF6"){
            // For these series the adapter is rebuilt after the feature cards are filled, so both
            // show the same record.
            if (AllUtils.isDOF7()||AllUtils.isWoman()||AllUtils.isFitness2()||AllUtils.isRunner2()||AllUtils.isRunner3()||AllUtils.isRosecare2()||AllUtils.isDOF7M()||AllUtils.isGolf2()||AllUtils.isDOF8()||AllUtils.isConquer2()) {
                // Each series fills only its own feature card; setGolfData has an empty body, so
                // Golf2 gets only the adapter rebuild.
                if (AllUtils.isRunner2()||AllUtils.isRunner3()) {
                    setMarathonData()
                }
                if (AllUtils.isFitness2()) {
                    setFitnessData()
                }
                if (AllUtils.isRosecare2()) {
                    setRosecareData()
                }
                if (AllUtils.isGolf2()) {
                    setGolfData()
                }
                // The adapter is rebuilt with every current reading, which also brings any
                // readings stored since the last rebuild onto the cards.
                cardMultipleItemAdapter = CardMultipleItemAdapter(
                    requireActivity(),
                    listCards,
                    mHealthDataHeartRate,
                    mRealTimeHeartRate,
                    mHealthSleepData,
                    mPerformanceData,
                    mRecentSportsData,
                    mRecentDivingData,
                    mDrinkWaterTarget,
                    mDrinkWaterCurrent,
                    mExpectedDateOfConfinement,
                    mTemperature,
                    mBreathing,
                    mMenstrualPeriod,
                    mHrv,
                    mPsychologicalPressure,
                    mSentiment,
                    syTemperature, syBloodLipid, syUricAcid, syBloodPressure, syBloodSugar,
                    timerTask,
                )
                // view!! requires the fragment's view to exist when the callback arrives.
                view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = cardMultipleItemAdapter
            }
        }
    }

    /**
     * The shape card shows values only for a record whose name contains the shaping keyword; any
     * other record shows the no-data text and returns before the date is read.
     */
    private fun setRosecareData() {
        if (mRecentSportsData != null) {
            val name = mRecentSportsData!!.name
            // A plain substring test, so any record name that contains the keyword counts as a
            // shaping record.
            if (name.contains("塑形")) {
                view!!.findViewById<TextView>(R.id.tvShapeValue).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tvTime).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tvShapeValueNoData).visibility = View.GONE
            } else {
                view!!.findViewById<TextView>(R.id.tvShapeValue).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tvTime).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tvShapeValueNoData).visibility = View.VISIBLE
                return
            }
            // datetime is parsed as yyyyMMdd; an empty string gives null and leaves tvTime and
            // tvShapeValue with their previous text.
            val datetime = mRecentSportsData!!.datetime
            val formatter = DateTimeFormatter.ofPattern("yyyyMMdd")
            // A non-empty datetime in any other format makes LocalDate.parse throw.
            val date = dateString2LocalDate(datetime, formatter)
            if (date != null) {
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    view!!.findViewById<TextView>(R.id.tvTime).text = date.monthValue.toString() + "/" + date.dayOfMonth + " "
                } else if (LanguageUtil.getAppLocale() == Locale.TRADITIONAL_CHINESE) {
                    view!!.findViewById<TextView>(R.id.tvTime).text = date.monthValue.toString() + "/" + date.dayOfMonth + " "
                } else {
                    view!!.findViewById<TextView>(R.id.tvTime).text = date.monthValue.toString() + "/" + date.dayOfMonth + " "
                }
                // Builds the value line in two sizes: a calorie of 123.7 becomes 123 in bold at
                // size 60, then the unit at 38, then a usetime of "0:45" becomes 45 minutes in
                // bold, then the time unit.
                SpanUtils.with(view!!.findViewById<TextView>(R.id.tvShapeValue))
                    .append(mRecentSportsData!!.calorie.toInt().toString() + "")
                    .setFontSize(60)
                    .setBold()
                    .append("  ")
                    .append(resources.getString(R.string.calorie_unit)).setFontSize(38)
                    .append("  ")
                    .append(
                        hourMinute2Minutes(
                            mRecentSportsData!!.usetime
                        ).toString()
                    ).setFontSize(60).setBold().append("  ")
                    .append(resources.getString(R.string.heart_rate_time_unit)).setFontSize(38)
                    .create()
            }
        } else {
            view!!.findViewById<TextView>(R.id.tvShapeValue).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvTime).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvShapeValueNoData).visibility = View.VISIBLE
        }
    }

    /**
     * Fills the fitness card only for a record whose name contains the fitness keyword; any other
     * record returns and leaves the card's last text in place.
     */
    private fun setFitnessData() {
        if (mRecentSportsData != null) {
            val name = mRecentSportsData!!.name
            // Unlike setRosecareData, a non-matching record does not switch the card to a no-data
            // state.
            if (!name.contains("健身")) {
                return
            }
            val datetime = mRecentSportsData!!.datetime
            val formatter = DateTimeFormatter.ofPattern("yyyyMMdd")
            val date = dateString2LocalDate(datetime, formatter)
            // The date text is month and day without leading zeros; a month of 03 and a day of 07
            // show as 3/7.
            if (date != null) {
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    // The English text has no trailing space after the date; every other locale
                    // gets one.
                    rouFitnessData(
                        date.monthValue.toString() + "/" + date.dayOfMonth + "",
                        mRecentSportsData!!.calorie.toInt().toString()
                            .toString() + "",
                        hourMinute2Minutes(
                            mRecentSportsData!!.usetime
                        ).toString() + ""
                    )
                } else {
                    // toString() is applied twice to the calorie; the second call returns the same
                    // text.
                    rouFitnessData(
                        date.monthValue.toString() + "/" + date.dayOfMonth + " ",
                        mRecentSportsData!!.calorie.toInt().toString()
                            .toString() + "",
                        hourMinute2Minutes(
                            mRecentSportsData!!.usetime
                        ).toString() + ""
                    )
                }
            }
        }
    }


    /** The watch has told its current plan number: the marathon plan card reloads the plan's progress. */
    override fun rouMarathonPlanNo(number: Short) = RouMarathonPlanNoAction(this).invoke()

    /**
     * 获取马拉松训练最新的一个训练计划进度，显示在马拉松计划卡片上（proceed 为 0..1，显示为百分比）
     */
    fun getMarathonProgress() {
        // The progress call is asynchronous, so the result may arrive after the view is gone; the
        // card lookup with ?: return then skips the update.
        presenter.getMarathonProgress {
            // A missing view or missing card ends the callback without touching anything.
            val card = view?.findViewById<ShapeConstraintLayout>(R.id.fg_multi_card_marathon_plan_running) ?: return@getMarathonProgress
            card.findViewById<TextView>(R.id.tvMarathonPlanName).text =
                if (LanguageUtil.appLocale == Locale.ENGLISH) it.pname_en else it.pname_ch
            // proceed is a fraction: 0.456 × 100 = 45.6, which Math.round turns into 46, shown as
            // 46%.
            card.findViewById<TextView>(R.id.tvMarathonPlanProgress).text = "${Math.round(it.proceed * 100)}%"
        }
    }

    //展示马拉松数据
    private fun setMarathonData() {
        // Shows the no-data text when there is no record; otherwise continues only for the three
        // marathon record names checked below.
        if (mRecentSportsData==null){
            requireView().findViewById<TextView>(R.id.tvMotionNoData).visibility =View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvDate).visibility =View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_motion_statistics).visibility =View.GONE
            return
        }
        //目前只有当计划跑、课程跑、运动跑数据时，显示
        if (!(mRecentSportsData?.name?.contains("马拉松课程跑")==true
                    ||mRecentSportsData?.name?.contains("马拉松计划跑")==true
                    ||mRecentSportsData?.name?.contains("马拉松运动跑")==true)){
            requireView().findViewById<TextView>(R.id.tvMotionNoData).visibility =View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvDate).visibility =View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_motion_statistics).visibility =View.GONE
            return
        }

        // From here the record is one of the marathon runs, so the statistics block and the date
        // line are shown.
        requireView().findViewById<TextView>(R.id.tvMotionNoData).visibility =View.GONE
        requireView().findViewById<LinearLayout>(R.id.layout_motion_statistics).visibility =View.VISIBLE

        requireView().findViewById<TextView>(R.id.tvDate).visibility =View.VISIBLE

        // A null datetime becomes an empty string through orEmpty, which gives a null date and
        // goes to the raw-text branch below.
        val dateString = mRecentSportsData?.datetime
        val dateFormat = DateTimeFormatter.ofPattern("yyyyMMdd")
        // A yyyyMMdd string gives month and day without leading zeros, joined with a slash.
        val localDate = dateString2LocalDate(dateString.orEmpty(), dateFormat)
        if (localDate!=null){
            Log.d(TAG, "mRecentSportsData-datetime=${localDate}")
            Log.d(TAG, "mRecentSportsData-month=${localDate?.monthValue}")
            Log.d(TAG, "mRecentSportsData-dayOfMonth=${localDate?.dayOfMonth}")
            // English uses AllUtils.spoTypeEn for the record name, traditional Chinese uses
            // spoTypeTraditional, and every other locale shows the name as stored.
            if (LanguageUtil.appLocale == Locale.ENGLISH) {
                requireView().findViewById<TextView>(R.id.tvDate).text = localDate?.monthValue.toString()+"/"+localDate?.dayOfMonth.toString()+" "+AllUtils.spoTypeEn(mRecentSportsData?.name.orEmpty())
            }else if (LanguageUtil.appLocale == Locale.TRADITIONAL_CHINESE) {
                requireView().findViewById<TextView>(R.id.tvDate).text = localDate?.monthValue.toString()+"/"+localDate?.dayOfMonth.toString()+" "+AllUtils.spoTypeTraditional(mRecentSportsData?.name.orEmpty())
            }else{
                requireView().findViewById<TextView>(R.id.tvDate).text = localDate?.monthValue.toString()+"/"+localDate?.dayOfMonth.toString()+" "+mRecentSportsData?.name.orEmpty()
            }

        }else{
            // Without a parsable date the stored datetime text is shown as it is, followed by the
            // same locale-dependent name.
            if (LanguageUtil.appLocale == Locale.ENGLISH) {
                requireView().findViewById<TextView>(R.id.tvDate).text = mRecentSportsData?.datetime.orEmpty()+" "+AllUtils.spoTypeEn(mRecentSportsData?.name.orEmpty())
            }else if (LanguageUtil.appLocale == Locale.TRADITIONAL_CHINESE) {
                requireView().findViewById<TextView>(R.id.tvDate).text = mRecentSportsData?.datetime.orEmpty()+" "+AllUtils.spoTypeTraditional(mRecentSportsData?.name.orEmpty())
            }else{
                requireView().findViewById<TextView>(R.id.tvDate).text = mRecentSportsData?.datetime.orEmpty()+" "+mRecentSportsData?.name.orEmpty()
            }

        }

        // The calorie is cut to a whole number, not rounded: 312.8 shows as 312.
        requireView().findViewById<TextView>(R.id.tv_motion_statistics_calorie).text = mRecentSportsData?.calorie?.toInt().toString()
        // usetime in H:MM form is shown as whole minutes: "1:30" shows as 90.
        requireView().findViewById<TextView>(R.id.tv_motion_statistics_usetime).text = hourMinute2Minutes(mRecentSportsData?.usetime.orEmpty()).toString()
    }


    /**
     * Returns null only for an empty string; any non-empty text that does not match the formatter
     * makes LocalDate.parse throw DateTimeParseException.
     */
    fun dateString2LocalDate(dateString: String, formatter: DateTimeFormatter): LocalDate? {
        return if (dateString.isEmpty()) {
            null
        } else {
            // The formatter's pattern decides the accepted input: with yyyyMMdd, eight digits with
            // no separators.
            LocalDate.parse(dateString, formatter)
        }
    }

    //时分转分钟
    fun hourMinute2Minutes(hourMinute: String): Int {
        // An empty string counts as 0 minutes.
        if (hourMinute.isEmpty()){
            return 0
        }else{
            // The text is split on ":"; the first two parts are used, so "1:30:00" also gives 90.
            // A string with no colon has only one part, and the destructuring then throws.
            val (hour, minute) = hourMinute.split(":")
            val hours = hour.toInt()
            val minutes = minute.toInt()
            // Hours times 60 plus minutes: "2:05" gives 2 × 60 + 5 = 125.
            return (hours * 60 + minutes)
        }
    }


    /**
     * 潜水
     */
    override fun rouDivHeal(w: RecentDivingData) {
        // The diving record is stored for every series, but only the DOF6 label rebuilds the
        // adapter here; other series show it after their next rebuild.
        LogUtils.i(TAG, "--潜水--" + GsonUtils.toJson(w))
        mRecentDivingData = w
        // The adapter is rebuilt with listCards as it is, so this depends on refreshSyCards having
        // already filled it.
        if (SPUtils.getInstance().getString("laber") == "DOF6") {
            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod,
                mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                cardMultipleItemAdapter
        }

    }


    /**
     * Shown after a successful download while the file is handed to the watch; the dialog cannot
     * be cancelled and closes through rouGpsScu or the 25-second timer below.
     */
    private fun showGpsDialog() {
        // gps is true for as long as this dialog is up and goes back to false in its onDismiss.
        SPUtils.getInstance().put("gps", true)
        // Shown on the top activity, so it appears even if another screen covers this page.
        WaitDialog.show(ActivityUtils.getTopActivity(), resources.getString(R.string.gps_sync))
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<WaitDialog>() {
                override fun onDismiss(dialog: WaitDialog) {
                    super.onDismiss(dialog)
                    // Pull-to-refresh is unlocked and a refresh started only when this page is
                    // showing; otherwise refresh stays locked until a later path unlocks it.
                    SPUtils.getInstance().put("gps", false)
                    if (isShowSyFragment()) {
                        ThreadUtils.runOnUiThread {
                            // 在 UI 线程中执行的代码
                            requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(true)
                            requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
                        }
                    }

                }
            })
            .setCancelable(false)

        // 25 × 1000 = 25,000 ms; if nothing has closed the dialog by then, it is dismissed here,
        // which runs the same onDismiss.
        ThreadUtils.runOnUiThreadDelayed({
            // 延迟一段时间后执行的代码
            WaitDialog.dismiss()
        }, 25 * 1000L)
    }

    /**
     * GPS返回下载进度
     */
    override fun onDownloadProgressChange(progress: Int) {
        // progress is a percentage; dividing by 100f gives the fraction the dialog expects, so 40
        // shows as 40% with a bar at 0.4.
        WaitDialog.show(
            resources.getString(R.string.gps_download) + progress + "%",
            progress / 100f
        )
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<WaitDialog>() {
                // Any close of the progress dialog, even one in the middle of the download,
                // unlocks refresh and starts a refresh, without the visibility check that
                // showGpsDialog makes.
                override fun onDismiss(dialog: WaitDialog) {
                    super.onDismiss(dialog)
                    SPUtils.getInstance().put("gps", false)
                    ThreadUtils.runOnUiThread {
                        // 在 UI 线程中执行的代码
                        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(true)
                        requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
                    }
                }
            })
            .setCancelable(false)
    }

    /**
     * Only a notice; the progress dialog comes with the first progress report.
     */
    override fun onDownloadProgressStart() {
        AllUtils.showAndDismissSixDialog(resources.getString(R.string.common_gps_start_download))
    }

    /**
     * The failure unlocks refresh only when this page is showing; the wait dialog is closed in
     * every case.
     */
    override fun onDownloadFail() {
        LogUtils.i(TAG, "--GPS下载失败--")
        // Runs on the main thread because the failure may be reported from a background thread.
        ThreadUtils.runOnUiThread {
            // 在 UI 线程中执行的代码
            if (isShowSyFragment()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(true)
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
            }
            WaitDialog.dismiss()
        }
    }


    /**
     * A finished download does not end the update: showGpsDialog waits for the watch, and
     * rouGpsScu closes the dialog once the watch has taken the file.
     */
    override fun onDownloadSuccess() {
        LogUtils.i(TAG, "--GPS下载成功--")

        // The 25-second timeout in showGpsDialog also closes the dialog if the watch never reports
        // back.
        showGpsDialog()
    }


    /**
     * Called when the watch reports the GPS update done; the files under Config.LOT are deleted
     * and the stored time restarts the two-day count in isGpsUpdateRequired.
     */
    override fun rouGpsScu() {
        LogUtils.d(TAG, "--GPS更新成功--")
        // Deletes the contents of the directory, not the directory itself.
        FileUtils.deleteAllInDir(Config.LOT)
        SPUtils.getInstance().put("gpsTime", TimeUtils.getNowString()) // read by isGpsUpdateRequired and reConnect
        // Dismissing triggers the GPS dialog's onDismiss, which unlocks refresh and starts a
        // refresh when this page is showing.
        WaitDialog.dismiss()
    }

    /**
     * Nothing happens on the first two errors; on the third the wait dialog closes, the counter
     * goes back to 0 and getMapUiIsUpgrade is asked for.
     */
    override fun rouError() {
        // The pre-increment makes the third call the one that matches: 1, 2, then 3.
        if (++index == 3) {
            WaitDialog.dismiss()
            index = 0
            // This follows the same step as a fresh GPS file in checkAndUpdateGpsIfNeeded.
            BleUtils.getSIntance().getMapUiIsUpgrade()
        }
    }

    /**
     * Live values from the watch, asked for by rouGetMb. The refresh ends here, the rings are
     * redrawn, and the method then decides whether to ask for the motion record or rebuild the
     * adapter straight away.
     */
    override fun rouAllReal(xl: Int, bs: Int, kll: Int, hds: Int, pls: Int, dl: Int, zgqd: Int) {
        LogUtils.d(TAG,"--实时数据--心率=$xl,步数=$bs,卡路里=$kll,活动数=$hds,爬楼数=$pls,电量=$dl,中高强度=$zgqd")
        mRealTimeBs = bs
        mRealTimeKll = kll
        mRealTimePls = pls
        mRealTimeZgqd = zgqd
        mRealTimeHeartRate = xl
        // tv_calorie receives the step line and tv_step the calorie line, each as "live/target"
        // with its unit.
        view!!.findViewById<TextView>(R.id.tv_calorie).text =  getString(R.string.sportRecord_steps) + "\n" + mRealTimeBs + "/" + mBs + " " + getString(R.string.health_data_step_number_unit)
        view!!.findViewById<TextView>(R.id.tv_step).text = getString(R.string.health_data_calorie) + "\n" + mRealTimeKll + "/" + mKll + " " + getString(R.string.calorie_unit)
        // the pull-to-refresh (or the refresh the watch's connection starts) ends once today's totals are shown
        view!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(true)

        // Fitness2 shows mRealTimeZgqd over mZgqd in tv_strength; every other series shows
        // mRealTimePls over mPls.
        if (isFitness2()) {
            view!!.findViewById<TextView>(R.id.tv_strength).text = getString(R.string.hd_high) + "\n" + mRealTimeZgqd + "/" + mZgqd + " " + getString(R.string.common_minus)
        } else {
            view!!.findViewById<TextView>(R.id.tv_strength).text = getString(R.string.climb_stairs) + "\n" + mRealTimePls + "/" + mPls + " " + getString(R.string.common_layer)
        }

        // initPaint is called before the maxima and current values are set, so the new values are
        // drawn with fresh paints.
        view!!.findViewById<ThreeCirclesView>(R.id.threeCirclesView).initPaint()
        // Targets become ring maxima: ring 1 takes mBs, ring 2 mKll, and ring 3 mZgqd on Fitness2
        // or mPls otherwise.
        view!!.findViewById<ThreeCirclesView>(R.id.threeCirclesView).setMaxArc1(mBs)
        view!!.findViewById<ThreeCirclesView>(R.id.threeCirclesView).setMaxArc2(mKll)
        if (isFitness2()) {
            view!!.findViewById<ThreeCirclesView>(R.id.threeCirclesView).setMaxArc3(mZgqd)
        } else {
            view!!.findViewById<ThreeCirclesView>(R.id.threeCirclesView).setMaxArc3(mPls)
        }

        // The current values follow the same pairing as the maxima, so each ring shows live over
        // target.
        view!!.findViewById<ThreeCirclesView>(R.id.threeCirclesView).setCurrentArc1(mRealTimeBs)
        view!!.findViewById<ThreeCirclesView>(R.id.threeCirclesView).setCurrentArc2(mRealTimeKll)

        if (isFitness2()) {
            view!!.findViewById<ThreeCirclesView>(R.id.threeCirclesView).setCurrentArc3(mRealTimeZgqd)
        } else {
            view!!.findViewById<ThreeCirclesView>(R.id.threeCirclesView).setCurrentArc3(mRealTimePls)
        }

        // DOF6 reads its saved choice from listCards; a selected card of type 2 or 3 makes the
        // page ask for the motion record instead of rebuilding now.
        if (SPUtils.getInstance().getString("laber") == "DOF6") {
            val listCard: List<EditCard>? = GsonUtils.fromJson(
                SPUtils.getInstance().getString("listCards", ""),
                RouAllRealListEditCardType1().type
            )
            // find returns the first selected card of type 2 or 3, or null when there is none or
            // the list could not be read.
            val sportsCard = CollectionUtils.find(listCard) { bean ->
                (bean.cardType == 2 || bean.cardType == 3) && bean.isSelect == true
            }
            // With such a card the adapter is not rebuilt here; the rebuild is left to the reply
            // to getMotionRecord.
            if (sportsCard != null) {
                BleUtils.getSIntance().getMotionRecord()
            } else {
                // Without one the adapter is rebuilt at once with the current readings.
                cardMultipleItemAdapter = CardMultipleItemAdapter(
                    requireActivity(),
                    listCards,
                    mHealthDataHeartRate!!,
                    mRealTimeHeartRate,
                    mHealthSleepData,
                    mPerformanceData,
                    mRecentSportsData,
                    mRecentDivingData,
                    mDrinkWaterTarget,
                    mDrinkWaterCurrent,
                    mExpectedDateOfConfinement,
                    mTemperature,
                    mBreathing, mMenstrualPeriod,
                    mHrv,
                    mPsychologicalPressure,
                    mSentiment,
                    syTemperature, syBloodLipid, syUricAcid, syBloodPressure,syBloodSugar,timerTask
                )
                view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = cardMultipleItemAdapter
            }

        } else if (isWoman() || isDOF7() || isDOF8() || isFitness2() || isRunner2() || isRunner3() || isDOF7M() || isRosecare2() || isGolf2() || isDOF16() || isDOF17() || isConquer2()) {
            // Each series reads its own saved list; the key follows the same series order as in
            // refreshSyCards.
            var listCard:List<EditCard>? = ArrayList()
            // Series not matched by any branch keep the empty list created just above.
            if (isWoman()) {
                listCard = GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCardsF",
                        ""
                    ),
                    RouAllRealListEditCardType2().type
                )

            } else if (isDOF7()) {
                listCard = GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCards7",
                        ""
                    ),
                    RouAllRealListEditCardType2().type
                )
            } else if (isFitness2()) {
                listCard = GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCardsFitness2",
                        ""
                    ), RouAllRealListEditCardType2().type
                )

            } else if (isRunner2()|| isRunner3()) {
                listCard = GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCardsRunner2",
                        ""
                    ),
                    RouAllRealListEditCardType2().type
                )
            } else if (isDOF7M()|| isRosecare2()) {
                listCard = GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCards7MRosecare2",
                        ""
                    ),
                    RouAllRealListEditCardType2().type
                )
            }else if (isGolf2()) {
                listCard =  GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCardsGolf2",
                        ""
                    ),
                    RouAllRealListEditCardType2().type
                )
            } else if (isDOF8()) {
                listCard =  GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCards8",
                        ""
                    ),
                    RouAllRealListEditCardType2().type
                )
            } else if (isDOF16() || isDOF17()) {
                listCard =  GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCards16_17",
                        ""
                    ),
                    RouAllRealListEditCardType2().type
                )
            }else if (isCity2()) {
                listCard =  GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCards18",
                        ""
                    ),
                    RouAllRealListEditCardType2().type
                )
            } else if (isConquer2()) {
                listCard = GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCardsConquer2",
                        ""
                    ),
                    RouAllRealListEditCardType2().type
                )
            }else if (isWhistler2()) {
                listCard =  GsonUtils.fromJson(
                    SPUtils.getInstance().getString(
                        "listCards15",
                        ""
                    ),
                    RouAllRealListEditCardType2().type
                )
            }
            // The predicate is true for any element on Fitness2, Runner2, Runner3, Rosecare2 and
            // Golf2, so those series ask for the motion record whenever their saved list has at
            // least one entry; the other series need a selected card of type 2.
            val match = CollectionUtils.find(listCard) { bean ->
                if ((bean.cardType == 2 && bean.isSelect == true) || isFitness2() || isRunner2() || isRunner3() || isRosecare2() || isGolf2()) {
                    return@find true
                }
                false
            }
            // A match asks the watch for the motion record, and the rebuild is left to its reply;
            // no match rebuilds the adapter at once.
            if (match != null) {

                LogUtils.i(TAG,"--设置运动标签或者健身标签,塑形标签,高尔夫标签--")
                BleUtils.getSIntance().getMotionRecord()
            } else {
                LogUtils.i(TAG,"--未设置运动标签或者健身标签,塑形标签--")

                cardMultipleItemAdapter = CardMultipleItemAdapter(
                    requireActivity(),
                    listCards,
                    mHealthDataHeartRate!!,
                    mRealTimeHeartRate,
                    mHealthSleepData,
                    mPerformanceData,
                    mRecentSportsData,
                    mRecentDivingData,
                    mDrinkWaterTarget,
                    mDrinkWaterCurrent,
                    mExpectedDateOfConfinement,
                    mTemperature,
                    mBreathing, mMenstrualPeriod, mHrv, mPsychologicalPressure, mSentiment,
                    syTemperature, syBloodLipid, syUricAcid, syBloodPressure,syBloodSugar,timerTask
                )
                view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = cardMultipleItemAdapter
            }
        }
    }

    /**
     * Only records the event; the flag is not read elsewhere in this class.
     */
    override fun rouMapDestroy() {
        mapDestroyed = true
    }

    /**
     * Clears every live value, target and reading after an unbind, redraws the rings with fixed
     * default maxima, and rebuilds the cards.
     */
    override fun rouUnUpdateData() {
        LogUtils.i(TAG, "--设备解绑--")
        mBs = 0
        mKll = 0
        mHds = 0
        mPls = 0
        mRealTimeBs = 0
        mRealTimeKll = 0
        mRealTimeHds = 0
        mRealTimePls = 0
        mRealTimeZgqd = 0
        mRealTimeHeartRate = 0
        mDrinkWaterTarget = 0
        mDrinkWaterCurrent = 0
        mExpectedDateOfConfinement = ""
        // A new list object replaces listCards, so mListCards keeps pointing at the previous list
        // until refreshSyCards assigns it again.
        listCards = ArrayList()
        mHealthDataHeartRate = HealthData()
        mHealthSleepData = HealthSleepData()
        mPerformanceData = PerformanceData()
        mRecentSportsData = RecentSportsData()
        mRecentDivingData = RecentDivingData()
        mTemperature = Temperature()
        mBreathing = Temperature()
        mMenstrualPeriod = MenstrualPeriod()
        // Cancelling and dropping the references allows syOnlyCardsData to schedule a new polling timer later.
        cancel()

        // The texts show the zeroed values against the zeroed targets, in the same swapped places
        // as rouAllReal.
        requireView().findViewById<TextView>(R.id.tv_calorie)
            .text = "${getString(R.string.sportRecord_steps)}\n$mRealTimeBs/$mBs ${getString(R.string.health_data_step_number_unit)}"
        requireView().findViewById<TextView>(R.id.tv_step)
            .text = "${getString(R.string.health_data_calorie)}\n$mRealTimeKll/$mKll ${getString(R.string.calorie_unit)}"
        if (AllUtils.isFitness2()) {
            requireView().findViewById<TextView>(R.id.tv_strength)
                .text = "${getString(R.string.hd_high)}\n$mRealTimeZgqd/$mZgqd ${getString(R.string.common_minus)}"
        } else {
            requireView().findViewById<TextView>(R.id.tv_strength)
                .text = "${getString(R.string.climb_stairs)}\n$mRealTimePls/$mPls ${getString(R.string.common_layer)}"
        }
        // Without targets from a watch, the rings get fixed maxima: 6000, 500, and 30 on Fitness2
        // or 15 on other series.
        requireView().findViewById<ThreeCirclesView>(R.id.threeCirclesView)
            .setMaxArc1(6000)
        requireView().findViewById<ThreeCirclesView>(R.id.threeCirclesView)
            .setMaxArc2(500)
        if (AllUtils.isFitness2()) {
            requireView().findViewById<ThreeCirclesView>(R.id.threeCirclesView)
                .setMaxArc3(30)
        } else {
            requireView().findViewById<ThreeCirclesView>(R.id.threeCirclesView)
                .setMaxArc3(15)
        }
        requireView().findViewById<ThreeCirclesView>(R.id.threeCirclesView)
            .setCurrentArc1(mRealTimeBs)
        requireView().findViewById<ThreeCirclesView>(R.id.threeCirclesView)
            .setCurrentArc2(mRealTimeKll)
        if (AllUtils.isFitness2()) {
            requireView().findViewById<ThreeCirclesView>(R.id.threeCirclesView)
                .setCurrentArc3(mRealTimeZgqd)
        } else {
            requireView().findViewById<ThreeCirclesView>(R.id.threeCirclesView)
                .setCurrentArc3(mRealTimePls)
        }
        // initPaint is called after the values here, the other way round from rouAllReal.
        requireView().findViewById<ThreeCirclesView>(R.id.threeCirclesView)
            .initPaint()
        // The coloured dots set by changeTextColor are removed, so the stat lines show without
        // markers after an unbind.
        requireView().findViewById<TextView>(R.id.tv_calorie)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        requireView().findViewById<TextView>(R.id.tv_step)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        requireView().findViewById<TextView>(R.id.tv_strength)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        // After the dismiss path in rouSetSbJcbd has removed laber, this rebuild falls into the
        // DOF6-or-empty default branch.
        refreshSyCards()
        // Runs only when the fragment is attached to an activity; the navigation bar then takes
        // the skin's background colour.
        activity?.let { BarUtils.setNavBarColor(it, SkinCompatResources.getColor(it, R.color.layoutView_bgColor)) }
    }

    /**
     * Fills the fitness card: the name goes to tv_activity, and calorie and time go to tv_distance
     * as one styled line.
     */
    override fun rouFitnessData(name: String, calorie: String, useTime: String) {
        LogUtils.i(TAG, "--健身数据：--$name 卡路里-$calorie 时长-$useTime")
        requireView().findViewById<TextView>(R.id.tv_activity).text = name
        // Only the two numbers are styled large and bold; the units keep the default size.
        SpanUtils.with(requireView().findViewById<TextView>(R.id.tv_distance))
            .append(calorie).setFontSize(60).setBold()
            .append("  ").append(resources.getString(R.string.calorie_unit)).append("  ")
            .append(useTime).setFontSize(60).setBold().append("  ").append(resources.getString(R.string.heart_rate_time_unit))
            .create()
    }

    /**
     * Every presenter error shows the same connection-error notification, whatever the exception
     * or message.
     */
    override fun getError(e: ApiException, msg: String?) {
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    /**
     * Only the drink target at the end of the argument list is used; all reminder settings and the
     * cup size are ignored here.
     */
    override fun rouSyDrinkWaterReminder(
        reminderMode: String?,
        intervalReminderMode: String?,
        onePointReminderMode: Boolean,
        twoPointReminderMode: Boolean,
        threePointReminderMode: Boolean,
        fourPointReminderMode: Boolean,
        fivePointReminderMode: Boolean,
        sixPointReminderMode: Boolean,
        sevenPointReminderMode: Boolean,
        eightPointReminderMode: Boolean,
        waterCupSize: Int,
        drinkWaterTarget: Int
    ) {
        // Stored only; the chain and the adapter are not touched, so the target shows after the
        // next rebuild.
        mDrinkWaterTarget = drinkWaterTarget
    }

    /**
     * Stores the current amount; while visible, the chain then moves on to the next selected card
     * or starts the polling timer.
     */
    override fun rouSyDrinkWater(w: Int) {
        LogUtils.i(TAG, "--喝水--$w")
        mDrinkWaterCurrent = w
        // A hidden page stores the value and stops, leaving the remaining selected cards for the
        // next refresh.
        if (isVi) {
            if (syOnlyCardsData()) return
            // The first selected card is unselected and requested; return ends this callback, so
            // each reply moves the chain forward by exactly one card.
            for ((index, item) in listEditCard!!.withIndex()) {
                if (item.isSelect) {
                    item.isSelect = false
                    aloneWatchData(item.cardType!!)
                    return
                }
            }
        }
    }

    /**
     * Same pattern as rouSyDrinkWater: store the value, then move the chain forward while visible.
     */
    override fun rouSyExpecte(w: String) {
        LogUtils.i(TAG, "--孕产期--$w")
        mExpectedDateOfConfinement = w
        if (isVi) {
            if (syOnlyCardsData()) return
            for ((index, item) in listEditCard!!.withIndex()) {
                if (item.isSelect) {
                    item.isSelect = false
                    aloneWatchData(item.cardType!!)
                    return
                }
            }
        }
    }

    /**
     * Stored only; this overload does not move the chain.
     */
    override fun rouSyTemperature(w: Temperature) {
        LogUtils.i(TAG, "--体温--" + GsonUtils.toJson(w))
        mTemperature = w
    }

    /**
     * Temperature reading from the watch. A time of "0" skips the update, but while visible the
     * chain still moves on.
     */
    override fun rouSyTemperature(temp: Int, time: String, predictTemperature: Int) {
        if (isVi) {
            // A time of "0" leaves syTemperature and mTemperature as they were.
            if (time != "0") {
                val decimalFormat = DecimalFormat("0.0")
                // Tenths minus 180: a raw value of 2165 gives 216.5 − 180 = 36.5, shown as "36.5".
                // The same formula turns predictTemperature into the basal value.
                val strEpidermalTemp = decimalFormat.format((temp / 10.0 - 180))
                val strBasalTemp = decimalFormat.format((predictTemperature / 10.0 - 180))
                LogUtils.d(
                    TAG,
                    "--表皮体温--$strEpidermalTemp-time:$time--预测体温--$strBasalTemp"
                )
                syTemperature.epidermalTemp = strEpidermalTemp
                syTemperature.temperature = strBasalTemp
                syTemperature.time = time
                val mTemperature = Temperature()
                // A raw value of exactly 1800 gives "0.0"; that case stores an empty Temperature
                // with no points instead of a one-point series.
                if (strEpidermalTemp != "0.0") {
                    mTemperature.setDataNum(1)
                    // The first space-separated part of time is split on "-", and parts 1 and 2
                    // become month and day, so the text must start with year-month-day.
                    val date = time.split(" ")[0].split("-")
                    val month = date[1]
                    val day = date[2]
                    mTemperature.setMonth(Integer.valueOf(month))
                    mTemperature.setDay(Integer.valueOf(day))
                    val list = ArrayList<Temperature.DtoListBean>()
                    // dataNum was set to 1 just above, so the loop adds exactly one point holding
                    // the epidermal value.
                    for (i in 0 until mTemperature.getDataNum()) {
                        val dtoListBean = Temperature.DtoListBean()
                        dtoListBean.setDataValue(strEpidermalTemp.toDouble())
                        list.add(dtoListBean)
                    }
                    mTemperature.setDtoList(list)
                    this.mTemperature = mTemperature
                } else {
                    this.mTemperature = mTemperature
                }
            }
            // The chain moves forward whether or not the reading was stored.
            if (syOnlyCardsData()) return
            for ((index, item) in listEditCard!!.withIndex()) {
                if (item.isSelect) {
                    item.isSelect = false
                    aloneWatchData(item.cardType!!)
                    return
                }
            }
        }
    }

    /**
     * Stored only; the breathing callbacks below move the chain.
     */
    override fun rouSyBreathing(w: Temperature) {
        LogUtils.i(TAG, "--呼吸--" + GsonUtils.toJson(w))
        mBreathing = w
    }

    override fun rouSyMenstrualPeriodSet(
        periodLength: Int,
        perion: Int,
        year: String,
        month: String,
        day: String
    ) {
        // Only periodLength is used here; the other values are logged and dropped.
        LogUtils.i(
            TAG,
            "--经期--periodLength=$periodLength perion=$perion year=$year month=$month day=$day"
        )
        // A period length of 0 clears mMenstrualPeriod to null, which the adapter then receives;
        // any other length leaves the stored period as it was.
        if (periodLength == 0) {
            mMenstrualPeriod = null
        }
        if (isVi) {
            if (syOnlyCardsData()) return
            for ((index, item) in listEditCard!!.withIndex()) {
                if (item.isSelect) {
                    item.isSelect = false
                    aloneWatchData(item.cardType!!)
                    return
                }
            }
        }
    }

    /**
     * Stores the period object, then moves the chain forward while visible.
     */
    override fun rouSyGetMenstrualPeriod(w: MenstrualPeriod) {
        LogUtils.i(TAG, "--经期设置--" + GsonUtils.toJson(w))
        mMenstrualPeriod = w
        if (isVi) {
            if (syOnlyCardsData()) return
            for ((index, item) in listEditCard!!.withIndex()) {
                if (item.isSelect) {
                    item.isSelect = false
                    aloneWatchData(item.cardType!!)
                    return
                }
            }
        }
    }

    /**
     * Ends the chain when no card is left selected: returns true and, while the page is visible,
     * starts the ten-second polling timer if none is running. Returns false when some card is
     * still selected, and the caller goes on to request it.
     */
    private fun syOnlyCardsData(): Boolean {
        // An empty result from find means every card has been requested, or none was selected; a
        // null listEditCard gives the same result.
        if (ObjectUtils.isEmpty(CollectionUtils.find(listEditCard) { it.isSelect })) {
            if (isVi) {
                // Both static fields must be null, so only one timer runs across every instance; a
                // new one is scheduled only after cancel() has cleared both.
                if (null == timer && null == timerTask) {
                    timer = Timer()
                    // Each tick asks the watch for data with getSzmb("Sy"), but only while the
                    // watch is connected and this page is visible.
                    timerTask = object : TimerTask() {
                        override fun run() {
                            // A disconnected watch makes the tick do nothing; the timer keeps
                            // running.
                            if (AllUtils.isBleConnected()) {
                                // 每十秒跑一次

                                if (isVi) {
                                    LogUtils.d(TAG, "--无标签--")
                                    BleUtils.sIntance.getSzmb("Sy")
                                } else {
                                    // Inside the TimerTask, cancel() is the task's own method: it
                                    // stops this task, but timer and timerTask keep their values
                                    // until the fragment's cancel() clears them.
                                    cancel()
                                }
                            }
                        }
                    }
                    if (isVi) {
                        // First tick at once, then every 10,000 ms; fixed-rate scheduling catches
                        // up missed ticks after a delay.
                        timer!!.scheduleAtFixedRate(timerTask, 0L, 10000L)
                    } else {
                        cancel()
                    }
                }
            } else {
                // A hidden page stops any running timer instead of starting one.
                cancel()
            }
            // True is returned whether or not a timer was started, so callers stop the chain
            // either way.
            return true
        }
        return false
    }

    /**
     * Starts the card chain: after the BLE reset, the first selected card is unselected and
     * requested; each later reply moves to the next one.
     */
    private fun refreshHandler() {
        // AllUtils.resettingBle() runs before the chain, on every refresh.
        AllUtils.resettingBle()
        // With no card selected, the polling timer starts and nothing is requested.
        if (syOnlyCardsData()) return
        // Only the first selected card is taken here; the rest wait for the watch's replies.
        for ((index, item) in listEditCard!!.withIndex()) {
            if (item.isSelect) {
                item.isSelect = false
                aloneWatchData(item.cardType!!)
                return
            }
        }
    }


    // 按卡片类型请求手表数据；选中的卡片会被取消选中并继续请求
    private fun aloneWatchData(index: Int) {
        // Sends the request for one card type. Types 0, 2 and 3 send nothing and move straight on
        // to the next selected card; for example, selected cards [0, 2, 11] lead directly to the
        // pressure request.
        when (index) {
            // The heart-rate card sends nothing of its own; the recursion reaches the next card at
            // once, or the timer when none is left.
            0 -> {
                if (syOnlyCardsData()) {
                    return
                }
                listEditCard!!.forEachIndexed { index, it ->
                    if (it.isSelect) {
                        it.isSelect = false
                        aloneWatchData(it.cardType!!)
                        return
                    }
                }
            }
            // 睡眠
            1 -> {
                // Today's date in yyyy-MM-dd; the sleep data for that day is asked for, and the
                // chain moves on when rouSec reports that sleep is finished.
                LogUtils.d(TAG, "--获取睡眠--")
                val date = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))
                // sIntance!! requires BleUtils to have created its instance before the chain runs.
                BleUtils.sIntance!!.getHealthData(date, 1, "sleep", "home")
            }
            // Types 2 and 3 behave like type 0: no request, straight on to the next card.
            2 -> {

                if (syOnlyCardsData()) {
                    return
                }
                listEditCard!!.forEachIndexed { index, it ->
                    if (it.isSelect) {
                        it.isSelect = false
                        aloneWatchData(it.cardType!!)
                        return
                    }
                }
            }
            // Type 3 exists only in the DOF6 default list; it never sends a request.
            3 -> {
                if (syOnlyCardsData()) {
                    return
                }
                listEditCard!!.forEachIndexed { index, it ->
                    if (it.isSelect) {
                        it.isSelect = false
                        aloneWatchData(it.cardType!!)
                        return
                    }
                }
            }
            // 表现记录
            4 -> {
                // AloneMan and Woman watches get performance as a dated health-data request; every
                // other series asks for the oxygen and load values, answered in rouOxygenLoadDate.
                LogUtils.d(TAG, "--获取表现--")
                // The split between older and newer requests repeats for breathing in type 7.
                if (AllUtils.isAloneMan() || AllUtils.isWoman()) {
                    LogUtils.d(TAG, "--获取表现6/6M--")
                    val date = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))
                    BleUtils.sIntance!!.getHealthData(date, 1, "performanceData", "home")
                } else {
                    LogUtils.d(TAG, "--获取表现DOF7以上--")
                    BleUtils.sIntance!!.getOxygenLoadDate()
                }
            }
            // 喝水
            5 -> {
                // Water sends two requests, the reminder settings first and then the current
                // amount; only the current amount moves the chain in rouSyDrinkWater.
                LogUtils.d(TAG, "--获取喝水--")
                BleUtils.sIntance!!.getDrinkWaterReminder()
                BleUtils.sIntance!!.getDrinkWater()
            }

            // 温度
            6 -> {
                LogUtils.d(TAG, "--获取温度--")

                // These five series use getSyTemperature, answered in rouSyTemperature with the
                // raw value; the others ask for the day's health-data temperature.
                if (AllUtils.isDOF7M() || AllUtils.isRosecare2() || AllUtils.isGolf2()
                    || AllUtils.isWhistler2() || AllUtils.isConquer2()
                ) {

                    LogUtils.d(TAG, "--获取温度DOF7M以上--")
                    BleUtils.sIntance!!.getSyTemperature()
                } else {

                    LogUtils.d(TAG, "--获取温度7M以下--")
                    val date = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))
                    BleUtils.sIntance!!.getHealthData(date, 1, "temperature", "home")
                }
            }
            // 呼吸
            7 -> {
                LogUtils.d(TAG, "--获取呼吸--")
                // AloneMan and Woman ask for the day's breathing health data; the rest ask with
                // getBreatheDate.
                if (AllUtils.isAloneMan() || AllUtils.isWoman()) {
                    LogUtils.d(TAG, "--获取呼吸6/6M--")
                    val date = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))
                    BleUtils.sIntance!!.getHealthData(date, 1, "breathe", "home")
                } else {
                    LogUtils.d(TAG, "--获取呼吸DOF7以上--")
                    BleUtils.sIntance!!.getBreatheDate()
                }
            }
            // 预产期
            8 -> {
                // Types 8 to 17 each send one request with no branch on the series.
                LogUtils.d(TAG, "--预产期设置--")
                BleUtils.sIntance!!.getExpecte()
            }
            // 经期设置
            9 -> {
                LogUtils.d(TAG, "--获取经期设置--")
                BleUtils.sIntance!!.getMenstrualPeriod()
            }
            // Types 10 to 17 are present only in the series lists that include them, so most
            // watches never send these requests.
            10 -> {
                LogUtils.d(TAG, "--获取hrv--")
                BleUtils.sIntance!!.getHrv()
            }
            11 -> {
                LogUtils.d(TAG, "--获取压力--")
                BleUtils.sIntance!!.getPsychologicalPressure()
            }
            12 -> {
                LogUtils.d(TAG, "--获取情绪--")
                BleUtils.sIntance!!.getEmotionalState()
            }
            // Type 13 asks with getSyTemperature in every series, unlike type 6, which depends on
            // the series.
            13 -> {
                LogUtils.d(TAG, "--获取温度--")
                BleUtils.sIntance!!.getSyTemperature()
            }
            14 -> {
                LogUtils.d(TAG, "--获取血压--")
                BleUtils.sIntance!!.getBloodPressure()
            }
            15 -> {
                LogUtils.d(TAG, "--获取血糖--")
                BleUtils.sIntance!!.getBloodSugar()
            }
            16 -> {
                LogUtils.d(TAG, "--获取血脂--")
                BleUtils.sIntance!!.getBloodLipid()
            }
            17 -> {
                LogUtils.d(TAG, "--获取尿酸--")
                BleUtils.sIntance!!.getUricAcid()
            }
        }
    }


    /**
     * Stores the HRV reading only while visible; a hidden page drops the reading without storing
     * it.
     */
    override fun rouSyHrv(hrv: Int, time: String) {
        LogUtils.d(TAG, "--hrv--$hrv time:$time")
        // Returns before storing, unlike rouSyDrinkWater, which stores the value even when hidden.
        if (!isVi) {
            return
        }
        // A new Hrv object replaces the old one, so the value shows only after the next adapter
        // rebuild.
        val hrvData = Hrv()
        hrvData.hrv = hrv
        hrvData.hrvTime = time
        mHrv = hrvData
        if (syOnlyCardsData()) {
            return
        }

        listEditCard!!.forEachIndexed { index, it ->
            if (it.isSelect) {
                it.isSelect = false
                aloneWatchData(it.cardType!!)
                return
            }
        }
    }

    /**
     * Same pattern as rouSyHrv: drop when hidden, else store a new object and move the chain
     * forward.
     */
    override fun rouSyPsychologicalPressure(state: Int, mark: Int, time: String) {
        LogUtils.d(TAG, "--压力--state:$state  mark:$mark time:$time")
        if (!isVi) {
            return
        }
        // state, mark and time are stored as received, without conversion.
        val pressure = PsychologicalPressure()
        pressure.state = state
        pressure.mark = mark
        pressure.time = time
        mPsychologicalPressure = pressure
        if (syOnlyCardsData()) {
            return
        }
        listEditCard!!.forEachIndexed { index, it ->
            if (it.isSelect) {
                it.isSelect = false
                aloneWatchData(it.cardType!!)
                return
            }
        }
    }

    /**
     * Stored only; this callback does not move the chain.
     */
    override fun rouAloneHeatRate(w: HealthData) {
        LogUtils.i(TAG, "--心率--" + GsonUtils.toJson(w))
        mHealthDataHeartRate = w
    }

    /**
     * Progress texts from the watch; only the end-of-sleep and end-of-heart-rate texts move the
     * chain here.
     */
    override fun rouSec(v: String) {
        LogUtils.i(TAG, "--获取--" + v)
        if (!isVi) {
            return
        }
        // Other texts, including the three listed with empty bodies, change nothing.
        when (v) {
            "获取睡眠结束" -> {
                // The performance, temperature and breathing end texts move the chain only when
                // they arrive through rouPerformanSec, rouTemperatureSec and rouBreatheSec.
                if (syOnlyCardsData()) {
                    return
                }

                listEditCard!!.forEachIndexed { index, it ->
                    if (it.isSelect) {
                        it.isSelect = false
                        aloneWatchData(it.cardType!!)
                        return
                    }
                }
            }
            "获取心率结束" -> {
                if (syOnlyCardsData()) {
                    return
                }
                listEditCard!!.forEachIndexed { index, it ->
                    if (it.isSelect) {
                        it.isSelect = false
                        aloneWatchData(it.cardType!!)
                        return
                    }
                }
            }
            "获取表现记录结束" -> {

            }
            "获取体温结束" -> {
            }
            "获取呼吸频率结束" -> {
            }
        }
    }

    /**
     * Stored only; the end-of-sleep text in rouSec moves the chain.
     */
    override fun rouAloneSleep(w: HealthSleepData) {
        LogUtils.i(TAG, "--睡眠--" + GsonUtils.toJson(w))
        mHealthSleepData = w
    }

    /**
     * Stored only; rouTemperatureSec moves the chain.
     */
    override fun rouAloneTemperature(temperature: Temperature?) {
        LogUtils.i(TAG, "--温度--" + GsonUtils.toJson(temperature))
        // A null argument throws NullPointerException at the !!.
        mTemperature = temperature!!

    }

    /**
     * Moves the chain only for the end-of-temperature text, compared without case.
     */
    override fun rouTemperatureSec(string: String) {
        LogUtils.i(TAG, "--获取体温结束--" + string)
        if (!isVi) {
            return
        }
        // Any other text is logged and ignored.
        if (string.equals("获取体温结束", true)) {
            if (syOnlyCardsData()) {
                return
            }
            listEditCard!!.forEachIndexed { index, it ->
                if (it.isSelect) {
                    it.isSelect = false
                    aloneWatchData(it.cardType!!)
                    return
                }
            }
        }

    }

    /**
     * A null argument throws NullPointerException at the !!; rouBreatheSec moves the chain.
     */
    override fun rouAloneBreathe(w: Temperature?) {
        LogUtils.i(TAG, "--呼吸--" + GsonUtils.toJson(w))
        // The whole object is replaced, as with the other readings.
        mBreathing = w!!
    }

    /**
     * Breathing value from the watch; 0 stores a fixed placeholder object, any other value a
     * one-point series for the given day.
     */
    override fun rouSyBreathe(breathe: Int, time: String) {
        if (!isVi) {
            return
        }
        LogUtils.d(TAG, "--呼吸--breathe:$breathe time:$time")


        // The placeholder is built with fixed constructor values and a null list.
        if (breathe == 0) {
            mBreathing = Temperature(2024, 11, 19, null)
        } else {
            val temperature = Temperature()
            val list: MutableList<Temperature.DtoListBean> = java.util.ArrayList()
            val bean = Temperature.DtoListBean()
            // The time is converted by AllUtils.originalDateStringNumeralMonthDay and split on
            // "/"; the two parts are read as month and day, so the result must hold at least two
            // slash-separated numbers.
            val times = AllUtils.originalDateStringNumeralMonthDay(time).split("/")
            bean.dataValue = breathe.toDouble()
            list.add(bean)
            temperature.dataNum = 1   //数据项数
            temperature.dtoList = list
            // toInt() throws if either part is not a whole number.
            temperature.month = times[0].toInt()    //月
            temperature.day = times[1].toInt()

            mBreathing = temperature
        }
        if (syOnlyCardsData()) {
            return
        }
        listEditCard!!.forEachIndexed { index, it ->
            if (it.isSelect) {
                it.isSelect = false
                aloneWatchData(it.cardType!!)
                return
            }
        }
    }

    /**
     * Moves the chain only for the end-of-breathing-rate text, compared without case.
     */
    override fun rouBreatheSec(v: String) {
        LogUtils.i(TAG, "--获取呼吸结束--" + v)
        if (!isVi) {
            return
        }
        if (v.equals("获取呼吸频率结束", true)) {
            if (syOnlyCardsData()) {
                return
            }
            listEditCard!!.forEachIndexed { index, it ->
                if (it.isSelect) {
                    it.isSelect = false
                    aloneWatchData(it.cardType!!)
                    return
                }
            }
        }
    }

    /**
     * Only logged; an error leaves the chain where it was, so it resumes only with the next
     * refresh.
     */
    override fun rouBreatheErr(err: String) {
        LogUtils.i(TAG, "rouBreatheErr err:$err")
    }

    override fun rouAlonePerforman(w: PerformanceData) {
        LogUtils.i(TAG, "--表现--" + GsonUtils.toJson(w))
        mPerformanceData = w
    }

    /**
     * Oxygen and load from the watch for the performance card; both values 0 store an empty data
     * list, anything else a one-item list.
     */
    override fun rouOxygenLoadDate(oxygen: Double, load: Double, time: String) {

        if (!isVi) {
            return
        }
        LogUtils.d(TAG, "--最大摄氧量:$oxygen -训练负荷:$load")


        val healthData = PerformanceData()
        val dataList = ArrayList<PerformanceData.DataBean>()
        // Both must be exactly 0.0 for the empty list; a single non-zero value still creates an
        // item holding both.
        if (oxygen == 0.0 && load == 0.0) {
            healthData.data = dataList
            mPerformanceData = healthData

        } else {
            // Both values go into one DataBean, so the card reads oxygen and load from the same
            // entry.
            val maxOxygenUptakeItem = PerformanceData.DataBean()
            maxOxygenUptakeItem.maximumOxygenUptake = oxygen
            maxOxygenUptakeItem.trainingLoad = load
            dataList.add(maxOxygenUptakeItem)
            healthData.data = dataList
            mPerformanceData = healthData


        }
        if (syOnlyCardsData()) {
            return
        }
        listEditCard!!.forEachIndexed { index, it ->
            if (it.isSelect) {
                it.isSelect = false
                aloneWatchData(it.cardType!!)
                return
            }
        }
    }

    /**
     * Holds the class's simple name, the same text as TAG; the later callbacks log with this one.
     */
    private val logTag = SyFragment::class.java.simpleName

    /**
     * Stores the emotional state as a new Sentiment while visible, then moves the chain forward.
     */
    override fun rouSyEmotionalState(emotionalState: Int, time: String) {
        LogUtils.d(logTag, "--情绪状态--EmotionalState:$emotionalState time:$time--")
        if (isVi) {
            // apply sets both fields on the new object before it is assigned, so the field never
            // holds a half-filled Sentiment.
            mSentiment = Sentiment().apply {
                sentiment = emotionalState
                SentimentTime = time
            }
            if(syOnlyCardsData()){
                return
            }
            //取第一张选中的卡，取消选中并刷新其数据
            listEditCard!!.forEach {
                if (it.isSelect) {
                    it.isSelect = false
                    aloneWatchData(it.cardType!!)
                    return
                }
            }
        }
    }

    /**
     * The end-of-performance text moves the chain; when it arrives on a hidden page it also stops
     * the polling timer.
     */
    override fun rouPerformanSec(v: String) {
        LogUtils.i(logTag, "--获取表现记录结束--$v")
        if (v.equals("获取表现记录结束", ignoreCase = true)) {
            // Unlike the other callbacks, a hidden page calls cancel() here before returning.
            if(!isVi){
                cancel()
                return
            }
            if(syOnlyCardsData()){
                return
            }
            //取第一张选中的卡，取消选中并刷新其数据
            listEditCard!!.forEach {
                if (it.isSelect) {
                    it.isSelect = false
                    aloneWatchData(it.cardType!!)
                    return
                }
            }

        }
    }

    override fun rouPerformanErr(v: String) {

    }

    /**
     * Stores lipid and time into the kept syBloodLipid while visible, then moves the chain
     * forward.
     */
    override fun rouSyBloodLipid(bloodLipid: String, time: String) {
        if(isVi){
            LogUtils.i(logTag, "--血脂--$bloodLipid--time--$time")
            syBloodLipid.time = time
            syBloodLipid.bloodLipid = bloodLipid
            if(syOnlyCardsData()){
                return
            }
            //取第一张选中的卡，取消选中并刷新其数据
            listEditCard!!.forEach {
                if (it.isSelect) {
                    it.isSelect = false
                    aloneWatchData(it.cardType!!)
                    return
                }
            }
        }
    }

    /**
     * Stores both values into syUricAcid and returns; it neither checks isVi nor moves the chain,
     * unlike the other rouSy… readings.
     */
    override fun rouSyUricAcid(uricAcid: String, time: String) {
        LogUtils.i(logTag, "--尿酸--$uricAcid--time--$time")
        syUricAcid.time = time
        syUricAcid.uricAcid = uricAcid
    }

    /**
     * Stores the sugar value and both times into syBloodSugar while visible, then moves the chain
     * forward.
     */
    override fun rouSyBloodSugar(bloodSugar: String, startTime: String, endTime: String) {
        if(isVi){
            LogUtils.i(logTag, "--血糖--$bloodSugar--startTime--$startTime--endTime--$endTime")
            syBloodSugar.startTime = startTime
            syBloodSugar.endTime = endTime
            syBloodSugar.bloodSugar = bloodSugar
            if(syOnlyCardsData()){
                return
            }
            //取第一张选中的卡，取消选中并刷新其数据
            listEditCard!!.forEach {
                if (it.isSelect) {
                    it.isSelect = false
                    aloneWatchData(it.cardType!!)
                    return
                }
            }
        }
    }

    /**
     * Stores high, low and time into syBloodPressure while visible, then moves the chain forward.
     */
    override fun rouSyBloodPressure(high: Int, low: Int, time: String) {
        if(isVi){
            LogUtils.i(logTag, "--血压--high:$high--low:$low--time:$time")
            syBloodPressure.low = low
            syBloodPressure.high = high
            syBloodPressure.time = time
            if(syOnlyCardsData()){
                return
            }
            //取第一张选中的卡，取消选中并刷新其数据
            listEditCard!!.forEach {
                if (it.isSelect) {
                    it.isSelect = false
                    aloneWatchData(it.cardType!!)
                    return
                }
            }
        }
    }

    /**
     * rouErr, rouSetUser and rouTemperatureErr have empty bodies here.
     */
    override fun rouErr(v: String) {}
    override fun rouSetUser(w: Boolean) {}
    override fun rouTemperatureErr(v: String) {}

    /**
     * Sets the coloured dot before each stat line; the dot colours depend on the series.
     */
    fun changeTextColor(){
        // Every series other than Man, Runner2, Runner3 and Fitness2 takes the first set of three
        // dots.
        if(!AllUtils.isMan() && !AllUtils.isRunner2() && !AllUtils.isFitness2() && !AllUtils.isRunner3()){  //女人
            tv_calorie.setCompoundDrawablesWithIntrinsicBounds(requireActivity().getDrawable(R.drawable.ic_point_5ec2ff),null,null,null)
            tv_step.setCompoundDrawablesWithIntrinsicBounds(requireActivity().getDrawable(R.drawable.ic_point_eb5a10),null,null,null)
            tv_strength.setCompoundDrawablesWithIntrinsicBounds(requireActivity().getDrawable(R.drawable.ic_point_6be9a8),null,null,null)
        }else{
            tv_calorie.setCompoundDrawablesWithIntrinsicBounds(requireActivity().getDrawable(R.drawable.ic_point_5ec2ff),null,null,null)
            // Fitness2, Runner2 and Runner3 use the fitness calorie dot for the second line; only
            // Fitness2 uses its own dot for the third.
            tv_step.setCompoundDrawablesWithIntrinsicBounds(requireActivity().getDrawable(if(AllUtils.isFitness2() || AllUtils.isRunner2()|| AllUtils.isRunner3()) R.drawable.ic_point_calorie_fitness else R.drawable.ic_point_eb5a10),null,null,null)
            tv_strength.setCompoundDrawablesWithIntrinsicBounds(requireActivity().getDrawable(if(AllUtils.isFitness2()) R.drawable.ic_point_dd4545 else R.drawable.ic_point_6be9a8),null,null,null)
        }
    }

    /**
     * Clears both static fields so syOnlyCardsData may schedule a new timer; calling it with no
     * timer running does nothing.
     */
    fun cancel() {
        if (timerTask != null) {
            timerTask!!.cancel()
            timerTask = null
        }
        // cancel() stops future ticks but lets a tick already running finish; purge() then drops
        // cancelled tasks from the timer's queue.
        if (timer != null) {
            timer!!.cancel()
            // purge() runs after cancel(), while the reference is still set, so it works on the
            // same timer.
            timer!!.purge()
            timer = null
        }
    }

    /**
     * fg_sy holds every view looked up here, including the synthetic tv_calorie, tv_step and
     * tv_strength used by changeTextColor.
     */
    override fun getLayoutRes(): Int {
        return R.layout.fg_sy
    }

    override fun loadData() {}
    /**
     * true asks BaseFragment to register this fragment with the event bus.
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * gpsStart and unbind(EditMemberAccount) have empty bodies here.
     */
    override fun gpsStart() {}
    override fun unbind(v: EditMemberAccount) {}

    private fun setGolfData() {

    }

    /**
     * 监听系统蓝牙配对弹框的弹出与关闭
     */
    class PairingDialogWatcher : BroadcastReceiver() {
        /**
         * True from a pairing request until the bond ends in BOND_NONE or BOND_BONDED; only this
         * class can change it, and onInvisible logs it.
         */
        var isShowPair = false
            private set
        /**
         * elapsedRealtime of the last pairing request; 0 until the first request arrives.
         */
        private var pairingReqTime: Long = 0

        /**
         * Receives both registered actions; other actions cannot reach it, because the filter
         * lists only these two.
         */
        override fun onReceive(ctx: Context, intent: Intent) {
            val action = intent.action
            // A pairing request records the time and marks the dialog as showing.
            if (BluetoothDevice.ACTION_PAIRING_REQUEST == action) {
                pairingReqTime = SystemClock.elapsedRealtime()
                isShowPair = true
                LogUtils.d(TAG, "配对弹框已弹出")
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == action) {
                val bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)
                // Only the two final bond states close the dialog state; BOND_BONDING leaves it
                // showing.
                if (bondState == BluetoothDevice.BOND_NONE || bondState == BluetoothDevice.BOND_BONDED) {
                    // Time since the request in milliseconds; with no request seen yet it equals
                    // the whole uptime since boot.
                    val cost = SystemClock.elapsedRealtime() - pairingReqTime
                    isShowPair = false
                    LogUtils.d(TAG, "弹框被关闭，耗时 $cost ms")
                }
            }
        }

        /**
         * Both actions go on one filter, so a single registration covers the request and the bond
         * change.
         */
        fun register(ctx: Context) {
            val filter = IntentFilter()
            filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST)
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            // Registered on the given context; unregister must be called on the same context.
            ctx.registerReceiver(this, filter)
        }

        /**
         * Throws IllegalArgumentException if this receiver was not registered on ctx.
         */
        fun unregister(ctx: Context) {
            ctx.unregisterReceiver(this)
        }
    }

    /**
     * timer and timerTask live here, so they are shared by every SyFragment instance; the instance
     * cancel() and this cancel() clear the same two fields.
     */
    companion object {
        /**
         * The static holding means a timer started by one instance keeps running until some
         * cancel() call stops it.
         */
        private var timer: Timer? = null
        private var timerTask: TimerTask? = null

        private val TAG = "SyFragment"

        @JvmStatic
        fun create(): SyFragment {
            return SyFragment()
        }
        /**
         * Does the same as the instance cancel(), for callers that have no SyFragment at hand.
         */
        fun cancel() {
            if (timerTask != null) {
                timerTask!!.cancel()
                timerTask = null
            }
            if (timer != null) {
                timer!!.cancel()
                timer!!.purge()
                timer = null
            }
        }
    }

}
