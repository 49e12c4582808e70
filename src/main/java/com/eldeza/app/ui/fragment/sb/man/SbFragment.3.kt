package com.eldeza.app.ui.fragment.sb.man

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.eldeza.app.R
import com.eldeza.app.adapter.DialAdapter
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.DeviceUpgrade
import com.eldeza.app.bean.bpsc.Dial
import com.eldeza.app.bean.bpsc.DialRemind
import com.eldeza.app.bean.female.DialQuery
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouLocal
import com.eldeza.app.inface.RouMapUiIsUpgrade
import com.eldeza.app.inface.RouSb
import com.eldeza.app.inface.RouSwitchState
import com.eldeza.app.inface.RouSys
import com.eldeza.app.inface.RouXx
import com.eldeza.app.inface.female.RouDial
import com.eldeza.app.ui.fragment.sb.man.bpsc.CommonH5Ac
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.eldeza.ble.Connection
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.EventObserver
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import android.content.Intent
import java.util.Locale

class SbFragment : BaseFragment<Sbresenter>(), EventObserver, RouSys, RouSb, RouXx,
    SbView,RouSwitchState, RouMapUiIsUpgrade, RouDial,RouLocal
 {
     private var currentDl = 0
     private var d: DeviceUpgrade.Data? = null
     private var dialAdapter: DialAdapter?=null
     private var dialRemindDialog: CustomDialog? = null
     private var reveal = false
     private var TAG = "SbFragment"

     override fun onVisible() {
        super.onVisible()
        LogUtils.d(TAG, "--onVisible--")
        val model = DeviceUtils.getModel()
        LogUtils.i(TAG, "--model--:$model")
        // Marks the page as shown. Set before any Bluetooth checks, so it is set even when
        // Bluetooth is off.
        reveal = true
        if (EasyBLE.getInstance().isBluetoothOn) {
            if (SPUtils.getInstance().getString("DEVICE").isNotEmpty()) {
                // Bond-state and connection lookups use the stored MAC in upper case. A stored
                // lower-case address still matches the device this way.
                if (EasyBLE.getInstance().getBondState(SPUtils.getInstance().getString("DEVICE")
                        .uppercase(Locale.ROOT)) == BluetoothDevice.BOND_BONDED
                ) {
                    LogUtils.d(TAG, "-手表已绑定--")
                    requireView().findViewById<ImageView>(R.id.imS).visibility = View.GONE
                    sfBd(true)
                } else {
                    // Bonding may still be finishing, so the state is checked again after 2 s
                    // before the unbound scan icon and guide are shown.
                    ThreadUtils.runOnUiThreadDelayed({
                        if (EasyBLE.getInstance().getBondState(SPUtils.getInstance().getString("DEVICE")
                                .uppercase(Locale.ROOT)) == BluetoothDevice.BOND_BONDED
                        ) {
                            requireView().findViewById<ImageView>(R.id.imS).visibility = View.GONE
                            sfBd(true)
                        } else {
                            requireView().findViewById<ImageView>(R.id.imS).visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.imS).setImageResource(R.mipmap.ima_sys)
                            // The key defaults to true, so the guide appears until "wb_yd" is
                            // stored as false.
                            if(SPUtils.getInstance().getBoolean("wb_yd",true)) {
                                monitorGuide()
                            }
                            sfBd(false)
                        }
                    }, 2000)

                }
            } else {
                LogUtils.d(TAG, "-手表没有mac地址--")
                requireView().findViewById<ImageView>(R.id.imS).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imS).setImageResource(R.mipmap.ima_sys)
                if(SPUtils.getInstance().getBoolean("wb_yd",true)) {
                    monitorGuide()
                }
                sfBd(false)
            }

            if (EasyBLE.getInstance().getConnection(SPUtils.getInstance()
                    .getString("DEVICE").uppercase(Locale.ROOT)) == null
            ) {

                // With no connection object, the bond state chooses the text. BOND_NONE shows
                // unconnected; bonding or bonded shows connecting.
                if (EasyBLE.getInstance().getBondState(SPUtils.getInstance()
                        .getString("DEVICE").uppercase(Locale.ROOT)
                    ) == BluetoothDevice.BOND_NONE
                ) {
                    LogUtils.d(TAG, "--无连接未绑定--")
                    requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvLjzt)
                        .setText(getString(R.string.watch_unconnected))
                    requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvDl).visibility = View.GONE
                    switchLjzt()
                } else {
                    requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvLjbz)
                        .setText(getString(R.string.watch_reconnect))
                    requireView().findViewById<TextView>(R.id.tvLjzt)
                        .setText(getString(R.string.watch_connecting))
                    requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvDl).visibility = View.GONE
                    switchLjzt()
                }
            } else {
                val connection: Connection =  EasyBLE.getInstance().getConnection(SPUtils.getInstance()
                    .getString("DEVICE", ""))!!
                // Only SERVICE_DISCOVERED counts as connected and shows the battery views. Every
                // other state hides them.
                when (connection.getConnectionState()) {
                    ConnectionState.DISCONNECTED -> {
                        LogUtils.d(TAG, "--已断开--")
                        requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvLjbz)
                            .setText(getString(R.string.watch_reconnect))
                        requireView().findViewById<TextView>(R.id.tvLjzt)
                            .setText(getString(R.string.watch_unconnected))
                        requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvDl).visibility = View.GONE
                        switchLjzt()
                    }
                    ConnectionState.SERVICE_DISCOVERED -> {
                        LogUtils.d(TAG, "--已连接--")
                        requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvDl).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.GONE
                        switchLjzt()
                        requireView().findViewById<TextView>(R.id.tvLjzt)
                            .setText(getString(R.string.watch_connected))
                    }
                    else -> {
                        LogUtils.d(TAG, "--其他状态--")
                        requireView().findViewById<TextView>(R.id.tvLjbz).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvLjzt)
                            .setText(getString(R.string.watch_unconnected))
                        requireView().findViewById<ImageView>(R.id.imgDl).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvDl).visibility = View.GONE
                        switchLjzt()
                    }
                }
            }

            // Deferred 800 ms. isAdded guards against the fragment having been detached in the
            // meantime, because requireContext() would throw then.
            Handler().postDelayed({
                if (isAdded) {
                    // Reconnect is tried only when location services are on and a MAC is stored.
                    // Otherwise the user is sent to enable GPS.
                    if (AllUtils.isOpenMap(requireContext())) {
                        if (SPUtils.getInstance().getString("DEVICE").length > 0) {
                            reConnect()
                        }
                    } else {
                        AllUtils.oPenGps()
                    }
                    if (EasyBLE.getInstance()
                            .getConnection(SPUtils.getInstance().getString("DEVICE")) != null
                    ) {
                        val connection: Connection? =  EasyBLE.getInstance()
                            .getConnection(SPUtils.getInstance().getString("DEVICE"))
                        // After a full connection (services discovered), the BLE state is reset
                        // and the model is queried with the "SB" tag.
                        if (connection?.getConnectionState() === ConnectionState.SERVICE_DISCOVERED) {
                            AllUtils.resettingBle()
                            BleUtils.getSIntance().getSbxh("SB")
                        }
                    }
                }
            }, 800)
            if (AllUtils.isCity2() || AllUtils.isDOF7() || AllUtils.isWoman() || AllUtils.isConquer2() || AllUtils.isRunner3() || AllUtils.isDOF16()
                || AllUtils.isDOF17() || AllUtils.isGolf2() || AllUtils.isDOF7M()
            ) {
            }

            // These models show the app settings and the extra setting row. DOF16, DOF17 and City2
            // use the alternate 1617 setting row instead.
            if (AllUtils.isWoman() || AllUtils.isDOF7M() || AllUtils.isRosecare2()) {
                requireView().findViewById<LinearLayout>(R.id.llAppSetting).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llSbnx).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llAppSetting1617).visibility = View.GONE
            } else if (AllUtils.isDOF16() || AllUtils.isDOF17()) {
                requireView().findViewById<LinearLayout>(R.id.llAppSetting).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llSbnx).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llAppSetting1617).visibility = View.VISIBLE
            } else if (AllUtils.isCity2()) {
                requireView().findViewById<LinearLayout>(R.id.llAppSetting).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llSbnx).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llAppSetting1617).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.llAppSetting).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llSbnx).visibility = View.GONE
                requireView().findViewById<SkinCompatShapeLinearLayout>(R.id.shaFmm1).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llAppSetting1617).visibility = View.GONE
            }

            // Fall detection appears only on Runner2, Runner3 and Conquer2. Conquer2 gets its own
            // hint text.
            if (AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isConquer2()) {
                requireView().findViewById<ConstraintLayout>(R.id.setFallDetection).visibility =
                    View.VISIBLE
                if (AllUtils.isRunner2() || AllUtils.isRunner3()) {
                    requireView().findViewById<TextView>(R.id.tvFallDetectionHint).setText(resources.getString(R.string.fall_detection_hint))
                } else {
                    requireView().findViewById<TextView>(R.id.tvFallDetectionHint).setText(resources.getString(R.string.conquer_fall_detection_hint))
                }
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.setFallDetection).visibility =
                    View.GONE
            }
        } else {
            // With Bluetooth off, the unbound state is shown only when no MAC is stored. A known
            // device keeps its bound display and only the toast appears.
            if(SPUtils.getInstance().getString("DEVICE").isEmpty()){
                sfBd(false)
            }
            ToastUtils.showShort(getString(R.string.sb_ble_dis))
        }
    }
     // Toggles only the dial section container; the list contents are left as they are.
     private fun setDialState(isShowDial: Boolean) {
         requireView().findViewById<SkinCompatShapeLinearLayout>(R.id.shaXz).visibility =
             if (isShowDial) View.VISIBLE else View.GONE

     }

     /**
      * 表盘列表请求
      */
     override fun rouDialQuery(w: DialQuery?) {
         LogUtils.i(
             TAG,
             "rouDialQuery:${if (w != null) GsonUtils.toJson(w) else "null"}"
         )
         // A null query gives an empty list, but a null all_id gives a null list passed on as is.
         val dialDataList =
             if (w == null) arrayListOf() else
             w.all_id?.map { Dial(imgUrl = if (TextUtils.isEmpty(it[1]) || !it[1].contains(".")) "" else it[1], dialId = it[0]) }


         val time = if (SPUtils.getInstance().getString("getDialList")
                 .length>0
         ) {

             // Seconds from the stored "getDialList" time to now; the stored string must parse
             // with the same default format that TimeUtils.getNowString() writes.
             TimeUtils.getTimeSpan(
                 TimeUtils.getNowDate(),
                 TimeUtils.string2Date(
                     SPUtils.getInstance().getString("getDialList")
                 ),
                 TimeConstants.SEC
             )
                 .toInt()
         } else {
             // Placeholder only: with no stored time the else branch below requests
             // unconditionally, so this value is never compared.
             1000
         }

         if (SPUtils.getInstance().getString("getDialList")
                 .length>0
         ) {
             LogUtils.i(
                 TAG,
                 "表盘列表接口请求时间差：${time}"
             )
             // Throttles the dial-list request to at most one per 30 seconds. For example, a
             // stored time 31 s ago gives time = 31 and a new request; 30 s or less skips it, and
             // the adapter keeps its current list.
             if (time > 30) {
                 // The timestamp is written only inside the callback, so a request that never
                 // calls back leaves the throttle open for the next query.
                 presenter.getDialList(dialDataList) { isUpgrade, dialList ->
                     SPUtils.getInstance().put("getDialList", TimeUtils.getNowString())
                     requireView().findViewById<TextView>(R.id.dailRedDot).visibility =
                         if (isUpgrade) View.VISIBLE else View.GONE
                     dialAdapter?.setList(dialList)
                 }
             }
         } else {
             presenter.getDialList(dialDataList) { isUpgrade, dialList ->
                 SPUtils.getInstance().put("getDialList", TimeUtils.getNowString())
                 requireView().findViewById<TextView>(R.id.dailRedDot).visibility =
                     if (isUpgrade) View.VISIBLE else View.GONE
                 dialAdapter?.setList(dialList)
             }
         }

     }



     private fun showDialDialog(dialRemind: DialRemind?) {
         // The dialog is built once and reused. Its binding closes over the dialRemind passed on
         // the first call, so later arguments do not reach this binding.
         if (dialRemindDialog == null) {
             dialRemindDialog = CustomDialog.build().setCustomView(object :
                 OnBindView<CustomDialog>(R.layout.dialog_dail) {
                 override fun onBind(dialog: CustomDialog, v: View) {
                     val rlOut: RelativeLayout = v.findViewById(R.id.rlOut)
                     val ivInstall: ImageView = v.findViewById(R.id.ivInstall)
                     val ivDial: ImageView = v.findViewById(R.id.ivDial)
                     val tvTips: TextView = v.findViewById(R.id.tvTips)
                     Glide.with(requireContext())
                         .load(dialRemind?.getImageUrl())
                         .transform(
                             CenterCrop(),
                             CircleCrop()
                         )
                         .placeholder(R.drawable.ps_image_placeholder)
                         .into(ivDial)
                     tvTips.text = dialRemind?.getPushMsg()


                     rlOut.setOnClickListener { dialog.dismiss() }

                     // The dialog is dismissed before opening the dial page, so it is gone when
                     // the user returns.
                     ivInstall.setOnClickListener {
                         dialog.dismiss()
                         val intent2 = Intent(requireContext(), CommonH5Ac::class.java)
                         intent2.putExtra(
                             "html",
                             "https://diving.vendor.example/dial#/"
                         )
                         intent2.putExtra("currentDl", currentDl)
                         startActivity(intent2)
                     }
                 }
             })
                 .setMaskColor(resources.getColor(R.color.color_transparent_50))
                 .setFullScreen(true)
         }
         // Shown only when not already on screen, so repeated reminders do not stack dialogs.
         if ( dialRemindDialog?.isShow == false) {
             dialRemindDialog?.show(requireActivity())
         }

     }
}
