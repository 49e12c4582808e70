package com.eldeza.app.ui.fragment.remind.medicine.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MyProAdapter
import com.eldeza.app.bean.ProBean
import com.eldeza.app.ui.fragment.sb.man.sys.CaptureActivity
import com.eldeza.app.ui.fragment.sb.man.sys.SysCameraConfig
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.StatusBarUtils
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.google.zxing.Result
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeRelativeLayout
import com.king.zxing.CameraScan
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import skin.support.content.res.SkinCompatResources

class MedicineScanAc : CaptureActivity(),CameraScan.OnScanResultCallback {

    private val TAG = "MedicineScanAc"

    override fun getLayoutId(): Int {
        return R.layout.ac_medicine_scan
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        val rlLeft = findViewById<RelativeLayout>(R.id.rlLeft)
        // viewfinderView is inherited from CaptureActivity, so it has to be assigned from this
        // screen's own layout before its label text can be set.
        viewfinderView = findViewById(R.id.viewfinderView)
        viewfinderView.setLabelText(getString(R.string.take_medicine_sacn_medicine_hint))
        StatusBarUtils.immersiveStatusBar(this, mToolbar, 0.2f)

        rlLeft.setOnClickListener {
            finish()
        }
        // getBoolean returns false when the key has never been written, and showProDialog writes
        // true. So the explanation dialog appears only when the camera is not yet granted and that
        // dialog has not been shown before. Later launches call getPro directly.
        var isFirst = SPUtils.getInstance().getBoolean("medicine")
        if (!isFirst && !XXPermissions.isGranted(
                this,
                Permission.CAMERA
            )){
            showProDialog()
        }else{
            getPro()
        }
    }


    /**
     * 弹窗显示说明权限
     */
    private fun showProDialog(){
        // The dialog is full screen with a half-transparent mask. Its two panel colours come from
        // SkinCompatResources, so they follow the active skin.
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_promission) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val ivExit = v.findViewById<ImageView>(R.id.ivExit)
                val sbOk = v.findViewById<SkinCompatShapeButton>(R.id.sbOk)
                val rvPro = v.findViewById<RecyclerView>(R.id.rvPro)
                val sclTop = v.findViewById<ShapeConstraintLayout>(R.id.sclTop)
                val sclList = v.findViewById<ShapeRelativeLayout>(R.id.sclList)

                sclTop.shapeDrawableBuilder.setSolidColor(
                    SkinCompatResources.getColor(
                        this@MedicineScanAc,
                        R.color.windowBackground
                    )).intoBackground()

                sclList.shapeDrawableBuilder.setSolidColor(
                    SkinCompatResources.getColor(
                        this@MedicineScanAc,
                        R.color.layoutView_bgColor
                    )).intoBackground()

                val proAdapter = MyProAdapter()
                rvPro.layoutManager = LinearLayoutManager(this@MedicineScanAc)
                rvPro.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(this@MedicineScanAc)
                        .color(resources.getColor(R.color.lineColor))
                        .sizeResId(R.dimen.dp_0_1)
                        .build()
                )
                rvPro.adapter = proAdapter
                // getProData adds the camera entry only while the permission is missing, so this
                // list holds that single row or nothing.
                proAdapter.data = getProData()

                // Only the OK button requests the permission. Closing with ivExit just dismisses
                // the dialog and leaves the camera unstarted.
                sbOk.setOnClickListener {
                    getPro()
                    dialog.dismiss()
                }

                ivExit.setOnClickListener {
                    dialog.dismiss()
                }

            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
        // The flag is written as soon as the dialog is shown, whichever button is pressed later,
        // so the dialog is not offered again on the next launch.
        SPUtils.getInstance().put("medicine", true)
    }


    /**
     * 获取申请权限
     */
    private fun getPro(){
        XXPermissions.with(this)
            .permission(Permission.CAMERA)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // When not every requested permission was granted, the method always returns
                    // at the end of this block without starting the camera.
                    if (!all) {
                        Log.d("EVOC-", "授权部分的权限")
                        // The settings prompt is built only when CAMERA is missing from the
                        // granted list. Otherwise the block just logs and returns.
                        if (!permissions.contains(Permission.CAMERA)){
                            LogUtils.d(TAG, "拒绝部分权限")
                            var permissionDialog =
                                CustomDialog.show(object :
                                    OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                                    override fun onBind(
                                        dialog: CustomDialog?,
                                        v: View?
                                    ) {
                                        val tvTitle = v!!.findViewById<TextView>(R.id.tvTitle)
                                        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                                        val tvGh = v.findViewById<TextView>(R.id.tvGh)
                                        val tvQx = v.findViewById<TextView>(R.id.tvQx)
                                        val viewLine = v.findViewById<View>(R.id.viewLine)
                                        val viewZj = v.findViewById<View>(R.id.viewZj)
                                        tvQx.visibility = View.VISIBLE
                                        viewLine.visibility = View.VISIBLE
                                        viewZj.visibility = View.GONE

                                        tvTitle.setText(resources.getString(R.string.common_prompt))
                                        tvMsg.setText(resources.getString(R.string.xx_carme_tip))
                                        tvQx.setText(resources.getString(R.string.common_cancel))
                                        tvGh.setText(resources.getString(R.string.common_known))

                                        tvTitle.setTextColor(SkinCompatResources.getColor(this@MedicineScanAc, R.color.defaultTextColor))
                                        tvMsg.setTextColor(SkinCompatResources.getColor(this@MedicineScanAc, R.color.defaultTextColor))
                                        tvQx.setOnClickListener {
                                            finish()
                                        }
                                        tvGh.setOnClickListener {
                                            // Opens the permission settings page for the list
                                            // handed to onGranted, then closes the prompt.
                                            XXPermissions.startPermissionActivity(this@MedicineScanAc, permissions)
                                            dialog!!.dismiss()
                                        }
                                    }
                                }).setFullScreen(true)
                            // The back key closes both the prompt and the screen. The listener
                            // returns false after dismissing the dialog itself.
                            permissionDialog.setOnBackPressedListener { dialog ->
                                dialog.dismiss()
                                finish()
                                false
                            }
                            // The prompt cannot be cancelled by the user, so it closes only
                            // through its buttons or the back key.
                            permissionDialog.setCancelable(false)
                        }
                        return

                    }
                    // Beep on, vibration off, auto zoom on, SysCameraConfig, and this activity as
                    // the result callback. The callback is attached before startCamera so that the
                    // first decoded frame reaches onScanResultCallback.
                    getCameraScan()
                        .setPlayBeep(true)
                        .setVibrate(false)
                        .setNeedAutoZoom(true)
                        .setCameraConfig(SysCameraConfig(this@MedicineScanAc))
                        .setOnScanResultCallback(this@MedicineScanAc)
                    // Analysis is switched on explicitly because onScanResultCallback turns it off
                    // after each non-null result.
                    getCameraScan().setAnalyzeImage(true);
                    startCamera()
                    LogUtils.d(TAG, "授权所有的权限")
                    Log.d("EVOC-", "授权所有的权限")
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                }
            })
    }



    /**
     * 权限介绍说明
     */
    private fun getProData():MutableList<ProBean>{
        // Builds the rows for the explanation dialog: one camera entry with its icon, title and
        // description while the permission is not granted, otherwise an empty list.
        val proList  = mutableListOf<ProBean>()
        if (!XXPermissions.isGranted(this, Permission.CAMERA)){
            proList.add(
                ProBean(
                    R.mipmap.icon_pro_photo,
                    getString(R.string.dialog_pro_photo),
                    getString(R.string.dialog_pro_photo_des)
                )
            )
        }
        return proList
    }

    override fun onResume() {
        super.onResume()
        // Re-enables frame analysis each time the screen returns to the foreground. This also
        // reverses a setAnalyzeImage(false) left by a scan that had not been acknowledged.
        getCameraScan().setAnalyzeImage(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode) {
            // Activity.RESULT_CANCELED closes the screen. Any other result
            // configures and starts the camera.
            1000 -> if (resultCode == Activity.RESULT_CANCELED) {
                finish()
            } else {
                getCameraScan()
                    .setPlayBeep(true)
                    .setVibrate(false)
                    .setNeedAutoZoom(true)
                    .setCameraConfig(SysCameraConfig(this@MedicineScanAc))
                    .setOnScanResultCallback(this@MedicineScanAc)
                getCameraScan().setAnalyzeImage(true);
                startCamera()
            }
            // For 1025 the actual permission state is checked instead of resultCode. If the camera
            // is still denied, the settings prompt is shown again; if it is granted, the camera is
            // started.
            1025 -> if (!XXPermissions.isGranted(this, Permission.CAMERA)) {
                var permissionDialog = CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                    override fun onBind(dialog: CustomDialog?, v: View?) {
                        val tvTitle = v!!.findViewById<TextView>(R.id.tvTitle)
                        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                        val tvGh = v.findViewById<TextView>(R.id.tvGh)
                        val tvQx = v.findViewById<TextView>(R.id.tvQx)
                        val viewLine = v.findViewById<View>(R.id.viewLine)
                        val viewZj = v.findViewById<View>(R.id.viewZj)
                        tvQx.visibility = View.VISIBLE
                        viewLine.visibility = View.VISIBLE
                        viewZj.visibility = View.GONE

                        tvTitle.setText(resources.getString(R.string.common_prompt))
                        tvMsg.setText(resources.getString(R.string.xx_carme_tip))
                        tvQx.setText(resources.getString(R.string.common_cancel))
                        tvGh.setText(resources.getString(R.string.common_known))

                        tvTitle.setTextColor(SkinCompatResources.getColor(this@MedicineScanAc, R.color.defaultTextColor))
                        tvMsg.setTextColor(SkinCompatResources.getColor(this@MedicineScanAc, R.color.defaultTextColor))
                        tvQx.setOnClickListener {
                            finish()
                        }
                        tvGh.setOnClickListener {
                            LogUtils.d(TAG, "跳转设置权限界面")
                            // Unlike the prompt in getPro, this one asks the settings page for
                            // CAMERA alone.
                            XXPermissions.startPermissionActivity(this@MedicineScanAc, mutableListOf(Permission.CAMERA))
                            dialog!!.dismiss()
                        }
                    }
                }).setFullScreen(true)
                // As in getPro, this prompt cannot be cancelled and closes only through its
                // buttons.
                permissionDialog.setCancelable(false)
            } else {
                getCameraScan()
                    .setPlayBeep(true)
                    .setVibrate(false)
                    .setNeedAutoZoom(true)
                    .setCameraConfig(SysCameraConfig(this@MedicineScanAc))
                    .setOnScanResultCallback(this@MedicineScanAc)
                getCameraScan().setAnalyzeImage(true)
                startCamera()
            }
            else -> {}
        }
    }

    override fun onScanResultCallback(result: Result?): Boolean {
        // A null result skips everything and still returns true.
        if (ObjectUtils.isNotEmpty(result)){
            Log.d("EVOC-", "SYS-MAC:"+result?.text)
            LogUtils.d(TAG, "扫描出来的结果:"+result?.text)

            if (!TextUtils.isEmpty(result?.text)) {
                // Analysis is stopped before the screen finishes, so later frames do not call this
                // method again.
                getCameraScan().setAnalyzeImage(false)
                //扫描结果传给上页面
                val intent = Intent()
                // The calling screen reads the decoded text from the "medicineName" extra, with
                // the result code RESULT_OK.
                intent.putExtra("medicineName", result?.text)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                // A result with empty text pauses analysis until the user acknowledges the failure
                // dialog.
                getCameraScan().setAnalyzeImage(false)
                CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                    override fun onBind(dialog: CustomDialog, v: View) {
                        val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                        val tvQx = v.findViewById<TextView>(R.id.tvQx)
                        val tvGh = v.findViewById<TextView>(R.id.tvGh)
                        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                        val viewLine = v.findViewById<View>(R.id.viewLine)

                        tvTitle.text = resources.getString(R.string.common_fail_QRcode)
                        // Only the title and the tvGh button stay visible. The texts set on tvQx
                        // are never shown because tvQx is hidden.
                        tvMsg.visibility = View.GONE
                        tvQx.visibility = View.GONE
                        viewLine.visibility = View.GONE
                        tvQx.text = "取消"
                        tvGh.text = "我知道了"

                        tvQx.setOnClickListener {
                            dialog.dismiss()
                        }

                        tvGh.setOnClickListener {
                            // Acknowledging the dialog resumes analysis, so scanning continues on
                            // the same screen.
                            getCameraScan().setAnalyzeImage(true)
                            dialog.dismiss()
                        }

                    }
                }).setCancelable(false).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
            }


        }
        // true is returned for every input, whichever branch ran.
        return true
    }

}
