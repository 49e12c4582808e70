/*
 * Lets a user create or edit a video course: pick a local video or keep an existing one, take a
 * cover from the video's first frame or from the image picker, enter a name, description and
 * duration, then upload the files and submit. The intent extra controlType chooses the mode, and
 * in edit mode loadData fills the form and the upload URLs from a JSON CourseInfoBean. The local
 * state (videoPath, videoCoverBean) and the remote state (uploadVideoUrl, uploadCoverUrl) together
 * drive setConfirmBtnState and decide which uploads processAdd or processEdit must run. Uploads
 * are chained through the presenter: video first, then cover, then buildRequest sends an
 * AddVideoCourseReq and finishes the screen on success.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.addcourse

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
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
import com.eldeza.app.bean.qs.ImgBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.bean.CourseInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.addcourse.bean.AddVideoCourseReq
import com.eldeza.app.ui.fragment.mi.fitness.video.VideoPlayerAc
import com.eldeza.app.ui.fragment.mi.qs.PreviewAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.CropUtils
import com.eldeza.app.util.GlideEngine
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.UriUtils
import com.eldeza.app.view.circleprogress.CircleProgress
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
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
import com.luck.picture.lib.engine.CropFileEngine
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
import java.io.File
import java.io.Serializable
import kotlinx.android.synthetic.main.ac_super_tube_add_video_course.*
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

class AddVideoCourseAc : BaseActivity<AddVideoCourseAcPresenter>(), AddVideoCourseAcView {
    var TAG = "AddVideoCourseAc"
    /**
     * Request codes: SELECT_VIDEO routes the system chooser result and SELECT_IMAGE the
     * PictureSelector result, both into onActivityResult.
     */
    private val SELECT_VIDEO = 1
    private val SELECT_IMAGE = 2
    /**
     * Set by the progress dialog's onBind and updated by the video upload's progress callback; it
     * stays null until processAdd or processEdit shows that dialog.
     */
    private var progressBar: CircleProgress? = null
    private var progressDialog: CustomDialog? = null
    /**
     * Local path of the chosen video; empty until one is picked, and restored to its previous
     * value when a pick is rejected. A non-empty value means the video still has to be uploaded.
     */
    private var videoPath: String? = ""
    private var selectedVideoUri: Uri? = null
    /**
     * Replaced in loadData by the intent extra; any value other than "add" makes the confirm
     * button run processEdit.
     */
    private var controlType: String? = "add"
    /**
     * Remote video URL, taken from the course info in edit mode or set by the upload callback, and
     * sent as videoUrl by buildRequest.
     */
    private var uploadVideoUrl: String? = ""
    /**
     * Remote cover URL, filled the same way as uploadVideoUrl and sent as imageUrl.
     */
    var uploadCoverUrl: String? = ""
    /**
     * Length of the chosen video in whole seconds, or the course's actionTime in edit mode; the
     * picked duration may not be shorter than this.
     */
    private var upLoadVideoDuration: Int? = 0
    /**
     * Duration the user settled on, sent as actionTime; it starts equal to upLoadVideoDuration and
     * is replaced when the duration dialog is confirmed.
     */
    private var resultVideoDuration: Int? = 0
    override fun initPresenter(): AddVideoCourseAcPresenter {
        return AddVideoCourseAcPresenter()
    }

    override fun initView() {}

    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_add_video_course
    }

    //本地封面文件
    private var videoCoverBean: VideoCoverBean? = null
    /**
     * Course parsed from the videoInfo extra in edit mode; it supplies courseId to buildRequest
     * and the URLs used by the play button.
     */
    private var videoInfo: CourseInfoBean? = null
    /**
     * Current minute and second strings; they seed the picker positions and are written by the
     * wheels and by the video and edit loaders.
     */
    private var min = "00"
    private var sec = "00"
    private lateinit var minusArray: Array<String>
    private lateinit var secArray: Array<String>
    /**
     * Fills minusArray with 101 labels, "00" to "09" then "10" to "100", so index i shows i
     * minutes. It must run before the duration dialog opens, which is why loadData calls it first.
     */
    private fun buildMinusArray() {
        val list: MutableList<String> = ArrayList()
        for (i in 0..100) {
            if (i >= 10) {
                list.add(i.toString())
            } else {
                list.add("0$i")
            }
        }
        minusArray = list.toTypedArray()
    }

    /**
     * Fills secArray with 60 labels, "00" to "59", zero-padded like the minute list so that the
     * strings match min and sec exactly when the pickers look up their start index.
     */
    private fun buildSecArray() {
        val list: MutableList<String> = ArrayList()
        for (i in 0..59) {
            if (i >= 10) {
                list.add(i.toString())
            } else {
                list.add("0$i")
            }
        }
        secArray = list.toTypedArray()
    }

    /**
     * Builds the picker arrays, then sets the title and, in edit mode, restores the form from the
     * JSON extra. If controlType is missing or matches neither value, the title is left as is. It
     * ends by refreshing the confirm button, since restored fields may already satisfy it.
     */
    override fun loadData() {
        buildMinusArray()
        buildSecArray()

        controlType = intent.extras?.getString("controlType")
        if (controlType == "add") {
            abc.titleTextView.text = getString(R.string.add_course)
        } else if (controlType == "edit") {
            // When this extra is empty, edit mode only changes the title.
            val videoInfoJson = intent.extras?.getString("videoInfo")
            if (!TextUtils.isEmpty(videoInfoJson)) {
                videoInfo = GsonUtils.fromJson(videoInfoJson, CourseInfoBean::class.java)

                //视频地址
                uploadVideoUrl = videoInfo?.videoUrl
                //封面地址
                uploadCoverUrl = videoInfo?.imageUrl
                //时长
                upLoadVideoDuration = videoInfo?.actionTime
                // Both durations start equal, so the length check in processEdit passes until a
                // shorter value is picked.
                resultVideoDuration = upLoadVideoDuration

                //课程名称
                etCourseName.setText(videoInfo?.courseName)
                //课程描述
                etCourseDes.setText(videoInfo?.courseDescription)
                // The counter shows the length against the 1000 limit, e.g. a 37-character
                // description gives "37/1000".
                tvDesCount.text = videoInfo?.courseDescription?.length.toString() + "/1000"

                //时长
                val videoDuration = AllUtils.secondConvertHourMinSecond1(
                    upLoadVideoDuration?.toLong()
                )
                // The formatted duration is split on ':' and its first two parts become min and
                // sec, so the pickers open on the stored values; this needs the formatted text to
                // contain at least one ':'.
                val timeArray = videoDuration.split(":")
                min = timeArray[0]
                sec = timeArray[1]
                etDurationName.text = videoDuration

                // Edit mode starts with both the video and the cover shown as filled, hiding the
                // add placeholders.
                srlAdd.visibility = View.INVISIBLE
                srlCourse.visibility = View.VISIBLE
                srlAddCover.visibility = View.INVISIBLE
                srlCourseCover.visibility = View.VISIBLE
                // The existing cover is loaded into both the video thumbnail and the cover
                // preview.
                Glide.with(this).load(videoInfo?.imageUrl)
                    .transform(CenterCrop(), RoundedCorners(12))
                    .placeholder(R.drawable.ps_image_placeholder).into(ivCourseImg)
                Glide.with(this).load(videoInfo?.imageUrl)
                    .transform(CenterCrop(), RoundedCorners(12))
                    .placeholder(R.drawable.ps_image_placeholder).into(ivCourseCoverImg)
            }
            abc.titleTextView.text = getString(R.string.course_edit)
        }
        setConfirmBtnState()
    }

    /**
     * Wires every control; each click handler is debounced for 1000 ms, so repeated taps within a
     * second run once.
     */
    override fun initListener() {
        //取消视频
        ClickUtils.applySingleDebouncing(ivDelCourse, 1000L) {
            // Removing the video also hides the cover card, clears the cover URL and the duration
            // text. Clearing uploadVideoUrl is what lets processEdit take its upload branch after
            // a new video is picked.
            srlAdd.visibility = View.VISIBLE
            srlCourse.visibility = View.INVISIBLE
            srlAddCover.visibility = View.VISIBLE
            srlCourseCover.visibility = View.INVISIBLE

            videoPath = ""
            uploadVideoUrl = ""
            uploadCoverUrl = ""

            etDurationName.text = ""
            setConfirmBtnState()
        }

        //预览封面，没有封面时选择封面
        ClickUtils.applySingleDebouncing(ivCourseCoverImg, 1000L) {
            // With neither a local cover nor a cover URL the tap opens the image picker; otherwise
            // it previews the cover, preferring the URL over the local path.
            if (videoCoverBean == null && TextUtils.isEmpty(uploadCoverUrl)) {
                getImagePro()
            } else {
                var coverUrl =
                    if (!TextUtils.isEmpty(uploadCoverUrl)) uploadCoverUrl else videoCoverBean?.videoCoverPath
                val images = listOf(ImgBean(coverUrl))
                context.startActivity(
                    Intent(context, PreviewAc::class.java)
                        .putExtra("currentPosition", 0)
                        .putExtra("imgList", images as Serializable)
                )
            }
        }

        //取消封面
        ClickUtils.applySingleDebouncing(ivDelCourseCover, 1000L) {
            // Dropping the cover clears both the local file and the URL, which disables confirm
            // until a new cover is chosen.
            videoCoverBean = null
            uploadCoverUrl = ""
            srlAddCover.visibility = View.VISIBLE
            srlCourseCover.visibility = View.INVISIBLE
            setConfirmBtnState()
        }

        //上传视频
        ClickUtils.applySingleDebouncing(srlAdd, 1000L) {
            getFilePro()
        }

        //上传封面
        ClickUtils.applySingleDebouncing(srlAddCover, 1000L) {
            getImagePro()
        }

        //选择时长
        ClickUtils.applySingleDebouncing(etDurationName, 1000L) {
            showChooseTimeDialog()
        }

        //确定
        ClickUtils.applySingleDebouncing(btnConfirm, 1000L) {
            // Only "add" takes the add flow; every other controlType, including null, goes through
            // processEdit.
            if (controlType == "add") {
                processAdd()
            } else {
                processEdit()
            }
        }

        //右侧按钮
        abc.setOnRightTextClickListener {
            processEdit()
        }

        etCourseDes.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Updates the counter only; the description is not part of the confirm check.
            override fun onTextChanged(inputStr: CharSequence?, start: Int, before: Int, count: Int) {
                if (inputStr != null) {
                    tvDesCount.text = inputStr.length.toString() + "/1000"
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        etCourseName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // The name is one of the conditions in setConfirmBtnState, so each change re-evaluates
            // the button.
            override fun onTextChanged(inputStr: CharSequence?, start: Int, before: Int, count: Int) {
                if (inputStr != null) {
                   setConfirmBtnState()
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // The cover and video passed to the player are chosen by controlType alone: add mode
        // passes the local cover path and local video path, any other mode the URLs from the
        // loaded course info.
        ClickUtils.applySingleDebouncing(ivPlayCourse, 1000L) {
            Bundle().run {
                putString("videoCover", if (controlType == "add") videoCoverBean?.videoCoverPath else videoInfo?.imageUrl)
                putString("videoPath", if (controlType == "add") videoPath else videoInfo?.videoUrl)
                ActivityUtils.startActivity(this, VideoPlayerAc::class.java)
            }
        }
    }

    /**
     * Requests camera and image-reading permissions and opens the image picker only when all are
     * granted; a denial shows a notification instead.
     */
    private fun getImagePro() {
        //先校验一下权限
        XXPermissions.with(this)
            .permission(
                Permission.CAMERA,
                Permission.READ_MEDIA_IMAGES
            ).request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        selectPicture(SELECT_IMAGE)
                    }
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    super.onDenied(permissions, doNotAskAgain)
                    PopNotification.show(getString(R.string.common_album_refuse))
                        .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
                }
            })
    }

    //选择图片
    private fun selectPicture(requestCode: Int) {
        // Single-selection image picker with a camera tile; the chosen image passes through the
        // crop engine and then the compress engine before the result reaches onActivityResult
        // under the given request code.
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setImageSpanCount(3)
            .isDisplayCamera(true)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .isWithSelectVideoImage(true)
            .setCropEngine(object : CropFileEngine {
                override fun onStartCrop(
                    fragment: Fragment,
                    srcUri: Uri,
                    destinationUri: Uri,
                    dataSource: ArrayList<String>,
                    requestCode: Int
                ) {
                    // Crop options come from CropUtils with the arguments 16 and 9; UCrop is
                    // started inside the picker's fragment so its result returns to the picker.
                    val options: UCrop.Options = CropUtils.buildOptions(16F, 9F)
                    val uCrop: UCrop = UCrop.of(srcUri, destinationUri, dataSource)
                    uCrop.setImageEngine(object : UCropImageEngine {
                        override fun loadImage(
                            context: Context, url: String, imageView: ImageView
                        ) {
                            Glide.with(context).load(url).into(imageView)
                        }

                        override fun loadImage(
                            context: Context, url: Uri, maxWidth: Int, maxHeight: Int, call: UCropImageEngine.OnCallbackListener<Bitmap>
                        ) {
                        }
                    })
                    uCrop.withOptions(options)
                    uCrop.start(fragment.requireContext(), fragment, requestCode)
                }
            })
            .setCompressEngine(CompressFileEngine { context, source, call ->
                val path: String = UriUtils.getPath(applicationContext, source[0])
                val imageFormat: String = AllUtils.getImageFormat(path)
                if ("UNKNOWN" == imageFormat) {
                    ActivityUtils.getTopActivity().finish()
                    return@CompressFileEngine
                }
                // ignoreBy(100) leaves images under 100 KB uncompressed; the listener reports back
                // through call either the compressed file's path or, on error, null.
                Luban.with(context).load(source).ignoreBy(100).
                setCompressListener(object : OnNewCompressListener {
                    override fun onStart() {}
                    override fun onSuccess(source: String?, compressFile: File?) {
                        try {
                            call?.onCallback(source, compressFile?.absolutePath)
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
            }).forResult(requestCode)
    }
    /**
     * Enables confirm only when there is a video (local path or uploaded URL), a name that is not
     * blank after trimming, and a cover (URL or local path); every other case falls through to the
     * disabled state. Duration and description are not checked. Example: a picked video, the name
     * "Yoga" and a first-frame cover enable it; removing the cover disables it again.
     */
    private fun setConfirmBtnState() {
        if (!TextUtils.isEmpty(videoPath) || !TextUtils.isEmpty(uploadVideoUrl)) {
            val courseName = etCourseName.text
            if (!TextUtils.isEmpty(courseName.trim())) {
                if (!TextUtils.isEmpty(uploadCoverUrl)) {
                    btnConfirm.isEnabled = true
                    btnConfirm.setSolidGradientColors(
                        R.color.fitness_shape_button_start_color,
                        R.color.fitness_shape_button_end_color
                    )
                    return
                } else if (!TextUtils.isEmpty(videoCoverBean?.videoCoverPath)) {
                    btnConfirm.isEnabled = true
                    btnConfirm.setSolidGradientColors(
                        R.color.fitness_shape_button_start_color,
                        R.color.fitness_shape_button_end_color
                    )
                    return
                }
            }
        }
        btnConfirm.isEnabled = false
        btnConfirm.setSolidGradientColors(
            R.color.btn_unClick_start_color_fitness,
            R.color.btn_unClick_end_color_fitness
        )
    }
    /**
     * Checks in order the video, the name, the duration text, the duration length and the cover,
     * stopping at the first failure with a toast; then shows a non-cancellable progress dialog and
     * chains the uploads.
     */
    private fun processAdd() {
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.showShort(getString(R.string.choose_course_video))
            return
        }
        val courseName = etCourseName.text
        if (TextUtils.isEmpty(courseName.trim())) {
            ToastUtils.showShort(getString(R.string.course_name_hint))
            return
        }
        if (TextUtils.isEmpty(etDurationName.text)) {
            ToastUtils.showShort(getString(R.string.course_duration_hint))
            return
        }
        // Example: a 125-second video with a picked duration worth 120 is rejected; the picked
        // value must be at least the video's own length.
        if (resultVideoDuration!! < upLoadVideoDuration!!) {
            ToastUtils.showShort(getString(R.string.fitness_video_duration))
            return
        }
        // Add mode needs a local cover file, since the cover is always uploaded after the video.
        if (TextUtils.isEmpty(videoCoverBean?.videoCoverPath)) {
            ToastUtils.showShort(getString(R.string.please_upload_cover))
            return
        }



        // The dialog's onBind assigns progressBar, which the progress callback below relies on.
        progressDialog = CustomDialog.build().setCancelable(false)
            .setCustomView(object : OnBindView<CustomDialog?>(R.layout.fitness_layout_custom_dialog_update_progress) {
                override fun onBind(dialog: CustomDialog?, v: View) {
                    progressBar = v.findViewById<CircleProgress>(R.id.cpb)
                }
            }).setMaskColor(
                resources.getColor(R.color.color_transparent_50)
            ).setFullScreen(true).setTheme(DialogX.THEME.LIGHT).show()


        // The first callback receives the uploaded video URL and only then starts the cover
        // upload, so buildRequest sees both URLs; the second closes the progress dialog; the third
        // receives progress values.
        presenter.upLoad(videoPath, { data ->
            uploadVideoUrl = data
            presenter.upLoad(videoCoverBean?.videoCoverPath, { data ->
                uploadCoverUrl = data
                buildRequest()
            }, {
                WaitDialog.dismiss()
            }, {
            })
        }, {
            progressDialog!!.dismiss()
        }, { progress ->
            progressBar!!.progress = progress
            // At 100 the progress dialog gives way to a wait dialog that stays up through the
            // cover upload and the submit, and is dismissed by their callbacks.
            if (progress == 100) {
                progressDialog!!.dismiss()
                WaitDialog.show(getString(R.string.common_commiting))
            }
        })
    }

    /**
     * Runs the same checks as processAdd, except that an existing video URL or cover URL counts in
     * place of a local file, then picks an upload plan from which of videoPath and uploadVideoUrl
     * is set.
     */
    private fun processEdit() {
        if (TextUtils.isEmpty(videoPath) && TextUtils.isEmpty(uploadVideoUrl)) {
            ToastUtils.showShort(getString(R.string.choose_course_video))
            return
        }
        val courseName = etCourseName.text
        if (TextUtils.isEmpty(courseName.trim())) {
            ToastUtils.showShort(getString(R.string.course_name_hint))
            return
        }
        if (TextUtils.isEmpty(etDurationName.text)) {
            ToastUtils.showShort(getString(R.string.course_duration_hint))
            return
        }

        if (resultVideoDuration!! < upLoadVideoDuration!!) {
            ToastUtils.showShort(getString(R.string.fitness_video_duration))
            return
        }


        if (TextUtils.isEmpty(uploadCoverUrl) && TextUtils.isEmpty(videoCoverBean?.videoCoverPath)) {
            ToastUtils.showShort(getString(R.string.please_upload_cover))
            return
        }

        // Video unchanged: a newly chosen local cover is uploaded before submitting; without one
        // the request is sent at once with the stored URLs.
        if (TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(uploadVideoUrl)) {
            WaitDialog.show(getString(R.string.common_commiting))
            if (videoCoverBean != null) {
                presenter.upLoad(videoCoverBean?.videoCoverPath, { data ->
                    uploadCoverUrl = data
                    buildRequest()
                }, {
                    WaitDialog.dismiss()
                }, {
                })
            } else {
                buildRequest()
            }

        } else if (!TextUtils.isEmpty(videoPath) && TextUtils.isEmpty(uploadVideoUrl)) {
            progressDialog = CustomDialog.build().setCancelable(false)
                .setCustomView(object : OnBindView<CustomDialog?>(R.layout.fitness_layout_custom_dialog_update_progress) {
                    override fun onBind(dialog: CustomDialog?, v: View) {
                        progressBar = v.findViewById<CircleProgress>(R.id.cpb)
                    }
                }).setMaskColor(
                    resources.getColor(R.color.color_transparent_50)
                ).setFullScreen(true).setTheme(DialogX.THEME.LIGHT).show()
            presenter.upLoad(videoPath, { data ->
                uploadVideoUrl = data
                presenter.upLoad(videoCoverBean?.videoCoverPath, { data ->
                    uploadCoverUrl = data
                    buildRequest()
                }, {
                    WaitDialog.dismiss()
                }, {
                })
            }, {
                progressDialog!!.dismiss()
            }, { progress ->
                progressBar!!.progress = progress
                if (progress == 100) {
                    progressDialog!!.dismiss()
                    WaitDialog.show(getString(R.string.common_commiting))
                }
            })
        }



    }

    /**
     * Assembles the request from the form and the two upload URLs; courseId is set only in edit
     * mode. On success the wait dialog closes, a toast shows and the screen finishes; on failure
     * only the wait dialog closes, leaving the form as it was.
     */
    fun buildRequest() {
        val addVideoCourseReq = AddVideoCourseReq()
        if (controlType == "edit") {
            addVideoCourseReq.courseId = videoInfo?.courseId
        }
        //课程描述
        addVideoCourseReq.courseDescription = etCourseDes.text.toString()
        //课程名称
        addVideoCourseReq.courseName = etCourseName.text.toString()
        //封面地址
        addVideoCourseReq.imageUrl = uploadCoverUrl
        //视频地址
        addVideoCourseReq.videoUrl = uploadVideoUrl
        //时长（秒）
        addVideoCourseReq.actionTime = resultVideoDuration

        presenter.addVideoCourse(addVideoCourseReq, {
            WaitDialog.dismiss()
            ToastUtils.showShort(getString(R.string.common_create_success))
            finish()
        }, {
            WaitDialog.dismiss()
        })
    }

    /**
     * Video selection needs MANAGE_EXTERNAL_STORAGE; the chooser opens only when it is granted.
     */
    private fun getFilePro() { //先校验一下权限
        XXPermissions.with(this).permission(Permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean
                ) {
                    if (allGranted) {
                        selectVideo()
                    }
                }

                override fun onDenied(
                    permissions: MutableList<String>, doNotAskAgain: Boolean
                ) {
                    super.onDenied(permissions, doNotAskAgain)
                    PopNotification.show(getString(R.string.sy_permission_tips))
                        .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
                }
            })
    }


    private fun selectVideo() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "video/*"
        startActivityForResult(intent, SELECT_VIDEO)
    }

    //选择时间
    private fun showChooseTimeDialog() {
        // The wheel views are created anew each time the dialog binds, so minPicker and secPicker
        // refer to the most recently bound dialog.
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.fitness_dialog_choose_duration) {
            override fun onBind(dialog: BottomDialog?, v: View) {
                val title: TextView = v.findViewById(R.id.tvTitle)
                val quxiaobtn: ShapeButton = v.findViewById(R.id.txQx)
                val querenbtn: ShapeButton = v.findViewById(R.id.txBc)
                val wheelView1: LinearLayout = v.findViewById(R.id.wheelView1)
                val wheelView2: LinearLayout = v.findViewById(R.id.wheelView2)
                wheelView1.addView(onMinPicker(minusArray))
                wheelView2.addView(onSecPicker(secArray))

                title.text = getString(R.string.weight_adding_time)

                querenbtn.setOnClickListener {
                    // Reads the wheels' current indexes, then stores the text and the value
                    // AllUtils.getTotalTime gives for it as resultVideoDuration; cancel leaves the
                    // text and resultVideoDuration unchanged.
                    min = minusArray[minPicker.selectedIndex]
                    sec = secArray[secPicker.selectedIndex]
                    etDurationName.text = "$min:$sec"

                    resultVideoDuration = AllUtils.getTotalTime("$min:$sec")

                    dialog!!.dismiss()
                }
                quxiaobtn.setOnClickListener {
                    dialog!!.dismiss()
                }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    /**
     * Assigned by onMinPicker when the duration dialog binds; it holds no value before the first
     * opening.
     */
    lateinit var minPicker: SinglePicker<String>
    private fun onMinPicker(strings: Array<String>): View {
        minPicker = SinglePicker(this, strings)
        minPicker.setCanLoop(false)
        // Finds the index of the current min string, e.g. "05" gives index 5; with no match the
        // wheel starts at 0.
        var selectedIndex = 0
        for ((i, str) in strings.withIndex()) {
            if (str == min) {
                selectedIndex = i
            }
        }
        minPicker.setSelectedIndex(selectedIndex)
        minPicker.setOuterLabelEnable(false)
        minPicker.setLineVisible(true)
        minPicker.setLineColor(resources.getColor(R.color.dialogLineColor))
        minPicker.setSelectedTextColor(resources.getColor(R.color.app_hei_333))
        minPicker.setUnSelectedTextColor(resources.getColor(R.color.color_918E91))
        // Scrolling updates min at once, even if the dialog is later cancelled.
        minPicker.setOnSingleWheelListener { index: Int, item: String? ->
            min = item!!
        }
        return minPicker.contentView
    }

    /**
     * Same lifecycle as minPicker, for the seconds wheel.
     */
    lateinit var secPicker: SinglePicker<String>
    private fun onSecPicker(strings: Array<String>): View {
        secPicker = SinglePicker(this, strings)
        secPicker.setCanLoop(false)
        // Same lookup against sec, e.g. "42" gives index 42 in the 60-entry list.
        var selectedIndex = 0
        for ((i, str) in strings.withIndex()) {
            if (str == sec) {
                selectedIndex = i
            }
        }
        secPicker.setSelectedIndex(selectedIndex)
        secPicker.setOuterLabelEnable(false)
        secPicker.setLineVisible(true)
        secPicker.setLineColor(resources.getColor(R.color.dialogLineColor))
        secPicker.setSelectedTextColor(resources.getColor(R.color.app_hei_333))
        secPicker.setUnSelectedTextColor(resources.getColor(R.color.color_918E91))
        secPicker.setOnSingleWheelListener { index: Int, item: String? ->
            sec = item!!
        }
        return secPicker.contentView
    }

    /**
     * handle the picked video or cover image
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null intent does nothing. The resolved path is accepted only if it is non-empty and
        // contains neither ".jpg" nor ".png"; otherwise the previous path is restored and an error
        // toast shows.
        if (requestCode == SELECT_VIDEO) {
            if (data != null) {
                val previousVideoPath = videoPath
                selectedVideoUri = data.data
                videoPath = if (selectedVideoUri != null) UriUtils.getPath(this, selectedVideoUri!!) else null
                LogUtils.i(TAG,"====================:$videoPath")
                if (!TextUtils.isEmpty(videoPath) && !videoPath!!.contains(".jpg") && !videoPath!!.contains(".png")) {
                    LogUtils.e(TAG, "换算前videoSize:${File(videoPath!!).length()}")
                    // Size in decimal megabytes rounded to two places, e.g. 215,340,000 bytes
                    // gives 215.34, which is over 200 and rejects the pick.
                    var videoSize = AllUtils.roundDouble2(File(videoPath!!).length() / 1000000.toDouble(), 2)
                    LogUtils.e(TAG, "换算后videoSize:${videoSize}")
                    if (videoSize > 200){
                        videoPath = previousVideoPath
                        ToastUtils.showShort(getString(R.string.fitness_video_size_hint))
                        return
                    }
                    // An accepted video shows both the video and the cover cards.
                    srlAdd.visibility = View.INVISIBLE
                    srlCourse.visibility = View.VISIBLE
                    srlAddCover.visibility = View.INVISIBLE
                    srlCourseCover.visibility = View.VISIBLE


                    //生成封面
                    val videoFirstFrameBitmap = if (videoPath != null) AllUtils.getVideoFirstFrame(videoPath!!) else null
                    // The first frame becomes the default cover: it is saved to a file for upload
                    // and shown in both previews. If no frame is read, videoCoverBean becomes null
                    // and the local cover is empty.
                    videoCoverBean = if (videoFirstFrameBitmap != null) AllUtils.saveFile(videoFirstFrameBitmap) else null

                    //加载封面内容
                    Glide.with(this).load(videoFirstFrameBitmap)
                        .transform(CenterCrop(), RoundedCorners(12))
                        .placeholder(R.drawable.ps_image_placeholder).into(ivCourseImg)
                    Glide.with(this).load(videoFirstFrameBitmap)
                        .transform(CenterCrop(), RoundedCorners(12))
                        .placeholder(R.drawable.ps_image_placeholder).into(ivCourseCoverImg)


                    // The duration string is integer-divided by 1000, e.g. "125400" gives 125; the
                    // same split as in loadData then seeds min and sec, and the picked duration
                    // resets to the video's length.
                    val videoDuration = if (videoPath != null) AllUtils.getVideoDuration(videoPath!!) else null
                    if (!TextUtils.isEmpty(videoDuration)) {
                        upLoadVideoDuration = videoDuration?.toInt()?.div(1000)
                        val videoDurationResult = AllUtils.secondConvertHourMinSecond1(upLoadVideoDuration?.toLong())
                        val timeArray = videoDurationResult.split(":")
                        min = timeArray[0]
                        sec = timeArray[1]
                        resultVideoDuration = upLoadVideoDuration
                        etDurationName.text = videoDurationResult
                    }

                    // Re-evaluates confirm; the early return skips the error toast below.
                    setConfirmBtnState()
                    return
                }
                videoPath = previousVideoPath
                ToastUtils.showShort(getString(R.string.common_file_error))
            }
        } else if (requestCode == SELECT_IMAGE) {
            // Uses the compressed path when there is one, otherwise the real path, shows it in the
            // cover preview and stores it as the local cover.
            val selectList = data?.let { PictureSelector.obtainSelectorList(it) }
            if (!selectList.isNullOrEmpty()) {
                val isAndroidQ: Boolean = TextUtils.isEmpty(selectList[0]?.compressPath)
                val path: String? = if (isAndroidQ) selectList[0]?.realPath else selectList[0]?.compressPath
                val file = File(path)
                Glide.with(this).load(path)
                    .transform(CenterCrop(), RoundedCorners(12))
                    .placeholder(R.drawable.ps_image_placeholder).into(ivCourseCoverImg)
                srlAddCover.visibility = View.INVISIBLE
                srlCourseCover.visibility = View.VISIBLE
                videoCoverBean = VideoCoverBean(path, file)
                setConfirmBtnState()
                return
            }
            // Reached when the image result has no selection.
            ToastUtils.showShort(getString(R.string.common_file_error))
        }
    }

    /**
     * @param message 错误信息
     */
    override fun getError(message: String?) {
        // Shows the presenter's error message when one is given; a null message is ignored.
        if (message != null) ToastUtils.showShort(message)
    }
}
