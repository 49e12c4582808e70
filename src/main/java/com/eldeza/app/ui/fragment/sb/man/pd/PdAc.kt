/*
 * Runs the device pairing screen: it scans for one watch by the MAC address passed in the intent,
 * connects to it, and shows progress, success or failure. initView reads the intent and starts a
 * scan, or first asks to turn Bluetooth on. scanListener connects on the first matching result.
 * The library's connection events and the RouSys callbacks then change the screen. The status text
 * tvZt and the label on the shaWc button act as the screen's state: the back key, the action bar
 * icon and the button handler all read them back to decide what to do. isCan and the scan listener
 * registration must be reset together before any new scan.
 */
package com.eldeza.app.ui.fragment.sb.man.pd

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.Tag
import cn.wandersnail.commons.poster.ThreadMode
import cn.wandersnail.commons.util.NetworkUtils

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.request.RequestOptions
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.Bind
import com.eldeza.app.bean.LocalBind
import com.eldeza.app.bean.SkinTypeEnum
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouSwitchState
import com.eldeza.app.inface.RouSys
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.EventObserver
import com.eldeza.ble.callback.ScanListener
import com.zhouyou.http.exception.ApiException

import pl.droidsonroids.gif.GifImageView

import skin.support.content.res.SkinCompatResources

class PdAc : BaseActivity<PdPresenter>(), EventObserver, RouSys, PdView, RouSwitchState {
    private var options: RequestOptions? = null

    /**
     * Target address as given in the intent. It is compared after uppercase(), so the intent may
     * send it in either case.
     */
    private var mac = ""
    private var name = ""

    /**
     * Set to false on the first matching scan result and set back to true only when a reconnect
     * starts a new scan, so each scan starts at most one connection from scan results.
     */
    private var isCan = true

    private val TAG = "PdAc"
    override fun initPresenter() = PdPresenter()

    override fun loadData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_pd
    }

    /**
     * Fills mac from the intent and starts scanning. If EasyBLE is not initialized, nothing starts
     * a scan and the screen keeps showing the animation.
     */
    override fun initView() {
        LogUtils.d(TAG, "initView")

        BarUtils.setStatusBarColor(this,SkinCompatResources.getColor(this,R.color.windowBackground))
        // With TYPE "TW" or "SYS" the intent must also carry MAC, and with "TW" also NAME, because
        // !! throws if either is missing. Any other TYPE leaves mac empty, so no scan result can
        // match.
        if (intent.getStringExtra("TYPE") == "TW") {
            mac = intent.getStringExtra("MAC")!!
            name = intent.getStringExtra("NAME")!!
            findViewById<TextView>(R.id.tvMc).visibility = View.VISIBLE
        } else if (intent.getStringExtra("TYPE") == "SYS") {
            mac = intent.getStringExtra("MAC")!!
        }
        LogUtils.d(TAG, "--mac--" + mac)
        // A scan runs for 60 000 ms, which is 60 s. When it ends, onScanStop runs rouSysSb, so a
        // scan that finds nothing still leads to the failure check.
        EasyBLE.getInstance().scanConfiguration.setScanPeriodMillis(60000)
        EasyBLE.getInstance().addScanListener(scanListener)
        findViewById<AppCompatImageView>(R.id.imageZt).visibility = View.GONE
        findViewById<GifImageView>(R.id.imagePd).visibility = View.VISIBLE
        // Each of these model checks swaps in the pdz_fitness animation; every other model keeps
        // the animation set in the layout.
        if (AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isGolf2()||AllUtils.isDOF16()||AllUtils.isConquer2()||AllUtils.isWhistler2()) {
            findViewById<GifImageView>(R.id.imagePd).setImageResource(R.drawable.pdz_fitness)
        }
        if (EasyBLE.getInstance().isInitialized) {
            if (EasyBLE.getInstance().isBluetoothOn) {
                doStartScan()
            } else {
                // Request code 1000 is matched in onActivityResult, which decides whether to scan
                // or return to MainActivity.
                startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1000)
            }
        }
    }

    /**
     * Delivered by the EasyBLE observer under this tag and run on the main thread, so the view
     * updates here are safe to make directly.
     */
    @Observe
    @RunOn(ThreadMode.MAIN)
    @Tag("onConnectionStateChanged")
    override fun onConnectionStateChanged(device: Device) {
        when (device.connectionState) {
            ConnectionState.SCANNING_FOR_RECONNECTION -> {
                Log.d("EVOC-", "Pd重新连接")
                LogUtils.d(TAG, "--正在重新连接--")
                findViewById<TextView>(R.id.tvZt).text = resources.getString(R.string.watch_reconnecting)
                findViewById<TextView>(R.id.tvZt).setTextColor(resources.getColor(R.color.color_red))
                findViewById<SkinCompatShapeButton>(R.id.shaWc).visibility = View.GONE
            }

            // CONNECTING relabels the button to the cancel text. The button handler reads that
            // label, so a tap now disconnects the connection and closes the screen instead of
            // retrying.
            ConnectionState.CONNECTING -> {
                Log.d("EVOC-", "Pd连接")
                LogUtils.d(TAG, "--正在连接--")
                findViewById<TextView>(R.id.tvZt).text = resources.getString(R.string.pd_binding)
                findViewById<TextView>(R.id.tvZt).setTextColor(SkinCompatResources.getColor(this,R.color.defaultTextColor))
                findViewById<SkinCompatShapeButton>(R.id.shaWc).text = resources.getString(R.string.common_cancel)
                findViewById<TextView>(R.id.tvTs).visibility=View.GONE
                findViewById<TextView>(R.id.tvTsTop).visibility=View.GONE
            }

            // A dropped connection runs the same bond check as a finished scan. Failure is shown
            // only if the stored device is not bonded.
            ConnectionState.DISCONNECTED -> {
                LogUtils.d(TAG, "--连接断开--")
                rouSysSb()
            }

            // Reaching SERVICE_DISCOVERED only logs. The success screen is drawn only when
            // rouSysCg is called.
            ConnectionState.SERVICE_DISCOVERED -> {
                LogUtils.d(TAG, "--连接成功--")
            }

            ConnectionState.RELEASED -> {
                LogUtils.d(TAG, "--释放连接--")
            }

            else -> {

            }
        }
    }

    /**
     * 扫描监听
     */
    private val scanListener = object : ScanListener {

        override fun onScanStart() {
            LogUtils.d(TAG, "onScanStart")
        }

        override fun onScanStop() {
            LogUtils.d(TAG, "onScanStop")
            rouSysSb()
        }

        // A result must pass three filters before a connection is made: the device name contains
        // "EVOC", no earlier result in this scan has been taken (isCan), and its address equals
        // mac in upper case.
        override fun onScanResult(device: Device, isConnectedBySys: Boolean) {
            if (device.name.contains("EVOC")) {
                if (isCan) {
                    if (device.address == mac.uppercase()) {
                        isCan = false
                        LogUtils.d(TAG, "--扫描连接mac--" + device.address)
                        var connection = EasyBLE.getInstance().getConnection(device)
                        // Any connection EasyBLE already holds for this device is refreshed before
                        // BleUtils opens the "PD" connection.
                        if (null != connection) {
                            connection.refresh()
                        }
                        BleUtils.sIntance.connection(device, "PD")
                        // The listener unregisters itself, so a later reconnect must register
                        // scanListener again before it scans.
                        EasyBLE.getInstance().removeScanListener(this)
                        // and the scan ends, as the tabs' reconnect listeners end theirs: they wait for the
                        // stored "DEVICE", now this watch, and would take it over as a reconnect before it is bound
                        EasyBLE.getInstance().stopScanQuietly()
                    }
                }
            }
        }

        override fun onScanError(errorCode: Int, errorMsg: String) {
            LogUtils.d(TAG, "errorCode:" + errorCode + "  errorMsg:" + errorMsg)
            // The codes are only logged, except code 1. For that code oPenGps is called before the
            // log line.
            when (errorCode) {
                0 -> {
                    LogUtils.d(TAG, "connect ERROR_LACK_LOCATION_PERMISSION")
                }

                3 -> {
                    LogUtils.d(TAG, "connect ERROR_LACK_SCAN_PERMISSION")
                }

                1 -> {
                    AllUtils.oPenGps()
                    LogUtils.d(TAG, "connect ERROR_LOCATION_SERVICE_CLOSED")
                }

                2 -> {
                    LogUtils.d(TAG, "connect ERROR_SCAN_FAILED")
                }

                else -> {

                }

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (1000 == requestCode) {
            // RESULT_CANCELED means the user refused to turn Bluetooth on, so this goes back to
            // MainActivity. Any other result starts the scan.
            if (resultCode == RESULT_CANCELED) {
                ActivityUtils.startActivity(MainActivity::class.java)
            } else {
                doStartScan()
            }
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()
        if (EasyBLE.getInstance().isInitialized) {
            LogUtils.d(TAG, "--onPause--")
        }
    }

    /**
     * The scan is stopped quietly before it starts, so a scan that is already running is restarted
     * with the 60 s period instead of being left to run.
     */
    private fun doStartScan() {
        LogUtils.d(TAG, "--开始扫描--")
        EasyBLE.getInstance().stopScanQuietly()
        EasyBLE.getInstance().startScan()
    }

    /**
     * Stops the scan and unregisters the listener, so results from a scan still running cannot
     * reach this finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EasyBLE.getInstance().stopScanQuietly()
        EasyBLE.getInstance().removeScanListener(scanListener)
    }

    /**
     * Returns true for the back key even when nothing happens, so the event is consumed; every
     * other key returns false.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> isCosumenBackKey()
            else -> false
        }
    }

    /**
     * Closes the screen only when the status shows the binding-failed text. While scanning,
     * connecting or after success, back does nothing.
     */
    private fun isCosumenBackKey(): Boolean {
        if (findViewById<TextView>(R.id.tvZt).text == resources.getString(R.string.pd_binding_fail)) {
            finish()
        }

        return true
    }

    override fun getError(e: ApiException, msg: String?) {
    }

    override fun initListener() {
        // After a successful binding the back icon opens MainActivity; in any other state it just
        // finishes this screen.
        findViewById<SkinCompatActionBar>(R.id.abc).leftIconView.setOnClickListener {
            if (findViewById<TextView>(R.id.tvZt).text == resources.getString(R.string.pd_binding_scu)) {
                ActivityUtils.startActivity(
                    MainActivity::class.java
                )
            } else {
                finish()
            }
        }

        // The button's label decides its action. With the retry label it reconnects or scans
        // again. With the cancel label it aborts and closes. With any other label, such as the
        // completion label set by rouSysCg, it opens MainActivity.
        findViewById<SkinCompatShapeButton>(R.id.shaWc).setOnClickListener {
            if (findViewById<SkinCompatShapeButton>(R.id.shaWc).text.toString()
                    .trim() == resources.getString(R.string.IDS_map_wifi_reconnected)
            ) {
                Log.d("EVOC-", "mac: " + mac)
                LogUtils.d(TAG, "点击重新连接")
                //判断蓝牙是否打开
                if (EasyBLE.getInstance().isBluetoothOn) {
                    findViewById<AppCompatImageView>(R.id.imageZt).visibility = View.GONE
                    findViewById<GifImageView>(R.id.imagePd).visibility = View.VISIBLE
                    // If EasyBLE holds no connection for this address, a fresh scan is needed.
                    // Otherwise the existing connection object can reconnect directly without
                    // scanning.
                    if (EasyBLE.getInstance().getConnection(mac.uppercase()) == null) {
                        LogUtils.d(TAG, "--点击重新连接-触发扫描--")
                        findViewById<TextView>(R.id.tvZt).text = resources.getString(R.string.pd_binding)
                        findViewById<TextView>(R.id.tvZt).setTextColor(SkinCompatResources.getColor(this,R.color.defaultTextColor))
                        findViewById<SkinCompatShapeButton>(R.id.shaWc).text = resources.getString(R.string.common_cancel)
                        findViewById<TextView>(R.id.tvTs).visibility=View.GONE
                        findViewById<TextView>(R.id.tvTsTop).visibility=View.GONE
                        // Both resets are needed: isCan was cleared by the last match, and the
                        // listener removed itself after that match. Without them a new scan could
                        // not connect.
                        isCan = true
                        EasyBLE.getInstance().addScanListener(scanListener)
                        doStartScan()
                    } else {
                        LogUtils.d(TAG, "--点击直连-mac-" + mac)
                        EasyBLE.getInstance().getConnection(mac.uppercase())!!.reconnect()
                    }
                } else {
                    ToastUtils.showShort(getString(R.string.sb_ble_dis))
                }
            } else if (findViewById<SkinCompatShapeButton>(R.id.shaWc).text.toString()
                    .trim() == resources.getString(R.string.common_cancel)
            ) {
                var connection =EasyBLE.getInstance().getConnection(mac.uppercase())
                // Only a connection still in CONNECTING is torn down; a connection in any other
                // state is left as it is before the screen closes.
                if(null!=connection&&connection?.connectionState==ConnectionState.CONNECTING){
                    EasyBLE.getInstance().disconnectConnection(mac.uppercase())
                }
                EasyBLE.getInstance().removeScanListener(scanListener)
                EasyBLE.getInstance().stopScanQuietly()
                finish()

            } else {
                ActivityUtils.startActivity(MainActivity::class.java)
            }

        }
    }

    /**
     * Success state: the animation is swapped for the success image, the hint below is shown and
     * the top hint is hidden. The button shows the completion text, so a tap goes to MainActivity.
     */
    override fun rouSysCg() {
        findViewById<TextView>(R.id.tvZt).text = resources.getString(R.string.pd_binding_scu)
        findViewById<TextView>(R.id.tvZt).setTextColor(SkinCompatResources.getColor(this,R.color.defaultTextColor))
        change()
        findViewById<AppCompatImageView>(R.id.imageZt).setImageResource(R.mipmap.cg)
        findViewById<SkinCompatShapeButton>(R.id.shaWc).visibility = View.VISIBLE
        findViewById<SkinCompatShapeButton>(R.id.shaWc).text = resources.getString(R.string.common_complete)
        findViewById<TextView>(R.id.tvTs).visibility=View.VISIBLE
        findViewById<TextView>(R.id.tvTsTop).visibility=View.GONE
        findViewById<TextView>(R.id.tvTs).text=resources.getString(R.string.pd_binding_ts)
    }

    /**
     * Checks the address stored under "DEVICE", not the mac field. The failure screen appears only
     * when that address has bond state BOND_NONE. The two branches differ only in whether EasyBLE
     * still holds a connection; both draw the same screen. A bonded device leaves the screen
     * unchanged.
     */
    override fun rouSysSb() {
        if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE").uppercase()) == null) {
            if (EasyBLE.getInstance().getBondState(SPUtils.getInstance().getString("DEVICE").uppercase()) == BluetoothDevice.BOND_NONE) {
                LogUtils.d(TAG, "--无连接-无绑定--")
                findViewById<TextView>(R.id.tvZt).text = resources.getString(R.string.pd_binding_fail)
                findViewById<TextView>(R.id.tvZt).setTextColor(resources.getColor(R.color.color_red))
                change()
                findViewById<AppCompatImageView>(R.id.imageZt).setImageResource(R.mipmap.sb)
                findViewById<SkinCompatShapeButton>(R.id.shaWc).visibility = View.VISIBLE
                findViewById<SkinCompatShapeButton>(R.id.shaWc).text = resources.getString(R.string.IDS_map_wifi_reconnected)
                findViewById<TextView>(R.id.tvTs).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tvTsTop).visibility=View.VISIBLE
                // All connections are closed on failure. The hint texts are filled from the first
                // connection only if getFirstConnection still returns one afterwards; otherwise
                // they keep their earlier text.
                EasyBLE.getInstance().disconnectAllConnections()
                val firstConnection = EasyBLE.getInstance().getFirstConnection()
                if(null!=firstConnection){
                    // The device name of that first connection fills the placeholder in pd_ts, and
                    // in common_Reboot_ble on the next line.
                    findViewById<TextView>(R.id.tvTs).text= String.format(resources.getString(R.string.pd_ts),firstConnection.device.name)
                    findViewById<TextView>(R.id.tvTsTop).text= String.format(resources.getString(R.string.common_Reboot_ble),firstConnection.device.name)
                }
            }
        } else {
            if (EasyBLE.getInstance()
                    .getBondState(SPUtils.getInstance().getString("DEVICE").uppercase()) == BluetoothDevice.BOND_NONE
            ) {
                LogUtils.d(TAG, "--有连接-无绑定--")
                findViewById<TextView>(R.id.tvZt).text = resources.getString(R.string.pd_binding_fail)
                findViewById<TextView>(R.id.tvZt).setTextColor(resources.getColor(R.color.color_red))
                change()
                findViewById<AppCompatImageView>(R.id.imageZt).setImageResource(R.mipmap.sb)
                findViewById<SkinCompatShapeButton>(R.id.shaWc).visibility = View.VISIBLE
                findViewById<SkinCompatShapeButton>(R.id.shaWc).text = resources.getString(R.string.IDS_map_wifi_reconnected)
                findViewById<TextView>(R.id.tvTsTop).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tvTs).visibility=View.VISIBLE
                EasyBLE.getInstance().disconnectAllConnections()
                val firstConnection = EasyBLE.getInstance().getFirstConnection()
                if(null!=firstConnection){
                    findViewById<TextView>(R.id.tvTs).text= String.format(resources.getString(R.string.pd_ts),firstConnection.device.name)
                    findViewById<TextView>(R.id.tvTsTop).text= String.format(resources.getString(R.string.common_Reboot_ble),firstConnection.device.name)
                }
            }
        }
    }

    override fun rouSbDl(dl: Int) {
    }

    /**
     * With a network, the binding is sent through the presenter and its result comes back in bind.
     * Without one, the model, firmware, stored MAC and SN are saved as JSON under "BINDID" and
     * nothing is sent.
     */
    override fun rouGetSbxh(firmwareVersion: String, deviceModelName: String, type: String) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            presenter.getBind(SPUtils.getInstance().getString("DEVICE"), deviceModelName, firmwareVersion, SPUtils.getInstance().getString("SN"))
        } else {
            val localBind = LocalBind()
            localBind.deviceModelName = deviceModelName
            localBind.firmwareVersion = firmwareVersion
            localBind.mac = SPUtils.getInstance().getString("DEVICE")
            localBind.sn = SPUtils.getInstance().getString("SN")
            SPUtils.getInstance().put("BINDID", GsonUtils.toJson(localBind))
        }
    }


    /**
     * Stores the account id and serial value only when the code equals 200. If data is null, the
     * safe call makes toString() return the text "null", and that text is stored as MEBEID.
     */
    override fun bind(v: Bind) {
        if (v.code != null && v.code == 200) {
            SPUtils.getInstance().put("MEBEID", v.data?.memberAccountId.toString())
            SPUtils.getInstance().put("deviceSerialValue", v.data?.deviceSerialValue)
        }
    }

    /**
     * Applies the current skin colors to the system bars and the action bar again. Light status
     * bar mode is turned on only for the WOMAN and FITNESS skins; setStatusBarMode(3) and
     * refresh() then apply the action bar changes.
     */
    override fun rouSwitchState() {
        BarUtils.setStatusBarColor(this,SkinCompatResources.getColor(this,R.color.windowBackground))
        BarUtils.setNavBarColor(this,SkinCompatResources.getColor(this,R.color.windowBackground))
        BarUtils.setStatusBarLightMode(
            this, SPUtils.getInstance().getInt("skinType") == SkinTypeEnum.WOMAN.getValue()
                    || SPUtils.getInstance().getInt("skinType") == SkinTypeEnum.FITNESS.getValue()
        )
        findViewById<SkinCompatActionBar>(R.id.abc).setStatusBarColor(SkinCompatResources.getColor(this,R.color.actionBar_statusBarColor))
        findViewById<SkinCompatActionBar>(R.id.abc).setBackgroundColor(SkinCompatResources.getColor(this,R.color.actionBar_statusBarColor))
        findViewById<SkinCompatActionBar>(R.id.abc).setStatusBarMode(3)
        findViewById<SkinCompatActionBar>(R.id.abc).refresh()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }


    /**
     * Hides the progress animation and shows the static image. Callers set the success or failure
     * image on imageZt after calling this.
     */
    private fun change() {
        findViewById<AppCompatImageView>(R.id.imageZt).visibility = View.VISIBLE
        findViewById<GifImageView>(R.id.imagePd).visibility = View.GONE
    }
}
