/*
 * Runs a QR scanning screen on top of CaptureActivity and routes each decoded text to one of two
 * places. On create it shows a one-time dialog explaining the camera permission, or goes straight
 * to getPro, which asks for CAMERA and on full grant sets up cameraScan and starts the camera.
 * Denial, in the request callback or after coming back to onActivityResult, shows a dialog that
 * either finishes the screen or opens the permission settings. onScanResultCallback then chooses
 * by the "checkCode" extra: it opens ScanResultAc, or sends the text to the RouConquerTeam
 * receiver and closes. The "scanAc" preference flag and cameraScan's analyze switch are the state
 * shared across these steps.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.scan

import android.Manifest
import android.content.Intent
import android.os.Bundle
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
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MyProAdapter
import com.eldeza.app.bean.ProBean
import com.eldeza.app.ui.fragment.mi.conquer.router.RouConquerTeam
import com.eldeza.app.ui.fragment.mi.fitness.student.scan.scanResult.ScanResultAc
import com.eldeza.app.ui.fragment.sb.man.sys.CaptureActivity
import com.eldeza.app.ui.fragment.sb.man.sys.SysCameraConfig
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.StatusBarUtils
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.google.zxing.Result
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeRelativeLayout
import com.king.zxing.CameraScan
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBackPressedListener
import com.kongzue.dialogx.interfaces.OnBindView
import com.silencedut.router.Router
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import skin.support.content.res.SkinCompatResources

class ScanAc : CaptureActivity(), CameraScan.OnScanResultCallback {

    /**
     * Log tag passed to LogUtils in this activity.
     */
    private val TAG = "ScanAc"

    override fun getLayoutId(): Int {
        return R.layout.ac_sys
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val rlLeft = findViewById<RelativeLayout>(R.id.rlLeft)

        StatusBarUtils.immersiveStatusBar(this, toolbar, 0.2f)
        rlLeft.setOnClickListener {
            finish()
        }
        // The explanation dialog appears only when both hold: the "scanAc" flag is unset and
        // CAMERA is not granted. For example, on first launch without the permission the dialog
        // shows. Once the flag is set, a missing permission is requested directly through getPro.
        if (!SPUtils.getInstance().getBoolean("scanAc") && !XXPermissions.isGranted(this, Manifest.permission.CAMERA)) {
            showProDialog()
        } else {
            getPro()
        }
    }

    // 弹对话框
    private fun showProDialog() {
        // Full-screen dialog listing the permissions still missing. The confirm button calls
        // getPro before dismissing. The exit icon only dismisses, so no request is made and the
        // camera is not started.
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_promission) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val ivExit: ImageView = v.findViewById<ImageView>(R.id.ivExit)
                val itemDialogCenter: SkinCompatShapeButton = v.findViewById<SkinCompatShapeButton>(R.id.itemDialogCenter)
                val rvPro: RecyclerView = v.findViewById<RecyclerView>(R.id.rvPro)
                val sclTop: ShapeConstraintLayout = v.findViewById<ShapeConstraintLayout>(R.id.sclTop)
                val sclList: ShapeRelativeLayout = v.findViewById<ShapeRelativeLayout>(R.id.sclList)
                sclTop.shapeDrawableBuilder.setSolidColor(SkinCompatResources.getColor(this@ScanAc, R.color.windowBackground)).intoBackground()
                sclList.shapeDrawableBuilder.setSolidColor(SkinCompatResources.getColor(this@ScanAc, R.color.layoutView_bgColor)).intoBackground()
                val adapter = MyProAdapter()
                rvPro.layoutManager = LinearLayoutManager(this@ScanAc)
                rvPro.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(this@ScanAc).color(
                        resources.getColor(
                            R.color.lineColor
                        )
                    ).sizeResId(R.dimen.dp_0_1).build()
                )
                rvPro.adapter = adapter
                // getProData yields at most one row (camera), and none when CAMERA is already
                // granted.
                adapter.setList(getProData())
                itemDialogCenter.setOnClickListener {
                    getPro()
                    dialog.dismiss()
                }
                ivExit.setOnClickListener { dialog.dismiss() }
            }

        })
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
        // The flag is stored as soon as the dialog is shown, not when the user confirms. The
        // dialog therefore never appears again, even if it was closed with the exit icon.
        SPUtils.getInstance().put("scanAc", true);
    }

    /**
     * Requests CAMERA through XXPermissions. The camera is configured and started only in the
     * fully granted path of the callback.
     */
    private fun getPro() {
        XXPermissions.with(this)
            .permission(Manifest.permission.CAMERA)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // Partial grant and denial (see onDenied) both land here. If CAMERA is not in
                    // the granted list, a blocking dialog offers cancel, which finishes the
                    // activity, or a button that opens the permission settings for the same list
                    // this callback received.
                    if (!all) {
                        Log.d("EVOC-", "授权部分的权限")
                        if (!permissions.contains(Manifest.permission.CAMERA)) { //用户拒绝了相机权限
                            LogUtils.d(TAG, "拒绝部分权限")
                            var dialog: CustomDialog = CustomDialog.show(object :
                                OnBindView<CustomDialog>(R.layout.layout_custom_dialog_fitness) {
                                override fun onBind(dialog: CustomDialog, v: View) {
                                    val tvTitle: TextView =
                                        v.findViewById<TextView>(R.id.tvTitle)
                                    val tv_content: TextView =
                                        v.findViewById<TextView>(R.id.tv_content)
                                    val tvGh: TextView = v.findViewById<TextView>(R.id.tvGh)
                                    val tvCancel: TextView =
                                        v.findViewById<TextView>(R.id.tvCancel)

                                    tvCancel.visibility = View.VISIBLE
                                    tvTitle.text = resources.getString(R.string.common_prompt)
                                    tv_content.text =
                                        resources.getString(R.string.xx_carme_tip)
                                    tvCancel.text = resources.getString(R.string.common_cancel)
                                    tvGh.text = resources.getString(R.string.common_known)
                                    tvTitle.setTextColor(
                                        SkinCompatResources.getColor(
                                            this@ScanAc,
                                            R.color.defaultTextColor
                                        )
                                    )
                                    tvCancel.setOnClickListener { finish() }
                                    tvGh.setOnClickListener {
                                        XXPermissions.startPermissionActivity(
                                            this@ScanAc,
                                            permissions
                                        )
                                        dialog.dismiss()
                                    }
                                }
                            }).setFullScreen(true)
                            // Back press dismisses the dialog and finishes the activity, and
                            // setCancelable(false) stops it from being closed any other way than
                            // these buttons.
                            dialog.setOnBackPressedListener(OnBackPressedListener<CustomDialog> {
                                it.dismiss()
                                finish()
                                false
                            }).setCancelable(false)
                        }
                        // Returning here leaves the camera unconfigured and unstarted whenever not
                        // every requested permission was granted.
                        return
                    }
                    // Beep on, vibration off, auto zoom on, SysCameraConfig applied, and results
                    // delivered to this activity's onScanResultCallback. All of this is set before
                    // startCamera so the first frames use it.
                    cameraScan.setPlayBeep(true)
                        .setVibrate(false)
                        .setNeedAutoZoom(true)
                        .setCameraConfig(SysCameraConfig(this@ScanAc))
                        .setOnScanResultCallback(this@ScanAc)
                    cameraScan.setAnalyzeImage(true)

                    startCamera()

                    LogUtils.d(TAG, "授权所有的权限")
                    Log.d("EVOC-", "授权所有的权限")
                }

                // Denial is forwarded as an empty, partial grant, so it reuses the dialog branch
                // above. Because the empty list never contains CAMERA, that dialog always shows.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    onGranted(mutableListOf(), false)
                }
            })
    }

    /**
     * Builds the rows for the explanation dialog from the current permission state instead of a
     * fixed list.
     */
    private fun getProData(): List<ProBean> {
        val list: ArrayList<ProBean> = ArrayList<ProBean>()
        if (!XXPermissions.isGranted(this, Manifest.permission.CAMERA)) {
            list.add(
                ProBean(
                    R.mipmap.icon_pro_photo,
                    getString(R.string.dialog_pro_photo),
                    getString(R.string.dialog_pro_photo_des)
                )
            )
        }
        return list
    }


    /**
     * Re-enables frame analysis on return to this screen, as long as CAMERA is granted. Analysis
     * is turned off before ScanResultAc is opened, so without this step scanning would stay
     * stopped after coming back.
     */
    override fun onResume() {
        super.onResume()
        if (XXPermissions.isGranted(this, Manifest.permission.CAMERA)) {
            cameraScan.setAnalyzeImage(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1025 is handled here. The permission is checked again after the user
        // returns: if it is still missing the blocking dialog reappears, otherwise getPro runs the
        // request again so its granted path starts the camera.
        if (requestCode == 1025) {
            if (!XXPermissions.isGranted(this, Manifest.permission.CAMERA)) { //用户拒绝了相机权限
                var dialog: CustomDialog = CustomDialog.show(object :
                    OnBindView<CustomDialog>(R.layout.layout_custom_dialog_fitness) {
                    override fun onBind(dialog: CustomDialog, v: View) {
                        val tvTitle: TextView = v.findViewById<TextView>(R.id.tvTitle)
                        val tv_content: TextView = v.findViewById<TextView>(R.id.tv_content)
                        val tvGh: TextView = v.findViewById<TextView>(R.id.tvGh)
                        val tvCancel: TextView = v.findViewById<TextView>(R.id.tvCancel)

                        tvCancel.visibility = View.VISIBLE
                        tvTitle.text = resources.getString(R.string.common_prompt)
                        tv_content.text = resources.getString(R.string.xx_carme_tip)
                        tvCancel.text = resources.getString(R.string.common_cancel)
                        tvGh.text = resources.getString(R.string.common_known)
                        tvTitle.setTextColor(
                            SkinCompatResources.getColor(
                                this@ScanAc,
                                R.color.defaultTextColor
                            )
                        )

                        tvCancel.setOnClickListener { finish() }


                        tvGh.setOnClickListener {
                            // Unlike the dialog in getPro, this settings button passes a fixed
                            // list of two location permissions plus CAMERA.
                            XXPermissions.startPermissionActivity(
                                this@ScanAc, mutableListOf(
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                )
                            )
                            dialog.dismiss()
                        }
                    }
                }).setFullScreen(true)
                dialog.setOnBackPressedListener(OnBackPressedListener<CustomDialog> {
                    it.dismiss()
                    finish()
                    false
                }).setCancelable(false)
            } else {
                getPro()
            }
        }
    }

    /**
     * An empty or null result shows a toast and leaves analysis running. The "checkCode" extra
     * picks the mode. In "student" mode the text must contain "student", case-sensitively:
     * "abc-student-7" passes, while "Student-7" gets the failure toast. Any other or missing extra
     * takes the router branch.
     */
    override fun onScanResultCallback(result: Result?): Boolean {
        if (ObjectUtils.isNotEmpty(result)) {
            LogUtils.d(TAG, "扫描出来的:" + result!!.text)
            if (intent.getStringExtra("checkCode") == "student") {
                if (result.text.toString().contains(
                        "${
                            intent.getStringExtra("checkCode")
                        }", false
                    )
                ) {
                    // Analysis is stopped before launching, so later frames cannot start
                    // ScanResultAc again while this activity stays in the stack. onResume turns it
                    // back on.
                    cameraScan.setAnalyzeImage(false)
                    // This local intent shadows the activity's own intent, which was read above
                    // for "checkCode".
                    val intent = Intent(this, ScanResultAc::class.java)
                    intent.putExtra("result", result.text.toString())
                    startActivity(intent)
                } else {
                    ToastUtils.showLong(resources.getString(R.string.qr_code_recognition_failure))
                }
            } else {
                // Hands the raw text to whatever receiver is registered for RouConquerTeam, then
                // stops analysis and closes the scanner.
                Router.instance().getReceiver(RouConquerTeam::class.java).conquerTeamName(result.text.toString())
                cameraScan.setAnalyzeImage(false)
                finish()
            }
        }else{
            ToastUtils.showLong(resources.getString(R.string.the_code_is_incorrect))
        }
        // *返回true表示拦截，将不自动执行后续逻辑，为false表示不拦截，默认不拦截
        return true
    }
}
