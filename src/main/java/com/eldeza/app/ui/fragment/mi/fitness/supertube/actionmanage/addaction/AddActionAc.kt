/*
 * Runs a form screen that creates or edits a fitness action and saves it through the presenter's
 * addAction call. loadData reads controlType and, in edit mode, fills the form from a JSON
 * CourseActionBean. fileType is a localized label for video, image or text, and it decides which
 * media panel shows and what must be uploaded. On confirm, processAdd or processEdit checks the
 * form, uploads media through presenter.upLoad, and buildRequest builds an AddActionReq from the
 * fields those uploads fill. setConfirmBtnState runs again after changes to the name, modes, type
 * or media, so the button's enabled state follows the same checks.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.addaction

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.addapp.pickers.picker.SinglePicker

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.ImgLayoutShowType
import com.eldeza.app.bean.qs.ImgBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.addaction.adapter.ChooseFitnessImgAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.addaction.adapter.TrainingPartAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.addaction.bean.AddActionReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionTypeBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.addcourse.VideoCoverBean
import com.eldeza.app.ui.fragment.mi.fitness.video.VideoPlayerAc
import com.eldeza.app.ui.fragment.mi.qs.PreviewAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.GlideEngine
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.UriUtils
import com.eldeza.app.view.circleprogress.CircleProgress
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.layout.ShapeRelativeLayout
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.CompressFileEngine
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import java.io.File
import java.io.Serializable

import kotlin.math.roundToInt

import per.goweii.actionbarex.common.ActionBarCommon

import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

/**
 * Implements AddActionAcView, so the presenter reports failures back through getError. All form
 * state lives in the fields below, and callbacks from dialogs, pickers and uploads read and write
 * it.
 */
class AddActionAc : BaseActivity<AddActionAcPresenter>(),
    AddActionAcView {
    private var TAG = "AddActionAc"
    /**
     * Counts images in the current submit that will not appear in upLoadList. The image branches
     * compare upLoadList.size with localList.size minus this count to tell when every upload has
     * settled. It is reset to 0 at the start of each image submit.
     */
    private var errorTimes = 0

    /**
     * Request code passed to startActivityForResult by selectVideo and matched in
     * onActivityResult. SELECT_IMAGE does the same job for the gallery picker's forResult call.
     */
    private val SELECT_VIDEO = 1
    private val SELECT_IMAGE = 2
    private var adapter: ChooseFitnessImgAdapter? = null
    /**
     * Training mode flags: time starts on and count starts off. buildRequest maps the pair to
     * actionType, and confirm stays disabled while both are false.
     */
    private var isComputationTime = true
    private var isComputationCount = false
    /**
     * localList mirrors the image grid. Entries with a local filePath still need uploading, and
     * entries with only fileUrl came from the server in edit mode. upLoadList collects the
     * server-side result of one submit and is cleared when that submit starts.
     */
    private var localList = mutableListOf<ImgBean>()
    private var upLoadList = mutableListOf<ImgBean>()
    private var actionInfo : CourseActionBean? = null
    /**
     * Read from the intent as "add" or "edit". Any other value, including a missing extra, leaves
     * the title and fileType untouched, and the confirm handler then sends it to processEdit.
     */
    private var controlType: String? = "add"
    /**
     * Video size in whole megabytes. onActivityResult computes it or setData restores it from
     * actionInfo, and buildRequest sends it as req.videoSize.
     */
    private var videoSize: Int? = 0
    private var progressDialog: CustomDialog? = null
    /**
     * The labels "1" to "120" for the seconds wheel. buildCountArray fills it in loadData, and
     * showSingleActionTimeDialog force-unwraps it.
     */
    private var countArray: Array<String>? = null
    /**
     * The chosen training parts. In edit mode setData knows only each actionCategoryId. When the
     * user saves the part dialog, it replaces the list with the beans the presenter selects.
     */
    private var chooseTrainPart: List<CourseActionTypeBean>? = null
    /**
     * Holds one of the localized strings common_video, common_image or common_text, or "" when
     * nothing has set it. Every branch compares it against getString results, so it is a display
     * label rather than a code. buildRequest turns it into fileType 1, 2 or 3.
     */
    private var fileType : String = ""
    /**
     * Seconds per repetition, kept as text. It must parse as an Int, because buildRequest calls
     * toInt on it whenever count mode is on.
     */
    private var singleActionTime : String = "2"
    /**
     * Server links that come from presenter.upLoad, or from actionInfo in edit mode. The
     * ivDelCourse handler clears both.
     */
    private var uploadVideoUrl: String? = ""
    internal var uploadCoverUrl: String? = ""
    /**
     * Initialized from videoSize, which is 0 at that point, so it holds 0 until onActivityResult
     * reads a video duration or setData restores actionTime. buildRequest sends it as
     * req.actionTime.
     */
    private var upLoadVideoDuration: Int? = videoSize
    /**
     * Bound when the upload progress dialog inflates its layout, and updated by presenter.upLoad's
     * progress callback.
     */
    private var progressBar: CircleProgress? = null
    /**
     * One adapter instance, reused each time the training part dialog opens. Each open replaces
     * its data with the list passed in.
     */
    private var typeAdapter = TrainingPartAdapter()

    override fun initPresenter(): AddActionAcPresenter {
        return AddActionAcPresenter()
    }

    override fun initView() {
        // The single-action time row starts disabled. Only the count-mode branch of
        // switchComputationCountTrainingMode enables it.
        val clSingleActionTime = findViewById<ConstraintLayout>(R.id.clSingleActionTime)
        clSingleActionTime.isEnabled = false
        initAlbumLrv()
    }

    /**
     * In edit mode the form is filled before setConfirmBtnState runs, so an action loaded with a
     * name, a mode and media starts with confirm enabled.
     */
    override fun loadData() {
        buildCountArray()
        controlType =  intent.extras?.getString("controlType")
        if(controlType == "add"){
            fileType = getString(R.string.common_video)
            findViewById<ActionBarCommon>(R.id.abc).titleTextView.text = getString(R.string.add_action)

        }else if(controlType == "edit"){
            findViewById<ActionBarCommon>(R.id.abc).titleTextView.text = getString(R.string.action_edit)
            // The action arrives as a JSON string under "actionInfo". An empty or missing extra
            // skips setData and leaves fileType as "".
            val actionInfoStr = intent.extras?.getString("actionInfo")
            if(!TextUtils.isEmpty(actionInfoStr)){
                actionInfo = GsonUtils.fromJson(actionInfoStr, CourseActionBean::class.java)
                setData()
            }
        }
        setConfirmBtnState()
    }

    /**
     * videoPath is the local file picked in onActivityResult; when it is non-empty, a new video
     * must be uploaded. videoCoverBean holds the saved first frame that is later uploaded as the
     * cover.
     */
    private var videoPath : String? = ""
    private var selectedVideoUri : Uri? = null
    private var videoCoverBean : VideoCoverBean? = null

    private fun buildCountArray(){
        val countList = mutableListOf<String>()
        // Produces the strings "1" through "120": count runs from 0 to 119 and each entry is count
        // + 1.
        for (count in 0 until 120){
            countList.add((count + 1).toString())
        }
        countArray = countList.toTypedArray()
    }

    /**
     * Restores the form from actionInfo. The layout visibility, media fields and fileType are
     * chosen by actionInfo.fileType. A value outside 1 to 3 leaves fileType unchanged, which in
     * edit mode means "".
     */
    private fun setData(){
        findViewById<EditText>(R.id.etActionName).setText(actionInfo?.actionName)
        findViewById<TextView>(R.id.tvActionNameCount).text = "${actionInfo?.actionName?.length}/30"
        // An empty category name, or one equal to fitness_all_type, shows as blank.
        findViewById<TextView>(R.id.tvType).text = if(!TextUtils.isEmpty(actionInfo?.actionCategoryName)){
            if (actionInfo?.actionCategoryName != getString(R.string.fitness_all_type)) actionInfo?.actionCategoryName else "" } else ""

        if(!TextUtils.isEmpty(actionInfo?.actionCategoryId)){
            // actionCategoryId is a comma-separated id string. For example, "3,7" becomes beans
            // with ids 3 and 7, and "5" becomes a single bean with id 5. Each part goes through
            // toLong, so a part that is not a number throws.
            chooseTrainPart = if(actionInfo?.actionCategoryId!!.contains(",")){
                val categoryIds = actionInfo?.actionCategoryId!!.split(",")
                val actions = categoryIds.map { it.toLong() }
                val list = mutableListOf<CourseActionTypeBean>()
                for (i in actions){
                    list.add(CourseActionTypeBean(i))
                }
                list
            } else{
                val actionType = actionInfo?.actionCategoryId?.toLong()
                listOf(CourseActionTypeBean(actionType))
            }
        }


        findViewById<EditText>(R.id.etActionDes).setText(actionInfo?.description)
        findViewById<TextView>(R.id.tvActionDesCount).text = "${actionInfo?.description?.length}/300"
        // These are the same codes as in buildRequest. Codes 1 and 3 restore singleActionTime from
        // the server. Any other code leaves both flags at their current values.
        when (actionInfo?.actionType) {
            1 -> {
                isComputationTime = false
                isComputationCount = true
                singleActionTime = actionInfo?.actionOnceTime.toString()
            }
            2 -> {
                isComputationTime = true
                isComputationCount = false
            }
            3 -> {
                isComputationTime = true
                isComputationCount = true
                singleActionTime = actionInfo?.actionOnceTime.toString()
            }
        }
        // Both switches repaint their rows from the flags just restored, and each one ends in
        // setConfirmBtnState.
        switchComputationTimeTrainingMode()
        switchComputationCountTrainingMode()

        // Type 1 shows the video card in place of the add button and keeps the server video and
        // cover links. Editing without picking a new video therefore sends those same links again.
        when (actionInfo?.fileType) {
            1 -> {
                fileType = getString(R.string.common_video)
                findViewById<ConstraintLayout>(R.id.clVideo).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clImage).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clTxt).visibility = View.GONE
                findViewById<ShapeRelativeLayout>(R.id.srlAdd).visibility = View.INVISIBLE
                findViewById<ShapeRelativeLayout>(R.id.srlCourse).visibility = View.VISIBLE
                uploadVideoUrl = actionInfo?.mediaAddress
                uploadCoverUrl = actionInfo?.imageUrl
                videoSize = actionInfo?.videoSize
                upLoadVideoDuration = actionInfo?.actionTime
                Glide.with(this)
                    .load(actionInfo?.imageUrl)
                    .transform(CenterCrop(), RoundedCorners(12))
                    .placeholder(R.drawable.ps_image_placeholder)
                    .into(findViewById(R.id.ivCourseImg))
            }
            2 -> {
                fileType = getString(R.string.common_image)
                findViewById<ConstraintLayout>(R.id.clVideo).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clImage).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clTxt).visibility = View.GONE
                // mediaAddress holds comma-separated image URLs. Each becomes an ImgBean with only
                // fileUrl, which processEdit later passes through without uploading.
                if(!TextUtils.isEmpty(actionInfo?.mediaAddress)){
                    val imgLists = if(actionInfo?.mediaAddress!!.contains(",")){
                        val urls = actionInfo?.mediaAddress!!.split(",")
                        val list = mutableListOf<ImgBean>()
                        for (i in urls){
                            list.add(ImgBean(fileUrl = i))
                        }
                        list
                    } else{
                        listOf(ImgBean(fileUrl = actionInfo?.mediaAddress))
                    }
                    // localList and the grid get the same entries. Later validation and submit
                    // read localList.
                    localList.addAll(imgLists)
                    adapter?.resetItem(imgLists.toMutableList())

                }

            }
            3 -> {
                fileType = getString(R.string.common_text)
                findViewById<ConstraintLayout>(R.id.clVideo).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clImage).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clTxt).visibility = View.VISIBLE
                // The server cover is kept here, but processEdit's text branch uploads a newly
                // generated cover that replaces it.
                uploadCoverUrl = actionInfo?.imageUrl
                findViewById<EditText>(R.id.etActionTxt).setText(actionInfo?.textDescription)
            }
        }
        findViewById<TextView>(R.id.tvActionType).text = fileType

    }

    /**
     * The adapter takes three callbacks. Add asks for permissions before opening the gallery, item
     * click previews at that position, and delete removes the bean from localList and redraws the
     * grid.
     */
    private fun initAlbumLrv() {
        adapter = ChooseFitnessImgAdapter(this@AddActionAc, ImgLayoutShowType.ADD, {
           getPro()
        }, {
            goPreView(it)

        }, {
            if(localList.isNotEmpty()){
                localList.remove(it)
                adapter?.resetItem(localList)
            }
            // Runs even when localList was already empty, so confirm follows the current count.
            setConfirmBtnState()
        })
        // Four columns. The divider below is a transparent 10dp spacer between rows.
        val gridLayoutManager = GridLayoutManager(getContext(), 4)
        findViewById<RecyclerView>(R.id.rvImg).layoutManager = gridLayoutManager

        val divider = HorizontalDividerItemDecoration.Builder(this@AddActionAc)
            .color(this@AddActionAc.resources.getColor(R.color.transparent)).sizeResId(
                R.dimen.dp_10)
            .build()
        findViewById<RecyclerView>(R.id.rvImg).addItemDecoration(divider)
        findViewById<RecyclerView>(R.id.rvImg).adapter = adapter
    }

    /**
     * PreviewAc receives the whole localList and the tapped index, so it can page onward from that
     * image.
     */
    private fun goPreView(position: Int) {
        val intent = Intent(this, PreviewAc::class.java)
        intent.putExtra("currentPosition", position)
        intent.putExtra("imgList", localList as Serializable)
        startActivity(intent)
    }

    /**
     * Both the camera and image read permissions must be granted. When only some are granted,
     * onGranted gets all as false and the gallery does not open.
     */
    private fun getPro() {
        XXPermissions.with(this)
            .permission(
                Permission.CAMERA,
                Permission.READ_MEDIA_IMAGES)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    if (all) {
                        selectPicture(SELECT_IMAGE)
                    }
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                    PopNotification.show(getString(R.string.common_album_refuse))
                        .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                        .showLong()
                }
            })
    }

    /**
     * Click handlers use 1000 ms debouncing, so a double tap within that window cannot open two
     * dialogs or start two submits. The name and description each get a counter watcher. The name
     * and the text body also get a second watcher that checks the confirm button again.
     */
    override fun initListener() {
        val actionNameTextWatcher = ActionNameTextWatcher()
        findViewById<EditText>(R.id.etActionName).addTextChangedListener(actionNameTextWatcher)

        val actionDesTextWatcher = ActionDesTextWatcher()
        findViewById<EditText>(R.id.etActionDes).addTextChangedListener(actionDesTextWatcher)

        ClickUtils.applySingleDebouncing(findViewById<ConstraintLayout>(R.id.rlType), 1000) {
            getCategoryList()
        }

        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlComputationTime), 1000) {
            // Toggling flips the flag first; the switch method then repaints the row and checks
            // confirm again.
            isComputationTime = !isComputationTime
            switchComputationTimeTrainingMode()
        }

        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlComputationCount), 1000) {
            isComputationCount = !isComputationCount
            switchComputationCountTrainingMode()
        }

        ClickUtils.applySingleDebouncing(findViewById<ConstraintLayout>(R.id.rlActionType), 1000) {
            showActionTypeDialog()
        }

        ClickUtils.applySingleDebouncing(findViewById<ConstraintLayout>(R.id.clSingleActionTime), 1000) {
            showSingleActionTimeDialog()
        }

        ClickUtils.applySingleDebouncing(findViewById<ShapeRelativeLayout>(R.id.srlAdd), 1000) {
            getFilePro()
        }

        // Removing the video clears both the local path and the server links, so in edit mode a
        // new video must be picked before confirm is enabled again. videoSize and
        // upLoadVideoDuration keep their old values.
        ClickUtils.applySingleDebouncing(findViewById<ImageView>(R.id.ivDelCourse), 1000) {
            findViewById<ShapeRelativeLayout>(R.id.srlAdd).visibility = View.VISIBLE
            findViewById<ShapeRelativeLayout>(R.id.srlCourse).visibility = View.INVISIBLE
            videoPath = ""
            uploadVideoUrl = ""
            uploadCoverUrl = ""
            setConfirmBtnState()
        }

        ClickUtils.applySingleDebouncing(findViewById<ImageView>(R.id.ivPlayCourse), 1000) {
            val bundle = Bundle()
            // Add mode, or edit mode with a newly picked video, plays the local file and cover.
            // Otherwise edit mode plays the server addresses from actionInfo.
            bundle.putString("videoCover", if(controlType == "add" || !TextUtils.isEmpty(videoPath)) videoCoverBean?.videoCoverPath else actionInfo?.imageUrl)
            bundle.putString("videoPath", if(controlType == "add" || !TextUtils.isEmpty(videoPath)) videoPath else actionInfo?.mediaAddress)
            ActivityUtils.startActivity(bundle, VideoPlayerAc::class.java)
        }

        // Routing depends only on controlType being "add"; anything else is handled as an edit.
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeButton>(R.id.btnConfirm), 1000) {
            if(controlType == "add"){
                processAdd()
            } else{
                processEdit()
            }

        }

        // A second name watcher, separate from ActionNameTextWatcher, keeps confirm in step with
        // the name.
        findViewById<EditText>(R.id.etActionName).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(inputStr: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if(inputStr != null){
                    setConfirmBtnState()
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })

        // The text body watcher checks confirm again, because text type needs a non-empty body.
        findViewById<EditText>(R.id.etActionTxt).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(inputStr: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if(inputStr != null){
                    setConfirmBtnState()
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })
            
    }

    /**
     * Enables confirm only when all of these hold: the trimmed name is non-empty, at least one
     * training mode is on, and the current fileType's media is present (a local or server video,
     * at least one image, or non-empty text). For example, image type with an empty localList
     * disables it. A fileType of "" matches none of the media checks, so it requires no media.
     */
    private fun setConfirmBtnState(){
        val actionName = findViewById<EditText>(R.id.etActionName).text.trim()
        if(!TextUtils.isEmpty(actionName) && (isComputationTime || isComputationCount)
            && (fileType != getString(R.string.common_video) ||
                    !TextUtils.isEmpty(videoPath) || !TextUtils.isEmpty(uploadVideoUrl))
            && (fileType != getString(R.string.common_image) || localList.isNotEmpty())
            && (fileType != getString(R.string.common_text) ||
                    !TextUtils.isEmpty(findViewById<EditText>(R.id.etActionTxt).text))){
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm).isEnabled = true
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm).setSolidGradientColors(
                R.color.fitness_shape_button_start_color,
                R.color.fitness_shape_button_end_color
            )
        } else{
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm).isEnabled = false
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm).setSolidGradientColors(
                R.color.btn_unClick_start_color_fitness,
                R.color.btn_unClick_end_color_fitness
            )
        }
    }

    /**
     * Repeats setConfirmBtnState's checks so that a failing one shows a toast. Unlike processAdd,
     * a video passes with only uploadVideoUrl, so an unchanged server video needs no upload.
     */
    private fun processEdit(){
        val actionName = findViewById<EditText>(R.id.etActionName).text.trim()
        //检查是否输入动作名字
        if (TextUtils.isEmpty(actionName)) {
            ToastUtils.showShort(getString(R.string.action_name_hint))
            return
        }
        //检查是否填写训练方式
        if (!isComputationTime && !isComputationCount) {
            ToastUtils.showShort(getString(R.string.action_training_mode_hint))
            return
        }

        if(fileType == getString(R.string.common_video) &&
            (TextUtils.isEmpty(videoPath) && TextUtils.isEmpty(uploadVideoUrl))){
            ToastUtils.showShort(getString(R.string.action_file_video_hint))
            return
        }

        if(fileType ==  getString(R.string.common_image) && localList.isEmpty()) {
            ToastUtils.showShort(getString(R.string.action_file_image_hint))
            return

        }

        if(fileType ==  getString(R.string.common_text) && TextUtils.isEmpty(findViewById<EditText>(R.id.etActionTxt).text)) {
            ToastUtils.showShort(getString(R.string.action_file_txt_hint))
            return

        }

        if (fileType == getString(R.string.common_video)) {

            progressDialog = CustomDialog.build()
                .setCancelable(false)
                .setCustomView(object : OnBindView<CustomDialog>(R.layout.fitness_layout_custom_dialog_update_progress){
                    override fun onBind(dialog: CustomDialog?, v: View?) {
                        progressBar = v?.findViewById(R.id.cpb)
                    }
                })
                .setMaskColor(resources.getColor(R.color.color_transparent_50))
                .setFullScreen(true)
                .setTheme(DialogX.THEME.LIGHT)
                .show()
            // A newly picked video is uploaded first, and its saved first frame second, as the
            // cover. buildRequest runs only after the cover link arrives. If either upload fails,
            // the dialog closes and the submit stops.
            if(!TextUtils.isEmpty(videoPath)){
                presenter.upLoad(videoPath, {
                    uploadVideoUrl = it?.link
                    presenter.upLoad(videoCoverBean?.videoCoverPath, { cover ->
                        uploadCoverUrl = cover?.link
                        buildRequest()
                    }, {
                        progressDialog?.dismiss()
                        WaitDialog.dismiss()
                    }, {})
                }, {
                    progressDialog?.dismiss()
                }, {
                    progressBar?.setProgress(it)
                    // At 100 percent the progress dialog gives way to WaitDialog. WaitDialog stays
                    // up until addAction returns and buildRequest dismisses it.
                    if(it == 100){
                        progressDialog?.dismiss()
                        WaitDialog.show(getString(R.string.common_commiting))
                    }
                })
            } else{
                // No new video was picked, so the kept server links go straight into buildRequest.
                progressDialog?.dismiss()
                WaitDialog.show(getString(R.string.common_commiting))
                buildRequest()
            }

        } else if (fileType == getString(R.string.common_image)) {
            WaitDialog.show(getString(R.string.common_commiting))
            // Items without a local path are server images and are carried over as they are. Items
            // with a path start an upload in the loop without waiting. Whichever callback brings
            // upLoadList up to localList.size minus errorTimes calls buildRequest. For example,
            // with three local images and one failure, errorTimes becomes 1 and the second success
            // sends the request.
            upLoadList.clear()
            errorTimes = 0

            for (i in localList.indices) {
                if(TextUtils.isEmpty(localList[i].filePath)){
                    if(!TextUtils.isEmpty(localList[i].fileUrl)){
                        upLoadList.add(localList[i])
                        if (upLoadList.size == localList.size - errorTimes) {
                            buildRequest()
                        }
                    }
                    continue
                }
                presenter.upLoad(localList[i].filePath, {
                    // Each successful upload becomes an ImgBean with an empty path, the returned
                    // name and the returned link. upLoadList fills in the order the callbacks run,
                    // not in localList order, and buildRequest takes its first entry as the cover.
                    upLoadList.add(ImgBean("", it?.name, it?.link))
                    if (upLoadList.size == localList.size - errorTimes) {
                        buildRequest()
                    }
                }, {
                    onImageUploadFailed()
                }, {})
            }
        } else if (fileType == getString(R.string.common_text)) {
            WaitDialog.show(getString(R.string.common_commiting))

            // The cover is drawn from the first character of the name. The trimmed-name check
            // above means the raw text is non-empty, so subSequence(0, 1) always has a character
            // to take, though it may be a leading space.
            val nameText = findViewById<EditText>(R.id.etActionName).text
            val coverBitmap = AllUtils.generateAvatar(this, nameText.subSequence(0, 1).toString(),
                100, 80, 60)
            val coverBean = AllUtils.saveFile(coverBitmap)
            presenter.upLoad(coverBean?.videoCoverPath, {
                uploadCoverUrl = it?.link
                buildRequest()
            }, { WaitDialog.dismiss() }, {})

        }
    }

    /**
     * An empty category list shows the no-type dialog instead of the picker.
     */
    private fun getCategoryList() {
        presenter.getCategoryList {
            if(it.isEmpty()){
                showNoTypeDialog()
            } else{
                showChooseTrainingPartDialog(it)
            }
        }
    }

    /**
     * For video type, processAdd requires a local videoPath, because an add has no server links to
     * fall back on.
     */
    private fun processAdd() {
        val actionName = findViewById<EditText>(R.id.etActionName).text.trim()
        //检查是否输入动作名字
        if (TextUtils.isEmpty(actionName)) {
            ToastUtils.showShort(getString(R.string.action_name_hint))
            return
        }
        //检查是否填写训练方式
        if (!isComputationTime && !isComputationCount) {
            ToastUtils.showShort(getString(R.string.action_training_mode_hint))
            return
        }

        if(fileType ==  getString(R.string.common_video) && TextUtils.isEmpty(videoPath)){
            ToastUtils.showShort(getString(R.string.action_file_video_hint))
            return
        }

        if(fileType ==  getString(R.string.common_image) && localList.isEmpty()) {
            ToastUtils.showShort(getString(R.string.action_file_image_hint))
            return

        }

        if(fileType ==  getString(R.string.common_text) && TextUtils.isEmpty(findViewById<EditText>(R.id.etActionTxt).text)) {
            ToastUtils.showShort(getString(R.string.action_file_txt_hint))
            return

        }

        // Video and then cover are uploaded in sequence, as in processEdit's new-video path. The
        // progress callback swaps the progress dialog for WaitDialog at 100.
        if (fileType == getString(R.string.common_video)) {
            progressDialog = CustomDialog.build()
                .setCancelable(false)
                .setCustomView(object : OnBindView<CustomDialog>(R.layout.fitness_layout_custom_dialog_update_progress){
                    override fun onBind(dialog: CustomDialog?, v: View?) {
                        progressBar = v?.findViewById(R.id.cpb)
                    }
                })
                .setMaskColor(resources.getColor(R.color.color_transparent_50))
                .setFullScreen(true)
                .setTheme(DialogX.THEME.LIGHT)
                .show()
            presenter.upLoad(videoPath, {
                uploadVideoUrl = it?.link
                presenter.upLoad(videoCoverBean?.videoCoverPath, { cover ->
                    uploadCoverUrl = cover?.link
                    buildRequest()
                }, {
                    progressDialog?.dismiss()
                    WaitDialog.dismiss()
                }, {})
            }, {
                progressDialog?.dismiss()
            }, {
                progressBar?.setProgress(it)
                if(it == 100){
                    progressDialog?.dismiss()
                    WaitDialog.show(getString(R.string.common_commiting))
                }
            })

        } else if (fileType == getString(R.string.common_image)) {
            WaitDialog.show(getString(R.string.common_commiting))
            upLoadList.clear()
            errorTimes = 0
            // Items without a filePath are added to upLoadList when they have a URL. They also
            // raise errorTimes before being skipped, and no upload is started for them.
            if(localList.isNotEmpty()){
                for (i in localList.indices) {
                    if(TextUtils.isEmpty(localList[i].filePath)){
                        if(!TextUtils.isEmpty(localList[i].fileUrl)){
                            upLoadList.add(localList[i])
                        }
                        errorTimes++
                        continue
                    }
                    presenter.upLoad(localList[i].filePath, {
                        upLoadList.add(ImgBean("", it?.name, it?.link))
                        if (upLoadList.size == localList.size - errorTimes) {
                            buildRequest()
                        }
                    }, {
                        onImageUploadFailed()
                    }, {})

                }
            }

        } else if (fileType == getString(R.string.common_text)) {
            WaitDialog.show(getString(R.string.common_commiting))

            val nameText = findViewById<EditText>(R.id.etActionName).text

            // Uses the first character of the name, as processEdit does, but passes its own size
            // arguments to generateAvatar.
            val coverBitmap = AllUtils.generateAvatar(this, nameText.subSequence(0, 1).toString(),
                256, 256, 100)
            val coverBean = AllUtils.saveFile(coverBitmap)
            presenter.upLoad(coverBean?.videoCoverPath, {
                uploadCoverUrl = it?.link
                buildRequest()
            }, { WaitDialog.dismiss() }, {})
        }
    }

    /** A failed image lowers the count the request waits for; once all are settled the request goes out, or the wait closes if none made it. */
    private fun onImageUploadFailed() {
        errorTimes++
        if (upLoadList.size == localList.size - errorTimes) {
            // buildRequest reads upLoadList[0] for the cover, so it can only be called once at
            // least one image exists.
            if (upLoadList.isEmpty()) WaitDialog.dismiss() else buildRequest()
        }
    }

    /**
     * Builds the request from the current fields and sends it. It reads uploadVideoUrl,
     * uploadCoverUrl or upLoadList as the earlier uploads left them. On success the wait dialog
     * closes and the screen finishes. On failure only the dialog closes, which leaves the form
     * filled for another try.
     */
    internal fun buildRequest(){
        val req = AddActionReq()
        // Only edits carry trainingActionId.
        if(controlType == "edit"){
            req.trainingActionId = actionInfo?.trainingActionId
        }
        // Joins the ids with commas and no trailing comma, so ids 3 and 7 give "3,7". With no
        // selection the string stays "".
        var actionCategoryId = ""
        chooseTrainPart?.let {
            for ((i, info) in it.withIndex()){
                if(i < it.size - 1){
                    actionCategoryId += "${info.actionCategoryId},"
                } else{
                    actionCategoryId += info.actionCategoryId
                }
            }
        }

        req.actionCategoryId = actionCategoryId
        req.actionName = findViewById<EditText>(R.id.etActionName).text.toString()
        req.actionTime = upLoadVideoDuration
        req.description = findViewById<EditText>(R.id.etActionDes).text.toString()

        // Both modes give actionType 3, time only gives 2, and count only gives 1. actionOnceTime
        // is set only when count mode is on; for example, singleActionTime "2" sends 2.
        if(isComputationTime && isComputationCount){
            req.actionType = 3
            req.actionOnceTime = this.singleActionTime.toInt()
        } else if (isComputationTime){
            req.actionType = 2
        } else if (isComputationCount) {
            req.actionOnceTime = this.singleActionTime.toInt()
            req.actionType = 1
        }

        if (fileType == getString(R.string.common_video)) {
            req.fileType = 1
            req.mediaAddress = uploadVideoUrl
            req.imageUrl = uploadCoverUrl
            req.videoSize = videoSize
        } else if (fileType == getString(R.string.common_image)) {
            req.fileType = 2
            // mediaAddress is the comma-joined list of links, and imageUrl is the first entry in
            // upLoadList.
            var imgStr = ""
            for ((i, info) in upLoadList.withIndex()){
                if(i < upLoadList.size - 1){
                    imgStr += "${info.fileUrl},"
                } else{
                    imgStr += info.fileUrl
                }
            }

            req.mediaAddress = imgStr
            req.imageUrl = upLoadList[0].fileUrl
        } else if (fileType == getString(R.string.common_text)) {
            req.fileType = 3
            req.textDescription = findViewById<EditText>(R.id.etActionTxt).text.toString()
            req.imageUrl = uploadCoverUrl
        }
        presenter.addAction(req, {
            WaitDialog.dismiss()
            ToastUtils.showShort(getString(R.string.save_successful))
            finish()
        }, {
            WaitDialog.dismiss()
        })

    }

    /**
     * Picking a video asks for MANAGE_EXTERNAL_STORAGE and opens the system picker only when it is
     * granted.
     */
    private fun getFilePro() {
        XXPermissions.with(this)
            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    if (all) {
                        selectVideo()
                    }
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                    PopNotification.show(getString(R.string.sy_permission_tips))
                        .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                        .showLong()
                }
            })
    }

    private fun selectVideo(){
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "video/*"
        startActivityForResult(intent, SELECT_VIDEO)
    }

    /**
     * Marks the items whose actionCategoryId matches a current choice, shows them in typeAdapter,
     * and toggles isChoose on each tap. Saving asks the presenter for the chosen beans, shows a
     * toast and keeps the dialog open when there are more than 10, and otherwise writes the
     * comma-joined names into tvType.
     */
    private fun showChooseTrainingPartDialog(list: List<CourseActionTypeBean>) {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_choose_action_training_part){
            override fun onBind(dialog: CustomDialog?, v: View?) {
                val rlPart = v?.findViewById<RecyclerView>(R.id.rvPart)
                val txQX = v?.findViewById<ShapeButton>(R.id.txQx)
                val txBC = v?.findViewById<ShapeButton>(R.id.txBc)
                rlPart?.layoutManager = LinearLayoutManager(getContext())
                val divider = HorizontalDividerItemDecoration.Builder(this@AddActionAc.applicationContext)
                    .color(getContext().resources.getColor(R.color.transparent))
                    .sizeResId(R.dimen.dp_14)
                    .build()
                rlPart?.addItemDecoration(divider)
                rlPart?.adapter = typeAdapter
                // Matching is by id only, so the beans restored in setData, which carry just an
                // id, still pre-select the right rows.
                if(chooseTrainPart != null){
                    chooseTrainPart?.let { allChooseList ->
                        for (i in allChooseList){
                            val id = i.actionCategoryId
                            for (item in list){
                                if(item.actionCategoryId == id){
                                    item.isChoose = true
                                }
                            }
                        }
                    }
                }
                typeAdapter.setList(list)

                typeAdapter.setOnItemClickListener { _, _, position ->
                    typeAdapter.getItem(position).isChoose = !typeAdapter.getItem(position).isChoose
                    typeAdapter.notifyDataSetChanged()
                }

                txQX?.setOnClickListener { dialog?.dismiss() }
                txBC?.setOnClickListener {
                    chooseTrainPart = presenter.getChooseList(typeAdapter.data)
                    if(chooseTrainPart!!.size > 10){
                        ToastUtils.showShort(getString(R.string.action_type_choose_hint))
                        return@setOnClickListener
                    }
                    dialog?.dismiss()
                    var typeStr = ""
                    chooseTrainPart?.let {
                        for ((i, info) in it.withIndex()){
                            if(i < it.size - 1){
                                typeStr += "${info.categoryName},"
                            } else{
                                typeStr += info.categoryName
                            }
                        }
                    }
                    findViewById<TextView>(R.id.tvType).text = typeStr

                }
            }
        })
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setAlignBaseViewGravity(Gravity.BOTTOM)
            .setFullScreen(true)
    }

    /**
     * Repaints the time row from isComputationTime and checks confirm again. It does not touch the
     * seconds row.
     */
    private fun switchComputationTimeTrainingMode() {
        if (isComputationTime){
            findViewById<TextView>(R.id.tvComputationTimeTitle).setTextColor(resources.getColor(R.color.app_hei_333))
            findViewById<ImageView>(R.id.ivComputationTime).setBackgroundResource(R.mipmap.icon_fitness_checked)
        } else{
            findViewById<TextView>(R.id.tvComputationTimeTitle).setTextColor(resources.getColor(R.color.text_color_ABABAB))
            findViewById<ImageView>(R.id.ivComputationTime).setBackgroundResource(R.mipmap.icon_fitness_not_check)

        }
        setConfirmBtnState()
    }

    /**
     * Count mode shows the seconds row and writes singleActionTime into it. Turning count off
     * hides the row but keeps singleActionTime for the next time count is turned on.
     */
    private fun switchComputationCountTrainingMode() {
        if (isComputationCount){
            findViewById<ConstraintLayout>(R.id.clSingleActionTime).isEnabled = true
            findViewById<TextView>(R.id.tvSingleActionTime).text = (this.singleActionTime + getString(R.string.common_second_count))
            findViewById<TextView>(R.id.tvComputationCountTitle).setTextColor(resources.getColor(R.color.app_hei_333))
            findViewById<ImageView>(R.id.ivComputationCount).setBackgroundResource(R.mipmap.icon_fitness_checked)
            findViewById<TextView>(R.id.tvSingleActionTitle).setTextColor(resources.getColor(R.color.app_hei_333))
            findViewById<TextView>(R.id.tvSingleActionTime).setTextColor(resources.getColor(R.color.app_hei_333))
            findViewById<ConstraintLayout>(R.id.clSingleActionTime).visibility = View.VISIBLE
        } else{
            findViewById<TextView>(R.id.tvComputationCountTitle).setTextColor(resources.getColor(R.color.text_color_ABABAB))
            findViewById<ImageView>(R.id.ivComputationCount).setBackgroundResource(R.mipmap.icon_fitness_not_check)
            findViewById<TextView>(R.id.tvSingleActionTitle).setTextColor(resources.getColor(R.color.text_color_ABABAB))
            findViewById<TextView>(R.id.tvSingleActionTime).setTextColor(resources.getColor(R.color.text_color_ABABAB))
            findViewById<ConstraintLayout>(R.id.clSingleActionTime).visibility = View.GONE
        }
        setConfirmBtnState()
    }

    /**
     * Opens the gallery in multi-select for up to 7 - localList.size images; for example, 3
     * already chosen allows 4 more. Each file goes through Luban before it is returned, with
     * ignoreBy(100) setting the size below which a file is left as it is. On a compression error
     * the callback gets null, and onActivityResult then falls back to realPath.
     */
    private fun selectPicture(requestCode: Int){
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setImageSpanCount(3)
            .isDisplayCamera(true)
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .setMaxSelectNum(7 - localList.size)
            .isWithSelectVideoImage(true)
            .setCompressEngine(CompressFileEngine { context, source, call ->
                Luban.with(context)
                    .load(source)
                    .ignoreBy(100)
                    .setCompressListener(object : OnNewCompressListener {
                        override fun onStart() {
                        }

                        override fun onSuccess(source: String?, compressFile: File?) {
                            try {
                                call?.onCallback(source, compressFile?.getAbsolutePath())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun onError(source: String?, e: Throwable?) {
                            try {
                                call?.onCallback(source, null)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }).launch()
            })
            .forResult(requestCode)

    }

    /**
     * Shows the seconds wheel preselected on singleActionTime. Sure reads the shared picker's
     * selectedIndex into singleActionTime and the label. The wheel listener in onSinglePicker
     * already updates the field while the wheel scrolls.
     */
    private fun showSingleActionTimeDialog() {
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog_fitness) {

            override fun onBind(baseDialog: BottomDialog?, v: View?) {
                val dialogTitle = v!!.findViewById<TextView>(R.id.dialog_title)
                val cancel = v.findViewById<TextView>(R.id.txQx)
                val sure = v.findViewById<TextView>(R.id.txBc)
                val llContainer = v.findViewById<LinearLayout>(R.id.ll_container)

                val singleAction = onSinglePicker(this@AddActionAc.countArray!!, "singleActionTime")
                llContainer.addView(singleAction)
                dialogTitle.text = getString(R.string.single_action_time)

                sure.setOnClickListener {
                    val singleActionTimeSelectArray = this@AddActionAc.countArray!!
                    this@AddActionAc.singleActionTime = singleActionTimeSelectArray[picker.selectedIndex]
                    findViewById<TextView>(R.id.tvSingleActionTime).text =
                        this@AddActionAc.singleActionTime + getString(R.string.common_second_count)
                    baseDialog!!.dismiss()
                }

                cancel.setOnClickListener { baseDialog!!.dismiss() }
            }
        }).setAllowInterceptTouch(false)
            .setTheme(DialogX.THEME.LIGHT)
            .show()
    }

    /**
     * Shows the type wheel preselected on fileType. Sure sets fileType from the wheel, swaps the
     * visible media panel and checks confirm again. Media already gathered for another type stays
     * in its fields.
     */
    private fun showActionTypeDialog() {
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog_fitness) {

            override fun onBind(baseDialog: BottomDialog?, v: View?) {
                val dialogTitle = v!!.findViewById<TextView>(R.id.dialog_title)
                val cancel = v.findViewById<TextView>(R.id.txQx)
                val sure = v.findViewById<TextView>(R.id.txBc)
                val llContainer = v.findViewById<LinearLayout>(R.id.ll_container)

                val list = arrayOf(getString(R.string.common_video),getString(R.string.common_image),getString(R.string.common_text))
                val singleTypePicker = onSinglePicker(list, "fileType")
                llContainer.addView(singleTypePicker)
                dialogTitle.text = getString(R.string.upload_type)

                sure.setOnClickListener {
                    // The same three labels in the same order as the wheel, so selectedIndex maps
                    // straight to a label.
                    val typeLists = arrayOf(getString(R.string.common_video),getString(R.string.common_image),getString(R.string.common_text))
                    fileType = typeLists[picker.selectedIndex]
                    findViewById<TextView>(R.id.tvActionType).text = fileType
                    when(fileType){
                        getString(R.string.common_video) -> {
                            findViewById<ConstraintLayout>(R.id.clVideo).visibility = View.VISIBLE
                            findViewById<ConstraintLayout>(R.id.clImage).visibility = View.GONE
                            findViewById<ConstraintLayout>(R.id.clTxt).visibility = View.GONE
                        }
                        getString(R.string.common_image) -> {
                            findViewById<ConstraintLayout>(R.id.clVideo).visibility = View.GONE
                            findViewById<ConstraintLayout>(R.id.clImage).visibility = View.VISIBLE
                            findViewById<ConstraintLayout>(R.id.clTxt).visibility = View.GONE
                        }
                        getString(R.string.common_text) -> {
                            findViewById<ConstraintLayout>(R.id.clVideo).visibility = View.GONE
                            findViewById<ConstraintLayout>(R.id.clImage).visibility = View.GONE
                            findViewById<ConstraintLayout>(R.id.clTxt).visibility = View.VISIBLE
                        }
                    }
                    setConfirmBtnState()
                    baseDialog!!.dismiss()
                }

                cancel.setOnClickListener { baseDialog!!.dismiss() }
            }
        }).setAllowInterceptTouch(false)
            .setTheme(DialogX.THEME.LIGHT)
            .show()
    }

    /**
     * Shared by both bottom dialogs. Each call of onSinglePicker replaces it, and each Sure
     * handler reads whichever picker was built last.
     */
    lateinit var picker: SinglePicker<String>
    /**
     * Builds a non-looping wheel over strings and preselects the entry equal to fileType or
     * singleActionTime, depending on type. With no match it uses index 0, so fileType "" selects
     * the first label. The wheel listener writes each item moved to into the same field at once.
     */
    private fun onSinglePicker(strings: Array<String>, type: String): View {
        picker = SinglePicker(this, strings)
        picker.setCanLoop(false)
        var selectIndex = 0

        if(type == "fileType"){
            for ((i, string) in strings.withIndex()){
                if(string == fileType){
                   selectIndex = i
                }
            }
        } else if(type == "singleActionTime"){
            for ((i, string) in strings.withIndex()){
                if(string == singleActionTime){
                    selectIndex = i
                }
            }
        }
        picker.selectedIndex = selectIndex
        picker.setOuterLabelEnable(false)
        picker.setLineVisible(true)

        if(type == "singleActionTime"){
            picker.setLabel(getString(R.string.common_second_count))
        }

        picker.setLineColor(resources.getColor(R.color.dialogLineColor))
        picker.setSelectedTextColor(resources.getColor(R.color.app_hei_333))
        picker.setUnSelectedTextColor(resources.getColor(R.color.color_918E91))

        picker.setOnSingleWheelListener { index, item ->
            if(type == "fileType"){
                fileType = item
            } else if(type == "singleActionTime"){
                singleActionTime = item
            }
        }
        return picker.contentView
    }

    /**
     * Results are told apart by request code alone, and a null data Intent is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == SELECT_IMAGE){
            if(data != null){
                val selectList = PictureSelector.obtainSelectorList(data)
                selectList?.let {
                    for (info in it) {
                        // A compressed path is preferred, with realPath as the fallback when
                        // compression produced none. The URL slot stays "", so processAdd or
                        // processEdit will upload the file.
                        val path = if (!info.compressPath.isNullOrEmpty()) info.compressPath else info.realPath
                        localList.add(ImgBean(path, info.fileName, ""))
                        adapter?.resetItem(localList)
                    }
                }
                ?: ToastUtils.showShort(getString(R.string.common_get_img_failed))
                setConfirmBtnState()
            }
        } else if(requestCode == SELECT_VIDEO){
            data?.let {
                selectedVideoUri = it.data
                val pickedPath =
                    if (selectedVideoUri != null)UriUtils.getPath(this, selectedVideoUri!!) else null
                LogUtils.i(TAG,"====================:" + pickedPath)
                // Only a non-empty path that contains neither ".jpg" nor ".png" is accepted.
                if(pickedPath.isNullOrEmpty() || pickedPath!!.contains(".jpg") || pickedPath!!.contains(".png")){
                    ToastUtils.showShort(getString(R.string.common_file_error))
                    return
                }
                // The size is in decimal megabytes: bytes divided by 1E6, then rounded to an Int.
                // A result above 20 is refused; after roundToInt, 20.4 becomes 20 and passes,
                // while 20.6 becomes 21 and is refused.
                val pickedSize = AllUtils.roundDouble2(File(pickedPath!!).length() / 1E6, 2).roundToInt()
                if(pickedSize > 20){
                    ToastUtils.showShort(getString(R.string.fitness_video_size_20_hint))
                    return
                }
                // The fields change only after both checks pass, so a refused file leaves the
                // previous video in place.
                videoPath = pickedPath
                videoSize = pickedSize
                
                findViewById<ShapeRelativeLayout>(R.id.srlAdd).visibility = View.INVISIBLE
                findViewById<ShapeRelativeLayout>(R.id.srlCourse).visibility = View.VISIBLE
                // The first frame is both the on-screen thumbnail and, once saved to a file, the
                // cover uploaded later. If no frame is read, videoCoverBean is null.
                var videoCover: Bitmap? = null
                videoPath?.let {
                    videoCover = AllUtils.getVideoFirstFrame(it)
                }

                videoCoverBean = if (videoCover != null) AllUtils.saveFile(videoCover!!) else null
                Glide.with(this)
                    .load(videoCover)
                    .transform(CenterCrop(), RoundedCorners(12))
                    .placeholder(R.drawable.ps_image_placeholder)
                    .into(findViewById(R.id.ivCourseImg))
                var duration: String? = null
                videoPath?.let {
                    duration = AllUtils.getVideoDuration(it)
                }
                // The duration string is divided by 1000 with integer division, so "95300" gives
                // 95. An empty result keeps the earlier value.
                if(!TextUtils.isEmpty(duration)){
                    upLoadVideoDuration = duration!!.toInt() / 1000
                }
                setConfirmBtnState()

            }
        }
    }

    private fun getPathFromUri(context: Context, videoUri: Uri): String? {
        if (Build.VERSION.SDK_INT < 19) {
            return videoUri.path
        }
        val docId: String = DocumentsContract.getDocumentId(videoUri)
        val split: Array<String> = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val id = split[1]
        val cursor = context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf("_data"), "_id = ? ", arrayOf(id),
            null
        )
        try {
            cursor?.moveToFirst()
            val columnIndex = cursor?.getColumnIndex("_data")
            if (columnIndex != null) {
                return cursor.getString(columnIndex)
            }
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * 获取真实路径
     */
    private fun getRealPathFromUri(contentUri: Uri): String? {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = contentResolver.query(contentUri, proj, null, null, null)
        val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        cursor.moveToFirst()
        val result = cursor.getString(column_index)
        cursor.close()
        return result
    }

    /**
     * Presenter failures arrive here; a null message shows nothing.
     */
    override fun getError(message: String?) {
        message?.let {
            ToastUtils.showShort(it)
        }
    }

    /**
     * Shown when the category list is empty. Both the text button and the close area just dismiss
     * it.
     */
    private fun showNoTypeDialog(){
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_no_branch_store) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                val txtClose = v?.findViewById<TextView>(R.id.tvCancel)
                val rlClose = v?.findViewById<RelativeLayout>(R.id.close)
                val imgTop = v?.findViewById<ImageView>(R.id.imgTop)
                val titleDialog = v?.findViewById<TextView>(R.id.dialog_title)
                val txtHint = v?.findViewById<TextView>(R.id.txtHint)
                imgTop?.setBackgroundResource(R.mipmap.icon_add_coach_no_sub_store)
                titleDialog?.text = getString(R.string.action_no_type)
                txtHint?.text = getString(R.string.action_no_type_hint)
                txtClose?.text = getString(R.string.common_well)
                txtClose?.setOnClickListener { dialog?.dismiss() }
                rlClose?.setOnClickListener { dialog?.dismiss() }
            }
        })
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
    }

    /**
     * Updates the name counter as "length/30", so 12 characters shows "12/30". It only displays
     * the count.
     */
    inner class ActionNameTextWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            charSequence?.let {
                findViewById<TextView>(R.id.tvActionNameCount).text = (charSequence.length.toString() + "/30")
            }
        }

        override fun afterTextChanged(editable: Editable) {

        }
    }

    /**
     * The same kind of counter for the description, out of 300.
     */
    inner class ActionDesTextWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            charSequence?.let {
                findViewById<TextView>(R.id.tvActionDesCount).text = (charSequence.length.toString() + "/300")
            }
        }

        override fun afterTextChanged(editable: Editable) {

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_action_manage_add_action
    }
}
