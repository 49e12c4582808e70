package com.eldeza.app.ui.fragment.sy

import android.bluetooth.BluetoothDevice
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.ProBean
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouSy
import com.eldeza.app.inface.female.RouAloneBreathe
import com.eldeza.app.inface.female.RouAloneTemperature
import com.eldeza.app.inface.female.RouSyData
import com.eldeza.app.inface.heal.RouAloneHealth
import com.eldeza.app.inface.heal.RouAlonePerforman
import com.eldeza.app.ui.fragment.mi.marathon.RouMarathon
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeRelativeLayout
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.PopTip
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import java.util.Locale

class SyFragment : BaseFragment<SyPresenter>(), RouSy, SyView, RouSyData, RouAloneHealth, RouAloneTemperature,
    RouAloneBreathe, RouAlonePerforman, RouMarathon {
    private val TAG: String

    // Collects the permissions not yet granted, each with its icon, title and explanation
    private fun getSysProData(): List<ProBean> {
        // Each entry stands for one group of permissions. The entries are added in a fixed order:
        // location, nearby devices, camera, files. The list is empty when every group is granted.
        val list: MutableList<ProBean> = ArrayList()
        // isGranted with several permissions is true only when all of them are granted, so one
        // missing permission in a group adds that group's entry.
        if (!XXPermissions.isGranted(requireContext(), "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION")) {
            list.add(ProBean(R.mipmap.icon_pro_position,
                getString(R.string.dialog_pro_position),
                getString(R.string.dialog_pro_position_des)))
        }
        // On systems where these permissions do not exist, the result for this group follows
        // XXPermissions' own compatibility handling.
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
    // When Bluetooth is off, no connection or bond state is read. The user is only told to turn it
    // on.
    if (!EasyBLE.getInstance().isBluetoothOn) {
      PopNotification.show(resources.getString(R.string.sy_ble_close))
        .setTitleTextInfo(
          TextInfo().setGravity(Gravity.CENTER)
        )
        .showLong()
      return
    }
      // The saved address is uppercased with Locale.ROOT so the lookup gives the same result under
      // every device locale.
      if (EasyBLE.getInstance().getConnection(
          SPUtils.getInstance().getString("DEVICE").uppercase(Locale.ROOT)
        ) == null) {
          // No connection object exists. With BOND_NONE there is no bond left, so the user only
          // gets an acknowledgement. Any other bond state lets the user confirm a local unbind
          // through rouSetSbJcbd(true).
          if (EasyBLE.getInstance()
              .getBondState(
              SPUtils.getInstance().getString("DEVICE").uppercase(Locale.ROOT)
            ) == BluetoothDevice.BOND_NONE){
            CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                  public override fun onBind(dialog: CustomDialog, v: View) {
                    val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                    val tvGh = v.findViewById<TextView>(R.id.tvGh)
                    val tvFh = v.findViewById<TextView>(R.id.tvFh)
                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                    val tvZj = v.findViewById<TextView>(R.id.tvZj)
                    val viewZj = v.findViewById<View>(R.id.viewZj)
                    val viewLine = v.findViewById<View>(R.id.viewLine)

                    // The shared layout is reduced to the message and a single tvGh button by
                    // hiding the title, the extra button, its divider, the separating line and the
                    // second button.
                    tvTitle.visibility = View.GONE
                    tvZj.visibility = View.GONE
                    viewZj.visibility = View.GONE
                    viewLine.visibility = View.GONE
                    tvFh.visibility = View.GONE

                    tvMsg.text = resources.getString(R.string.sy_no_bind)
                    tvGh.text = resources.getString(R.string.common_known)
                    // This dialog only acknowledges the message. Tapping the button closes it and
                    // changes no binding state.
                    tvGh.setOnClickListener { dialog.dismiss() }
                  }
                })
                .setMaskColor(resources.getColor(R.color.color_transparent_50))
                .setFullScreen(true)
          }else{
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
                    // The local unbind runs before the dialog closes, so the success tip opens
                    // while this dialog is being dismissed.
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

       // A connection object exists in this branch, so the dialog depends on its state:
       // DISCONNECTED mirrors the no-connection case, CONNECTING offers a local unbind,
       // SERVICE_DISCOVERED offers the full unbind, and any other state shows no dialog at all.
       when(connection!!.getConnectionState()){
           ConnectionState.DISCONNECTED -> {
               // This is the same bond check as in the no-connection case: no bond means
               // acknowledge only, otherwise confirm a local unbind.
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
           // While a connection is still being made, confirming unbinds locally in the same way as
           // when no bond exists.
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
           ConnectionState.SERVICE_DISCOVERED -> {
               CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                   public override fun onBind(dialog: CustomDialog, v: View) {
                       val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                       val tvGh = v.findViewById<TextView>(R.id.tvGh)
                       val tvFh = v.findViewById<TextView>(R.id.tvFh)
                       val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                       val tvZj = v.findViewById<TextView>(R.id.tvZj)
                       val viewZj = v.findViewById<View>(R.id.viewZj)

                       // In this state the layout offers tvZj for the unbind and tvFh for cancel,
                       // and tvGh is set to GONE.
                       tvTitle.visibility = View.GONE
                       tvZj.visibility = View.VISIBLE
                       viewZj.visibility = View.VISIBLE
                       tvGh.visibility = View.GONE

                       // The message puts the saved device name between two fixed strings. A
                       // missing name comes back as an empty string and leaves the two texts
                       // joined directly.
                       tvMsg.text = (getString(R.string.sy_is_bind_tips)
                               + SPUtils.getInstance().getString("deviceName")
                               + getString(R.string.sy_is_bind_tips2))
                         tvZj.text = resources.getString(R.string.sy_rescind_bind2)
                       tvFh.text = resources.getString(R.string.common_cancel)
                       tvGh.text = resources.getString(R.string.sy_synchronization)
                       tvFh.setOnClickListener { dialog.dismiss() }
                       tvGh.setOnClickListener { v1: View? ->
                           dialog.dismiss()
                           // The first dialog is dismissed before this one is shown, so the two
                           // dialogs are never on screen together.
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
                                           // The timer is cleared before the sync command is sent,
                                           // whether or not Bluetooth turns out to be on.
                                           AllUtils.clearTime()
                                           if (!EasyBLE.getInstance().isBluetoothOn()) {
                                               ToastUtils.showShort(getString(R.string.sy_set_wave))
                                           } else {
                                               BleUtils.sIntance.setJcbdFz()
                                               PopTip.show(getString(R.string.sy_sync_wait))
                                           }
                                           // The FZNX flag is saved and the start flags are
                                           // cleared even when Bluetooth is off and only the toast
                                           // was shown.
                                           SPUtils.getInstance().put("FZNX", true)
                                           // All five start flags are reset together, so each data
                                           // stream has to be started again after the sync
                                           // request.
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
                       // The unbind command is sent to the connected device and the icons are
                       // reset right away. rouSetSbJcbd is not called here, so the SN request, the
                       // removal of the saved label and the success tip do not happen on this
                       // path.
                       tvZj.setOnClickListener { v12: View? ->
                           LogUtils.d(TAG,"--正常解绑--")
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

    /**
     * With true, the icons are reset and the success tip is shown at once, and the SN unbind
     * request follows. Clearing the label, hiding shapeSport, changing the skin and refreshing the
     * data wait until the tip is dismissed. With false, only the error tip is shown.
     */
    override fun rouSetSbJcbd(jcbd: Boolean) {
        if (jcbd) {
            requireView().findViewById<ImageView>(R.id.imZt).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imS).setImageResource(R.mipmap.ima_sys)
            TipDialog.show(resources.getString(R.string.sy_bind_scu), WaitDialog.TYPE.SUCCESS)
                .setCancelable(false)
                .setDialogLifecycleCallback(object : DialogLifecycleCallback<WaitDialog>() {
                    // This runs after the tip closes, not when it opens. The fragment's view must
                    // still exist at that point, because requireView throws an
                    // IllegalStateException when there is none.
                    override fun onDismiss(dialog: WaitDialog) {
                        super.onDismiss(dialog)
                        SPUtils.getInstance().remove("laber")
                        SPUtils.getInstance().remove("laberName")
                        requireView().findViewById<SkinCompatShapeRelativeLayout>(R.id.shapeSport).visibility = View.GONE
                        AllUtils.skinChange()
                        rouUnUpdateData()
                    }
                })
            AllUtils.clearTime()
            // SPUtils returns an empty string for a missing key, so the server unbind is skipped
            // when no SN was ever saved. The local reset above still happens.
            if (SPUtils.getInstance().getString("SN").isNotEmpty()) {
                presenter.getUnbind(SPUtils.getInstance().getString("SN"))
            }
            AllUtils.clearTime()
        } else {
            TipDialog.show(requireActivity(), resources.getString(R.string.sy_bind_fail), WaitDialog.TYPE.ERROR)
        }
    }

    override fun initPresenter(): SyPresenter {
        return SyPresenter()
    }

}
