package com.eldeza.app.ui.fragment.sb.man.xcbp

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.eldeza.app.R
import com.eldeza.app.adapter.StyleAdapter
import com.eldeza.app.base.Config
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.bpsc.BpStyle
import com.eldeza.app.bean.female.DialQuery
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.bpsc.RouXcBp
import com.eldeza.app.inface.female.RouDial
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.GlideEngine
import com.eldeza.app.util.SFOtaUtils
import com.eldeza.app.util.UriUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.BottomMenu
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.DialogXStyle
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.interfaces.OnIconChangeCallBack
import com.kongzue.dialogx.style.MaterialStyle
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.lordanix.ezip.lordanixEzipUtil
import com.lordanix.siflicore.error.SFError
import com.lordanix.sifliotasdk.manager.ISFOtaV3ManagerCallback
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.ArrayList

import kotlin.math.min

import skin.support.content.res.SkinCompatResources

import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

/**
 * 功能:表盘背景界面;
 */
class BjbpAc : BaseActivity<BasePresenter<BaseView>>(),
    ISFOtaV3ManagerCallback, RouXcBp, RouDial {

    private val TAG = "BjbpAc"

    /**
     * Set when a crop result arrives; sendBg transfers image data only while this is true, and a
     * successful transfer clears it so later presses only resend the style code.
     */
    private var imageChange: Boolean = false
    /**
     * Style code passed to setBpStyle; starts at "00", the code of the first entry built in
     * showStyle, and is replaced whenever StyleAdapter reports a selection.
     */
    private var selected: String = "00"
    /**
     * Position of the chosen style in the eight-item list from showStyle; stored as
     * "selectedStyle" after a successful send and read back by the next showStyle to choose the
     * preview overlay.
     */
    private var selectedIndex: Int = 0

    /**
     * Bound in initBottomProgress only once the dialog layout is inflated, so it stays null until
     * then; onProgress and rouSendDailProgress write to it and progresstext.
     */
    private var progressBar: ProgressBar? = null
    private var progresstext: TextView? = null
    private var progressDialog: BottomDialog? = null
    /**
     * Last percentage pushed to the UI by onProgress, used to drop repeats of the same value.
     */
    private var lastpercent = 0
    /**
     * True for the rectangular isCity2 layout, false for the round one; picks corpRectangle or
     * corpCircle in sendBg and is passed to StyleAdapter.
     */
    private var screenStyle: Boolean = true

    /**
     * An empty string means no picture is chosen; loadData fills it from preferences, the delete
     * badges reset it to empty and the set button refuses to send while it is empty.
     */
    private lateinit var path: String

    /**
     * Set from the watch answer in rouIsXcbp and after an SFOtaUtils transfer or a style-set
     * confirmation; chooses which of the two labels the set button gets whenever it is re-enabled.
     */
    private var isXcbp: Boolean = false

    /**
     * 功能：初始化布局
     */
    override fun initView() {
        // The working directories must exist before any bg.png, bg.bin or crop file is written
        // into them.
        FileUtils.createOrExistsDir(Config.DIAL)
        FileUtils.createOrExistsDir(Config.BACKGROUND)
        // isCity2 models use the rectangular preview and thumbnail; every other model gets the
        // circular pair, and screenStyle keeps the choice for the masking step in sendBg.
        if (AllUtils.isCity2()) {
            screenStyle = true
            findViewById<CardView>(R.id.CardView_bp).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_rectangle_pic).visibility = View.VISIBLE
            findViewById<CardView>(R.id.CardView_circle_pic_bp).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_circle_pic).visibility = View.GONE
            // The delete badge stays hidden until loadImage has a picture to show.
            findViewById<CircleImageView>(R.id.delete_rectangle_badge).visibility = View.GONE

        } else {
            screenStyle = false
            findViewById<CardView>(R.id.CardView_bp).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_rectangle_pic).visibility = View.GONE
            findViewById<CardView>(R.id.CardView_circle_pic_bp).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_circle_pic).visibility = View.VISIBLE
            findViewById<ImageButton>(R.id.delete_circle_badge).visibility = View.GONE
        }
    }

    /**
     * 功能：初始化数据
     */
    override fun loadData() {

        // Restores the last saved crop; with the empty default nothing is loaded, so the previews
        // keep their placeholders and the style strip stays hidden.
        path = SPUtils.getInstance().getString("dialbackground", "")

        if (path.isNotEmpty()) {

            loadImage(path)
            showStyle()
        }

        // Asks the watch for its current dial; rouIsXcbp is the handler below that turns such an
        // answer into isXcbp and the set button's state.
        BleUtils.getSIntance().JudgeCurDial()
        // Directory used both as the UCrop destination in startCrop and as the Luban target
        // directory in startCamera.
        FileUtils.createOrExistsDir(Config.CACHE + "DIALBG")

    }

    /**
     * 功能:初始化监听事件
     */
    override fun initListener() {
        // Requests all-files access up front; both outcomes are only logged, so the screen stays
        // usable when access is refused.
        if (!XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE)) {
            XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        Log.d(TAG, "onGranted: 权限申请成功")
                    }

                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                        Log.d(TAG, "onDenied: 权限申请被拒绝")
                    }
                })
        }

        // Either thumbnail opens the camera/gallery menu; the 1000 ms debounce drops repeat taps
        // within one second.
        ClickUtils.applySingleDebouncing(findViewById<ImageView>(R.id.image_circle_pic), 1000) {
            showBottomDialog()
        }
        ClickUtils.applySingleDebouncing(findViewById<ImageView>(R.id.image_rectangle_pic), 1000) {
            showBottomDialog()
        }

        // Crops the current path again; since path points at the saved copy of the previous crop,
        // a re-edit starts from that crop rather than from the original photo.
        findViewById<TextView>(R.id.text_edit).setOnClickListener {
            startCrop(path)
        }

        // Clears the round picture: path becomes empty so the set button will ask for a photo
        // again, the button is re-enabled with the label matching isXcbp, and the thumbnail,
        // preview, badge and style strip return to their empty state.
        findViewById<ImageButton>(R.id.delete_circle_badge).setOnClickListener {
            path = ""
            if (isXcbp) {
                findViewById<ShapeButton>(R.id.btn_set_bp).isEnabled = true
                findViewById<ShapeButton>(R.id.btn_set_bp).setText("保存")
                // Full alpha marks the button as active; the current-dial state used elsewhere
                // sets alpha 100.
                findViewById<ShapeButton>(R.id.btn_set_bp).background.alpha = 255
            } else {
                findViewById<ShapeButton>(R.id.btn_set_bp).isEnabled = true
                findViewById<ShapeButton>(R.id.btn_set_bp).setText("设为当前表盘")
                findViewById<ShapeButton>(R.id.btn_set_bp).background.alpha = 255
            }
            findViewById<ImageView>(R.id.image_circle_pic).scaleType = ImageView.ScaleType.CENTER_INSIDE
            findViewById<ImageView>(R.id.image_circle_pic).setImageResource(R.mipmap.ic_add)
            findViewById<ImageView>(R.id.image_circle_bp).background = getDrawable(R.mipmap.default_bp)
            findViewById<ImageView>(R.id.image_circle_bp).setImageDrawable(null)
            findViewById<ImageButton>(R.id.delete_circle_badge).visibility = View.GONE
            findViewById<TextView>(R.id.text_style).visibility = View.GONE
            findViewById<TextView>(R.id.text_edit).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
        }

        // Same reset for the rectangular thumbnail and preview.
        findViewById<CircleImageView>(R.id.delete_rectangle_badge).setOnClickListener {
            path = ""
            if (isXcbp) {
                findViewById<ShapeButton>(R.id.btn_set_bp).isEnabled = true
                findViewById<ShapeButton>(R.id.btn_set_bp).setText("保存")
                findViewById<ShapeButton>(R.id.btn_set_bp).background.alpha = 255
            } else {
                findViewById<ShapeButton>(R.id.btn_set_bp).isEnabled = true
                findViewById<ShapeButton>(R.id.btn_set_bp).setText("设为当前表盘")
                findViewById<ShapeButton>(R.id.btn_set_bp).background.alpha = 255
            }
            findViewById<ImageView>(R.id.image_rectangle_pic).scaleType = ImageView.ScaleType.CENTER_INSIDE
            findViewById<ImageView>(R.id.image_rectangle_pic).setImageResource(R.mipmap.ic_add)
            findViewById<ImageView>(R.id.image_rectangle_bp).background = getDrawable(R.mipmap.default_bp)
            findViewById<ImageView>(R.id.image_rectangle_bp).setImageDrawable(null)
            findViewById<CircleImageView>(R.id.delete_rectangle_badge).visibility = View.GONE
            findViewById<TextView>(R.id.text_style).visibility = View.GONE
            findViewById<TextView>(R.id.text_edit).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
        }

        // Checks run in order: BLE connection, then a chosen photo; SFLI models then query the
        // watch state and rouState calls sendBg only on idle, while other models call sendBg at
        // once.
        ClickUtils.applySingleDebouncing(findViewById<ShapeButton>(R.id.btn_set_bp), 1000) {
            if (!AllUtils.isBleConnected()) {
                ToastUtils.showShort(resources.getString(R.string.common_ble_tips))
                return@applySingleDebouncing
            }
            if (path == "") {
                ToastUtils.showLong("请选择照片")
                return@applySingleDebouncing
            } else if (AllUtils.isSFLI()) BleUtils.getSIntance().getState()
            else sendBg()
        }
    }

    private fun sendBg() {
        LogUtils.d(TAG, "--设置表盘背景，图片为：${path}--")
        // Checked again because rouState reaches sendBg on its own, after the button's check and a
        // round trip to the watch.
        if (this.path == "") {
            ToastUtils.showLong("请选择照片")
            return
        }
        // Stops with a low-version notice when the connected watch does not report support for
        // command "037f".
        if (!AllUtils.isCommondSupport("037f")) {
            ToastUtils.showLong(getContext().resources.getString(R.string.notice_version_low))
            return
        }
        if (!imageChange) {
            // 没修改图片直接设置背景
            BleUtils.getSIntance().setBpStyle(selected)
        } else {
            // initBottomProgress already shows the dialog and binds the progress views through
            // onBind, so every early exit below has to dismiss it.
            initBottomProgress()
            if (AllUtils.isSFLI()) {
                // 修改了图片要传输数据
                var pngpath = if (!screenStyle) corpCircle(path) else corpRectangle(path)
                if (pngpath != null) {
                    progressDialog?.show()
                    // 仅有进度条才进行监听
                    if (progressBar != null) SFOtaUtils.setLis(this)
                    // Passes this activity, whose onProgress and onComplete implement
                    // ISFOtaV3ManagerCallback, as the receiver of the transfer outcome.
                    SFOtaUtils.sendBp(pngpath, this)
                } else progressDialog?.dismiss()
            } else {
                // The identifier string for the OTA command is chosen by model group; a model
                // outside all groups gets a toast and the transfer is abandoned.
                var fc = ""
                fc = if (AllUtils.isDOF7() || AllUtils.isConquer2() || AllUtils.isDOF16() || AllUtils.isGolf2()) {
                    "Y466466_9999_99_999"
                } else if (AllUtils.isWoman()) {
                    "DOF6M_9999_09_999"
                } else if (AllUtils.isDOF17()) {
                    "Queen2_9999_09_999"
                } else if (AllUtils.isDOF7M()) {
                    "DOF7M_9999_09_999"
                } else {
                    LogUtils.d(TAG,"该手表型号暂不支持自定义表盘背景")
                    ToastUtils.showLong("该手表型号暂不支持自定义表盘背景")
                    progressDialog?.dismiss()
                    return
                }

                // 填入处理后的图片
                val pngFile = if (!screenStyle) corpCircle(path) else corpRectangle(path)
                // Null means bg.png could not be written, so the dialog is closed and nothing is
                // sent.
                if (pngFile == null) {
                    progressDialog?.dismiss()
                    return
                }
                val ftpFile = File(pngFile)

                // bg.bin in Config.DIAL is overwritten on every send.
                val ftppath = Config.DIAL + File.separator + "bg.bin"
                val inputStream = FileInputStream(ftpFile)
                // Converts the masked PNG bytes with lordanixEzipUtil, giving the "RGB565" format
                // string and fixed numeric arguments, and the returned bytes become bg.bin.
                val data = lordanixEzipUtil.pngToEzip(
                    inputStream.readBytes(),
                    "RGB565",
                    1,
                    0,
                    1)
                val newFile = File(ftppath)
                val output = FileOutputStream(newFile)
                output.write(data)
                output.flush()
                inputStream.close()
                output.close()
                // 发送ota指令
                BleUtils.getSIntance().setOtaFtp("BRO", newFile.length(), fc)
                // The style code follows the OTA command straight away; rouSendDailProgress,
                // rouSendDailSuccess and rouSendDailFailed are the handlers that update and close
                // the progress dialog on this path.
                BleUtils.getSIntance().setBpStyle(selected)
            }


        }
    }

    /**
     * Draws the decoded image at its own size onto a black canvas clipped to a rounded rectangle
     * with an 80 px corner radius, so only the corner areas outside the curve turn black; a
     * 390x450 crop stays 390x450. The result is written as PNG to Config.DIAL/bg.png and that path
     * is returned, or null when saving throws.
     */
    private fun corpRectangle(path: String): String? {
        // Load the original bitmap
        val originalBitmap = BitmapFactory.decodeFile(path)
        val diameter_x = originalBitmap.width
        val diameter_y = originalBitmap.height

        // The output bitmap matches the source size exactly, so no scaling happens here; size
        // limits come only from UCrop.
        val output = Bitmap.createBitmap(diameter_x, diameter_y, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        // 绘制黑色背景
        canvas.drawColor(Color.BLACK)

        val rect = RectF(0f, 0f, diameter_x.toFloat(), diameter_y.toFloat())
        val rounder = 80f  // 设置圆角
        val path = Path()

        // 使用 Path 创建圆角矩形
        path.addRoundRect(rect, rounder, rounder, Path.Direction.CW)

        // save and restore bracket the clip so it applies only to the one drawBitmap call.
        canvas.save()
        // 使用 clipPath 裁剪图片为圆角矩形
        canvas.clipPath(path)

        // 在 canvas 上绘制原始位图
        canvas.drawBitmap(originalBitmap, 0f, 0f, paint)

        canvas.restore()
        // 释放原始位图，避免内存泄漏
        originalBitmap.recycle()

        // 保存结果位图到文件
        return try {
            val outputStream = FileOutputStream(Config.DIAL + File.separator + "bg.png")
            // PNG is lossless, so Android ignores the quality value 90 here.
            output.compress(Bitmap.CompressFormat.PNG, 90, outputStream)
            outputStream.flush()
            outputStream.close()
            Config.DIAL + File.separator + "bg.png"
        } catch (e: Exception) {
            LogUtils.d(TAG,"图片处理失败：$e")
            null
        }
    }

    /**
     * Same steps as corpRectangle but clipped to a circle centred on the image with a radius of
     * half the shorter side; a 466x466 crop gets a 233 px circle touching all four edges, and the
     * area outside it is black.
     */
    private fun corpCircle(path: String): String? {
        // Load the original bitmap
        val originalBitmap = BitmapFactory.decodeFile(path)
        val diameter_x = originalBitmap.width
        val diameter_y = originalBitmap.height

        val output = Bitmap.createBitmap(diameter_x, diameter_y, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        // Draw a black background
        canvas.drawColor(Color.BLACK)

        // Define circle parameters
        val radius = min(diameter_x, diameter_y) / 2f
        val path = Path()
        path.addCircle(diameter_x / 2f, diameter_y / 2f, radius, Path.Direction.CW)

        canvas.save()
        // Clip the bitmap to the circle
        canvas.clipPath(path)

        // Draw the original bitmap on the canvas
        canvas.drawBitmap(originalBitmap, 0f, 0f, paint)

        canvas.restore()
        // Release the original bitmap to avoid memory leaks
        originalBitmap.recycle()

        // Save the resulting bitmap to a file
        return try {
            val outputStream = FileOutputStream(Config.DIAL + File.separator + "bg.png")
            output.compress(Bitmap.CompressFormat.PNG, 90, outputStream)
            outputStream.flush()
            outputStream.close()
            Config.DIAL + File.separator + "bg.png"
        } catch (e: Exception) {
            LogUtils.d(TAG,"图片处理失败：$e")
            null
        }
    }


    /**
     * Shows a two-item bottom menu styled by an inline MaterialStyle override for layout,
     * dividers, text colour and selection images. The gallery item requests storage access and
     * opens the picker; the camera item opens the camera when permission is already held and goes
     * through getPro otherwise.
     */
    private fun showBottomDialog() {
        BottomMenu.build(object : MaterialStyle() {
            override fun overrideBottomDialogRes(): DialogXStyle.BottomDialogRes =
                object : BottomDialogRes() {
                    override fun overrideBottomDialogMaxHeight(): Float {
                        // Caps the menu at 0.6 of the screen height.
                        return 0.6f
                    }

                    override fun overrideDialogLayout(isLightTheme: Boolean): Int {
                        return R.layout.layout_dialog_bottom_custom
                    }

                    override fun overrideMenuDividerDrawableRes(isLightTheme: Boolean): Int {
                        return R.drawable.rect_dialogx_material_menu_split_divider
                    }

                    override fun overrideMenuDividerHeight(isLightTheme: Boolean): Int {
                        return 1
                    }

                    override fun overrideMenuItemLayout(
                        isLightTheme: Boolean,
                        position: Int,
                        itemCount: Int,
                        isTopDivider: Boolean
                    ): Int {
                        return R.layout.item_dialog_bottom_menu
                    }

                    override fun overrideMenuTextColor(isLightTheme: Boolean): Int {
                        return R.color.black90
                    }

                    override fun overrideMultiSelectionImage(isLightTheme: Boolean, isChecked: Boolean): Int {
                        return if (isChecked) R.mipmap.img_dialogx_bottom_menu_material_item_multi_selection
                        else R.mipmap.img_dialogx_bottom_menu_material_item_non_multi_select
                    }

                    override fun overrideSelectionImage(isLightTheme: Boolean, isChecked: Boolean): Int {
                        return if (isChecked) R.mipmap.img_dialogx_bottom_menu_material_item_selection
                        else R.mipmap.img_dialogx_bottom_menu_material_item_non_select
                    }

                    override fun overrideSelectionMenuBackgroundColor(isLightTheme: Boolean): Int {
                        return 1
                    }

                    override fun selectionImageTint(isLightTheme: Boolean): Boolean {
                        return false
                    }

                    override fun touchSlide(): Boolean {
                        return true
                    }
                }
        })
            .setCancelable(false)
            .setAllowInterceptTouch(false)
            .setCancelButton("取消")
            .setMenuList(arrayOf("拍照", "相册"))
            .setOnIconChangeCallBack(object : OnIconChangeCallBack<BottomMenu>(true) {
                // Maps each of the two menu labels to its icon; any other label gets 0.
                override fun getIcon(dialog: BottomMenu?, index: Int, menuText: String?): Int {
                    return if (menuText == "拍照") return R.mipmap.ic_camera_24px
                    else if (menuText == "相册") R.mipmap.ic_img_24px
                    else 0
                }
            })
            .setOnMenuItemClickListener { dialog, text, index ->
                if (text.contentEquals("相册")) {
                    // The permission request is not awaited: startPhotoChoose runs right after it
                    // whether or not access is granted.
                    if (!XXPermissions.isGranted(this@BjbpAc, Permission.MANAGE_EXTERNAL_STORAGE)) {
                        XXPermissions.with(this)
                            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                            .request(object : OnPermissionCallback {
                                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                                    Log.d(TAG, "onGranted: 权限申请成功")
                                }

                                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                                    Log.d(TAG, "onDenied: 权限申请被拒绝")
                                }
                            })
                    }

                    startPhotoChoose()
                }
                if (text.contentEquals("拍照")) {
                    if (!XXPermissions.isGranted(this, Permission.CAMERA)) {
                        // 若不是全部通过的状态
                        getPro()
                    } else {
                        startCamera()
                    }
                }
                false
            }
            .show()
    }

    /**
     * Builds and shows a non-cancelable bottom dialog whose onBind captures the percentage text
     * and bar; each call replaces progressDialog and both captured views.
     */
    private fun initBottomProgress() {
        progressDialog = BottomDialog.build(object :
            OnBindView<BottomDialog>(R.layout.layout_custom_dialog_bottom_progress) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                if (v != null) {
                    progresstext = v.findViewById(R.id.progress)
                    progressBar = v.findViewById(R.id.progress_bar)
                }
            }
        }).setCancelable(false).setAllowInterceptTouch(false).show()
    }

    /**
     * Builds a unique crop destination in the DIALBG cache with the source's extension, then opens
     * UCrop with the model's shape and size: a 390x450 rectangle for isCity2, a 390x390 circle for
     * the first round group, and a 466x466 circle for the second. A model in none of the groups
     * gets no crop screen.
     */
    private fun startCrop(selectedPath: String) {

        // The extension is the text after the last dot, so "/x/a.jpg" gives "jpg".
        val uriList: List<String> = selectedPath.split(".")
        val format: String = uriList.last()
        val destUri: File =
            File(Config.CACHE + "DIALBG" + File.separator + "crop" + System.currentTimeMillis() + "." + format)
        // A picture at or below the target size disables all UCrop gestures, so it is cropped as
        // placed; withMaxResultSize only scales larger crops down to the target.
        val (rx, ry) = getImageResolution(selectedPath)
        if (AllUtils.isCity2()) {
            // 矩形截图选项
            val options = getRectangleOption()
            // 图片过小时禁用缩放和旋转手势
            if (rx <= 390 || ry <= 450) options.setAllowedGestures(UCropActivity.NONE, UCropActivity.NONE, UCropActivity.NONE)
            UCrop.of(Uri.fromFile(File(selectedPath)), Uri.fromFile(destUri))
                .withOptions(options)
                .withMaxResultSize(390, 450)
                .start(this)
        } else if (AllUtils.isWoman() || AllUtils.isDOF7M() || AllUtils.isRosecare2() || AllUtils.isDOF17()) {
            // 圆形截图选项
            val options = getCircleOption()
            // 图片过小时禁用缩放和旋转手势
            if (rx <= 390 || ry <= 390) options.setAllowedGestures(UCropActivity.NONE, UCropActivity.NONE, UCropActivity.NONE)
            UCrop.of(Uri.fromFile(File(selectedPath)), Uri.fromFile(destUri))
                .withOptions(options)
                .withMaxResultSize(390, 390)
                .start(this)
        } else if (AllUtils.isDOF7() || AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isGolf2() || AllUtils.isDOF16() || AllUtils.isConquer2()) {
            // Circle options with the 466 px target.
            val options = getCircleOption()
            // 图片过小时禁用缩放和旋转手势
            if (rx <= 466 || ry <= 466) options.setAllowedGestures(UCropActivity.NONE, UCropActivity.NONE, UCropActivity.NONE)
            UCrop.of(Uri.fromFile(File(selectedPath)), Uri.fromFile(destUri))
                .withOptions(options)
                .withMaxResultSize(466, 466)
                .start(this)
        }
    }

    /**
     * 矩形截图选项
     */
    private fun getRectangleOption(): UCrop.Options {
        // Options for the rectangular crop, returned to startCrop, which may still switch off
        // gestures for small pictures.
        val options = UCrop.Options().apply {
            setHideBottomControls(true)
            setCompressionFormat(Bitmap.CompressFormat.PNG)
            setShowCropFrame(false)
            setShowCropGrid(false)
            // 13:15 equals 390:450 (13 x 30 by 15 x 30), so a crop scaled down to the max result
            // size lands exactly on 390x450.
            withAspectRatio(13f, 15f)
            // 拖动裁剪边框是否平滑移动到中心，往中心拖动
            isCropDragSmoothToCenter(false)
            // 设置缩放倍率
            setMaxScaleMultiplier(100f)
            // 设置裁剪框是否不可拖动，不可变
            setFreeStyleCropEnabled(false)
        }
        return options
    }

    /**
     * 圆形截图选项
     */
    private fun getCircleOption(): UCrop.Options {
        // Options for both round model groups.
        val options = UCrop.Options().apply {
            setHideBottomControls(true)
            setCompressionFormat(Bitmap.CompressFormat.PNG)
            // The circle only dims the outside for the user; the saved crop stays a square, and
            // corpCircle applies the real circular mask before sending.
            setCircleDimmedLayer(true)
            setShowCropFrame(false)
            setShowCropGrid(false)
            // A 1:1 ratio fits both 390x390 and 466x466 targets.
            withAspectRatio(1f, 1f)
            // 拖动裁剪边框是否平滑移动到中心，往中心拖动
            isCropDragSmoothToCenter(false)
            // 设置缩放倍率
            setMaxScaleMultiplier(100f)
            // 设置裁剪框是否不可拖动，不可变
            setFreeStyleCropEnabled(false)
        }
        return options
    }


    /**
     * Opens the camera with PNG output and a compression engine that runs before the result
     * returns. An image whose format AllUtils reports as "UNKNOWN" closes the top activity;
     * otherwise Luban compresses it into the DIALBG cache and passes the new path back through
     * call.
     */
    private fun startCamera() {
        PictureSelector.create(this)
            .openCamera(SelectMimeType.ofImage())
            .setCameraImageFormat(".png")
            .setCompressEngine(CompressFileEngine { context, source, call ->
                val img =
                    source!![0] as Uri

                val path = UriUtils.getPath(applicationContext, img)
                if ("UNKNOWN" == AllUtils.getImageFormat(path)) {
                    ActivityUtils.getTopActivity().finish()
                } else {
                    Luban.with(context)
                        .load(source)
                        .ignoreBy(5 * 1024)
                        .setTargetDir(Config.CACHE + "DIALBG")
                        .setCompressListener(object : OnNewCompressListener {
                            override fun onStart() {

                            }

                            override fun onSuccess(p0: String?, compressFile: File?) {
                                try {
                                    call?.onCallback(p0, compressFile?.getAbsolutePath())
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onError(p0: String?, p1: Throwable?) {
                                try {
                                    // With a null compressed path, onActivityResult falls back to
                                    // realPath, as it does for any null or empty compressPath.
                                    call?.onCallback(p0, null)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }).launch()
                }

            }).forResultActivity(100)
    }

    /**
     * Single-image gallery picker without a camera tile; request code 100 sends its result to
     * onActivityResult.
     */
    private fun startPhotoChoose() {

        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setImageSpanCount(3)
            .setCameraImageFormat(".png")
            .isDisplayCamera(false)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .forResult(100)

    }

    /**
     * Reads only the image header through inJustDecodeBounds, so no pixels are loaded. Returns
     * (-1, -1) for a null or empty path, an undecodable file or an exception; since callers
     * compare with <= or <, that pair counts as too small, which disables gestures in startCrop
     * and fails the resolution check after cropping.
     */
    private fun getImageResolution(filePath: String?): Pair<Int, Int> {
        if (filePath.isNullOrEmpty()) {
            return Pair(-1, -1)
        }
        return try {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(filePath, options)
            val width = options.outWidth
            val height = options.outHeight
            if (width > 0 && height > 0) {
                Pair(width, height)
            } else {
                Pair(-1, -1)
            }
        } catch (e: Exception) {
            LogUtils.d(TAG,"获取图片分辨率失败：$e")
            Pair(-1, -1)
        }
    }

    /**
     * Puts the picture in four views: both thumbnails via into, and both large previews as
     * background drawables, the round one through circleCrop, so the style overlay from showStyle
     * can sit in their image layer. Memory and disk caches are off because every crop is saved
     * under the same bg.<ext> name, and a cached copy would show the earlier picture. Both delete
     * badges are shown at the end.
     */
    private fun loadImage(path: String) {
        val requestOptions = RequestOptions()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)

        // 加载小圆图
        findViewById<ImageView>(R.id.image_circle_pic).scaleType = ImageView.ScaleType.CENTER_CROP
        findViewById<ImageView>(R.id.image_rectangle_pic).scaleType = ImageView.ScaleType.CENTER_CROP

        Glide.with(this)
            .setDefaultRequestOptions(requestOptions)
            .load(path)
            .into(findViewById<ImageView>(R.id.image_rectangle_pic))

        Glide.with(this)
            .setDefaultRequestOptions(requestOptions)
            .load(path)
            .into(findViewById<ImageView>(R.id.image_circle_pic))

        Glide.with(this)
            .setDefaultRequestOptions(requestOptions)
            .asBitmap()
            .load(path)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Set as the view background rather than its image so the style drawable
                    // loaded by showStyle or onSelected draws over the photo.
                    val bitmapDrawable = BitmapDrawable(resource)
                    findViewById<ImageView>(R.id.image_rectangle_bp).background = bitmapDrawable
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // This is where you can clean up if needed
                }
            })

        Glide.with(this)
            .setDefaultRequestOptions(requestOptions)
            .asBitmap()
            .load(path)
            .circleCrop()
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val bitmapDrawable = BitmapDrawable(resource)
                    findViewById<ImageView>(R.id.image_circle_bp).background = bitmapDrawable
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // This is where you can clean up if needed
                }
            })

        findViewById<CircleImageView>(R.id.delete_rectangle_badge).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.delete_circle_badge).visibility = View.VISIBLE
    }

    /**
     * Shows the style label, the edit link and a horizontal list of eight styles with codes "00"
     * to "07", and loads the overlay at the saved "selectedStyle" index into both previews.
     * StyleAdapter reports back through onSelected, which updates selected, selectedIndex and the
     * previews, and onClicked, which re-enables the set button. Each call builds a new adapter and
     * listener.
     */
    private fun showStyle() {
        findViewById<TextView>(R.id.text_style).visibility = View.VISIBLE
        findViewById<TextView>(R.id.text_edit).visibility = View.VISIBLE
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager

        // 背景数据
        val circularItemsList: ArrayList<BpStyle> = arrayListOf(
            BpStyle("00", R.mipmap.bp_style1),
            BpStyle("01", R.mipmap.bp_style2),
            BpStyle("02", R.mipmap.bp_style3),
            BpStyle("03", R.mipmap.bp_style4),
            BpStyle("04", R.mipmap.bp_style5),
            BpStyle("05", R.mipmap.bp_style6),
            BpStyle("06", R.mipmap.bp_style7),
            BpStyle("07", R.mipmap.bp_style8)
        )
        Glide.with(this)
            .load(getDrawable(circularItemsList[SPUtils.getInstance().getInt("selectedStyle", 0)].imageId))
            .into(findViewById<ImageView>(R.id.image_rectangle_bp))

        Glide.with(this)
            .load(getDrawable(circularItemsList[SPUtils.getInstance().getInt("selectedStyle", 0)].imageId))
            .into(findViewById<ImageView>(R.id.image_circle_bp))

        val adapter = StyleAdapter(circularItemsList, screenStyle)
        adapter.setListener(object : StyleAdapter.StyleListener {
            override fun onSelected(item: String, index: Int, drawable: Drawable) {
                selected = item
                selectedIndex = index
                Log.d(TAG, "onSelected: $item")
                Glide.with(this@BjbpAc).load(drawable).into(findViewById<ImageView>(R.id.image_rectangle_bp))
                Glide.with(this@BjbpAc).load(drawable).into(findViewById<ImageView>(R.id.image_circle_bp))
            }

            override fun onClicked() {
                if (isXcbp) {
                    findViewById<ShapeButton>(R.id.btn_set_bp).isEnabled = true
                    findViewById<ShapeButton>(R.id.btn_set_bp).setText("保存")
                    findViewById<ShapeButton>(R.id.btn_set_bp).background.alpha = 255
                } else {
                    findViewById<ShapeButton>(R.id.btn_set_bp).isEnabled = true
                    findViewById<ShapeButton>(R.id.btn_set_bp).setText("设为当前表盘")
                    findViewById<ShapeButton>(R.id.btn_set_bp).background.alpha = 255
                }
            }
        })

        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
    }

    /**
     * Asks for camera and storage access together; the camera opens only when every requested
     * permission is granted, a permanent denial leads to showSettingDialog, and an ordinary denial
     * does nothing.
     */
    private fun getPro() {
        // 申请多个权限
        XXPermissions.with(this)
            .permission(Permission.CAMERA, Permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {

                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (!all) {
                        return
                    }
                    startCamera()
                    com.eldeza.app.util.LogUtils.d(TAG,"授权所有的权限")
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    if (never) {
                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                        showSettingDialog(permissions)
                        com.eldeza.app.util.LogUtils.d(TAG,"永久拒绝授权")
                    }
                }
            })
    }


    /**
     * Full-screen, non-cancelable prompt stating that camera and file access are required; one
     * button opens the system permission page for the given permissions, the other just closes the
     * prompt, and back closes it and also finishes the activity.
     */
    private fun showSettingDialog(permissions: List<String>) {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                val textView = v!!.findViewById<TextView>(R.id.title)
                val tvMessage = v.findViewById<TextView>(R.id.tvMsg)
                val btnOk = v.findViewById<TextView>(R.id.tvGh)
                val btnSure = v.findViewById<TextView>(R.id.tvZj)
                val viewMiddle = v.findViewById<View>(R.id.viewMiddle)
                val viewZj = v.findViewById<View>(R.id.viewZj)
                // Shows the second button and middle divider and hides viewZj, giving the
                // two-button form of the shared layout.
                btnSure.visibility = View.VISIBLE
                viewMiddle.visibility = View.VISIBLE
                viewZj.visibility = View.GONE
                textView.text = resources.getString(R.string.common_prompt)
                tvMessage.text = "您拒绝了相机/文件管理权限，相机/文件管理权限为必要权限，请手动打开"
                btnSure.text = resources.getString(R.string.common_cancel)
                btnOk.text = resources.getString(R.string.common_known)
                textView.setTextColor(
                    SkinCompatResources.getColor(
                        this@BjbpAc,
                        R.color.defaultTextColor
                    )
                )
                tvMessage.setTextColor(
                    SkinCompatResources.getColor(
                        this@BjbpAc,
                        R.color.defaultTextColor
                    )
                )
                btnSure.setOnClickListener {
                    dialog!!.dismiss()
                }
                btnOk.setOnClickListener {
                    XXPermissions.startPermissionActivity(this@BjbpAc, permissions)
                    dialog!!.dismiss()
                }
            }
        })
            .setFullScreen(true)
            .setOnBackPressedListener {
                it.dismiss()
                finish()
                false
            }
            .setCancelable(false)


    }


    /**
     * Handles two results in turn: request 100 from the picker or camera hands the image to
     * startCrop, and UCrop's result is validated, copied, saved and displayed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, requestCode.toString())
        if (requestCode == 100) {
            if (data == null) {
                return
            }
            val selectedList = PictureSelector.obtainSelectorList(data)
            // The picker is single-select, so only the first item is used; compressPath wins when
            // it is non-empty, else realPath.
            val result: LocalMedia = selectedList[0]
            var realpath = result.compressPath
            if (realpath != null &&
                realpath.isNotEmpty()
            ) realpath = result.compressPath else realpath = result.realPath
            val file = File(realpath)
            Log.d(TAG,"--选取照片: ${file}--")
            // Files over 5 * 1024 * 1024 bytes (5,242,880) are refused before cropping.
            if (file.length() > 5 * 1024 * 1024) {
                ToastUtils.showLong("请选择小于5MB的照片")
            } else {
                startCrop(realpath)
            }
        }

        if (requestCode == UCrop.REQUEST_CROP && data != null) {
            // Marks that the next sendBg must transfer image data rather than only the style code.
            imageChange = true
            val resultUri: Uri? = UCrop.getOutput(data)
            LogUtils.d(TAG,"--编辑照片Uri：$resultUri--")
            if (resultUri != null) {
                // The minimums match startCrop's target sizes; on an isCity2 model a 380x450 crop
                // fails because 380 < 390, while exactly 390x450 passes. Models outside the three
                // groups skip the check.
                val (rx, ry) = getImageResolution(resultUri.path)
                if (AllUtils.isCity2()) {
                    if (rx < 390 || ry < 450) {
                        ToastUtils.showLong("裁剪后图片分辨率过小，请勿将图片裁剪过小")
                        return
                    }
                } else if (AllUtils.isWoman() || AllUtils.isDOF7M() || AllUtils.isRosecare2() || AllUtils.isDOF17()) {
                    if (rx < 390 || ry < 390) {
                        ToastUtils.showLong("裁剪后图片分辨率过小，请勿将图片裁剪过小")
                        return
                    }
                } else if (AllUtils.isDOF7() || AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isGolf2() || AllUtils.isDOF16() || AllUtils.isConquer2()) {
                    if (rx < 466 || ry < 466) {
                        ToastUtils.showLong("裁剪后图片分辨率过小，请勿将图片裁剪过小")
                        return
                    }
                }

                // The crop is copied to a fixed bg.<ext> file in the app's external pictures
                // directory, so ".../crop123.png" becomes ".../bg.png"; when the copy fails path
                // is set to empty.
                val extension = resultUri.path?.split(".")?.last()
                if (FileUtils.copy(
                        resultUri.path,
                        getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path + File.separator + "bg." + extension
                    )
                ) path =
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path + File.separator + "bg." + extension
                else path = ""
                LogUtils.d(TAG,"--显示图片路径：${path}--")
                val sp = SPUtils.getInstance()
                // Saved so loadData restores the picture when the screen opens again.
                sp.put("dialbackground", path)
                loadImage(path)
                if (isXcbp) {
                    findViewById<ShapeButton>(R.id.btn_set_bp).isEnabled = true
                    findViewById<ShapeButton>(R.id.btn_set_bp).setText("保存")
                    findViewById<ShapeButton>(R.id.btn_set_bp).background.alpha = 255
                } else {
                    findViewById<ShapeButton>(R.id.btn_set_bp).isEnabled = true
                    findViewById<ShapeButton>(R.id.btn_set_bp).setText("设为当前表盘")
                    findViewById<ShapeButton>(R.id.btn_set_bp).background.alpha = 255
                }
                // Rebuilds the style strip with a new adapter, showing the overlay of the saved
                // style index.
                showStyle()
            }
        }
    }

    override fun onManagerStatusChanged(status: Int) {
        Log.d(TAG, "onManagerStatusChanged: $status")
    }

    /**
     * Time of the last progress event that passed the 500 ms throttle in onProgress.
     */
    private var lastTime: Long = 0
    /**
     * Throttles SFOtaUtils progress: events are considered at most every 500 ms, plus the final
     * one where currentBytes equals totalBytes. The UI changes only when the percentage is more
     * than 5 above the bar and differs from lastpercent, or reaches 100; with the bar at 10, 15 is
     * skipped and 16 is shown. View writes are posted to the UI thread.
     */
    override fun onProgress(currentBytes: Long, totalBytes: Long) {
        Log.d(TAG, "onProgress: $currentBytes,$totalBytes")
        if (System.currentTimeMillis() - lastTime > 500 || currentBytes == totalBytes) {
            lastTime = System.currentTimeMillis()
            val percent = (currentBytes.toDouble() / totalBytes.toDouble() * 100).toInt()
            Log.d(TAG, "监听：${percent}")
            // progressBar is non-null here because sendBg registers this listener only after the
            // dialog has bound it.
            if ((percent - progressBar!!.progress) > 5 && percent != lastpercent || percent == 100) {
                Log.d(TAG, percent.toString())
                lastpercent = percent
                ThreadUtils.runOnUiThread {
                    progresstext?.text = percent.toString()
                    progressBar?.progress = percent
                }
            }
        }
    }

    /**
     * Outcome of the SFOtaUtils transfer. On success it clears imageChange, stores selectedIndex,
     * sets isXcbp, marks the button as the current dial (disabled, alpha 100) and only then sends
     * the style code; in both outcomes the progress dialog is closed and Config.BACKGROUND is
     * emptied.
     */
    override fun onComplete(success: Boolean, error: SFError?) {
        if (success) {
            imageChange = false
            LogUtils.d(TAG,"背景图传输完成，设置表盘样式${selected}")
            progressDialog?.dismiss()
            ToastUtils.showLong("传输完成")
            isXcbp = true
            val sp = SPUtils.getInstance()
            sp.put("selectedStyle", selectedIndex)
            findViewById<ShapeButton>(R.id.btn_set_bp).isEnabled = false
            findViewById<ShapeButton>(R.id.btn_set_bp).setText("当前表盘")
            findViewById<ShapeButton>(R.id.btn_set_bp).background.alpha = 100
            // 传输完后设置表盘样式
            BleUtils.getSIntance().setBpStyle(selected)
            FileUtils.deleteAllInDir(Config.BACKGROUND)
        } else {
            LogUtils.d(TAG,"背景图传输失败：${error}")
            ToastUtils.showLong("传输失败请重试")
            progressDialog?.dismiss()
            FileUtils.deleteAllInDir(Config.BACKGROUND)
        }
    }

    /**
     * 功能:表盘样式设置成功，标记为当前表盘
     */
    override fun rouSetTypeSuc(success: Boolean) {
        // Stores selectedIndex as the saved style and gives the button the current-dial label and
        // dimmed alpha, without touching isEnabled.
        isXcbp = true
        val sp = SPUtils.getInstance()
        sp.put("selectedStyle", selectedIndex)
        findViewById<ShapeButton>(R.id.btn_set_bp).setText("当前表盘")
        findViewById<ShapeButton>(R.id.btn_set_bp).background.alpha = 100
    }

    /**
     * 功能:查询当前手表状态
     */
    override fun rouState(state: String) {
        LogUtils.d(TAG,"当前手表状态:$state")
        // Only the idle state string leads to sendBg; any other state is shown to the user.
        if (state == "空闲") sendBg() else ToastUtils.showLong("手表状态：$state")
    }

    /**
     * 功能:判断当前表盘是否为相册表盘
     */
    override fun rouIsXcbp(isXcbp: Boolean) {
        // Copies the watch answer into isXcbp and the set button: disabled and dimmed with the
        // current-dial label when true, enabled at full alpha with the set-as-current label when
        // false.
        if (isXcbp) {
            LogUtils.d(TAG,"当前为相册表盘")
            this.isXcbp = true
            findViewById<ShapeButton>(R.id.btn_set_bp).isEnabled = false
            findViewById<ShapeButton>(R.id.btn_set_bp).setText("当前表盘")
            findViewById<ShapeButton>(R.id.btn_set_bp).background.alpha = 100
        } else {
            LogUtils.d(TAG,"当前不为相册表盘")
            this.isXcbp = false
            findViewById<ShapeButton>(R.id.btn_set_bp).isEnabled = true
            findViewById<ShapeButton>(R.id.btn_set_bp).setText("设为当前表盘")
            findViewById<ShapeButton>(R.id.btn_set_bp).background.alpha = 255
        }
    }

    override fun rouDialSwitch(switchSuc: Boolean) {
        // Runs the RouDial default first, then only logs.
        super<RouDial>.rouDialSwitch(switchSuc)
        LogUtils.d(TAG,"表盘切换成功")

    }

    override fun rouDialQuery(dialQuery: DialQuery?) {
        // Logs the query as JSON, or the text "null" when none is given.
        LogUtils.d(TAG,"rouDialQuery:${if (dialQuery != null) GsonUtils.toJson(dialQuery) else "null"}")
    }

    /**
     * Progress on the ezip/OTA path arrives as a ready percentage and is posted to the views
     * without throttling.
     */
    override fun rouSendDailProgress(progress: Int) {
        LogUtils.d(TAG,progress.toString())
        // 更新进度条
        ThreadUtils.runOnUiThread {
            progresstext?.text = progress.toString()
            progressBar?.progress = progress
        }
    }

    /**
     * Success on the ezip/OTA path: clears imageChange, closes the dialog, stores selectedIndex
     * and disables and dims the button. Unlike onComplete it leaves isXcbp as it is, sends no
     * style code (sendBg already did) and does not empty Config.BACKGROUND.
     */
    override fun rouSendDailSuccess() {
        LogUtils.d(TAG,"背景图传输完成，设置表盘样式${selected}")
        imageChange = false
        progressDialog?.dismiss()
        ToastUtils.showLong("传输完成")
        val sp = SPUtils.getInstance()
        sp.put("selectedStyle", selectedIndex)
        findViewById<ShapeButton>(R.id.btn_set_bp).isEnabled = false
        findViewById<ShapeButton>(R.id.btn_set_bp).setText("当前表盘")
        findViewById<ShapeButton>(R.id.btn_set_bp).background.alpha = 100

    }

    override fun rouSendDailFailed(value: String) {
        super<RouDial>.rouSendDailFailed(value)
        LogUtils.d(TAG,"背景传输失败："+value)
        // Maps the watch's failure code to a message; any code not listed yields an empty message
        // after the prefix.
        val msg = when (value) {
            "02" -> "设备正忙"
            "03" -> "电量过低"
            "04" -> "其他错误"
            "05" -> "音乐正在播放"
            "06" -> "进入地图"
            "07" -> "运动中"
            "08" -> "潜水中"
            "09" -> "空间不足"
            else -> ""
        }
        ToastUtils.showLong("手表状态：$msg")
        progressDialog?.dismiss()

    }

    /**
     * This and the two overrides below only forward to RouDial's default implementations.
     */
    override fun rouDl(progress: Int) {
        super<RouDial>.rouDl(progress)
    }

    override fun rouDialDelete(delSuc: Boolean) {
        super<RouDial>.rouDialDelete(delSuc)
    }

    override fun rouDialInstall(isSuc: Boolean, installSuc: String) {
        super<RouDial>.rouDialInstall(isSuc, installSuc)
    }


    /**
     * 功能：在结束的时候就把BACKGROUND相册图片文件清除
     */
    override fun onDestroy() {
        super.onDestroy()

        FileUtils.deleteAllInDir(Config.BACKGROUND)

    }

    override fun getLayoutId(): Int {
        return R.layout.ac_xcbp
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * No presenter is created; this screen calls BleUtils and SFOtaUtils directly.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

}
