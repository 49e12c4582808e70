/*
 * Lets the user enter an action course's name, description and cover image, in add or edit mode,
 * and submit it with a list of chosen actions passed in from the previous screen. loadData reads
 * the mode and the action list, and in edit mode the existing course, from intent extras as JSON.
 * The cover is tracked in two fields: uploadCoverUrl holds a remote URL and videoCoverBean holds a
 * locally picked file not yet uploaded. On submit, any local file is uploaded through the
 * presenter first, then buildRequest sends the course and returns to the course list.
 * setConfirmBtnState is re-run after every change to the name or cover.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.qs.ImgBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.AddActionCourseReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.bean.CourseInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.CourseListAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.addcourse.VideoCoverBean
import com.eldeza.app.ui.fragment.mi.qs.PreviewAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.CropUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.GlideEngine
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.UriUtils
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.shape.layout.ShapeRelativeLayout
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.CropFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
import per.goweii.actionbarex.common.ActionBarCommon
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File
import java.io.Serializable
import java.util.Locale
import com.eldeza.app.R

/**
 * Implements ActionCourseDesAcView so the presenter can report failures through getError;
 * initPresenter creates the presenter.
 */
class ActionCourseDesAc : BaseActivity<ActionCourseDesAcPresenter>(),ActionCourseDesAcView {

    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_course_des
    }

    /**
     * Defaults to "add" but loadData overwrites it from the extra, so a missing extra makes it
     * null. The confirm button treats any value other than "add" as an edit.
     */
    private var controlType : String? = "add"

    /**
     * Non-null means a local image was picked and must be uploaded before submitting;
     * onActivityResult sets it and the delete button clears it.
     */
    private var videoCoverBean: VideoCoverBean? = null

    /**
     * Request code passed to PictureSelector.forResult and matched again in onActivityResult.
     */
    private val SELECT_IMAGE = 1

    /**
     * Remote cover URL. It comes from the existing course in edit mode or from the upload
     * callback, and the delete button resets it to an empty string.
     */
    private var uploadCoverUrl : String? = ""

    /**
     * Parsed only in edit mode; buildRequest takes the courseId from it.
     */
    private var actionCourseInfo : CourseInfoBean? = null

    /**
     * Stays null when the "chooseActionList" extra is empty. The presenter derives both the
     * submitted action list and actionTime from it.
     */
    private var chooseCoachList : List<CourseActionBean>? = null

    override fun initPresenter(): ActionCourseDesAcPresenter {
        return ActionCourseDesAcPresenter()
    }

    /**
     * Sets the confirm button's enabled state and colours at once from whatever the name field and
     * cover fields currently hold.
     */
    override fun initView() {
        setConfirmBtnState()
    }

    override fun loadData() {
        controlType = intent.extras?.getString("controlType")
        val actionListInfo = intent.extras?.getString("chooseActionList")

        if(!TextUtils.isEmpty(actionListInfo)){
            // A TypeToken keeps the generic element type, so Gson builds CourseActionBean items
            // instead of untyped maps.
            val type = object : TypeToken<List<CourseActionBean>>() {}.type
            chooseCoachList = GsonUtils.fromJson(actionListInfo, type)
        }

        // Add mode pre-fills the name with today's date plus the define_course string. The date
        // uses "yyyy-MM-dd" under the English locale and otherwise a pattern with literal unit
        // characters after the year, month and day.
        if(controlType == "add"){
            findViewById<ActionBarCommon>(R.id.abc).titleTextView.text = getString(R.string.course_instro)

            val dateFormat = if (LanguageUtil.getAppLocale() == Locale.ENGLISH) "yyyy-MM-dd" else "yyyy\u5e74MM\u6708dd\u65e5"
            findViewById<EditText>(R.id.etCourseName).setText(DateUtils.getCurrentDateString(dateFormat) + getString(R.string.define_course))
        }else if(controlType == "edit"){
            // In edit mode the fields are filled only when the course JSON is present; the title
            // is set either way.
            val courseInfo = intent.extras?.getString("actionCourseInfo")
            if(!TextUtils.isEmpty(courseInfo)){
                actionCourseInfo = GsonUtils.fromJson(courseInfo,CourseInfoBean::class.java)
                setData()
            }
            findViewById<ActionBarCommon>(R.id.abc).titleTextView.text = getString(R.string.course_edit)
        }
        // Re-checked here because the name field may have just been pre-filled, which can enable
        // the button.
        setConfirmBtnState()
    }

    /**
     * Shows the existing course in the form. Only uploadCoverUrl is set, so videoCoverBean stays
     * null and an unchanged edit skips the upload step.
     */
    private fun setData() {

        findViewById<EditText>(R.id.etCourseName).setText(actionCourseInfo?.courseName)
        findViewById<EditText>(R.id.etCourseDes).setText(actionCourseInfo?.courseDescription)
        // Falls back to 0 when the description is null, giving "0/1000".
        findViewById<TextView>(R.id.tvDesCount).text = "${actionCourseInfo?.courseDescription?.length ?: 0}/1000"

        uploadCoverUrl = actionCourseInfo?.imageUrl

        findViewById<ShapeRelativeLayout>(R.id.srlAddCover).visibility = View.INVISIBLE
        findViewById<ShapeRelativeLayout>(R.id.srlCourseCover).visibility = View.VISIBLE

        Glide.with(this).load(uploadCoverUrl)
            .transform(CenterCrop(), RoundedCorners(12))
            .placeholder(R.drawable.ps_image_placeholder)
            .into(findViewById(R.id.ivCourseCoverImg))
    }

    override fun initListener() {

        // Each listener below ignores repeat taps within 1000 ms, which keeps double taps from
        // opening the picker or submitting twice.
        ClickUtils.applySingleDebouncing(findViewById<ShapeRelativeLayout>(R.id.srlAddCover), 1000) {
            getImagePro()
        }

        ClickUtils.applySingleDebouncing(findViewById<ImageView>(R.id.ivCourseCoverImg), 1000) {
            // With no cover, tapping the image opens the picker. Otherwise it previews the cover,
            // preferring the remote URL over the local picked path.
            if(videoCoverBean == null && TextUtils.isEmpty(uploadCoverUrl)){
                getImagePro()
            }else{
                val coverUrl = if(!TextUtils.isEmpty(uploadCoverUrl)){
                    uploadCoverUrl
                }else{
                    videoCoverBean?.videoCoverPath
                }
                val imgList = listOf(ImgBean(coverUrl))

                val intent = Intent(context, PreviewAc::class.java)
                intent.putExtra("currentPosition", 0)
                // PreviewAc receives a one-item list as a Serializable extra, starting at position
                // 0.
                intent.putExtra("imgList", imgList as Serializable)
                context.startActivity(intent)

            }
        }

        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeButton>(R.id.btnConfirm), 1000) {
            if(controlType == "add"){
                processAdd()
            }else{
                processEdit()
            }
        }

        // Clears both cover fields so every cover check treats the course as having no cover, and
        // swaps the add-cover tile back into view.
        ClickUtils.applySingleDebouncing(findViewById<ImageView>(R.id.ivDelCourseCover), 1000) {
            findViewById<ShapeRelativeLayout>(R.id.srlAddCover).visibility = View.VISIBLE
            findViewById<ShapeRelativeLayout>(R.id.srlCourseCover).visibility = View.INVISIBLE

            videoCoverBean = null
            uploadCoverUrl = ""
            setConfirmBtnState()
        }

        // The action bar's right text always goes through processEdit, whatever controlType holds.
        findViewById<ActionBarCommon>(R.id.abc).setOnRightTextClickListener {
            processEdit()
        }

        findViewById<EditText>(R.id.etCourseDes).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // The counter shows the current length against 1000, e.g. typing 25 characters shows
            // "25/1000".
            override fun onTextChanged(inputStr: CharSequence?, p1: Int, p2: Int, p3: Int) {

                inputStr?.let {
                    findViewById<TextView>(R.id.tvDesCount).text = "${it.length}/1000"
                }

            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })

        findViewById<EditText>(R.id.etCourseName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Any name change re-evaluates the confirm button, so clearing the name disables it.
            override fun onTextChanged(inputStr: CharSequence?, p1: Int, p2: Int, p3: Int) {

                inputStr?.let {
                    setConfirmBtnState()
                }

            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })
    }

    /**
     * Checks that the trimmed name is not empty and that there is a cover. With a remote URL and
     * no new local pick it submits directly. Otherwise it uploads the local file, stores the
     * returned URL in uploadCoverUrl and then submits. Example: the user edits a course and
     * replaces its cover, so videoCoverBean is non-null and the upload runs first.
     */
    private fun processEdit() {

        val courseName = findViewById<EditText>(R.id.etCourseName).text
        if(TextUtils.isEmpty(courseName.toString().trim())){
            ToastUtils.showShort(getString(R.string.course_name_hint))
            return
        }

        if(TextUtils.isEmpty(uploadCoverUrl) && videoCoverBean == null){
            ToastUtils.showShort(getString(R.string.please_upload_cover))
            return
        }

        // The wait dialog stays up across the async calls. It is dismissed by either failure
        // callback or when buildRequest's submit finishes.
        WaitDialog.show(getString(R.string.common_commiting))
        if(!TextUtils.isEmpty(uploadCoverUrl) && videoCoverBean == null){
            buildRequest()
        }else{
            presenter.upLoad(videoCoverBean?.videoCoverPath, { coverUrl ->
                uploadCoverUrl = coverUrl
                buildRequest()
            }, {
                WaitDialog.dismiss()
            })
        }
    }

    /**
     * Add mode needs a locally picked image; an existing uploadCoverUrl alone does not pass this
     * check.
     */
    private fun processAdd() {

        val courseName = findViewById<EditText>(R.id.etCourseName).text
        if(TextUtils.isEmpty(courseName.toString().trim())){
            ToastUtils.showShort(getString(R.string.course_name_hint))
            return
        }

        if(videoCoverBean == null){
            ToastUtils.showShort(getString(R.string.please_upload_cover))
            return
        }

        WaitDialog.show(getString(R.string.common_commiting))
        if(videoCoverBean != null){
            presenter.upLoad(videoCoverBean?.videoCoverPath, { coverUrl ->
                uploadCoverUrl = coverUrl
                buildRequest()
            }, {
                WaitDialog.dismiss()
            })
        }else{
            buildRequest()
        }
    }

    /**
     * Builds AddActionCourseReq from the form and the presenter-derived action list, then submits
     * it. It must run after any upload, because it reads uploadCoverUrl.
     */
    private fun buildRequest() {
        val commitActionList  = presenter.getCommitActionList(chooseCoachList)

        val addActionCourseReq = AddActionCourseReq()

        val actionTime = presenter.getActionTime(chooseCoachList)
        // When editing, the existing courseId is stamped both on the request and on every action
        // entry. In add mode both are left unset.
        if(controlType == "edit"){
            addActionCourseReq.courseId = actionCourseInfo?.courseId
            commitActionList?.forEach {
                it.courseId = actionCourseInfo?.courseId
            }
        }
        addActionCourseReq.actionTime = actionTime

        // The name is sent as typed; trimming is used only for the emptiness checks.
        addActionCourseReq.courseName = findViewById<EditText>(R.id.etCourseName).text.toString()
        addActionCourseReq.courseDescription = findViewById<EditText>(R.id.etCourseDes).text.toString()
        addActionCourseReq.imageUrl = uploadCoverUrl
        addActionCourseReq.fitnessCourseTrainingActionDTOS = commitActionList

        // On success it navigates to CourseListAc with FLAG_ACTIVITY_CLEAR_TOP, which finishes the
        // activities stacked above an existing CourseListAc instance in the task.
        presenter.addActionCourse(addActionCourseReq,{
            WaitDialog.dismiss()
            ToastUtils.showShort(getString(R.string.common_create_success))
            val intent = Intent(context, CourseListAc::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            ActivityUtils.startActivity(intent)
        },{
            WaitDialog.dismiss()
        })
    }

    /**
     * The button is enabled only when the trimmed name is non-empty and either cover field is set.
     * The gradient colours switch along with the state, so the look matches whether it can be
     * tapped.
     */
    private fun setConfirmBtnState() {
        val courseName = findViewById<EditText>(R.id.etCourseName).text
        if(!TextUtils.isEmpty(courseName.toString().trim()) && (!TextUtils.isEmpty(uploadCoverUrl) || videoCoverBean != null)){
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm).isEnabled  = true
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm).setSolidGradientColors(R.color.fitness_shape_button_start_color,R.color.fitness_shape_button_end_color)
        }else{
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm).isEnabled  = false
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm).setSolidGradientColors(R.color.btn_unClick_start_color_fitness,R.color.btn_unClick_end_color_fitness)
        }
    }


    /**
     * Asks for camera and image-read permissions. The picker opens only if all of them are
     * granted, so a partial grant does nothing, and a denial shows a centred notification.
     */
    private fun getImagePro() {
        XXPermissions.with(this)
            .permission("android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES")
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        selectPicture(SELECT_IMAGE)
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    super.onDenied(permissions, never)

                    PopNotification.show(getString(R.string.common_album_refuse)).setTitleTextInfo(
                        TextInfo().setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
                    ).showLong()
                }
            })
    }

    /**
     * Opens a single-selection gallery of images in 3 columns with a camera tile. Each picked
     * image is cropped through UCrop and then compressed with Luban before the result returns.
     */
    private fun selectPicture(requestCode: Int) {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setImageSpanCount(3)
            .isDisplayCamera(true)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .isWithSelectVideoImage(true)
            .setCropEngine(object : CropFileEngine {
                override fun onStartCrop(
                    fragment: Fragment?,
                    srcUri: Uri?,
                    destinationUri: Uri?,
                    dataSource: java.util.ArrayList<String>?,
                    requestCode: Int
                ) {
                    // UCrop gets a Glide-backed engine so its preview images load through Glide.
                    val uCrop = UCrop.of(srcUri!!, destinationUri!!, dataSource)
                    uCrop.setImageEngine(object : UCropImageEngine {
                        override fun loadImage(
                            context: Context,
                            url: String?,
                            imageView: ImageView
                        ) {
                            Glide.with(context).load(url).into(imageView)
                        }

                        override fun loadImage(
                            context: Context?,
                            url: Uri?,
                            maxWidth: Int,
                            maxHeight: Int,
                            call: UCropImageEngine.OnCallbackListener<Bitmap>?
                        ) {
                        }
                    })
                    // Forces a 16:9 crop ratio, built by CropUtils.buildOptions.
                    uCrop.withOptions(CropUtils.buildOptions(16f,9f))
                    // Cropping starts from the picker's fragment with the picker's request code,
                    // so the cropped result goes back to the picker rather than to this activity.
                    uCrop.start(fragment?.requireContext(), fragment!!, requestCode)
                }
            })
            .setCompressEngine(object : CompressFileEngine {
                override fun onStartCompress(
                    context: Context?,
                    source: java.util.ArrayList<Uri>,
                    call: OnKeyValueResultCallbackListener?
                ) {
                    // Only source[0] is inspected, which covers the whole list because the picker
                    // is in single-selection mode.
                    var actualFileSize = AllUtils.getImageFormat(
                        UriUtils.getPath(
                            applicationContext,
                            source[0]
                        )
                    )
                    // unreadable images close the picker instead of being compressed
                    if ("UNKNOWN" == actualFileSize) {
                        ActivityUtils.getTopActivity().finish()
                        return
                    }
                    // With ignoreBy(100), Luban leaves images under 100 KB uncompressed.
                    Luban.with(context).load(source).ignoreBy(100)
                        .setCompressListener(object : OnNewCompressListener {
                            override fun onStart() {}
                            // Reports the compressed path under its source key. Exceptions thrown
                            // by the callback are only printed, so the compress listener never
                            // rethrows them.
                            override fun onSuccess(source: String?, compressFile: File?) {
                                try {
                                    call?.onCallback(source, compressFile?.absolutePath)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            // On failure it reports a null path. The selected item then has no
                            // compressPath, and onActivityResult falls back to realPath.
                            override fun onError(source: String?, e: Throwable?) {
                                try {
                                    call?.onCallback(source, null)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }).launch()
                }
            })
            .forResult(requestCode)
    }

    /**
     * The result is handled whatever resultCode is. It takes the first selected item's
     * compressPath, or realPath when compression left none. It then shows the image, swaps the
     * add-cover tile for the cover view and records the local file. Example: compression failed,
     * so compressPath is empty and realPath is used. An empty list or path shows a file error
     * toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_IMAGE) {
            if (null != data) {
                var imgUrl: String?

                val selectList = PictureSelector.obtainSelectorList(data)
                imgUrl = if (selectList.isNullOrEmpty()) {
                    null
                } else if (!selectList[0].compressPath.isNullOrEmpty()) {
                    selectList[0].compressPath
                } else {
                    selectList[0].realPath
                }

                if (!selectList.isNullOrEmpty() && !TextUtils.isEmpty(imgUrl)) {
                    val imgFile = File(imgUrl)
                    Glide.with(this).load(imgUrl)
                        .transform(CenterCrop(), RoundedCorners(12))
                        .placeholder(R.drawable.ps_image_placeholder)
                        .into(findViewById(R.id.ivCourseCoverImg))
                    findViewById<ShapeRelativeLayout>(R.id.srlAddCover).visibility = View.INVISIBLE
                    findViewById<ShapeRelativeLayout>(R.id.srlCourseCover).visibility = View.VISIBLE

                    // uploadCoverUrl is left as it was. In edit mode the non-null videoCoverBean
                    // still sends processEdit down the upload branch, which replaces the URL.
                    videoCoverBean = VideoCoverBean(imgUrl!!,imgFile)
                    setConfirmBtnState()
                }else{
                    ToastUtils.showShort(getString(R.string.common_file_error))
                }
            }else{
                ToastUtils.showShort(getString(R.string.common_file_error))
            }
        }

    }

    /**
     * Shows the presenter's error message as a toast; a null message shows nothing.
     */
    override fun getError(message: String?) {
        message?.let {
            ToastUtils.showShort(it)
        }
    }

}
