/*
 * Runs a QR-scanning screen that starts the camera only when location, camera and Bluetooth
 * permissions are granted, Bluetooth is on, and the address saved under "DEVICE" has no bond.
 * onCreate either shows a one-time dialog listing the missing permissions or goes straight to
 * getPro. The grant callback in getPro and onActivityResult both repeat the same sequence: check
 * Bluetooth, check the bond, then start the camera. A bonded address leads to a notice that opens
 * MainActivity. Scanned text that passes the MAC test goes to PdAc; any other text shows an
 * invalid-code dialog.
 */
package com.eldeza.app.ui.fragment.sb.man.sys

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MyProAdapter
import com.eldeza.app.bean.ProBean
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.fragment.sb.man.pd.PdAc
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.StatusBarUtils
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.eldeza.ble.Connection
import com.eldeza.ble.EasyBLE
import com.google.zxing.Result
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeLinearLayout
import com.hjq.shape.layout.ShapeRelativeLayout
import com.king.zxing.CameraScan
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import skin.support.content.res.SkinCompatResources

/**
 * Inherits from CaptureActivity and uses its cameraScan and startCamera. Each time the camera is
 * configured, this activity registers itself as the scan-result callback.
 */
class SysAc:CaptureActivity(),CameraScan.OnScanResultCallback {
    private val TAG = "SysAc"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val rlLeft: RelativeLayout = findViewById(R.id.rlLeft)
        StatusBarUtils.immersiveStatusBar(this, toolbar, 0.2f)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        rlLeft.setOnClickListener {
            finish()
        }
        // Only showProDialog writes the "sys" preference, so the explanatory dialog appears once
        // unless that value is cleared. When the preference is set, or when all five permissions
        // are already granted, onCreate calls getPro directly.
        if (!SPUtils.getInstance().getBoolean("sys") //首次权限判断
            && (!XXPermissions.isGranted(
                this,
                Permission.ACCESS_COARSE_LOCATION,
                Permission.CAMERA,
                Permission.ACCESS_FINE_LOCATION,
                Permission.BLUETOOTH_SCAN,
                Permission.BLUETOOTH_CONNECT
            ))
        ) {
            showProDialog()
        } else {
            getPro()
        }

    }

    private fun showProDialog() {
        // The dialog is full screen and explains each missing permission group before the system
        // prompts appear.
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_promission) {
            override fun onBind(customDialog: CustomDialog, v: View) {
                val ivExit: ImageView = v.findViewById(R.id.ivExit)
                val btnPro: SkinCompatShapeButton = v.findViewById(R.id.btnPro)
                val rvPro: RecyclerView = v.findViewById(R.id.rvPro)
                val sclTop: ShapeConstraintLayout = v.findViewById(R.id.sclTop)
                val sclList: ShapeRelativeLayout = v.findViewById(R.id.sclList)
                // Colours come from SkinCompatResources, so both panels follow the active skin
                // rather than the static colour resources.
                sclTop.shapeDrawableBuilder.setSolidColor(
                    SkinCompatResources.getColor(
                        this@SysAc,
                        R.color.windowBackground
                    )
                ).intoBackground()
                sclList.shapeDrawableBuilder.setSolidColor(
                    SkinCompatResources.getColor(
                        this@SysAc,
                        R.color.layoutView_bgColor
                    )
                ).intoBackground()

                // getProData builds the list once, when the dialog binds, so the list does not
                // change while the dialog stays open.
                val adapter = MyProAdapter()
                rvPro.layoutManager = LinearLayoutManager(this@SysAc)
                rvPro.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(this@SysAc)
                        .color(resources.getColor(R.color.lineColor)) //颜色
                        .sizeResId(R.dimen.dp_0_1) //线条高度
                        .build()
                )
                rvPro.adapter = adapter
                adapter.data = getProData()
                // Only this button calls getPro. The exit button just closes the dialog, and
                // nothing else in this activity then starts the camera.
                btnPro.setOnClickListener {
                    getPro()
                    customDialog.dismiss()
                }
                ivExit.setOnClickListener {
                    customDialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
        // The flag is written as soon as the dialog is shown, whichever button the user later
        // taps. On the next launch onCreate goes straight to getPro.
        SPUtils.getInstance().put("sys",true)
    }

    /**
     * Requests the five permissions. The grant callback splits into two paths: a partial path that
     * prompts the user toward the permission page, and a full path that checks Bluetooth, then the
     * bond, then starts the camera.
     */
    private fun getPro(){
        XXPermissions.with(this)
            .permission(
                Permission.ACCESS_COARSE_LOCATION,
                Permission.CAMERA,
                Permission.ACCESS_FINE_LOCATION,
                Permission.BLUETOOTH_SCAN,
                Permission.BLUETOOTH_CONNECT
            )
            .request(object : OnPermissionCallback {
                // `permissions` holds the granted ones, and `all` is true only when every
                // requested permission was granted.
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (!all) { //部分权限被授权
                        Log.d("EVOC-", "授权部分的权限")
                        // The condition is true as soon as any one of the five permissions is
                        // missing from the granted list.
                        if (!permissions.contains(Permission.CAMERA) ||
                            !permissions.contains(Permission.ACCESS_FINE_LOCATION) ||
                            !permissions.contains(Permission.ACCESS_COARSE_LOCATION) || //判断摄像头和蓝牙权限
                            !permissions.contains(Permission.BLUETOOTH_SCAN) ||
                            !permissions.contains(Permission.BLUETOOTH_CONNECT)
                        ) {
                            LogUtils.d(TAG, "拒绝部分权限")
                            // In this prompt, Cancel and the back key both finish the activity.
                            // setCancelable(false) keeps outside taps from closing it, so the user
                            // has to pick a button.
                            CustomDialog.show(object :
                                OnBindView<CustomDialog?>(R.layout.layout_custom_msg_but) {
                                override fun onBind(
                                    customDialog: CustomDialog?,
                                    v: View
                                ) {
                                    val tvTitle: TextView = v.findViewById(R.id.tvTitle)
                                    val tvMsg: TextView = v.findViewById(R.id.tvMsg)
                                    val tvGh: TextView = v.findViewById(R.id.tvGh)
                                    val tvQx: TextView = v.findViewById(R.id.tvQx)
                                    val viewHx: View = v.findViewById(R.id.viewHx)
                                    val viewZj: View = v.findViewById(R.id.viewZj)
                                    tvQx.visibility = View.VISIBLE
                                    viewHx.visibility = View.VISIBLE
                                    viewZj.visibility = View.GONE
                                    tvTitle.text = resources.getString(R.string.common_prompt)
                                    tvMsg.text = resources.getString(R.string.sys_camera_pre)
                                    tvQx.text = resources.getString(R.string.common_cancel)
                                    tvGh.text = resources.getString(R.string.common_known)
                                    tvTitle.setTextColor(
                                        SkinCompatResources.getColor(
                                            this@SysAc,
                                            R.color.defaultTextColor
                                        )
                                    )
                                    tvMsg.setTextColor(
                                        SkinCompatResources.getColor(
                                            this@SysAc,
                                            R.color.defaultTextColor
                                        )
                                    )
                                    tvQx.setOnClickListener {
                                        this@SysAc.finish()
                                    }
                                    tvGh.setOnClickListener {
                                        // Opens the permission page with the list handed to
                                        // onGranted, then closes the prompt.
                                        XXPermissions.startPermissionActivity(
                                            this@SysAc,
                                            permissions
                                        )
                                        customDialog!!.dismiss()
                                    }
                                }
                            }).setFullScreen(true)
                                .setOnBackPressedListener { dialog ->
                                    dialog.dismiss()
                                    this@SysAc.finish()
                                    false
                                }
                                .setCancelable(false)

                        }
                        // Any partial grant stops here after the prompt above, and the camera is
                        // not started until the user returns from the permission page.
                        return

                    }
                    // If Bluetooth is off, the activity asks the system to enable it under request
                    // code 1000. onActivityResult handles the answer and finishes the activity if
                    // the user cancels.
                    if (!EasyBLE.getInstance().isBluetoothOn) {
                        //蓝牙未打开
                        val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        this@SysAc.startActivityForResult(
                            enableBtIntent,
                            1000
                        )
                    } else {
                        // BOND_NONE means no bond is recorded for the saved address, so scanning
                        // proceeds. Any other bond state, bonding or bonded, shows the notice
                        // instead.
                        if (EasyBLE.getInstance()
                                .getBondState(
                                    SPUtils.getInstance().getString("DEVICE").uppercase()
                                ) == BluetoothDevice.BOND_NONE
                        ) {
                            // Sets beep on, vibration off, auto zoom on, the SysCameraConfig and
                            // this activity as the callback. Only after that does it enable image
                            // analysis and start the camera.
                            this@SysAc.getCameraScan().setPlayBeep(true)
                                .setVibrate(false)
                                .setNeedAutoZoom(true)
                                .setCameraConfig(SysCameraConfig(this@SysAc))
                                .setOnScanResultCallback(this@SysAc)
                            this@SysAc.cameraScan.setAnalyzeImage(true)
                            this@SysAc.startCamera()
                        } else {
                            // Shows the same notice as showBoundDialog. Cancel and its divider are
                            // hidden, so "known" is the only way out.
                            CustomDialog.show(object :
                                OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                                override fun onBind(
                                    customDialog: CustomDialog,
                                    v: View
                                ) {
                                    val tvTitle: TextView = v.findViewById(R.id.tvTitle)
                                    val layoutShape: ShapeLinearLayout =
                                        v.findViewById(R.id.shape)
                                    val tvQx: TextView = v.findViewById(R.id.tvQx)
                                    val tvGh: TextView = v.findViewById(R.id.tvGh)
                                    val tvMsg: TextView = v.findViewById(R.id.tvMsg)
                                    val viewHx: View = v.findViewById(R.id.viewHx)
                                    tvTitle.visibility = View.GONE
                                    tvMsg.text =
                                        resources.getString(R.string.tj_bind_ts)
                                    tvQx.visibility = View.GONE
                                    viewHx.visibility = View.GONE
                                    tvQx.text = resources.getString(R.string.common_cancel)
                                    tvGh.text = resources.getString(R.string.common_known)
                                    tvQx.setOnClickListener {
                                        customDialog.dismiss()

                                    }
                                    tvGh.setOnClickListener {
                                        LogUtils.d(
                                            TAG,
                                            "跳转设置权限界面"
                                        )
                                        customDialog.dismiss()
                                        // MainActivity is started on top, but this activity is not
                                        // finished here.
                                        ActivityUtils.startActivity(MainActivity::class.java)
                                    }
                                }
                            })

                                .setFullScreen(true)
                                .setCancelable(false)
                        }
                    }
                    // These logs run on the full-grant path after either Bluetooth branch. The
                    // partial path has already returned before reaching them.
                    LogUtils.d(TAG, "授权所有的权限")
                    Log.d("EVOC-", "授权所有的权限")
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                }

            })
    }

    /***
     * 动态获取所有的功能的剩余权限数据
     */
    private fun getProData(): MutableList<ProBean> {
        // Adds one row for each permission group that is not fully granted, in the order location,
        // device, camera. The list is empty when everything is granted. For example, with coarse
        // location granted, fine location denied and the rest granted, isGranted returns false and
        // only the location row is added.
        val data: MutableList<ProBean> = ArrayList()
        if ((!XXPermissions.isGranted(
                this,
                Permission.ACCESS_COARSE_LOCATION,
                Permission.ACCESS_FINE_LOCATION
            ))
        ) { //位置信息
            data.add(
                ProBean(
                    R.mipmap.icon_pro_position,
                    getString(R.string.dialog_pro_position),
                    getString(R.string.dialog_pro_position_des)
                )
            )
        }
        // The device row depends on three permissions, NEARBY_WIFI_DEVICES among them. Lacking any
        // one of the three adds the row.
        if (!XXPermissions.isGranted(
                this,
                Permission.NEARBY_WIFI_DEVICES,
                Permission.BLUETOOTH_SCAN,
                Permission.BLUETOOTH_CONNECT
            )
        ) { //设备
            data.add(
                ProBean(
                    R.mipmap.icon_pro_device,
                    getString(R.string.dialog_pro_device),
                    getString(R.string.dialog_pro_device_des)
                )
            )
        }
        // The camera row depends only on CAMERA.
        if (!XXPermissions.isGranted(this, Permission.CAMERA)
        ) { //相机
            data.add(
                ProBean(
                    R.mipmap.icon_pro_photo,
                    getString(R.string.dialog_pro_photo),
                    getString(R.string.dialog_pro_photo_des)
                )
            )

        }
        return data
    }


    /**
     * Turns analysis back on when location and camera are granted, for example after returning
     * from PdAc, since onScanResultCallback switched analysis off before leaving. Bluetooth state
     * is not checked here.
     */
    override fun onResume() {
        super.onResume()
        if (XXPermissions.isGranted(
                this@SysAc,
                Permission.ACCESS_COARSE_LOCATION,
                Permission.CAMERA,
                Permission.ACCESS_FINE_LOCATION
            )
        ) {
            cameraScan.setAnalyzeImage(true)
        }

    }

    /**
     * Handles two results. Code 1000 is the Bluetooth enable request. Code 0x401 re-checks
     * permissions and then runs the same start sequence as getPro.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (1000 == requestCode) {
            // If the user declines to enable Bluetooth, the screen closes. Scanning never starts
            // without Bluetooth on.
            if (resultCode == Activity.RESULT_CANCELED) { //取消蓝牙打开
                finish()
            } else { //蓝牙已打开
                LogUtils.d(TAG, "打开蓝牙")
                // Bluetooth is now on, so the same bond check as in getPro decides between
                // starting the camera and showing the bound notice.
                if (EasyBLE.getInstance()
                        .getBondState(
                            SPUtils.getInstance().getString("DEVICE").uppercase()
                        ) == BluetoothDevice.BOND_NONE
                ) {
                    cameraScan.setPlayBeep(true)
                        .setVibrate(false)
                        .setNeedAutoZoom(true)
                        .setCameraConfig(SysCameraConfig(this))
                        .setOnScanResultCallback(this)
                    cameraScan.setAnalyzeImage(true)
                    startCamera()
                } else {

                    showBoundDialog()
                }

            }
        } else if (requestCode == 0x401) {
            // The 0x401 branch re-checks location and camera only; the two Bluetooth permissions
            // are not part of this check. If any of the three is missing, it shows the same prompt
            // as the partial-grant path.
            if (!XXPermissions.isGranted(
                    this@SysAc,
                    Permission.ACCESS_COARSE_LOCATION,
                    Permission.CAMERA,
                    Permission.ACCESS_FINE_LOCATION
                ) //判断摄像头和蓝牙权限
            ) {
                CustomDialog.show(object :
                    OnBindView<CustomDialog?>(R.layout.layout_custom_msg_but) {
                    override fun onBind(
                        customDialog: CustomDialog?,
                        v: View
                    ) {
                        val tvTitle: TextView = v.findViewById(R.id.tvTitle)
                        val tvMsg: TextView = v.findViewById(R.id.tvMsg)
                        val tvGh: TextView = v.findViewById(R.id.tvGh)
                        val tvQx: TextView = v.findViewById(R.id.tvQx)
                        val viewHx: View = v.findViewById(R.id.viewHx)
                        val viewZj: View = v.findViewById(R.id.viewZj)
                        tvQx.visibility = View.VISIBLE
                        viewHx.visibility = View.VISIBLE
                        viewZj.visibility = View.GONE
                        tvTitle.text = resources.getString(R.string.common_prompt)
                        tvMsg.text = resources.getString(R.string.sys_camera_pre)
                        tvQx.text = resources.getString(R.string.common_cancel)
                        tvGh.text = resources.getString(R.string.common_known)
                        tvTitle.setTextColor(
                            SkinCompatResources.getColor(
                                this@SysAc,
                                R.color.defaultTextColor
                            )
                        )
                        tvMsg.setTextColor(
                            SkinCompatResources.getColor(
                                this@SysAc,
                                R.color.defaultTextColor
                            )
                        )
                        tvQx.setOnClickListener {
                            this@SysAc.finish()
                        }
                        // The settings page opens for a fixed list of the three permissions
                        // checked above, not for the list from a callback.
                        tvGh.setOnClickListener {
                            LogUtils.d(TAG, "跳转设置权限界面")
                            XXPermissions.startPermissionActivity(
                                this@SysAc,
                                mutableListOf(
                                    Permission.ACCESS_COARSE_LOCATION,
                                    Permission.CAMERA,
                                    Permission.ACCESS_FINE_LOCATION
                                )
                            )
                            customDialog!!.dismiss()
                        }
                    }
                }).setFullScreen(true)
                    .setCancelable(false)

            } else {
                // With the permissions granted, this repeats getPro's order: turn Bluetooth on
                // first through code 1000, then check the bond, then start the camera.
                if (!EasyBLE.getInstance().isBluetoothOn) {
                    //蓝牙未打开
                    val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    startActivityForResult(enableBtIntent, 1000)
                } else {
                    if (EasyBLE.getInstance()
                            .getBondState(
                                SPUtils.getInstance().getString("DEVICE").uppercase()
                            ) == BluetoothDevice.BOND_NONE
                    ) {
                        cameraScan.setPlayBeep(true)
                            .setVibrate(false)
                            .setNeedAutoZoom(true)
                            .setCameraConfig(SysCameraConfig(this@SysAc))
                            .setOnScanResultCallback(this)
                        cameraScan.setAnalyzeImage(true)
                        startCamera()
                    } else {
                        showBoundDialog()
                    }

                }
            }


        }
    }

    /** the watch is already bound: a notice whose button goes back to the main screen */
    private fun showBoundDialog() {
        // The notice is built from layout_custom_msg_but with the title, Cancel and the divider
        // hidden. Only the tj_bind_ts message and the "known" button remain.
        CustomDialog.show(object :
            OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(customDialog: CustomDialog, v: View) {
                val tvTitle: TextView = v.findViewById(R.id.tvTitle)
                val tvQx: TextView = v.findViewById(R.id.tvQx)
                val tvGh: TextView = v.findViewById(R.id.tvGh)
                val tvMsg: TextView = v.findViewById(R.id.tvMsg)
                val viewHx: View = v.findViewById(R.id.viewHx)
                tvTitle.visibility = View.GONE
                tvMsg.text =
                    resources.getString(R.string.tj_bind_ts)

                tvQx.visibility = View.GONE
                viewHx.visibility = View.GONE

                tvQx.text = resources.getString(R.string.common_cancel)
                tvGh.text = resources.getString(R.string.common_known)
                tvQx.setOnClickListener {
                    customDialog.dismiss()

                }
                // The button closes the notice and opens MainActivity. This activity stays in the
                // back stack.
                tvGh.setOnClickListener {
                    customDialog.dismiss()
                    ActivityUtils.startActivity(MainActivity::class.java)
                }
            }
        })

            .setFullScreen(true)
            .setCancelable(false)
    }

    /**
     * Receives each decoded code while image analysis is on. Every path switches analysis off
     * first, so one code yields one navigation or one dialog.
     */
    override fun onScanResultCallback(result: Result?): Boolean {
        // A null or empty result skips both branches, and the method still returns true.
        if (ObjectUtils.isNotEmpty(result)) {
            // Text containing "D4" in either case that is also a valid Bluetooth address is taken
            // as a device MAC. Everything else shows the invalid-code dialog.
            if ((result!!.text.contains("D4") || result.text.contains("d4")) &&
                BluetoothAdapter.checkBluetoothAddress(result.text.uppercase())
            ) {
                // Example: "d4:01:02:03:04:05" becomes "D4:01:02:03:04:05", which
                // checkBluetoothAddress accepts because it needs upper-case hex in colon-separated
                // pairs. "12:D4:56:78:9A:BC" also passes, since D4 may appear anywhere in the
                // text. "12:34:56:78:9A:BC" fails the contains test.
                Log.d("EVOC-", "SYS-MAC:" + result.text)
                LogUtils.d(TAG, "扫描出来的mac:" + result.text)
                // Before PdAc opens, any bond with the scanned address is removed and an existing
                // connection is refreshed. Both calls use the upper-case form.
                EasyBLE.getInstance().removeBond(result.text.uppercase())
                val connection: Connection? =
                    EasyBLE.getInstance().getConnection(result.text.uppercase())
                if (connection != null) {
                    connection.refresh()
                }
                // Analysis stops so later frames of the same code do not open PdAc again. onResume
                // turns analysis back on when the user returns.
                cameraScan.setAnalyzeImage(false)
                val intent = Intent(
                    this@SysAc,
                    PdAc::class.java
                )
                // The MAC extra carries the text exactly as scanned, not upper-cased. TYPE "SYS"
                // is passed alongside it.
                intent.putExtra("MAC", result.text)
                intent.putExtra("TYPE", "SYS")
                startActivity(intent)

            } else {
                // Analysis is paused while the invalid-code dialog is up. Only its "known" button
                // turns analysis back on, because Cancel is hidden.
                cameraScan.setAnalyzeImage(false)
                CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                    override fun onBind(
                        customDialog: CustomDialog,
                        v: View
                    ) {
                        val tvTitle: TextView = v.findViewById(R.id.tvTitle)
                        val tvQx: TextView = v.findViewById(R.id.tvQx)
                        val tvGh: TextView = v.findViewById(R.id.tvGh)
                        val tvMsg: TextView = v.findViewById(R.id.tvMsg)
                        val viewHx: View = v.findViewById(R.id.viewHx)
                        // Only the title is shown. The message, Cancel and the divider are all set
                        // to GONE.
                        tvTitle.text = resources.getString(R.string.common_fail_QRcode)
                        tvMsg.visibility = View.GONE
                        tvQx.visibility = View.GONE
                        viewHx.visibility = View.GONE
                        tvQx.text = "取消"
                        tvGh.text = "我知道了"
                        tvQx.setOnClickListener {
                            customDialog.dismiss()
                        }
                        tvGh.setOnClickListener {
                            cameraScan.setAnalyzeImage(true)
                            customDialog.dismiss()
                        }
                    }
                })
                    .setCancelable(false)
                    .setMaskColor(resources.getColor(R.color.color_transparent_50))
                    .setFullScreen(true)
            }

        }
        // Returning true reports the result as handled by this callback, including when the result
        // was empty.
        return true
    }


    /**
     * Supplies the layout for this screen. It must contain the toolbar and rlLeft views, because
     * onCreate looks them up as non-null.
     */
    override fun getLayoutId(): Int {
        return R.layout.ac_sys
    }

}
