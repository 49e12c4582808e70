package com.eldeza.app.ui.fragment.sb.man

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.addapp.pickers.picker.SinglePicker
import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.DialAdapter
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.DeviceUpgrade
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouLocal
import com.eldeza.app.inface.RouMapUiIsUpgrade
import com.eldeza.app.inface.RouSb
import com.eldeza.app.inface.RouSwitchState
import com.eldeza.app.inface.RouSys
import com.eldeza.app.inface.RouXx
import com.eldeza.app.inface.female.RouDial
import com.eldeza.app.ui.fragment.sb.man.bpsc.CommonH5Ac
import com.eldeza.app.ui.fragment.sb.man.map.broadcast.BroadcastManager
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.SwitchButton
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.EventObserver
import com.eldeza.ble.Request
import com.eldeza.ble.callback.ScanListener
import com.kongzue.dialogx.dialogs.CustomDialog
import java.util.Timer

/**
 * The watch device screen shows connection state, the watch image for the current model, dial
 * entries and the switches, and it reacts to BLE connection and notification events.
 */
class SbFragment
    : BaseFragment<Sbresenter?>(), EventObserver, RouSys, RouSb, RouXx, SbView,
    RouSwitchState,
    RouMapUiIsUpgrade, RouDial, RouLocal {
    private var dialAdapter: DialAdapter? = null
    // This value is handed to the dial page as the "currentDl" extra.
    private var currentDl: Int = 0
    private var d: DeviceUpgrade.Data? = null
    private var dialRemindDialog: CustomDialog? = null
    private var dialogOTA: CustomDialog? = null
    private var isDialQuery = false
    private var isSendMessage = false
    lateinit var picker: SinglePicker<String>

    var yy: String = ""
    var dw: String = ""
    var pdfs: String = ""
    private var isCan = true
    private var timer: Timer? = null
    private var firmwareVersion = ""
    private var typeGj = "normal"
    private var mMapReceiver: MapBroadcastReceiver = MapBroadcastReceiver();
    private var reveal = false
    private var TAG = "SbFragment"

    companion object {
        @JvmStatic
        fun create(): SbFragment {
            return SbFragment()

        }
    }

    val permissions: MutableList<String> = ArrayList()
    /**
     * 扫描回调
     */
    private val scanListener = object : ScanListener {
        /**
         * 扫描开始
         */
        override fun onScanStart() {
            LogUtils.d(TAG, "--扫描开始--")
        }

        /**
         * 扫描停止
         */
        override fun onScanStop() {
            LogUtils.d(TAG, "--扫描停止--")
        }

        /**
         * 每扫描到一个设备的回调，可通过device.mac等值筛选目标设备
         *
         * @param device         扫描到的设备
         * @param isConnectedBySys  是否为系统已连接设备
         */
        override fun onScanResult(device: Device, isConnectedBySys: Boolean) {
            val deviceName: String = device.name

            // The match is case-sensitive, and only devices whose name contains "EVOC" are checked
            // against the saved address.
            if (deviceName.contains("EVOC", false)) {

                val deviceAddress = device.getAddress()
                // The saved address is uppercased before comparing, so a lowercase stored value
                // still matches the scanned address.
                if (deviceAddress == SPUtils.getInstance().getString("DEVICE").uppercase()) {
                    LogUtils.d(TAG, "--扫描mac地址--" + device.getAddress())
                    // Set false once a matching device is found and a connection is started.
                    isCan = false
                    BleUtils.getSIntance().connection(device, "SB")

                    // The listener is removed and the scan stopped on the first match, so later
                    // results for the same address cannot start a second connection.
                    EasyBLE.getInstance().removeScanListener(this)
                    EasyBLE.getInstance().stopScan()
                }


            }

        }

        /**
         * 扫描出错回调
         *
         * @param errorCode 错误码
         * @param errorMsg  错误信息
         */
        override fun onScanError(errorCode: Int, errorMsg: String) {
            LogUtils.d(TAG, "errorCode:" + errorCode + "  errorMsg:" + errorMsg)
            // Error code 1 opens the GPS settings; every other code is only logged.
            if (errorCode == 1) {
                AllUtils.oPenGps()
            }
        }

    }
    /**
     * 连接状态变化
     *
     * @param device 设备
     */
    @Observe
    @RunOn(ThreadMode.MAIN)
    override fun onConnectionStateChanged(device: Device) {
        // This runs on the main thread because it touches views; requireView() throws if the
        // fragment's view no longer exists.
        when (device.getConnectionState()) {
            ConnectionState.CONNECTING -> {
                Log.d("ACME-", "Sb正在连接")
                LogUtils.d(TAG, "--设备正在连接--")
                requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvLjzt).text = (getString(R.string.watch_connecting))
            }

            ConnectionState.SCANNING_FOR_RECONNECTION -> {
                Log.d("ACME-", "Sb重新连接")
                LogUtils.d(TAG, "--设备重新连接--")
                requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvLjzt).text = (getString(R.string.watch_reconnecting)+"...")
            }

            // The device counts as connected only once services are discovered, not at plain
            // connect, so the map update flag and the timer cancel wait until requests can be
            // sent.
            ConnectionState.SERVICE_DISCOVERED -> {
                LogUtils.d(TAG, "--设备已连接--")
                SPUtils.getInstance().put("isMapUpdate", true)
                cancelTimer()
                requireView().findViewById<ImageView>(R.id.imS).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvLjzt).text = (getString(R.string.watch_connected))
                sfBd(true)
            }

            // Both branches hide the battery views and call switchLjzt(); only the bonded branch
            // also sets the tvLjbz text.
            ConnectionState.DISCONNECTED -> {
                // 连接状态变为断开
                setDialState(false)

                Log.d("ACME-", "Sb断开连接")
                LogUtils.d(TAG, "--设备断开连接--")
                // 10 为 BluetoothDevice.BOND_NONE（未绑定）
                if (EasyBLE.getInstance()
                        .getBondState(SPUtils.getInstance().getString("DEVICE").uppercase()) == 10
                ) {
                    LogUtils.d(TAG, "--设备断开连接-未绑定--")
                    requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvLjzt).text = (getString(R.string.watch_unconnected))
                    requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvDl).visibility = View.GONE
                    switchLjzt()
                } else {
                    LogUtils.d(TAG, "--设备断开连接-已绑定--")
                    requireView().findViewById<TextView>(R.id.tvLjbz).visibility =View.GONE
                    requireView().findViewById<TextView>(R.id.tvLjbz).text = (getString(R.string.watch_reconnect))
                    requireView().findViewById<TextView>(R.id.tvLjzt).text = (getString(R.string.watch_unconnected))
                    requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvDl).visibility = View.GONE
                    switchLjzt()
                }
            }

            else -> {}
        }
    }


    /**
     * 订阅状态变化回调，一般指通知或指示
     *
     * @param request   订阅请求
     * @param isEnabled 是否已开启订阅
     */
    @RunOn(ThreadMode.MAIN)
    override fun onNotificationChanged(request: Request, isEnabled: Boolean) {
        // 忽略该服务的订阅变化
        if (request.service?.toString() == "0f0e0e0d-0c0b-0a09-0807-060544332211") {
            return
        }

        LogUtils.e(TAG, "========onNotificationChanged========")
            // Only enabling a subscription marks the dial as ready; disabling is ignored here, and
            // the DISCONNECTED branch clears the dial state.
            if (isEnabled) {
                setDialState(true)
            }
    }

    class MapBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            LogUtils.i(TAG, "onReceive intent.action: ${intent?.action}")
            if (intent != null && intent.action == "map_update_action") {
                val isUpdate = intent.getBooleanExtra("map_download_info", false)
                LogUtils.i(TAG, "onReceive isUpdate: $isUpdate")
                if (isUpdate) {
                    // create() builds a fresh SbFragment each time, so the red dot is looked up on
                    // that new instance's view, and the ?. chain leaves the dot unchanged whenever
                    // that view is null.
                    val mapRedDot = SbFragment.create().view?.findViewById<TextView>(R.id.mapRedDot)
                    mapRedDot?.visibility = View.VISIBLE
                }
            }
        }

    }

    private fun getMapUiIsUpgrade() {
        // The query is sent only while reveal is true.
        if (reveal) {
            BleUtils.getSIntance().getMapUiIsUpgrade()
        }
    }

    // The first matching model picks the watch image, so the order of these checks matters; if no
    // model matches, the layout's own image stays.
    override fun initView() {
        if (AllUtils.isAloneMan()) {
            requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.sjsb)
        } else if (AllUtils.isWoman()) {
            requireView().findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.sjsb2)
        } else if (AllUtils.isFitness2()) {
            requireView().findViewById<ImageView>(R.id.image)
                .setImageResource(R.mipmap.icon_fitness_watch)
        } else if (AllUtils.isRunner2() || AllUtils.isRunner3()) {
            requireView().findViewById<ImageView>(R.id.image)
                .setImageResource(R.mipmap.icon_runner_watch)
        } else if (AllUtils.isDOF7()) {
            requireView().findViewById<ImageView>(R.id.image)
                .setImageResource(R.mipmap.icon_dof7_watch)
        } else if (AllUtils.isDOF7M()) {
            requireView().findViewById<ImageView>(R.id.image)
                .setImageResource(R.mipmap.icon_dof7m_watch)
        } else if (AllUtils.isRosecare2()) {
            requireView().findViewById<ImageView>(R.id.image)
                .setImageResource(R.mipmap.icon_rosecare2_watch)
        } else if (AllUtils.isGolf2()) {
            requireView().findViewById<ImageView>(R.id.image)
                .setImageResource(R.mipmap.icon_golf2_watch)
        } else if (AllUtils.isDOF8()) {
            requireView().findViewById<ImageView>(R.id.image)
                .setImageResource(R.mipmap.icon_golf2_watch)
        } else if (AllUtils.isDOF16()) {
            requireView().findViewById<ImageView>(R.id.image)
                .setImageResource(R.mipmap.icon_zeus2)
        }else if (AllUtils.isDOF17()) {
            requireView().findViewById<ImageView>(R.id.image)
                .setImageResource(R.mipmap.icon_queen2)
        }else if (AllUtils.isCity2()) {
            requireView().findViewById<ImageView>(R.id.image)
                .setImageResource(R.mipmap.icon_queen2)
        }

        // The models listed here get the "yuan" switch colour, and every other model gets the
        // accent colour.
        if (!(AllUtils.isMan() || AllUtils.isWoman() || AllUtils.isDOF7M() || AllUtils.isRosecare2() || AllUtils.isDOF8() || AllUtils.isDOF7() || AllUtils.isDOF17() || AllUtils.isCity2())) {
            requireView().findViewById<SwitchButton>(R.id.switchFallDetection)
                .setColor(
                    resources.getColor(R.color.color_ff22e1b6),
                    resources.getColor(R.color.color_ff22e1b6)
                )
            requireView().findViewById<SwitchButton>(R.id.switchTwlp)
                .setColor(
                    resources.getColor(R.color.color_ff22e1b6),
                    resources.getColor(R.color.color_ff22e1b6)
                )
        } else {
            requireView().findViewById<SwitchButton>(R.id.switchTwlp)
                .setColor(
                    resources.getColor(R.color.yuan),
                    resources.getColor(R.color.yuan)
                )
            requireView().findViewById<SwitchButton>(R.id.switchFallDetection)
                .setColor(
                    resources.getColor(R.color.yuan),
                    resources.getColor(R.color.yuan)
                )
        }
        val filter = IntentFilter()
        filter.addAction("map_update_action")
        // The receiver is registered on the activity with the field instance, so unregistering
        // must pass this same mMapReceiver.
        BroadcastManager.getInstance().registerReceiver(activity, mMapReceiver, filter);
        initDialRv()
        // The switch is restored from the saved "TWLP" flag, which SPUtils reads as false when the
        // key is absent.
        requireView().findViewById<SwitchButton>(R.id.switchTwlp).isChecked =
            SPUtils.getInstance().getBoolean("TWLP")

    }

    private fun initDialRv() {
        dialAdapter = DialAdapter()
        // The dial grid shows three items per row.
        requireView().findViewById<RecyclerView>(R.id.rvDial).layoutManager =
            GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.rvDial).adapter = dialAdapter
        // Every item opens the same page; the clicked position is ignored and only currentDl is
        // passed along.
        dialAdapter?.setOnItemClickListener { _, _, _ ->
            val intent = Intent(requireContext(), CommonH5Ac::class.java)
            intent.putExtra("html", "https://dial.example/dial#/")
            intent.putExtra("currentDl", currentDl)
            requireContext().startActivity(intent)
        }
    }

    override fun onPause() {
        super.onPause()

    }

}
