/*
 * An Android screen that asks for location and Bluetooth permissions and makes sure Bluetooth is
 * on. It then scans for BLE devices, lists the ones whose name contains "EVOC", and passes the
 * chosen one to PdAc for pairing. Control runs from initView to permisson, then either to
 * doStartScan or to the system enable dialog, whose result arrives in onActivityResult.
 * scanListener drives the radar and status texts from scan events, and shares deviceBleSet with
 * the rescan handler. The text of tvMs also acts as a state flag that decides whether a tap starts
 * a new scan.
 */
package com.eldeza.app.ui.fragment.sb.man.tjwb

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.TwlpAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.DeviceBle
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.fragment.sb.man.pd.PdAc
import com.eldeza.app.ui.fragment.sb.man.sys.SysAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.view.RadarView
import com.eldeza.ble.Device
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.callback.ScanListener
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.layout.ShapeLinearLayout
import com.hjq.shape.view.ShapeTextView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import skin.support.content.res.SkinCompatResources

class TjwbAc : BaseActivity<BasePresenter<BaseView>>()  {
    private lateinit var adapter: TwlpAdapter
    /**
     * Holds the matching devices found since the last rescan tap, which is the only thing that
     * clears it. Whether it is empty decides which message onScanStop shows.
     */
    private  var deviceBleSet = mutableSetOf<DeviceBle>()
    override fun initView() {
        // The adapter starts with no data and is filled only through setList from the scan
        // callback.
        adapter = TwlpAdapter(null)
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        findViewById<RadarView>(R.id.radarView).addPoint()
        findViewById<RadarView>(R.id.radarView).addPoint()
        findViewById<TextView>(R.id.tvZt).text = resources.getString(R.string.tj_scaning)
        findViewById<TextView>(R.id.tvMs).setTextColor(
            SkinCompatResources.getColor(
                this,
                R.color.defaultTextColor
            )
        )
        findViewById<TextView>(R.id.tvMs2).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvMs2).text = resources.getString(R.string.tj_scan_ble)

        permisson()
    }

   /**
    * Requests five permissions in one call. A scan starts at once only when EasyBLE is initialized
    * and Bluetooth is already on. If Bluetooth is off, the system enable dialog opens with request
    * code 1000 and the flow continues in onActivityResult. If EasyBLE is not initialized, the
    * callback only logs.
    */
   fun permisson(){
       XXPermissions.with(this)
           .permission(
               Permission.ACCESS_COARSE_LOCATION,
               Permission.ACCESS_FINE_LOCATION,
               Permission.BLUETOOTH_SCAN,
               Permission.BLUETOOTH_CONNECT,
               Permission.MANAGE_EXTERNAL_STORAGE
           )
           .request(object : OnPermissionCallback {
               override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                   // Without the location and Bluetooth permissions, no scan starts and the screen
                   // stays in its scanning state.
                   if (!all && !XXPermissions.isGranted(this@TjwbAc, Permission.ACCESS_FINE_LOCATION,
                           Permission.BLUETOOTH_SCAN, Permission.BLUETOOTH_CONNECT)) {
                       Log.d("EVOC-", "授权部分的权限")
                       return
                   }
                   if (EasyBLE.getInstance().isInitialized) {
                       if (!EasyBLE.getInstance().isBluetoothOn) {
                           startActivityForResult(
                               Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                               1000
                           )
                       } else {
                           // 60000000 ms is 60,000 seconds, about 16.7 hours, so this scan in
                           // practice lasts until it is stopped elsewhere, such as by onPause.
                           EasyBLE.getInstance().scanConfiguration.scanPeriodMillis = 60000000
                           doStartScan()
                       }
                   }
                   Log.d("EVOC-", "授权所有的权限")
               }

               // A denial only falls through to the library's default handling, so no scan starts.
               override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                   super.onDenied(permissions, never)
               }


           })
   }


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1000 matches the request code passed with ACTION_REQUEST_ENABLE in permisson.
        if (1000 == requestCode) {
            // RESULT_CANCELED: the user declined to turn Bluetooth on, so this screen is left for
            // MainActivity.
            if (resultCode == RESULT_CANCELED) {
                ActivityUtils.startActivity(MainActivity::class.java)
            } else {
                // Reads the MAC saved under "DEVICE". Android formats Bluetooth addresses as
                // uppercase hex, hence the uppercase before the bond lookup.
                var deviceMac = SPUtils.getInstance().getString("DEVICE")
                var bondState = EasyBLE.getInstance().getBondState(deviceMac.uppercase())

                // Only a saved device with no bond leads to a scan, limited here to 30000 ms, that
                // is 30 seconds. A bonded or bonding device shows the notice dialog instead.
                if (bondState == BluetoothDevice.BOND_NONE) {
                    EasyBLE.getInstance().scanConfiguration.scanPeriodMillis = 30000
                    doStartScan()

                } else {
                    // The title, cancel button and divider are hidden, and setCancelable(false)
                    // blocks back and outside taps. The remaining button is therefore the only way
                    // out, and it returns to MainActivity.
                    CustomDialog.show(object :
                        OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                        override fun onBind(dialog: CustomDialog, v: View) {
                            var tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                            var shape =  v.findViewById<ShapeLinearLayout>(R.id.shape)
                            var tvQx =  v.findViewById<TextView>(R.id.tvQx)
                            var tvMs = v.findViewById<TextView>(R.id.tvGh)
                            var tvMsg  = v.findViewById<TextView>(R.id.tvMsg)
                            var line = v.findViewById<View>(R.id.line)
                            shape.shapeDrawableBuilder.setSolidColor(ColorUtils.getColor(R.color.app_bhei )).intoBackground()

                            tvTitle.visibility = View.GONE
                            tvMsg.text = resources.getString(R.string.tj_bind_ts)
                            tvQx.visibility = View.GONE
                            line.visibility = View.GONE
                            tvQx!!.text =  resources.getString(com.eldeza.app.R.string.common_cancel)
                            tvMs!!.text =  resources.getString(com.eldeza.app.R.string.common_known)
                            tvQx!!.setOnClickListener { v ->
                                dialog?.dismiss()
                            }
                            tvMs!!.setOnClickListener {
                                dialog?.dismiss()
                                ActivityUtils.startActivity(MainActivity::class.java)

                            }
                        }
                    }
                    ).setCancelable(false)

                }
            }
        }

    }


    /**
     * The radar is switched to searching first. stopScanQuietly ends any scan still running so
     * that startScan begins fresh with whatever scanPeriodMillis the caller set just before.
     */
    private fun doStartScan() {
        findViewById<RadarView>(R.id.radarView).setSearching(true)
        EasyBLE.getInstance().addScanListener(scanListener)
        EasyBLE.getInstance().stopScanQuietly()
        EasyBLE.getInstance().startScan()
    }

    /**
     * Removing the listener before super.onDestroy keeps later scan callbacks from touching this
     * activity's views.
     */
    override fun onDestroy() {
        EasyBLE.getInstance().removeScanListener(scanListener)
        super.onDestroy()
    }



    private val scanListener = object : ScanListener {
        override fun onScanStart() {
            Log.d("EVOC-", "onScanStart")
        }

        // Both branches leave tvMs reading tj_re_scaning, which re-arms the rescan tap in
        // initListener. Only the status and hint texts depend on whether anything was found.
        override fun onScanStop() {
            Log.d("EVOC-", "onScanStop")
            findViewById<RadarView>(R.id.radarView).setSearching(false)
            findViewById<TextView>(R.id.tvMs2).visibility = View.VISIBLE

            if (deviceBleSet.isEmpty()) {
                findViewById<TextView>(R.id.tvZt).text = resources.getString(R.string.tj_no_find)
                findViewById<TextView>(R.id.tvMs).setTextColor(
                    resources.getColor(
                        R.color.app_cheng
                    )
                )
                findViewById<TextView>(R.id.tvMs).text = resources.getString(R.string.tj_re_scaning)
                findViewById<TextView>(R.id.tvMs2).text =  resources.getString(R.string.tj_sys_ts)
            } else {
                findViewById<TextView>(R.id.tvMs2).text =  resources.getString(R.string.tj_no_find_ts)
                findViewById<TextView>(R.id.tvZt).text = resources.getString(R.string.tj_scan_end)
                findViewById<TextView>(R.id.tvMs).setTextColor(
                    resources.getColor(
                        R.color.app_cheng
                    )
                )
                findViewById<TextView>(R.id.tvMs).text = resources.getString(R.string.tj_re_scaning)
            }
        }

        // A device is added only if its name contains "EVOC" and its address is not already in the
        // adapter's data. For example, if the same address is reported twice, the second lookup
        // finds the existing entry and the report is skipped.
        override fun onScanResult(device: Device, isConnectedBySys: Boolean) {
            var name = device.name
            if (name.contains("EVOC")) {
                // The hint is hidden as soon as the first matching device shows up. onScanStop
                // makes it visible again.
                findViewById<TextView>(R.id.tvMs2).visibility = View.GONE
                if (ObjectUtils.isEmpty(CollectionUtils.find(
                        adapter.data
                    ) { that -> device.address == that!!.device!!.address })) {
                    var bleItem = DeviceBle()
                    bleItem.device = device
                    bleItem.isConnectedBySys = isConnectedBySys
                    deviceBleSet.add(bleItem)
                    // The whole set is handed to the adapter each time, rather than only the new
                    // item.
                    adapter.setList(deviceBleSet)
                }
            }
        }

        override fun onScanError(errorCode: Int, errorMsg: String) {
            // Only error code 1 gets handling, through AllUtils.oPenGps. Every other code is
            // ignored.
            if (errorCode == 1) {
                AllUtils.oPenGps()
            }

        }
    }

    override fun initListener() {
        findViewById<ShapeTextView>(R.id.shaSys).setOnClickListener {
            ActivityUtils.startActivity(SysAc::class.java)
            // The screen is finished after opening SysAc, so going back does not return here.
            finish()
        }
        findViewById<TextView>(R.id.tvMs).setOnClickListener {
            // The tap acts only while tvMs reads tj_re_scaning. Setting it to tj_scan_yes below
            // makes further taps do nothing until onScanStop or an item tap restores the text.
            if (findViewById<TextView>(R.id.tvMs).text.toString() == resources.getString(R.string.tj_re_scaning)) {
                findViewById<RadarView>(R.id.radarView).setSearching(true)
                // Both the adapter data and the set are emptied. This way the address check in
                // onScanResult and the empty check in onScanStop start fresh for the new scan.
                adapter.setList(null)
                deviceBleSet.clear()
                doStartScan()
                findViewById<TextView>(R.id.tvZt).text = resources.getString(R.string.tj_scaning)
                findViewById<TextView>(R.id.tvMs).setTextColor(
                    SkinCompatResources.getColor(
                        this,
                        R.color.defaultTextColor
                    )
                )
                findViewById<TextView>(R.id.tvMs).text = resources.getString(R.string.tj_scan_yes)
            }


        }
        // Puts the UI into the scan-ended state, the same one onScanStop sets when devices were
        // found. It then clears any bond, refreshes any connection for the tapped address, and
        // opens PdAc with MAC, NAME and TYPE "TW". The scan is not stopped here; onPause stops it
        // once PdAc covers this screen.
        adapter.setOnItemClickListener { _, _, position ->
            findViewById<RadarView>(R.id.radarView).setSearching(false)
            findViewById<TextView>(R.id.tvMs2).text =  resources.getString(R.string.tj_no_find_ts)
            findViewById<TextView>(R.id.tvZt).text = resources.getString(R.string.tj_scan_end)
            findViewById<TextView>(R.id.tvMs).setTextColor(resources.getColor(
                R.color.app_cheng
            ))
            findViewById<TextView>(R.id.tvMs).text = resources.getString(R.string.tj_re_scaning)
            EasyBLE.getInstance().removeBond(adapter.data[position].device!!.address)
            EasyBLE.getInstance().getConnection(adapter.data[position].device)?.refresh()
            // After this, scan results no longer update the list. Only a later doStartScan,
            // through the rescan tap, attaches the listener again.
            EasyBLE.getInstance().removeScanListener(scanListener)
            //跳转配对界面
            var intent = Intent(this,PdAc::class.java)
            intent.putExtra("MAC", adapter.data[position].device!!.address)
            intent.putExtra("NAME", adapter.data[position].device!!.name)
            intent.putExtra("TYPE", "TW")
            startActivity(intent)


        }

    }

    /**
     * Stops any scan whenever the screen loses the foreground, but only once EasyBLE is
     * initialized.
     */
    override fun onPause() {
        super.onPause()
        if (EasyBLE.getInstance().isInitialized) {
            Log.d("EVOC-", "onPause")
            EasyBLE.getInstance().stopScan()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_tjwb
    }


    /**
     * The screen has no presenter; all logic lives in the activity itself.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun loadData() {

    }




}
