/*
 * Feedback form screen: the user picks a problem type on a second screen, writes a description,
 * can give a phone number, and can attach up to four images. Picked images go into localList,
 * which feeds the grid adapter. On submit, each image is uploaded through the presenter and the
 * results gather in upLoadList. The feedback is committed once uploads plus failures account for
 * every picked image. Adding an image may first show a one-time permission explanation, then
 * requests camera and media permissions before the picker opens.
 */
package com.eldeza.app.ui.fragment.mi.qs

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.ChooseImgAdapter
import com.eldeza.app.adapter.MyProAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.FeedbackCount
import com.eldeza.app.bean.FeedbackDetails
import com.eldeza.app.bean.ImgLayoutShowType
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.MyFeedback
import com.eldeza.app.bean.ProBean
import com.eldeza.app.bean.qs.FeedbackAdd
import com.eldeza.app.bean.qs.ImgBean
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.util.GlideEngine
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SoftHideKeyBoardUtil
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.eldeza.app.view.skin.SkinCompatShapeConstraintLayout
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeRelativeLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.CompressFileEngine
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.zhouyou.http.exception.ApiException
import java.io.File
import java.io.Serializable
import skin.support.content.res.SkinCompatResources
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

/**
 * 问题反馈
 */
class QsAc : BaseActivity<QsAcPresenter>(), QsActView {
    private val TAG = "QsAc"
    /**
     * Request code for the image picker; onActivityResult uses it to tell picker results apart
     * from REQUEST_CODE (100), which belongs to the type chooser.
     */
    private val requestCodeIcon = 1
    /**
     * Set only from the type chooser's result; processUpLoad and checkCommitBtnState both treat
     * null or empty as no type chosen.
     */
    private var typeCode: String? = null
    private var adapter: ChooseImgAdapter? = null
    /**
     * Images the user has picked, in order; it drives the grid adapter, the preview screen and the
     * upload loop, and the picker limit is four minus its size.
     */
    private var localList: MutableList<ImgBean> = ArrayList()
    /**
     * Upload results for the current submit; cleared at the start of each processUpLoad and passed
     * to commitQs.
     */
    private var upLoadList: MutableList<ImgBean> = ArrayList()
    private val REQUEST_CODE = 100

    /**
     * Counts images in the current submit that were skipped for an empty path or whose upload
     * failed; reset to 0 for each submit.
     */
    private var errorTimes = 0

    /**
     * Every presenter error shows the same connection-error tip; neither the exception nor the
     * message is shown.
     */
    override fun getError(e: ApiException, msg: String?) {
        TipDialog.show(getString(R.string.common_connect_service_error), WaitDialog.TYPE.ERROR);
    }

    override fun getFeedbackCount(feedbackCount: FeedbackCount) {
        // A count above zero shows the red dot; zero or less hides it with INVISIBLE, which keeps
        // its layout space.
        if (feedbackCount.data > 0) {
            findViewById<ImageView>(R.id.red_dot).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.red_dot).visibility = View.INVISIBLE
        }
    }

    override fun memberAccountDetail(v: MemberAccountDetail) {
    }

    override fun initView() {
        SoftHideKeyBoardUtil.assistActivity(this)

        initAlbumLrv()
    }

    override fun getMyFeedback(myFeedback: MyFeedback) {
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from another screen refreshes the dot; skipped when
        // offline.
        if (NetworkUtils.isConnected()){
            presenter.getFeedbackCount()
        }
    }

    /**
     * Shows a full-screen explanation of the permissions still missing; the understand button
     * dismisses it and goes on to the real permission request, while the exit icon only dismisses.
     */
    private fun showProDialog(){
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_promission) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val ivExit = v.findViewById<ImageView>(R.id.ivExit)
                val button = v.findViewById<SkinCompatShapeButton>(R.id.btnUnderStand)
                val rvPro = v.findViewById<RecyclerView>(R.id.rvPro)
                val topLayout = v.findViewById<ShapeConstraintLayout>(R.id.sclTop)
                val listLayout = v.findViewById<ShapeRelativeLayout>(R.id.sclList)

                topLayout.shapeDrawableBuilder.setSolidColor(
                    SkinCompatResources.getColor(context, R.color.windowBackground)
                ).intoBackground()
                listLayout.shapeDrawableBuilder.setSolidColor(
                    SkinCompatResources.getColor(context, R.color.layoutView_bgColor)
                ).intoBackground()
                val adapter = MyProAdapter()
                rvPro.layoutManager = LinearLayoutManager(this@QsAc)
                rvPro.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(this@QsAc).color(resources.getColor(R.color.lineColor))
                        .sizeResId(R.dimen.dp_0_1)
                        .build())
                rvPro.adapter = adapter
                adapter.data = getProData()

                button.setOnClickListener {
                    getPro()
                    dialog.dismiss()
                }

                ivExit.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
        // The flag is recorded right after showing, so the explanation appears at most once; later
        // taps on add go straight to getPro even if the dialog was closed with the exit icon.
        SPUtils.getInstance().put("qs", true)
    }

    /**
     * Builds one entry per permission not yet granted, media images first and then camera; with
     * both granted the list is empty.
     */
    private fun getProData():MutableList<ProBean>{
        val data = ArrayList<ProBean>()
        if (!XXPermissions.isGranted(this, Permission.READ_MEDIA_IMAGES)){
            data.add(
                ProBean(
                    R.mipmap.icon_pro_album,
                    getString(R.string.dialog_pro_album),
                    getString(R.string.dialog_pro_album_des)
                )
            )
        }
        if (!XXPermissions.isGranted(this, Permission.CAMERA)){
            data.add(
                ProBean(
                    R.mipmap.icon_pro_photo,
                    getString(R.string.dialog_pro_photo),
                    getString(R.string.dialog_pro_photo_des))
            )
        }

        return data
    }

    /**
     * 初始化相册显示容器
     */
    private fun initAlbumLrv() {
        adapter =
            ChooseImgAdapter(this, ImgLayoutShowType.ADD, { //添加图片
                // The explanation is shown only on a tap where it has never been shown and the
                // permissions are not both granted; otherwise permissions are requested directly.
                if (!SPUtils.getInstance().getBoolean("qs", false)){
                  if (!XXPermissions.isGranted(this, Permission.CAMERA, Permission.READ_MEDIA_IMAGES)){
                      showProDialog()
                  }else{
                      getPro()
                  }
                }else{
                    getPro()
                }

            }, { position: Int ->
                goPreView(position)
            }, { //删除图片
                // Removes the given item by equality and redraws the grid from the whole list.
                if (localList.isNotEmpty()) {
                    localList.remove(it)
                    adapter?.resetItem(localList)
                }
            })


        // Four columns, matching the four-image limit in selectPicture.
        findViewById<RecyclerView>(R.id.rvImg).layoutManager = GridLayoutManager(context, 4)
        findViewById<RecyclerView>(R.id.rvImg).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .color(resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_0_1).marginResId(R.dimen.dp_0_1, R.dimen.dp_0_1).build()
        )
        findViewById<RecyclerView>(R.id.rvImg).adapter = adapter
    }

    /**
     * Requests camera and media-image permissions together; the picker opens only when all are
     * granted, so a partial grant does nothing more, and a denial shows a long notification.
     */
    private fun getPro(){
        XXPermissions.with(this)
            .permission(Permission.CAMERA, Permission.READ_MEDIA_IMAGES)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        selectPicture(requestCodeIcon)
                    }
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    super.onDenied(permissions, doNotAskAgain)
                    PopNotification.show(getString(R.string.common_album_refuse)).setTitleTextInfo(
                        TextInfo().setGravity(Gravity.CENTER)
                    ).showLong()
                }
            })
    }

    /**
     * Opens the preview at the tapped index with the whole picked list, so positions in the grid
     * and the preview line up.
     */
    private fun goPreView(position: Int){
        val intent = Intent(this, PreviewAc::class.java)
        intent.putExtra("currentPosition", position)
        intent.putExtra("imgList", localList as Serializable)
        startActivity(intent)
    }

    private fun selectPicture(requestCodeIcon: Int) {
        // Multi-select gallery with a camera entry; the limit shrinks with what is already picked,
        // e.g. with 1 image added at most 3 more can be chosen.
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setImageSpanCount(3)
            .isDisplayCamera(true)
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .setMaxSelectNum(4 - localList.size)
            .isWithSelectVideoImage(true)
            .setCompressEngine(CompressFileEngine { context, source, call ->
                LogUtils.e(TAG, "source:$source")
                // Luban leaves images of 100 KB or less uncompressed; on success the picker gets
                // the compressed path, on error null, and onActivityResult then falls back to
                // realPath.
                Luban.with(context).load(source).ignoreBy(100)
                    .setCompressListener(object : OnNewCompressListener {
                        override fun onStart() {}
                        override fun onSuccess(
                            source: String?,
                            compressFile: File?
                        ) {
                            try {
                                // Exceptions thrown by the picker callback are caught and printed
                                // here rather than escaping the compress listener.
                                call?.onCallback(source, compressFile?.absolutePath)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun onError(
                            source: String?,
                            e: Throwable?
                        ) {
                            try {
                                call?.onCallback(source, null)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }).launch()
            }).forResult(requestCodeIcon)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when(requestCode){
            requestCodeIcon -> { //图片选择
                if (data != null){
                    // A null list shows a toast; a null intent does nothing.
                    val selectList = PictureSelector.obtainSelectorList(data)
                    selectList?.let {
                        for (media in it) {
                            val msg = "it.compressPath:${media.compressPath}======it.realPath:${media.realPath}" +
                                    "======it.fileName:${media.fileName}"
                            com.blankj.utilcode.util.LogUtils.e(TAG, msg)

                            // Prefers the compressed path and falls back to realPath when
                            // compression gave none; the third argument stays empty here and is
                            // filled only for uploaded results.
                            val bean = ImgBean(
                                if (media.compressPath.isNullOrEmpty()) media.realPath else media.compressPath,
                                media.fileName, ""
                            )
                            localList.add(bean)
                            // The grid is reset after each added image, not once after the loop.
                            adapter?.resetItem(localList)
                        }
                    } ?: ToastUtils.showShort(getString(R.string.common_get_img_failed))
                }
            }
            REQUEST_CODE -> { //获取问题类型
                if (data != null){
                    // The chooser returns both a code and a display name; the name replaces the
                    // placeholder and gets the normal text colour, so it no longer looks like a
                    // hint.
                    typeCode = data.getStringExtra("typeCode")
                    val typeName = data.getStringExtra("typeName")
                    findViewById<TextView>(R.id.tvTypeName).text = typeName
                    findViewById<TextView>(R.id.tvTypeName).setTextColor(
                        SkinCompatResources.getColor(context, R.color.defaultTextColor)
                    )
                    // Re-evaluated here because a chosen type is one of the two conditions for the
                    // active button look.
                    checkCommitBtnState()
                }

            }
        }
    }

    override fun initListener() {
        // Each click target ignores repeat taps within 1000 ms, so a double tap does not open two
        // screens or start two submissions.
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeConstraintLayout>(R.id.sclChoose), 1000) {
            val intent = Intent(context, QsChooseTypeAc::class.java)
            startActivityForResult(intent, REQUEST_CODE)
        }

        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tv_feedback), 1000) {
            ActivityUtils.startActivity(MyFeedbackAc::class.java)
        }

        initTextWatcher()

        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeButton>(R.id.btnCommit), 1000) {
            // An offline submit is refused before any validation or upload begins.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showLong(resources.getString(R.string.IDS_map_no_net_content))
                return@applySingleDebouncing
            }
            processUpLoad()
        }
    }

    private fun reStartActivity(){
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    /**
     * Checks run in order: a type is chosen, the description has at least 10 characters, and, only
     * if a phone number was typed, the trimmed number is eleven digits starting with 1 and then 3
     * to 9. The first failing check shows its toast and stops.
     */
    private fun processUpLoad() {
        if (TextUtils.isEmpty(typeCode)){
            ToastUtils.showShort(getString(R.string.qs_type_tip))
            return
        }

        if (findViewById<EditText>(R.id.etQs).text.length < 10){
            ToastUtils.showShort(getString(R.string.qs_content_tip))
            return
        }

        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.etPhone).text.toString()) &&
            !RegexUtils.isMatch("^[1][3-9][0-9]{9}$", findViewById<EditText>(R.id.etPhone).text.toString().trim())){
            ToastUtils.showShort(getString(R.string.common_input_correct_phone_number))
            return
        }

        // The wait dialog stays up until commitQs succeeds and its callback dismisses it.
        WaitDialog.show(ActivityUtils.getTopActivity(), getString(R.string.common_commit_ing))

        // Both counters must be reset before the loop because the completion check compares them
        // with the current size of localList.
        upLoadList.clear()
        errorTimes = 0

        // The feedback is committed once every image has either uploaded or failed.
        fun commitWhenAllUploaded() {
            // Worked example: with 3 picked images, one with an empty path (errorTimes 1), the
            // check passes when upLoadList reaches 2, since 3 - 1 = 2. Every success or failure
            // callback re-runs this check.
            if (upLoadList!!.size == localList.size - errorTimes) {
                presenter.commitQs(typeCode, findViewById<EditText>(R.id.etQs).text.toString(), upLoadList!!, findViewById<EditText>(R.id.etPhone).text.toString(),
                    {
                        WaitDialog.dismiss()
                        skipToSuccess(it)
                    })
            }
        }

        if (!localList.isNullOrEmpty()) {
            for (i in localList.indices) {
                // An image with no path counts as failed without an upload, so it does not hold up
                // the commit.
                if (TextUtils.isEmpty(localList[i].filePath)) {
                    errorTimes += 1
                    continue
                }
                presenter.upLoad(localList[i].filePath, localList[i].fileName, {
                    // The uploaded copy keeps only the server's name and link; the local path is
                    // dropped.
                    upLoadList!!.add(
                        ImgBean(
                            "", it.name,
                            it.link
                        )
                    )

                    commitWhenAllUploaded()

                }, {
                    errorTimes++
                    commitWhenAllUploaded()
                })
            }
        }else {
            // With no images, the feedback is committed at once with the empty upLoadList.
            presenter.commitQs(typeCode, findViewById<EditText>(R.id.etQs).text.toString(), upLoadList, findViewById<EditText>(R.id.etPhone).text.toString(),
                {
                    WaitDialog.dismiss()
                    skipToSuccess(it)
                })
        }
    }

    /**
     * Passes the returned data as "fid" to the success screen and finishes this one, so Back does
     * not return to the filled-in form.
     */
    internal fun skipToSuccess(feedbackAdd: FeedbackAdd){
        val intent = Intent(this, QsSuccessAc::class.java)
        intent.putExtra("fid",feedbackAdd.data)
        startActivity(intent)
        finish()

    }

    private fun initTextWatcher(){
        findViewById<EditText>(R.id.etQs).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The counter and button state update only while the text has at most 200
                // characters, e.g. "57/200"; longer text leaves them at their last values.
                if (charSequence.toString().length <= 200){
                    findViewById<TextView>(R.id.tvCount).text =
                        "${charSequence.toString().length}/200"
                    checkCommitBtnState()
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }

        })
    }

    /**
     * Uses the same 10-character and type rules as processUpLoad but only swaps the button's
     * gradient colours between active and inactive; the click handler still runs, and
     * processUpLoad repeats the checks.
     */
    private fun checkCommitBtnState(){
        if (findViewById<EditText>(R.id.etQs).text.length >= 10 && !TextUtils.isEmpty(typeCode)){
            findViewById<SkinCompatShapeButton>(R.id.btnCommit).setSolidGradientColors(
                R.color.btn_click_start_color, R.color.btn_click_end_color)
        }else{
            findViewById<SkinCompatShapeButton>(R.id.btnCommit).setSolidGradientColors(
                R.color.btn_unClick_start_color, R.color.btn_unClick_end_color)
        }
    }

    override fun loadData() {
    }

    override fun initPresenter(): QsAcPresenter {
        return QsAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_qs
    }

    override fun getFeedbackDetails(feedbackDetails: FeedbackDetails) {
    }


}
