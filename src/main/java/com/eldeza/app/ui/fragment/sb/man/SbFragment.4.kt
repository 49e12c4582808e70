/*
 * Drives the paired-watch screen: it shows connection state, turns saved preferences into the
 * shared switch state and the auto-connect flag, and routes taps to feature screens. initView
 * registers the global and local broadcast receivers and a service-data listener, and initData
 * adds the time receiver and refreshes watch data when connected. onResume moves the listener onto
 * the host activity's switch button, and onStop silently writes mState's status back onto that
 * button. A failed connection clears the saved device keys and schedules onCleanState, which
 * rebuilds mState from preferences and republishes it. Most feature taps first pass through
 * disTips, which blocks them while disconnected or while PICH_BOOL is set.
 */
package com.eldeza.app.ui.fragment.sb.man

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ServiceUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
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
import com.eldeza.app.ui.fragment.sb.man.bpsc.DialService
import com.eldeza.app.ui.fragment.sb.man.bz.SysBzAc
import com.eldeza.app.ui.fragment.sb.man.gjsj.GjsjAc
import com.eldeza.app.ui.fragment.sb.man.gywb.GywbAc
import com.eldeza.app.ui.fragment.sb.man.jkjc.HealthCheckActivity
import com.eldeza.app.ui.fragment.sb.man.nz.NzAc
import com.eldeza.app.ui.fragment.sb.man.tq.TqAc
import com.eldeza.app.ui.fragment.sb.man.wrsz.WrszAc
import com.eldeza.app.ui.fragment.notify.XxAc
import com.eldeza.app.ui.fragment.notify.NotifySwitchActivity
import com.eldeza.app.ui.fragment.sb.woman.rc.RcAc
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.SwitchButton
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.eldeza.ble.Connection
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.EventObserver
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView

import java.io.Serializable

class SbFragment : BaseFragment<Sbresenter>(), EventObserver, RouSys, RouSb,
    RouXx, SbView, RouSwitchState, RouMapUiIsUpgrade, RouDial, RouLocal {
    /**
     * Nullable and used only by reads here. The GjsjAc tap force-unwraps it whenever typeGj is not
     * "normal", so it must be non-null before typeGj takes any other value; CheckBandUpdateDialog
     * receives it as it is, null included.
     */
    private var d: DeviceUpgrade.Data? = null
    private var TAG: String = "SbFragment"
    /**
     * Selects what GjsjAc receives: with "normal" only the TYPE extra is sent, and any other value
     * also attaches d as "updateUrl".
     */
    private var typeGj = "normal"
    override fun layoutId(): Int = R.layout.fragment_sb
    override fun createPresenter(): Sbresenter = Sbresenter()
    /**
     * Created lazily by onCleanState, published to the switch-state listener under its devName,
     * and removed and nulled again in onconnectionFailed. onStop copies its switchStatus back onto
     * sw only while it is non-null.
     */
    var mState: SwitchState? = null 
    /**
     * Re-fetched from the host activity on every onResume. The cast only allows an InsActivity or
     * null, so it is null when there is no activity or when getSwitchButton returns null.
     */
    var sw: SwitchButton? = null
    /**
     * Detaches the listener from the previously held button before swapping in the current one, so
     * the switch never calls into this fragment from two buttons. Unregistering the YY receiver
     * before registering it again keeps repeated resumes from stacking duplicate registrations in
     * LocalBroadcastManager.
     */
    override fun onResume() {
        super.onResume()
        if(sw!=null){ 
            // Cleared first so the old button stops reporting changes once sw points at the new
            // one.
            sw!!.setOnCheckedChangeListener(null)
        } 
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        localBroadcastManager.unregisterReceiver(mYYReceiver)
        localBroadcastManager.registerReceiver(mYYReceiver, IntentFilter("YYAction"))
        // Reassigned on every resume because the host's button can change between resumes; a null
        // result leaves the fragment without a switch listener.
        sw = (activity as InsActivity?)?.getSwitchButton()
        if(sw!=null){ 
            // The fragment itself handles the switch's checked changes from this point on.
            sw!!.setOnCheckedChangeListener(this)
        }
        // Runs only after the listener is attached, so anything it does to the switch is already
        // wired.
        cleanState2() 
    } 

    /**
     * The order matters: the saved state is written back with the NoEvent setter while the
     * listener is still attached, so no change callback fires, and only then is the listener
     * removed. BLE observer removal sits inside the sw check, so it is skipped when no button was
     * found.
     */
    override fun onStop() {
        if(sw!=null){
            if(mState!=null){
                sw!!.setCheckedImmediatelyNoEvent(mState!!.switchStatus)
            }
            EasyBLE.getInstance().removeObservers(this)
            sw!!.setOnCheckedChangeListener(null)
        } 
        // The local YY receiver is removed here only when isReceiverRegistered is false; otherwise
        // it stays registered past onStop until onResume or onDestroy.
        if (!isReceiverRegistered) {  
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mYYReceiver)
        }  
        super.onStop()
    }

    /**
     * Local receivers are always unregistered, which is a no-op for a receiver that is not
     * registered. The global ones go through Context.unregisterReceiver, which throws
     * IllegalArgumentException for an unregistered receiver, so that call is wrapped and the
     * exception swallowed.
     */
    override fun onDestroy() {
        super.onDestroy() 
        LogUtils.d(TAG,"onDestroy") 
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        localBroadcastManager.unregisterReceiver(mYYReceiver)
        localBroadcastManager.unregisterReceiver(mRouTimeReceiver)
        if (!isReceiverRegistered) {
            try {
                requireActivity().unregisterReceiver(mReceiver)
                requireActivity().unregisterReceiver(mFileReceiver)
            } catch (ignore: Exception) {
            } catch (ignore: RuntimeException) {
            }
        }
        reveal = false 
    }
 
    /**
     * Left empty, so any byte array delivered here is ignored.
     */
    override fun processData(data: ByteArray?) {

    }

    private var reveal = false
    /**
     * Runs only when the saved DEVICE address is connected. A pack that has never completed a
     * connection gets the first-connection setup from setConnectSucc; any later visit only gets
     * setDateLocal.
     */
    override fun onVisible() {
        super.onVisible()
        if (EasyBLE.getInstance().isConnected(SPUtils.getInstance().getString(Config.DEVICE))) {
            if (!EasyBLE.getInstance().getBlePack(SPUtils.getInstance().getString(Config.DEVICE)).hasConnectOnce) {
                BleUtils.getSIntance().setConnectSucc()
            } else {
                BleUtils.getSIntance().setDateLocal()
            }
        }
    }
    /**
     * Reconnects only when the BLE helper's auto-connect flag is set; otherwise becoming visible
     * leaves the connection alone.
     */
    override fun onVariableBehavior() {
        super.onVariableBehavior() 
        if (BleUtils.getSIntance().isAutoConnect) {
            reConnect() 
        } 
    }

    override fun initView() {
        // Brings the disconnect state in line with the current auto-connect flag before any
        // receiver can deliver an event.
        BleUtils.getSIntance().setDisConnectSucc(BleUtils.getSIntance().isAutoConnect)
        // Registered under TAG, so a second registration with the same key can replace this one.
        requireContext().getAppComponent().onServiceDataListener().addListener(TAG, this)
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        localBroadcastManager.registerReceiver(mYYReceiver,
            IntentFilter("YYAction"))
        // A single receiver covers every connection, command, step, plan and headset action listed
        // below; file events get their own receiver in filterUser.
        val filter = IntentFilter()
        filter.addAction(BTConst.BROADCAST_CONNCT_SUCC)
        filter.addAction(BTConst.BROADCAST_COMMAND)
        filter.addAction(BTConst.BROADCAST_STEP_CHANGE)
        filter.addAction(BTConst.BLE_STATUS_ACTION)
        filter.addAction(BTConst.CLEAN_ALL)
        filter.addAction(BTConst.BROADCAST_CMD_EX)
        filter.addAction(BTConst.BROADCAST_PLAN_CHANGE)
        filter.addAction("inter_connection_changed")
        filter.addAction(HEADSET_PLUG)
        // The priority only matters for ordered broadcasts, where the highest value lets this
        // receiver run before lower-priority ones.
        filter.priority = Int.MAX_VALUE
        requireContext().registerReceiver(mReceiver, filter)
        val filterUser = IntentFilter()
        filterUser.addAction(BTConst.BLE_FILE_ACTION)
        requireContext().registerReceiver(mFileReceiver, filterUser)
    }

    /**
     * The time receiver is registered here and not in onResume, so it lives from initData until
     * onDestroy removes it.
     */
    override fun initData() { 
        LogUtils.d(TAG,"initData")  
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(this.mRouTimeReceiver,
            IntentFilter("MY.ACTION.NAME.TIME"))
        if (EasyBLE.getInstance().isConnected(SPUtils.getInstance().getString(Config.DEVICE))) {
            // isSendBattery is cleared only while setWatchDl runs and is then set to true, so
            // afterwards it is true whatever it held before.
            EasyBLE.getInstance().isSendBattery = false
            setWatchDl()       
            EasyBLE.getInstance().isSendBattery = true
        }
            // Threshold 14: a stored faceStyle of 15 gives sfBd(true), while 14, or the default
            // when the key is missing, gives sfBd(false). onItemClick applies the same threshold
            // to snapStep.
            if (SPUtils.getInstance().getInt("faceStyle") > 14) {
                sfBd(true)
            } else {
                sfBd(false)
            } 
    }

    override fun onItemClick(snapStep: Int) {
        sfBd(snapStep > 14)
    }

    override fun setConfig(result: Bundle?) {
    }

    /**
     * Only the rec and gj cases do anything; any other halfBzj value returns without effect, and
     * routeStr is never read.
     */
    override fun routeFlow(halfBzj: String, routeStr: String) {
        when (halfBzj) { 
            rec -> { 
                // disTips shows its own toast, so this branch returns silently when the watch is
                // disconnected or PICH_BOOL is set.
                if (disTips()) return

                // RcAc opens only when all seven listed permissions are already granted. Otherwise
                // the rationale request runs, and a positive result goes to getPro, which opens
                // WeCharsetAc and not RcAc.
                if (XXPermissions.isGranted(requireContext(), Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE,
                        Permission.ACCESS_COARSE_LOCATION, Permission.CAMERA, Permission.ACCESS_FINE_LOCATION, Permission.BLUETOOTH_SCAN,
                        Permission.BLUETOOTH_CONNECT))
                    ActivityUtils.startActivity(RcAc::class.java)
                else NewPermissionUtils.requestPermissionsAL(
                    requireContext(),
                    getString(R.string.quanxianshimingri),
                    getString(R.string.quanxianshimingc),
                    object : OnCallBack<Boolean> {
                        override fun backData(result: Boolean) {
                            if (result) {
                                getPro()
                            }
                        }
                    })
            }
            // This branch runs only the disTips gate and nothing after it.
            gj -> {
                if (disTips()) return
            }
        }
    }

    override fun onClick(v: View?, state: SwitchState?) {
 
    }

    /**
     * Redraws the disconnected look, fills the name and MAC from saved preferences, and rebuilds
     * mState from SWITCH_BOOL, VERSION_NAME and KEY_VC. Every view lookup is null-checked, so it
     * can run on layouts that lack some of these views.
     */
    override fun onCleanState() {
 
        requireView().findViewById<SkinCompatShapeLinearLayout>(R.id.llTj)?.setBackgroundResource(R.drawable.shape_connect_bg)
        requireView().findViewById<ImageView>(R.id.imgTj)?.setImageResource(R.mipmap.icon_disconnect)  
        // The presence of llSb decides whether tvLjbz becomes visible and shows the connect-now
        // prompt.
        if (requireView().findViewById<LinearLayout>(R.id.llSb) != null){ 
            requireView().findViewById<TextView>(R.id.tvLjbz)?.visibility = View.VISIBLE 
            requireView().findViewById<TextView>(R.id.tvLjbz)?.text = getString(R.string.watch_connect_now) 
        } 
        // The status, battery icon and battery text are hidden only when tvLjzt exists in the
        // layout.
        if (requireView().findViewById<TextView>(R.id.tvLjzt) != null){
            requireView().findViewById<TextView>(R.id.tvLjzt)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imgDl)?.visibility = View.GONE 
            requireView().findViewById<TextView>(R.id.tvDl)?.visibility = View.GONE
        }  
        if (requireView().findViewById<TextView>(R.id.tvDeviceName) != null){
            requireView().findViewById<TextView>(R.id.tvDeviceName)?.text = SPUtils.getInstance().getString(BTConst.BLUE_NAME)
        }
        if (requireView().findViewById<TextView>(R.id.tvDeviceMac) != null){
            requireView().findViewById<TextView>(R.id.tvDeviceMac)?.text = SPUtils.getInstance()
                .getString(BTConst.BLUE_ADDRESS)
        } 
        
        // An existing mState is reused, so the object already published under its name is updated
        // in place.
        if(mState==null) {
            mState = SwitchState() 
        } 
        val switchState = mState!!
        // The elvis default is used only when the stored name comes back null.
        switchState.devName = SPUtils.getInstance().getString(Config.WATCH_DEVICENAME) ?: "BZ-W809"
        if (requireView().findViewById<TextView>(R.id.tvUpdate) != null){
            requireView().findViewById<TextView>(R.id.tvUpdate)?.text = SPUtils.getInstance().getString(Config.VERSION_NAME)   
        }   
        switchState.showVersion =   SPUtils.getInstance().getString(Config.VERSION_NAME)  
        switchState.switchStatus = SPUtils.getInstance().getBoolean(Config.SWITCH_BOOL)
        switchState.isSwitching = false
        // Example: app version code 42 with 41 stored under KEY_VC gives onlyOnce = true, and
        // equal values give false.
        switchState.onlyOnce = AppUtils.getAppVersionCode() != SPUtils.getInstance().getInt(Config.KEY_VC)
        // Published under devName; onconnectionFailed later removes the entry under that same key.
        AppComponent.getInstance().onSwitchStateListener().put(switchState.devName, switchState)

        // The button is set with the NoEvent setter so the fragment's own listener does not fire,
        // and EasyBLE's auto-connect flag is set to match the saved status.
        if(sw!=null){
            if(switchState.switchStatus){
                sw!!.setCheckedNoEvent(true)
                EasyBLE.getInstance().isAutoConnect = true
            }else {
                sw!!.setCheckedNoEvent(false)
                EasyBLE.getInstance().isAutoConnect = false
            } 
        } 
    }

    /**
     * Tears the binding down in a fixed order: drop the local receiver, disconnect, clear the
     * saved device keys, schedule the UI reset, switch auto-connect off, unpublish mState, then
     * clear the version and flag preferences.
     */
    override fun onconnectionFailed() { 
        if (!isReceiverRegistered) { 
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mYYReceiver)
        } 
        val connection: Connection? = EasyBLE.getInstance()
            .getConnection(SPUtils.getInstance().getString(BTConst.BLUE_ADDRESS))
        if (connection != null)
            // The connection is looked up with the stored address as saved, but disconnect gets
            // the uppercased form of it.
            EasyBLE.getInstance().disconnect(SPUtils.getInstance().getString(BTConst.BLUE_ADDRESS).uppercase())
        // Removed only after the disconnect call, because both the lookup and the disconnect read
        // this key.
        SPUtils.getInstance().remove(BTConst.BLUE_ADDRESS)
        EasyBLE.getInstance().clearDevices()
        SPUtils.getInstance().remove(Config.DEVICE)
        SPUtils.getInstance().remove(Config.BLUE_DEVICENAME)
        SPUtils.getInstance().remove(Config.BLUE_DEVICEPAIR)
        // Any pending reset is cancelled first, so repeated failures inside the 220 ms window lead
        // to a single onCleanState run.
        if (onCleanStateTask != null)
            EasyTime.removeTask(onCleanStateTask)
        onCleanStateTask = {
            onCleanState()
        }.runOnUIThread(220)
        EasyBLE.getInstance().isAutoConnect = false
        if(sw!=null){
            // The isChecked setter can notify an attached listener; setCheckedNoEvent then sets
            // the same value without a callback.
            sw!!.isChecked = false
            sw!!.setCheckedNoEvent(false)
        }
        if(mState!=null){
            sw!!.setCheckedImmediatelyNoEvent(false)
            // Removed under devName before mState is nulled, because afterwards that key would no
            // longer be reachable.
            AppComponent.getInstance().onSwitchStateListener().remove(mState!!.devName)
            mState = null
        }
        // Saved as false so the next onCleanState reads switchStatus = false and keeps
        // auto-connect off.
        SPUtils.getInstance().put(Config.SWITCH_BOOL, false)
        SPUtils.getInstance().remove(Config.KEY_VERSION, true)
        SPUtils.getInstance().remove(Config.KEY_VERSION_HEAD, true)
        SPUtils.getInstance().remove(Config.KEY_ISSHOW)
        SPUtils.getInstance().remove(Config.HAS_64_APP, true)
        // Runs after isAutoConnect was cleared above; the value passed comes from the BleUtils
        // helper, not from EasyBLE.
        BleUtils.getSIntance().setDisConnectSucc(BleUtils.getSIntance().isAutoConnect)
    }

  
    /**
     * Most taps use a 1000 ms single-debounce, and most feature entries first call disTips so that
     * nothing opens while the watch is disconnected or PICH_BOOL is set.
     */
    override fun initListen() {
        ClickUtils.applySingleDebouncing(requireView().findViewById<TextView>(R.id.tvBz), 1000) {
            ActivityUtils.startActivity(SysBzAc::class.java)
        }
        
        ClickUtils.applySingleDebouncing(requireView().findViewById<SkinCompatShapeLinearLayout>(R.id.shaTqts), 1000) {
            if (disTips()) return@applySingleDebouncing
            ActivityUtils.startActivity(TqAc::class.java)
        }
        ClickUtils.applySingleDebouncing(requireView().findViewById<ConstraintLayout>(R.id.setGjsj), 1000) {
            if (disTips()) return@applySingleDebouncing
            // If DialService is running, it is stopped and the launch is delayed 1000 ms;
            // otherwise the same steps run at once. Both paths empty Config.BIN before GjsjAc
            // starts.
            if (ServiceUtils.isServiceRunning(DialService::class.java)){
                ServiceUtils.stopService(DialService::class.java)
                ThreadUtils.runOnUiThreadDelayed({
                    BleUtils.getSIntance().dl
                    // Removes the contents of Config.BIN, not the directory itself, so GjsjAc
                    // starts with an empty folder.
                    FileUtils.deleteAllInDir(Config.BIN)
                    Intent(requireContext(), GjsjAc::class.java).run {
                        putExtra("TYPE", typeGj)
                        if (typeGj != "normal") {
                            putExtra("updateUrl", d!! as Serializable)
                        }
                        requireContext().startActivity(this)
                    }
                },1000)
            }else{
                BleUtils.getSIntance().dl
                FileUtils.deleteAllInDir(Config.BIN)
                Intent(requireContext(), GjsjAc::class.java).run {
                    putExtra("TYPE", typeGj)
                    if (typeGj != "normal") {
                        putExtra("updateUrl", d!! as Serializable)
                    }
                    requireContext().startActivity(this)
                }
            }
        }

        ClickUtils.applySingleDebouncing(requireView().findViewById<SkinCompatShapeLinearLayout>(R.id.shaNz), 1000) {
            if (disTips()) return@applySingleDebouncing
            ActivityUtils.startActivity(NzAc::class.java)
        }
        ClickUtils.applySingleDebouncing(requireView().findViewById<SkinCompatShapeLinearLayout>(R.id.shaRcsz), 1000) {
            if (disTips()) return@applySingleDebouncing
            ActivityUtils.startActivity(RcAc::class.java)
        }
        // Each tap runs the reconnect logic with the 1000 ms debounce.
        ClickUtils.applySingleDebouncing(requireView().findViewById<TextView>(R.id.tvLjbz), 1000) {
                // With Bluetooth off, the tap only asks the system to enable it, and the user has
                // to tap again to reconnect.
                if (!EasyBLE.getInstance().isBluetoothOn()) {
                    startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                } else {
                    // While a scan is already running, the tap shows an information dialog and
                    // returns without starting a reconnect.
                    if (EasyBLE.getInstance().isScanning()) {
                        LogUtils.d(TAG, "点击重连-扫描器工作中...")
                        // 扫描进行中的提示框
                        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_custom2) {
                            override fun onBind(dialog: CustomDialog, v: View) {
                                v.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
                                    dialog.dismiss()
                                }
                            }
                        })
                            .setMaskColor(resources.getColor(R.color.color_transparent_50))
                            .setFullScreen(true)
                        return@applySingleDebouncing
                    }
                    // Returning false from the back-press handler, after the dialog has already
                    // been dismissed, lets the back press go on to its default handling.
                    WaitDialog.show("${getString(R.string.watch_reconnecting_now)}...")
                        .setOnBackPressedListener {
                            WaitDialog.dismiss()
                            false
                        }
                    LogUtils.d(TAG, "点击重连")
                    // The connecting text is shown and the battery and status views are hidden
                    // before the timer and reconnect start, so the user sees the attempt right
                    // away.
                    requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvLjbz).text =
                        getString(R.string.watch_connecting)
                    requireView().findViewById<TextView>(R.id.tvLjzt).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvDl).visibility = View.GONE
                    // The timer starts before reConnect so it is already running when the
                    // connection attempt begins.
                    startTimer()
                    reConnect()
                }
        }
         
        // A plain click listener, so unlike the other entries this one is not debounced.
        requireView().findViewById<RelativeLayout>(R.id.rlMore).setOnClickListener {
            // Despite its name, the value is true when Bluetooth is on; when it is off, only a
            // toast is shown.
            val isBluetoothDisable = EasyBLE.getInstance().isBluetoothOn
            if (!isBluetoothDisable) {
                ToastUtils.showShort(getString(R.string.sb_ble_dis))
                return@setOnClickListener
            }

            if (SPUtils.getInstance().getString(Config.DEVICE).isNotEmpty()
            ) {
                val device =
                    EasyBLE.getInstance().getBondState(SPUtils.getInstance().getString(Config.DEVICE))
                // 10 is BluetoothDevice.BOND_NONE; bonding and bonded devices return here without
                // doing anything.
                if (device != 10) { // 仅在未配对时继续
                    return@setOnClickListener
                } else {
                    // A stored "sys" flag skips the permission check; otherwise getPro runs only
                    // when every listed permission is granted, and showProDialog asks for them.
                    if (SPUtils.getInstance().getBoolean("sys") || XXPermissions.isGranted(
                            requireContext(),
                            Permission.ACCESS_COARSE_LOCATION,
                            Permission.MANAGE_EXTERNAL_STORAGE,
                            Permission.ACCESS_COARSE_LOCATION,
                            Permission.CAMERA,
                            Permission.ACCESS_FINE_LOCATION,
                            Permission.BLUETOOTH_SCAN,
                            Permission.BLUETOOTH_CONNECT
                        )
                    ) {
                        getPro()
                    } else {
                        showProDialog()
                    }


                }
            } else {
                // With no saved device, the same permission check used for an unbonded device
                // decides between getPro and showProDialog.
                if (SPUtils.getInstance().getBoolean("sys") || XXPermissions.isGranted(
                        requireContext(),
                        Permission.ACCESS_COARSE_LOCATION,
                        Permission.MANAGE_EXTERNAL_STORAGE,
                        Permission.ACCESS_COARSE_LOCATION,
                        Permission.CAMERA,
                        Permission.ACCESS_FINE_LOCATION,
                        Permission.BLUETOOTH_SCAN,
                        Permission.BLUETOOTH_CONNECT
                    )
                ) getPro() else showProDialog()
            } 
        } 
         
            // The switch has already moved when the disTips gate returns; setTwlp is called only
            // when the gate lets the tap through.
            requireView().findViewById<SwitchButton>(R.id.switchTwlp)
                .setOnCheckedChangeListener { button, isChecked ->
                    if (disTips()) return@setOnCheckedChangeListener
                    BleUtils.getSIntance().setTwlp(isChecked)
                }

            // Each change, including a programmatic isChecked assignment, goes through
            // processFallDetection.
            requireView().findViewById<SwitchButton>(R.id.switchFallDetection)
                .setOnCheckedChangeListener { _, isChecked ->
                    processFallDetection(isChecked)
                }

            /**
             * 信息接收
             */
            ClickUtils.applySingleDebouncing(requireView().findViewById<SkinCompatShapeLinearLayout>(R.id.shaXx), 1000) {
                if (disTips()) return@applySingleDebouncing
                ActivityUtils.startActivity(XxAc::class.java)
            }
            // No disTips gate here, so this screen opens even without a connected watch.
            ClickUtils.applySingleDebouncing(requireView().findViewById<ConstraintLayout>(R.id.setWbxx), 1000) {
                ActivityUtils.startActivity(GywbAc::class.java)
            }
            /**
             * 健康检测
             */
            ClickUtils.applySingleDebouncing(requireView().findViewById<SkinCompatShapeLinearLayout>(R.id.shaJkjc), 1000) {
                if (disTips()) return@applySingleDebouncing
                ActivityUtils.startActivity(HealthCheckActivity::class.java)
            }
            ClickUtils.applySingleDebouncing(requireView().findViewById<ConstraintLayout>(R.id.setWrsz), 1000) {
                if (disTips()) return@applySingleDebouncing
                ActivityUtils.startActivity(WrszAc::class.java)
            }
            ClickUtils.applySingleDebouncing(requireView().findViewById<SkinCompatShapeLinearLayout>(R.id.shaDt), 1000) {
                if (disTips()) return@applySingleDebouncing
                // Threshold 14 on WATCH_FACE_STYLE: 15 opens ActiveDialAC and 14 opens DtAc. This
                // is a different key from the "faceStyle" read in initData.
                if (SPUtils.getInstance().getInt(Config.WATCH_FACE_STYLE) > 14) {
                    ActivityUtils.startActivity(ActiveDialAC::class.java)
                    return@applySingleDebouncing
                }
                ActivityUtils.startActivity(DtAc::class.java)
            }

            ClickUtils.applySingleDebouncing(requireView().findViewById<SkinCompatShapeLinearLayout>(R.id.shaYy), 1000) {
                if (disTips()) return@applySingleDebouncing
                // On top of the debounce, the view stays unclickable for 1000 ms and is then
                // re-enabled on the UI thread.
                requireView().findViewById<SkinCompatShapeLinearLayout>(R.id.shaYy).isClickable = false
                ThreadUtils.runOnUiThreadDelayed({
                    requireView().findViewById<SkinCompatShapeLinearLayout>(
                        R.id.shaYy
                    ).isClickable = true
                }, 1000)
                ActivityUtils.startActivity(YydownAc::class.java)
            }

            // The scan screen opens without the disTips gate, so it can be reached while
            // disconnected.
            ClickUtils.applySingleDebouncing(requireView().findViewById<SkinCompatShapeLinearLayout>(R.id.shaXz), 1000) {
            requireContext().startActivity(
                Intent(
                    requireContext(),
                    BleScanActivity::class.java
                )
            )
            }
            ClickUtils.applySingleDebouncing(requireView().findViewById<LinearLayout>(R.id.sbTj), 1000) {
                requireContext().startActivity(
                    Intent(
                        requireContext(),
                        WeCharsetAc::class.java
                    )
                )
            }

            // d can be null here, and the dialog receives it as it is.
            ClickUtils.applySingleDebouncing(requireView().findViewById<SkinCompatShapeButton>(R.id.shaJcbd), 1000) {
                CheckBandUpdateDialog.show(requireContext(), this, d)
            }

            ClickUtils.applySingleDebouncing(requireView().findViewById<TextView>(R.id.tvFallDetectionTitle), 1000) {
                Log.e(TAG, "测试第三方请求：" + Config.TP_DEV_BIND_DECRIPTION)
                Known.showBase(
                    Config.TP_DEV_BIND_DECRIPTION,
                    rStr(R.string.device_bind_agreement_gdt),
                    requireContext()
                )
            }
            // Shows the fall-over tips with the same 1000 ms debounce.
            ClickUtils.applySingleDebouncing(requireView().findViewById<ImageView>(R.id.ivFallOverTip), 1000) {
                fallOverTips()
            } 
            
            // Opens the notification permission flow with a null callback, so this fragment is not
            // told about the outcome.
            ClickUtils.applySingleDebouncing(requireView().findViewById<TextView>(R.id.tvFallDetectionHint), 1000) {
                Log.e(TAG, "跳转权限设置：" + (requireContext() is Activity))
                NewPermissionUtils.notificationsPermission(requireContext(), null)
            }
            requireView().findViewById<ConstraintLayout>(R.id.setYysz).setOnClickListener {
                if (disTips()) return@setOnClickListener
                Intent(requireContext(), RemindCountAc::class.java).runMyLanguage(requireContext())
            }
            // Only a positive permission result continues. With no saved DEVICE, the scan activity
            // opens with the DWSZ type; when DWSZ is true the switch is flipped; otherwise DwszAc
            // opens after 100 ms.
            requireView().findViewById<ConstraintLayout>(R.id.setDwsz).setOnClickListener {
                if (disTips()) return@setOnClickListener
                NewPermissionUtils.requestPermissionsAL(requireContext(),
                    getString(R.string.shoujishuzhi),
                    getString(R.string.shoujiqxd),
                    object : OnCallBack<Boolean> {
                        override fun backData(result: Boolean) {
                            if (result) {
                                if (SPUtils.getInstance().getString(Config.DEVICE)
                                        .isEmpty()
                                ) return startBleScanActivity(IntentUtils.IntentSetType.DWSZ)
                                if (SPUtils.getInstance().getBoolean(Config.DWSZ))
                                    // Flipping isChecked hands the change to whatever listener
                                    // switchDwsz has; this callback does not write DWSZ itself.
                                    requireView().findViewById<SwitchButton>(R.id.switchDwsz).isChecked =
                                        !requireView().findViewById<SwitchButton>(R.id.switchDwsz).isChecked
                                else
                                    ThreadUtils.runOnUiThreadDelayed({   
                                        // Checked again after the 100 ms delay because the
                                        // connection can drop in the meantime.
                                        if (disTips()) return@runOnUiThreadDelayed  
                                        ActivityUtils.startActivity(DwszAc::class.java)
                                    }, 100)
                            }
                        }
                    })
            }
            // This click runs only the disTips gate and opens nothing.
            requireView().findViewById<ConstraintLayout>(R.id.setPdfs).setOnClickListener {
                if (disTips()) return@setOnClickListener
            }

            // This and the following "1617" entries repeat the gate-then-open pattern for
            // alternate layout blocks, each starting its activity with an explicit Intent.
            ClickUtils.applySingleDebouncing(requireView().findViewById<SkinCompatShapeLinearLayout>(R.id.shaFmm), 1000) {
                if (disTips()) return@applySingleDebouncing
                requireContext().startActivity(Intent(requireContext(), GjyAC::class.java))
            }
            ClickUtils.applySingleDebouncing(requireView().findViewById<SkinCompatShapeLinearLayout>(R.id.shaFmm1), 1000) {
                if (disTips()) return@applySingleDebouncing
                requireContext().startActivity(Intent(requireContext(), FmmAC::class.java))
            }
            ClickUtils.applySingleDebouncing(requireView().findViewById<SkinCompatShapeLinearLayout>(R.id.shaJkjc1617), 1000) {
                if (disTips()) return@applySingleDebouncing
                requireContext().startActivity(Intent(requireContext(), HealthCheckActivity::class.java))
            }
            ClickUtils.applySingleDebouncing(requireView().findViewById<SkinCompatShapeLinearLayout>(R.id.shaXx1617), 1000) {
                if (disTips()) return@applySingleDebouncing
                requireContext().startActivity(Intent(requireContext(), NotifySwitchActivity::class.java))
            }
            ClickUtils.applySingleDebouncing(requireView().findViewById<SkinCompatShapeLinearLayout>(R.id.shaNz1617), 1000) {
                if (disTips()) return@applySingleDebouncing
                requireContext().startActivity(Intent(requireContext(), NzAc::class.java))
            }
            ClickUtils.applySingleDebouncing(requireView().findViewById<SkinCompatShapeLinearLayout>(R.id.shaTqts1617), 1000) {
                if (disTips()) return@applySingleDebouncing
                requireContext().startActivity(
                    Intent(
                        requireContext(),
                        TqAc::class.java
                    )
                )
            }
    }

    /**
     * The branch order matters: switching off always shows the confirmation first, and only an on
     * switch gets a permission check. Programmatic isChecked changes come back through the
     * listener, so the dialog and permission callbacks below re-enter this method.
     */
    private fun processFallDetection(checked: Boolean) {
        when {
            // Turning the switch off shows the confirmation dialog and resets the hint text.
            // Confirming disables detection on the watch.
            !checked -> {
                // The hint is reset before the dialog opens, so it shows the default description
                // whether the user confirms or cancels.
                requireView().findViewById<TextView>(R.id.tvFallDetectionHint)?.text =
                    getString(R.string.fall_over_detection_description)
                CustomDialog.show(object :
                    OnBindView<CustomDialog>(R.layout.dialog_fall_over_detection_viewbinding) {
                    override fun onBind(dialog: CustomDialog, v: View) {
                        val tvTips = v.findViewById<TextView>(R.id.tvTips)
                        SpanUtils.with(tvTips).append(getString(R.string.family_distress))
                            .append(" ")
                            .setForegroundColor(ColorUtils.getColor(R.color.color_red))
                            .append(getString(R.string.closing_the_fall_alert)).setBold()
                            .create()
                        v.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
                            // Detection is turned off on the watch only when the user confirms;
                            // merely dismissing the dialog sends nothing.
                            BleUtils.getSIntance().setFallOverDetection(false)
                            dialog.doDismiss()
                        }
                        // Setting the switch back to checked fires the listener again with true,
                        // which goes through the permission branch and can send
                        // setFallOverDetection(true) to the watch.
                        v.findViewById<TextView>(R.id.tvCancel).setOnDebouncingClick {
                            requireView().findViewById<SwitchButton>(R.id.switchFallDetection).isChecked =
                                true // 取消时，保持开
                            dialog.doDismiss()
                        }
                    }
                }).setAlign(CustomDialog.ALIGN.CENTER)
                    .setMaskColor(requireContext().getColor(R.color.color_tran_121314_5_per))
            }

            // The SP_SYS flag bypasses the check; otherwise both POST_NOTIFICATIONS and
            // ACTIVITY_RECOGNITION must be granted before detection is enabled.
            SPUtils.getInstance().getBoolean(Config.SP_SYS) || XXPermissions.isGranted(
                requireContext(), Permission.POST_NOTIFICATIONS, Permission.ACTIVITY_RECOGNITION
            ) -> {
                requireView().findViewById<TextView>(R.id.tvFallDetectionHint)?.text =
                    getString(R.string.fall_over_detection_description) 
                BleUtils.getSIntance().setFallOverDetection(true)
            }

            else -> {
                // The switch is reverted silently while permissions are requested; on success,
                // isChecked = true re-enters this method through the listener and lands in the
                // branch above when the grant has taken effect.
                requireView().findViewById<SwitchButton>(R.id.switchFallDetection).setCheckedNoEvent(false)
                NewPermissionUtils.requestPermissionsAlAl(requireContext(),
                    getString(R.string.permission_desc_fall_over),
                    getString(R.string.permission_setting_fall_over),
                    object : OnCallBack<Boolean> {
                        override fun backData(result: Boolean) {
                            if (result) {
                                requireView().findViewById<TextView>(R.id.tvFallDetectionHint)?.text =
                                    getString(R.string.fall_over_detection_description)
                                requireView().findViewById<SwitchButton>(R.id.switchFallDetection)
                                    .isChecked = true
                            }
                        }
                    })
            }
        }
    }

    /**
     * Both SDK branches make the same request with the same texts, and each calls getPro only on a
     * positive result.
     */
    private fun showProDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NewPermissionUtils.requestPermissionsAl(requireContext(),
                getString(R.string.xitongquanxian_desc),
                getString(R.string.xitongquanxian_setting),
                object : OnCallBack<Boolean> {
                    override fun backData(result: Boolean) {
                        if (result) {
                            getPro()
                        }
                    }
                })
        } else {
            NewPermissionUtils.requestPermissionsAl(requireContext(),
                getString(R.string.xitongquanxian_desc),
                getString(R.string.xitongquanxian_setting),
                object : OnCallBack<Boolean> {
                    override fun backData(result: Boolean) {
                        if (result) {
                            getPro()
                        }
                    }
                })
        }

    }

    /**
     * SYS_TEMP is set before anything is requested. Below Android 12, a location request is also
     * started and SP_Location is set, and that request's result is ignored. The main request is
     * started right after it without waiting, and only its positive result sets up background
     * running and opens WeCharsetAc.
     */
    private fun getPro() {
        SPUtils.getInstance().put(Config.SYS_TEMP, true)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            SPUtils.getInstance().put(Config.SP_Location, true)
            NewPermissionUtils.requestPermissionsAl(requireContext(),
                getString(R.string.dingweiquanxian_desc),
                getString(R.string.dingweiquanxian_setting),
                object : OnCallBack<Boolean> {
                    override fun backData(result: Boolean) {

                    }
                })
        }
        NewPermissionUtils.requestPermissionsAL(requireContext(),
            getString(R.string.quanxianshimingri),
            getString(R.string.quanxianshimingc),
            object : OnCallBack<Boolean> {
                override fun backData(result: Boolean) {
                    if (result) {
                        NewPermissionUtils.applicationRunBackground(requireContext())
                        requireContext().startActivity(
                            Intent(requireContext(), WeCharsetAc::class.java)
                        )
                    }
                }

            })

    }

    /**
     * Returns true when the action should be blocked: first when the saved DEVICE is not
     * connected, then when PICH_BOOL is set. Each case shows its own toast, so callers only need
     * to return.
     */
    private fun disTips(): Boolean { 
        if (!EasyBLE.getInstance().isConnected(SPUtils.getInstance().getString(Config.DEVICE))) {
            ToastUtils.showShort(requireContext().strResId(R.string.watch_connect_now))
            return true
        }
        if (SPUtils.getInstance().getBoolean(Config.PICH_BOOL)) {
            ToastUtils.showShort(requireContext().strResId(R.string.forbid_active))
            return true
        }
        return false
    }

    /**
     * A null scan result does nothing. Otherwise the bond state goes in as its integer text, for
     * example "12" for a bonded device, and setConfig, which is empty in this class, receives the
     * bundle.
     */
    override fun initCommand(scScanDevice: ScanDevice?) {
        scScanDevice?.run {
            setConfig(
                Bundle().createString().apply {
                    putString(BTConst.BLUE_ADDRESS, BLEAddress)
                    putString(Config.BLUE_DEVICENAME, name)
                    putString(
                        Config.BLUE_DEVICEPAIR,
                        device.bondState.toString()
                    )
                }
            )
        }
    }

    /**
     * Confirm checks switchDwsz and cancel unchecks it, and both paths go through the switch's own
     * listener. The root view's background must be a GradientDrawable, or the cast throws.
     */
    override fun initListen9Dialog() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_custom2) {
            override fun onBind(dialog: CustomDialog, v: View?) {
                (v?.background as GradientDrawable).setColor(requireContext().getColor(R.color.color_100_25252e))
                v.findViewById<TextView>(R.id.tv_title).text =
                    getString(R.string.dingwei_dengji_tip_title)
                SpanUtils.with(v.findViewById<TextView>(R.id.message))
                    .append(getString(R.string.dingwei_dengji_tip_msg))
                    .appendLine()
                    .append(getString(R.string.open_tip))
                    .setForegroundColor(
                        requireContext().getColor(
                            if (requireContext().isDarkMode())
                                R.color.color_100_F7F7F7 else R.color.color_100_25252e
                        )
                    ).create()
                v.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
                    requireView().findViewById<SwitchButton>(R.id.switchDwsz).isChecked = true
                    dialog.doDismiss()
                }

                v.findViewById<TextView>(R.id.tv_cancel).setOnDebouncingClick {
                    requireView().findViewById<SwitchButton>(R.id.switchDwsz).isChecked = false
                    dialog.doDismiss()
                }
            }
        }).setAlign(CustomDialog.ALIGN.CENTER)
            .setMaskColor(requireContext().getColor(R.color.color_tran_121314_5_per))
    }

    /**
     * 关闭位置上报
     */
    override fun initListen9DialogClose(): OnBindView<CustomDialog?> {
        // Returns a binder instead of showing the dialog, so the caller decides when it is shown.
        // v is forced non-null, and the title and cancel backgrounds must be GradientDrawables.
        return object : OnBindView<CustomDialog?>(R.layout.dialog_custom) {
            override fun onBind(dialog: CustomDialog, v: View?) {
                v!!.findViewById<TextView>(R.id.tvTitle).text =
                    getString(R.string.single_location_distance)
                (v.findViewById<TextView>(R.id.tv_title).background as GradientDrawable).setColor(
                    requireContext().getColor(
                        R.color.color_100_25252e
                    )
                )
                v.findViewById<TextView>(R.id.tv_title).text =
                    getString(R.string.single_location_distance)
                SpanUtils.with(v.findViewById<TextView>(R.id.message))
                    .append(getString(R.string.location_last_tip))
                    .appendLine()
                    .append(getString(R.string.open_tip))
                    .setForegroundColor(
                        requireContext().getColor(
                            if (requireContext().isDarkMode())
                                R.color.color_100_F7F7F7 else R.color.color_100_25252e
                        )
                    ).create()
                (v.findViewById<TextView>(R.id.tv_cancel).background as GradientDrawable).setColor(
                    requireContext().getColor(R.color.color_100_25252e)
                )
                // Confirm clears DWSZ, JBWS and ADY. LOCATION_TYPE becomes "02#" only when
                // WATCH_FACE_STYLE is above 15 (16 gives "02#", 15 gives ""). It then unchecks the
                // switch, shows the saved TP_ADCODES and dismisses the dialog.
                v.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
                    SPUtils.getInstance().put(Config.DWSZ, false)
                    SPUtils.getInstance().put(Config.JBWS, false)
                    SPUtils.getInstance().put(Config.ADY, false)
                    if (SPUtils.getInstance().getInt(Config.WATCH_FACE_STYLE) > 15) {
                        SPUtils.getInstance().put(Config.LOCATION_TYPE, "02#")
                    } else {
                        SPUtils.getInstance().put(Config.LOCATION_TYPE, "")
                    }
                    requireView().findViewById<SwitchButton>(R.id.switchDwsz).isChecked = false
                    requireView().findViewById<TextView>(R.id.tvDw).text =
                        SPUtils.getInstance().getString(Config.TP_ADCODES)
                    dialog.doDismiss()
                    // On Android 10 and later the EasyLocationService intent is stopped; earlier
                    // versions stop LocationService. Both intents first pass through
                    // runMyLanguage.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) stopService(
                        Intent(
                            requireContext(),
                            EasyLocationService::class.java
                        ).runMyLanguage(requireContext())
                    ) else stopService(
                        Intent(
                            requireContext(),
                            LocationService::class.java
                        ).runMyLanguage(requireContext())
                    )
                }
            }
        }
    }
}
