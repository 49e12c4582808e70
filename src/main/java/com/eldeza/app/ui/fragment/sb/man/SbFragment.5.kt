package com.eldeza.app.ui.fragment.sb.man

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ServiceUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MyProAdapter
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
import com.eldeza.app.ui.fragment.mi.marathon.contact.EmergencyContactAc
import com.eldeza.app.ui.fragment.sb.man.bpsc.CommonH5Ac
import com.eldeza.app.ui.fragment.sb.man.bpsc.DialService
import com.eldeza.app.ui.fragment.sb.man.jkjc.HealthCheckActivity
import com.eldeza.app.ui.fragment.sb.man.map.MapManagerActivity
import com.eldeza.app.ui.fragment.sb.man.nz.NzAc
import com.eldeza.app.ui.fragment.sb.man.sys.SysAc
import com.eldeza.app.ui.fragment.sb.man.tq.TqAc
import com.eldeza.app.ui.fragment.notify.XxAc
import com.eldeza.app.ui.fragment.sb.man.yy.YyAc
import com.eldeza.app.ui.fragment.sb.woman.mask.MaskAc
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.EventObserver
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeRelativeLayout
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import skin.support.content.res.SkinCompatResources
import java.util.ArrayList

class SbFragment : BaseFragment<Sbresenter>(), EventObserver, RouSys, RouSb, RouXx, SbView,
    RouSwitchState, RouMapUiIsUpgrade, RouDial, RouLocal {

    private val permissions: MutableList<String> = ArrayList()
    private var currentDl = 0
    private var d: DeviceUpgrade.Data? = null


    private var TAG = "SbFragment"

    private fun initListen() {
        ivDial.setOnClickListener {
            // Device-dependent entries return early when disTips() is true. tvPro, tvWatchJcbd and
            // the tv26–tv28 tips skip this check.
            if (disTips())return@setOnClickListener
            // If DialService is running, it is stopped and YyAc opens one second later instead of
            // at once. On both paths "yy_dl" is written true just before YyAc starts.
            if (ServiceUtils.isServiceRunning(DialService::class.java)){
                ServiceUtils.stopService(DialService::class.java)
                ThreadUtils.runOnUiThreadDelayed({
                    SPUtils.getInstance().put("yy_dl",true)
                    ActivityUtils.startActivity(YyAc::class.java)
                },1000)
            }else{
                SPUtils.getInstance().put("yy_dl",true)
                ActivityUtils.startActivity(YyAc::class.java)
            }

        }

        ivDialH5.setOnClickListener {
            if (disTips())return@setOnClickListener

            requireContext().startActivity(Intent(requireContext(), CommonH5Ac::class.java).apply {
                putExtra("html", "https://h5.example/dial#/")
                // currentDl is passed as-is. Its initial value is 0.
                putExtra("currentDl", currentDl)
            })
        }

        tvPro.setOnClickListener {
            // Bluetooth must be on before any permission check or scan flow starts.
            if (!EasyBLE.getInstance().isBluetoothOn){
               ToastUtils.showShort(getString(R.string.sb_ble_dis))
               return@setOnClickListener
           }
            // The explanation dialog appears only while "sys" is false and a listed permission is
            // missing. showProDialog sets "sys" true, so later taps go straight to getPro().
            if (!SPUtils.getInstance().getBoolean("sys")&&!XXPermissions.isGranted(
                requireContext(),
                Permission.ACCESS_COARSE_LOCATION,
                Permission.ACCESS_COARSE_LOCATION,
                Permission.CAMERA, Permission.ACCESS_FINE_LOCATION, Permission.BLUETOOTH_SCAN,
                Permission.BLUETOOTH_CONNECT)){
                showProDialog()
            }else{
                getPro()
            }
        }

        tvWatchJcbd.setOnClickListener {
            wacthJcbd()
        }
        // tv26, tv27 and tv28 all open the same fall-over tip, with no disTips() check.
        tv26.setOnClickListener {
            showFallOverTipDialog()
        }

        tv27.setOnClickListener {
            showFallOverTipDialog()
        }

        tv28.setOnClickListener {
            showFallOverTipDialog()
        }
        // Each switch opens its own bottom dialog. setAllowInterceptTouch(false) is applied to
        // each one.
        switchFallDetection1.setOnClickListener {
            if (disTips())return@setOnClickListener
            BottomDialog(InitListen22Dialog(this)).setAllowInterceptTouch(false).show()
        }


        switchFallDetection2.setOnClickListener {
            if (disTips())return@setOnClickListener
            BottomDialog(InitListen23Dialog(this)).setAllowInterceptTouch(false).show()
        }


        switchFallDetection3.setOnClickListener {
            if (disTips())return@setOnClickListener
            BottomDialog(InitListen24Dialog(this)).setAllowInterceptTouch(false).show()
        }

        tvMask.setOnClickListener {
            if (disTips())return@setOnClickListener
            ActivityUtils.startActivity(MaskAc::class.java)
        }

        tvMask33.setOnClickListener {
            if (disTips())return@setOnClickListener
            ActivityUtils.startActivity(MaskAc::class.java)
        }

        clHealth.setOnClickListener {
            if (disTips())return@setOnClickListener
            ActivityUtils.startActivity(HealthCheckActivity::class.java)
        }

        clNotify.setOnClickListener {
            if (disTips())return@setOnClickListener
            ActivityUtils.startActivity(XxAc::class.java)
        }

        tvNz.setOnClickListener {
            if (disTips())return@setOnClickListener
            ActivityUtils.startActivity(NzAc::class.java)
        }

        tvTq.setOnClickListener {
            if (disTips())return@setOnClickListener
            ActivityUtils.startActivity(TqAc::class.java)
        }

        headerLay.setOnClickListener {
            if (disTips())return@setOnClickListener
            ActivityUtils.startActivity(MapManagerActivity::class.java)
        }

    }

    private fun processFallDetection(checked:Boolean) {
        // Fine location is required before any fall-detection change is sent. Without it, the
        // request goes through a dialog that carries the same checked value.
        if (!XXPermissions.isGranted(requireContext(),
                Permission.ACCESS_FINE_LOCATION)) {
            showLocalProDialog(checked)
        }else{
            // disTips() is checked only after location is granted. If the permission is missing,
            // the dialog shows even when disTips() would block.
            if (disTips()){
                return
            }
            // The contact lookup runs asynchronously, but setFallDetection is sent right away
            // without waiting for its result. Turning detection off skips the lookup.
            if (checked)
                getContactData()
            BleUtils.sIntance.setFallDetection(checked)
        }
    }

    /**
     * 显示获取定位权限的弹窗
     */
    private fun showLocalProDialog(checked:Boolean) {
        // Not cancelable, and touches on the background are intercepted, so only the two buttons
        // close it. "Not permit" changes nothing.
        CustomDialog(object :
            OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val shape =
                    v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvDelete = v.findViewById<TextView>(R.id.tvDelete)
                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                tvTitle.text = getString(R.string.marathon_local_pro_title)
                tvMsg.text = getString(R.string.marathon_local_pro_content)
                tvDelete.text = getString(R.string.common_not_permit)
                tvGh.text = getString(R.string.common_permit)
                shape.setSolidGradientColors(R.color.white, R.color.white)
                tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                tvDelete.setTextColor(resources.getColor(R.color.app_hei_333))
                tvGh.setTextColor(resources.getColor(R.color.color_3DBAF4))
                tvDelete.setOnClickListener {
                    dialog.dismiss()
                }
                // Only the "permit" button starts the permission request. The dialog closes right
                // after the request starts.
                tvGh.setOnClickListener {
                    getLocalPro(checked)
                    dialog.dismiss()
                }

            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setCancelable(false).setBkgInterceptTouch(true).show()
    }


    /**
     * 获取定位权限
     */
    private fun getLocalPro(checked:Boolean) {
        XXPermissions.with(this).permission(Permission.ACCESS_FINE_LOCATION).request(object : OnPermissionCallback {

            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                // The command goes out only when every requested permission is granted. A partial
                // grant sends nothing and shows nothing.
                if (all) {
                    if (disTips()){
                        return
                    }
                    // This repeats the granted branch of processFallDetection so that both paths
                    // behave the same.
                    if (checked)
                    getContactData()
                    BleUtils.sIntance.setFallDetection(checked)
                }
            }

            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                super.onDenied(permissions, never)
                // On denial the user is only notified. Fall detection is left as it was.
                PopNotification.show(getString(R.string.common_location_refuse))
                    .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                    .showLong()
            }
        })
    }

    private fun getContactData() {
        presenter.getContactData {list->
            if (list.isEmpty()){
               showAddContactDialog()
            }else{
                BleUtils.sIntance.setContact(true)
            }
        }
    }

    private fun showAddContactDialog() {
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_marathon_tip) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val tvTitle = v!!.findViewById<TextView>(R.id.tvTitle)
                val tvState = v.findViewById<TextView>(R.id.tvState)
                val txQx = v.findViewById<TextView>(R.id.txQx)
                val txBc = v.findViewById<TextView>(R.id.txBc)
                tvTitle.text =  getString(R.string.marathon_add_contact_title)
                tvState.text =  getString(R.string.marathon_add_contact_content)
                txBc.text = getString(R.string.common_to_add)
                // Opens the contact screen and closes this prompt. Fall detection was already sent
                // by the caller.
                txBc.setOnClickListener {
                    ActivityUtils.startActivity(EmergencyContactAc::class.java)
                    dialog!!.dismiss()
                }
                txQx.setOnClickListener {
                   dialog!!.dismiss()
                }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    /**
     * 显示权限说明弹窗，只显示一次
     */
    private fun showProDialog() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_promission) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val ivExit = v.findViewById<ImageView>(R.id.ivExit)
                val btnOk = v.findViewById<SkinCompatShapeButton>(2131296508)
                val rvPro = v.findViewById<RecyclerView>(R.id.rvPro)
                val sclTop = v.findViewById<ShapeConstraintLayout>(R.id.sclTop)
                val sclList = v.findViewById<ShapeRelativeLayout>(R.id.sclList)
                sclTop.shapeDrawableBuilder
                    .setSolidColor(SkinCompatResources.getColor(requireContext(), R.color.windowBackground))
                    .intoBackground()
                sclList.shapeDrawableBuilder
                    .setSolidColor(SkinCompatResources.getColor(requireContext(), R.color.layoutView_bgColor))
                    .intoBackground()
                val adapter = MyProAdapter()
                rvPro.layoutManager = LinearLayoutManager(requireContext())
                rvPro.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(requireContext())
                        .color(resources.getColor(R.color.lineColor))
                        .sizeResId(R.dimen.dp_0_1).build()
                )
                rvPro.adapter = adapter
                adapter.data = getProData()
                btnOk.setOnClickListener {
                    getPro()
                    dialog.dismiss()
                }
                ivExit.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
        // "sys" is set as soon as the dialog is shown, before the user confirms or exits. Closing
        // it with ivExit still stops it from appearing again.
        SPUtils.getInstance().put("sys", true)
    }

    /**
     * 申请扫一扫所需的权限
     */
    private fun getPro() {
        // This requests six permissions, including MANAGE_EXTERNAL_STORAGE, which the tvPro check
        // does not test.
        XXPermissions.with(requireContext())
            .permission(
                Permission.MANAGE_EXTERNAL_STORAGE, Permission.ACCESS_COARSE_LOCATION,
                Permission.CAMERA, Permission.ACCESS_FINE_LOCATION,
                Permission.BLUETOOTH_SCAN, Permission.BLUETOOTH_CONNECT
            )
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // On a partial grant, the settings dialog appears only if camera or either
                    // location permission is missing. If only storage or Bluetooth is missing,
                    // this returns quietly and SysAc does not open.
                    if (!all) {
                        if (!permissions.contains(Permission.CAMERA)
                            || !permissions.contains(Permission.ACCESS_FINE_LOCATION)
                            || !permissions.contains(Permission.ACCESS_COARSE_LOCATION)
                        ) {
                            LogUtils.d(TAG, "拒绝部分权限")
                            showSettingDialog(permissions)
                        }
                        return
                    }
                    // SysAc opens only when all six requested permissions are granted.
                    ActivityUtils.startActivity(SysAc::class.java)
                    LogUtils.d(TAG, "授权所有的权限")
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    // A plain denial does nothing here. Only a permanent denial leads to the
                    // settings dialog.
                    if (never) {
                        showSettingDialog(permissions)
                        LogUtils.d(TAG, "永久拒绝授权")
                    }
                }
            })
    }

    /**
     * 引导去系统设置页开启权限
     */
    private fun showSettingDialog(permissions: List<String>) {
        CustomDialog.show(object : OnBindView<CustomDialog?>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                val tvTitle = v!!.findViewById<TextView>(R.id.tvTitle)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                val tvDelete = v.findViewById<TextView>(R.id.tvDelete)
                val viewDivider = v.findViewById<View>(2131299444)
                val viewZj = v.findViewById<View>(R.id.viewZj)
                tvDelete.visibility = View.VISIBLE
                viewDivider.visibility = View.VISIBLE
                viewZj.visibility = View.GONE
                tvTitle.text = resources.getString(R.string.common_prompt)
                tvMsg.text = resources.getString(R.string.sys_camera_pre)
                tvDelete.text = resources.getString(R.string.common_cancel)
                tvGh.text = resources.getString(R.string.common_known)
                tvTitle.setTextColor(SkinCompatResources.getColor(requireContext(), R.color.defaultTextColor))
                tvMsg.setTextColor(SkinCompatResources.getColor(requireContext(), R.color.defaultTextColor))
                tvDelete.setOnClickListener {
                    dialog!!.dismiss()
                }
                tvGh.setOnClickListener {
                    // Opens the system permission page for the same list this dialog received.
                    XXPermissions.startPermissionActivity(requireContext(), permissions)
                    dialog!!.dismiss()
                }
            }
        }).setFullScreen(true).setOnBackPressedListener { dialog ->
            dialog.dismiss()
            finish()
            false
        }.setCancelable(false)
    }
}
