/*
 * Lets a user edit an existing coach profile that arrives as JSON in the "coachInfo" extra: it
 * prefills name, avatar, store, specialties, sex, registered courses and intro, then submits the
 * edited values through the presenter. Edits come from several sources: a bottom wheel picker for
 * sex and store, an input dialog for courses, a separate specialties screen whose result returns
 * through onActivityResult, and a permission-gated image picker that crops and compresses the
 * avatar. The dialogs write shared fields such as sex, branchId, subStore, file and
 * currentCoursePosition, and buildCommitRequest reads them. On confirm, a newly picked avatar is
 * uploaded first and its returned path goes into the request; otherwise the existing avatar URL is
 * reused. The "role" extra chooses between the coach self-edit call, which just closes the screen,
 * and the admin edit call, which returns to the coach info screen.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.editcoach

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.addapp.pickers.picker.SinglePicker

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.adapter.MyProAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.ProBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach.AddGoodAtAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach.adapter.CourseAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach.bean.AddCoachReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach.bean.GoodAtMultipleEntity
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachinfo.CoachInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.bean.BranchStoreBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachCourseBean
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.CropUtils
import com.eldeza.app.util.GlideEngine
import com.eldeza.app.util.UriUtils
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeRelativeLayout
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
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import java.io.File

import kotlinx.android.synthetic.main.ac_super_tube_edit_coach_info.*

import skin.support.content.res.SkinCompatResources

import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

/**
 * 编辑教练信息
 */
class EditCoachAc : BaseActivity<EditCoachAcPresenter>(), EditCoachAcView {
    /**
     * Holds the registered courses shown in rvCourse; its data list is joined into
     * registrationCourse on submit. It stays null until initView runs, and uses go through ?. so
     * they do nothing before then.
     */
    private var courseAdapter:CourseAdapter?=null

    /**
     * Coach being edited, parsed from the "coachInfo" extra in loadData; its trainerId, companyId,
     * memberAccountId and isAdmin are copied into the request unchanged.
     */
    private var coachInfo: CoachBean? = null
    /**
     * Specialties exchanged with AddGoodAtAc: built from tvGoodAt before launching it and replaced
     * by the JSON list it returns.
     */
    private var chooseGoodAtList: List<GoodAtMultipleEntity>? = null
    /**
     * Last store list delivered by the presenter, kept so a picked store name can be mapped back
     * to its branchId.
     */
    private var subBranchList: List<BranchStoreBean>? = null
    /**
     * Store name used to preselect and track the store wheel; reset from the displayed store each
     * time the store dialog opens.
     */
    private var subStore = ""

    /**
     * Sex held as its localized display text rather than a code; buildCommitRequest turns it into
     * 1 for the female string and 0 for anything else.
     */
    private var sex = ""
    /**
     * Store id that will be sent; starts as the coach's store and changes only when a store is
     * confirmed in the picker.
     */
    private var branchId: Long? = 0
    /**
     * Store id captured at load time and not changed afterwards, sent alongside branchId so the
     * request carries both the old and the new store.
     */
    private var originBranchId: Long? = 0

    /**
     * Shared wheel picker; each call to onSinglePicker replaces it, and the confirm handlers read
     * selectedIndex from whichever picker was built last.
     */
    lateinit var picker: SinglePicker<String>


    /**
     * Request code for AddGoodAtAc, matched in onActivityResult.
     */
    private val REQUEST_CODE_1001 = 1001
    /**
     * Avatar image picked in this session; null means the current avatar URL is resubmitted.
     */
    private var file: File? = null
    /**
     * Request code passed to the image selector's forResult and matched in onActivityResult.
     */
    private val requestCodeIcon = 1

    /**
     * Set just before showCourseDialog opens; the dialog's save handler reads it to choose between
     * appending and replacing.
     */
    private var currentCoursePosition: Int = -1  //当前课程的位置，-1表示新增

    override fun initPresenter(): EditCoachAcPresenter {
        return EditCoachAcPresenter();
    }


    override fun initView() {

        //添加课程适配器
        courseAdapter = CourseAdapter {
            // The adapter callback passes the index of the course to delete; the list is changed
            // in place and fully redrawn, then the button state is rechecked.
            courseAdapter?.data?.removeAt(it)
            courseAdapter?.notifyDataSetChanged()
            setConfirmBtnState()
        }
        // A one-column grid lays courses out as a vertical list, with transparent 10dp dividers
        // acting only as spacing.
        rvCourse.layoutManager = GridLayoutManager(context, 1)
        rvCourse.addItemDecoration(HorizontalDividerItemDecoration.Builder(applicationContext)
            .color(context.resources.getColor(R.color.transparent))
            .sizeResId(R.dimen.dp_10).build())
        rvCourse.adapter = courseAdapter
    }

    override fun loadData() {
        // Parsing may give null if the extra is absent, in which case setData leaves the fields
        // empty.
        coachInfo = GsonUtils.fromJson(intent.extras?.getString("coachInfo"), CoachBean::class.java)
        originBranchId = coachInfo?.branchId
        // A coach editing their own profile gets a different title; the same "role" check also
        // locks fields in setData and picks the submit call in buildCommitRequest.
        if (intent.extras?.getString("role")=="coach"){
            abc.titleTextView.text=resources.getString(R.string.edit_coach_profile)
        }
        setData()
    }

    private fun setData() {
        coachInfo?.let {
            // branchId starts from the coach's current store, so an unchanged store is resubmitted
            // as is.
            branchId=it.branchId
            Glide.with(this).load(it.avatar).placeholder(R.mipmap.icon_head_common).into(ivAvatar)
            etRealName.setText(it.trainerName)
            // The clear button shows only when there is a name to clear.
            rlClosed?.visibility=if (!TextUtils.isEmpty(it.trainerName))View.VISIBLE else View.GONE
            tvBranchStore.text = it.branchName
            tvGoodAt.text = it.trainerTag
            // Only 0 maps to male; any other value displays as female.
            tvSex.text = when (it.sex) {
                0 -> getString(R.string.personal_male)
                else -> getString(R.string.personal_female)
            }
            if (!TextUtils.isEmpty(it.registrationCourse))
            {
                // The stored value is one comma-separated string; e.g. "Yoga,Spin" becomes two
                // course items, and buildCommitRequest joins them back the same way.
                val courseList=it.registrationCourse?.split(",")?.map { name->CoachCourseBean(name) }
                 courseAdapter?.setList(courseList)
            }
            etIntro.setText(it.profile)
            // The counter shows 0 when the intro is null.
            tvCount.text="${it.profile?.length ?: 0}/200"
            // Seeds the store picker's preselection with the current store name.
            subStore="${it.branchName}"
            // Kept in step with tvSex so the sex picker opens on the current value and submission
            // maps it back to a code.
            sex=when (it.sex) {
                0 -> getString(R.string.personal_male)
                else -> getString(R.string.personal_female)
            }
            // Coaches cannot change their own name or store; the rows are disabled and the arrow
            // and clear button are hidden so taps do nothing.
            if (intent.extras?.getString("role")=="coach"){
                etRealName.isEnabled=false//教练不可以修改真实名字
                rlBranchStore.isEnabled=false//所属门店
                ivBranchStore.visibility=View.GONE//所属门店
                rlClosed.visibility=View.GONE
            }else{
                // Branch admins, read from the saved "ROLE" preference, may edit the name but not
                // reassign the store.
                if (SPUtils.getInstance().getString("ROLE")=="branchAdmin"){//分馆
                    rlBranchStore.isEnabled=false//所属门店
                    ivBranchStore.visibility=View.GONE//所属门店
                }
            }
        }
        // Runs after the fields are filled, so the button starts disabled whatever any text
        // watchers did during the setText calls above; it turns on only when a later edit calls
        // setConfirmBtnState.
        btnConfirm.isEnabled=false
        btnConfirm.setSolidGradientColors(R.color.btn_unClick_start_color_fitness, R.color.btn_unClick_end_color_fitness)
    }


    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_edit_coach_info
    }

    override fun initListener() {
        // 在设置输入内容时创建 InputFilter 对象
        val input = arrayOfNulls<InputFilter>(1)
        // Returning "" drops the inserted text when it is exactly one space, and returning null
        // accepts the input unchanged; pasted text that merely contains spaces passes through.
        input[0] = InputFilter { source, start, end, dest, dstart, dend ->
            if (source == " ") {
                ""
            } else null
        }
        etRealName.filters = input
        // Toggles the clear button as the name changes.
        etRealName.addTextChangedListener(SearchTextWatcher())
        ClickUtils.applySingleDebouncing(rlClosed, 1000L) {
            etRealName.setText("")
        }
        //选择性别
        ClickUtils.applySingleDebouncing(rlSex, 1000L) {
            showSexDialog()
        }
        //所属门店
        ClickUtils.applySingleDebouncing(rlBranchStore, 1000L) {
            // Loading is asynchronous; the presenter answers through showSubBranchList, which
            // opens either the picker or the no-store dialog.
            presenter.getSubBranchList()
        }
        //擅长领域
        ClickUtils.applySingleDebouncing(rlGoodAt, 1000L) {
            val intent = Intent()
            // The current specialties are sent so the child screen can preselect them; e.g.
            // "Yoga,Boxing" becomes two entities, a value without a comma becomes one, and an
            // empty field sends no extra.
            val goodAtStr=tvGoodAt.text.toString()
            if (!TextUtils.isEmpty(goodAtStr)){
                    chooseGoodAtList=  if (goodAtStr.contains(",")){
                        goodAtStr.split(",").map { goodAt -> GoodAtMultipleEntity(goodAt = goodAt) }
                    }else{
                        listOf(GoodAtMultipleEntity(goodAt = goodAtStr))
                    }
                 intent.putExtra("chooseGoodAt",GsonUtils.toJson(chooseGoodAtList))
            }
            intent.setClass(this@EditCoachAc, AddGoodAtAc::class.java)
            // The result comes back in onActivityResult under REQUEST_CODE_1001.
            startActivityForResult(intent, REQUEST_CODE_1001)
        }
        //添加课程
        ClickUtils.applySingleDebouncing(rlAddCourse, 1000L) {
            // -1 tells the course dialog's save handler to append instead of replacing.
            currentCoursePosition=-1
            showCourseDialog("")
        }
        //修改教练头像
        ClickUtils.applySingleDebouncing(ivAvatar, 1000L) {
            // The explanation dialog appears only while the "editCoachInfo" flag is unset and
            // camera plus image permissions are not both granted; once it has been shown, later
            // taps request permissions directly.
            if (!SPUtils.getInstance().getBoolean("editCoachInfo") && !XXPermissions.isGranted(
                    this,
                    Permission.CAMERA,
                    Permission.READ_MEDIA_IMAGES
                )
            ) {
                showProDialog()
            } else {
                getPro()
            }
        }

        //确定
        ClickUtils.applySingleDebouncing(btnConfirm, 1000L) {
            // Trimmed name and sex are required; a failed check shows a toast and returns before
            // any upload or wait dialog.
            val realName = etRealName.text
            if (TextUtils.isEmpty(realName.trim())) {
                ToastUtils.showShort(getString(R.string.real_name_hint))
                return@applySingleDebouncing
            }
            if (TextUtils.isEmpty(tvSex.text)) {
                ToastUtils.showShort(getString(R.string.sex_hint))
                return@applySingleDebouncing
            }
            // The wait dialog stays up across upload and save; the success and failure callbacks
            // dismiss it.
            WaitDialog.show(getString(R.string.common_commiting))
            if (file!=null) {
                // The upload runs first and its returned server path becomes the avatar; if it
                // fails, only the wait dialog is closed and nothing is submitted.
                presenter.upLoad(file!!.absolutePath, file!!.name,{ headPath ->
                    buildCommitRequest(headPath)
                },{WaitDialog.dismiss()})
            } else {//不选择图片
                // Without a new image, the existing avatar URL, possibly null, is resubmitted.
                buildCommitRequest(coachInfo?.avatar)
            }
        }

        etIntro.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Updates the character counter against 200 and rechecks the button; the intro itself
            // is not required for enabling it.
            override fun onTextChanged(inputStr: CharSequence?, start: Int, before: Int, count: Int) {
                if (inputStr!=null){
                    tvCount.text="${inputStr.length}/200"
                    setConfirmBtnState()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        etRealName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Second watcher on the name field, alongside SearchTextWatcher, that rechecks the
            // confirm button on each change.
            override fun onTextChanged(inputStr: CharSequence?, start: Int, before: Int, count: Int) {
                    if (inputStr != null) {
                        setConfirmBtnState()
                    }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // Tapping a course remembers its index and opens the dialog prefilled with its name for
        // editing.
        courseAdapter?.setOnItemClickListener { _, view, position ->
            currentCoursePosition=position
            showCourseDialog(courseAdapter?.getItem(position)?.courseName)
        }
    }

    /**
     * Enables confirm only when both the trimmed name and the sex label are non-empty, and swaps
     * the gradient colors to match; courses, specialties and avatar do not affect the result,
     * although their edits call this to refresh it.
     */
    private fun setConfirmBtnState() {
        val realName=etRealName.text
        val chooseSex=tvSex.text
        if (!TextUtils.isEmpty(realName.trim()) &&!TextUtils.isEmpty(chooseSex.trim())){
            btnConfirm.isEnabled = true
            btnConfirm.setSolidGradientColors(R.color.fitness_shape_button_start_color, R.color.fitness_shape_button_end_color)
        }else{
            btnConfirm.isEnabled = false
            btnConfirm.setSolidGradientColors(R.color.btn_unClick_start_color_fitness, R.color.btn_unClick_end_color_fitness)
        }
    }

    /**
     * Shows the name field's clear button only while the field has text.
     */
    inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(str: CharSequence?, p1: Int, p2: Int, p3: Int) {
            rlClosed?.visibility=if (str!=null&&str.isNotEmpty())View.VISIBLE else View.GONE
        }

        override fun afterTextChanged(p0: Editable?) {

        }

    }
    /**
     * Builds the edit request from the form fields and the loaded coach, then sends it; headPath
     * is either the freshly uploaded path or the existing avatar.
     */
    fun buildCommitRequest(headPath: String?) {
        val commitRequest = AddCoachReq()
        commitRequest.avatar = headPath//头像路径
        commitRequest.branchId=branchId//新门店id
        commitRequest.companyId = coachInfo?.companyId
        commitRequest.profile = etIntro.text.toString()
        commitRequest.setAdmin(coachInfo?.isAdmin)
        commitRequest.originBranchId=originBranchId//原始的门店id
        // Joins course names with commas and no trailing one: ["Yoga", "Spin"] gives "Yoga,Spin",
        // and an empty course list gives an empty string.
        var builder=StringBuilder()
        //最后一个课程后面不加逗号
        courseAdapter?.data?.forEachIndexed { index, coachCourseBean ->
            if (index < courseAdapter!!.itemCount - 1) {
                builder.append( coachCourseBean.courseName + ",")
            } else {
                builder.append( coachCourseBean.courseName)
            }
        }
        commitRequest.registrationCourse = builder.toString()
        // A sex label equal to the female string gives 1; the male label gives 0.
        commitRequest.sex = if (getString(R.string.personal_female) == sex) 1 else 0
        commitRequest.trainerId = coachInfo?.trainerId
        commitRequest.trainerName = etRealName.text.trim().toString()
        commitRequest.memberAccountId=coachInfo?.memberAccountId
        commitRequest.trainerTag = tvGoodAt.text.toString()

        // The role extra picks the endpoint; a coach editing their own profile simply leaves the
        // screen on success.
        if (intent.extras?.getString("role") =="coach"){
            presenter.editFitnessTrainer(commitRequest,{
                WaitDialog.dismiss()
                ToastUtils.make().setGravity(Gravity.CENTER_HORIZONTAL,0,1000).show(getString(R.string.common_edit_success))
                finish()
            },{
                WaitDialog.dismiss()
            })
        }else{
            // Admin path: on success it starts CoachInfoAc with CLEAR_TOP, so any instance already
            // in the task and everything above it are cleared and the info screen restarts with
            // these extras.
            presenter.editCoach(commitRequest,{
                WaitDialog.dismiss()
                ToastUtils.make().setGravity(Gravity.CENTER_HORIZONTAL,0,1000).show(getString(R.string.common_edit_success))
                val intent = Intent(this@EditCoachAc, CoachInfoAc::class.java)
                // trainerId, isAdmin and branchId must be non-null here, because !! throws
                // otherwise.
                intent.putExtra("trainerId", coachInfo?.trainerId!!)
                intent.putExtra("isAdmin", coachInfo?.isAdmin!!)
                intent.putExtra("branchId", branchId!!)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()
            },{
                WaitDialog.dismiss()
            })
        }
    }

    /**
     * 权限选择对话框
     */
    private fun showProDialog() {
        // Lists the permissions that are still missing before the system prompt appears; OK
        // triggers the real request, and the close icon only dismisses.
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_promission) {
            @Suppress("INVISIBLE_SETTER")
            override fun onBind(dialog: CustomDialog?, v: View) {
                val btnClose: ImageView = v.findViewById(R.id.ivExit)
                val btnOk: SkinCompatShapeButton = v.findViewById(R.id.btn_ok)
                val recyclerView: RecyclerView = v.findViewById(R.id.rvPro)
                val sclTop: ShapeConstraintLayout = v.findViewById(R.id.sclTop)
                val sclList: ShapeRelativeLayout = v.findViewById(R.id.sclList)
                sclTop.shapeDrawableBuilder.setSolidColor(
                    SkinCompatResources.getColor(
                        context, R.color.windowBackground
                    )
                ).intoBackground()

                sclList.shapeDrawableBuilder.setSolidColor(
                    SkinCompatResources.getColor(
                        context, R.color.layoutView_bgColor
                    )
                ).intoBackground()

                val adapter = MyProAdapter()
                recyclerView.layoutManager =
                    LinearLayoutManager(this@EditCoachAc)
                recyclerView.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(this@EditCoachAc)
                        .color(resources.getColor(R.color.lineColor))
                        .sizeResId(R.dimen.dp_0_1).build()
                )
                recyclerView.adapter = adapter

                // Only rows for permissions not yet granted are shown, so the list can hold zero,
                // one or two items.
                adapter.data = getProData()

                btnOk.setOnClickListener {
                    getPro()
                    dialog?.dismiss()
                }
                btnClose.setOnClickListener {
                    dialog?.dismiss()
                }
            }

        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
        // The flag is saved as soon as the dialog is shown, not when it is answered, so dismissing
        // it still stops it from appearing again.
        SPUtils.getInstance().put("editCoachInfo", true)
    }

    /**
     * 数据
     */
    private fun getProData(): MutableList<ProBean> {
        // Builds one row for each missing permission, album first and then camera.
        val strings = ArrayList<ProBean>()
        val context: Context = this
        //获取读取图片
        if (!XXPermissions.isGranted(
                context, Permission.READ_MEDIA_IMAGES
            )
        ) {
            strings.add(
                ProBean(
                    R.mipmap.icon_pro_album,
                    getString(R.string.dialog_pro_album),
                    getString(R.string.dialog_pro_album_des)
                )
            )
        }
        // 获取相机权限
        if (!XXPermissions.isGranted(
                context, Permission.CAMERA
            )
        ) {
            strings.add(
                ProBean(
                    R.mipmap.icon_pro_photo,
                    getString(R.string.dialog_pro_photo),
                    getString(R.string.dialog_pro_photo_des)
                )
            )
        }
        return strings
    }

    /**
     * 获取相册图片权限
     */
    private fun getPro(
    ) {
        // Requests camera and image-read together; the picker opens only when all requested
        // permissions are granted, and a partial grant does not open it.
        XXPermissions.with(this).permission(*arrayOf(Permission.CAMERA, Permission.READ_MEDIA_IMAGES)).request(object :OnPermissionCallback{
            override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                if (all)
                {
                    selectPicture(requestCodeIcon)
                }
            }

            // Any denial shows a long centered notification saying album access was refused.
            override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                super.onDenied(permissions, never)
                PopNotification.show(getString(R.string.common_album_refuse)).setTitleTextInfo((TextInfo().setGravity(Gravity.CENTER)))
                    .showLong()
            }
        })
    }

    /**
     * 图片选择
     */
    private fun selectPicture(requestCode: Int) {
        // Opens a single-image gallery in three columns with a camera tile; the chosen image is
        // cropped with UCrop and compressed with Luban before the result returns to
        // onActivityResult under requestCode.
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setImageSpanCount(3)
            .isDisplayCamera(true)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .isWithSelectVideoImage(true)
            .setCropEngine(CropFileEngine { fragment, srcUri, destinationUri, dataSources, requestCode ->
                val options = CropUtils.buildOptions(1f, 1f)
                // Crop options come from CropUtils with 1f and 1f arguments, and UCrop loads its
                // preview images through Glide.
                val uCrop = UCrop.of(srcUri, destinationUri, dataSources)
                uCrop.setImageEngine(object : UCropImageEngine {
                    override fun loadImage(context: Context, url: String, imageView: ImageView) {
                        Glide.with(context).load(url).into(imageView)
                    }

                    override fun loadImage(
                        context: Context, url: Uri, maxWidth: Int, maxHeight: Int,
                        call: UCropImageEngine.OnCallbackListener<Bitmap?>?
                    ) {
                    }

                })
                uCrop.withOptions(options)
                uCrop.start(fragment.requireContext(), fragment, requestCode)
            })
            .setCompressEngine(CompressFileEngine { context: Context, source: ArrayList<Uri>, call: OnKeyValueResultCallbackListener? ->
                //图片压缩
                if ("UNKNOWN" == AllUtils.getImageFormat(
                        UriUtils.getPath(
                            applicationContext,
                            source[0]
                        )
                    )
                ) {
                    // When the format helper reports the first source as "UNKNOWN", the topmost
                    // activity is finished and compression is skipped.
                    ActivityUtils.getTopActivity().finish()
                } else {
                    // Luban compresses all sources, leaving files of 100 KB or less as they are,
                    // and reports each result through call keyed by the source path.
                    Luban.with(context).load(source).ignoreBy(100)
                        .setCompressListener(object : OnNewCompressListener {
                            override fun onStart() {}
                            // The compressed path handed back to the selector becomes the media's
                            // compressPath, which onActivityResult reads.
                            override fun onSuccess(source: String, compressFile: File?) {
                                try {
                                    if (call != null) {
                                        call.onCallback(source, compressFile?.absolutePath)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            // A null path on error leaves compressPath empty, so onActivityResult
                            // falls back to realPath.
                            override fun onError(source: String, e: Throwable?) {
                                try {
                                    if (call != null) {
                                        call.onCallback(source, null)
                                    }
                                } catch (e1: Exception) {
                                    e1.printStackTrace()
                                }
                            }
                        }).launch()
                }
            }).forResult(requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles two results: specialties from AddGoodAtAc and the avatar from the image
        // selector.
        if (requestCode==REQUEST_CODE_1001){
            // A null intent, e.g. after backing out, keeps the previous specialties.
            if (data!=null){
                chooseGoodAtList= GsonUtils.fromJson<List<GoodAtMultipleEntity>>(data.getStringExtra("chooseGoodAt"), object : TypeToken<List<GoodAtMultipleEntity>>(){
                }.type)
                // Joins the names with commas and no trailing one: [A, B, C] gives "A,B,C".
                val builder=StringBuilder()
                 chooseGoodAtList?.forEachIndexed{ index,goodAtMultipleEntity->
                    if (index < chooseGoodAtList!!.size - 1) {
                        builder.append( goodAtMultipleEntity.goodAt + ",")
                    } else {
                        builder.append( goodAtMultipleEntity.goodAt)
                    }
                }
                tvGoodAt.text=builder.toString()
                setConfirmBtnState()
            }
        }else if (requestCode==requestCodeIcon){
            val selectList = data?.let { PictureSelector.obtainSelectorList(it) }
            if (!selectList.isNullOrEmpty()){
                val media = selectList[0]
                // compressPath is preferred, and realPath is used when compression produced none;
                // the file is only previewed now and is uploaded when confirm is pressed.
                var path: String? = media.compressPath
                if (TextUtils.isEmpty(path)) {
                    path = media.realPath
                }
                file = File(path!!)
                Glide.with(this).load(path).into(ivAvatar)
                setConfirmBtnState()
            }else{
                // An empty or missing selection, including cancelling the selector, shows a file
                // error toast.
                ToastUtils.showShort(getString(R.string.common_file_error))
            }
        }
    }

    /**
     * Bottom wheel dialog with male and female; confirm writes both sex and tvSex from the picker
     * index, while cancel leaves them unchanged.
     */
    private fun showSexDialog() {
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness) {
            override fun onBind(dialog: BottomDialog?, v: View) {
                val title: TextView = v.findViewById(R.id.tvTitle)
                val cancel:TextView = v.findViewById(R.id.txQx)
                val confirm:TextView = v.findViewById(R.id.txBc)
                val container:LinearLayout=v.findViewById(R.id.ll_container)
                container.addView(onSinglePicker(listOf(getString(R.string.personal_male), getString(R.string.personal_female)),"sex"))
                title.text=getString(R.string.sex_choose)
                confirm.setOnClickListener {
                    // Rebuilt in the same order as the picker's list, so the selected index maps
                    // to the same label.
                    val selectValue= listOf(getString(R.string.personal_male), getString(R.string.personal_female))
                    sex=selectValue[picker.selectedIndex]
                    tvSex.text=sex
                    setConfirmBtnState()
                    dialog?.dismiss()
                }
                cancel.setOnClickListener {
                    dialog?.dismiss()
                }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    /**
     * Builds the shared picker for the given list and preselects the entry equal to the current
     * sex or subStore, depending on type; with no match the index stays 0.
     */
    private fun onSinglePicker(strings:List<String>,type:String): View {
        picker = SinglePicker(this, strings).apply {
            setCanLoop(false)   //是否滚动循环
            //默认选中当前值
            var index = 0
            // If a value appears twice, the last match wins because the loop keeps overwriting
            // index.
            if (type=="sex"){
            strings.forEachIndexed{i,s->
                if (s == sex){
                    index = i
                }
            }
        } else if (type=="subStore"){
                strings.forEachIndexed{i,s->
                    if (s == subStore){
                        index = i
                    }
                }
            }
            selectedIndex = index
            setOuterLabelEnable(true)

            setLineVisible(true)
            setLineColor(resources.getColor(R.color.dialogLineColor))
            setSelectedTextColor(resources.getColor(R.color.app_hei_333))
            setUnSelectedTextColor(resources.getColor(R.color.color_918E91))
            // Scrolling updates subStore live for the store picker only; the sex value is read
            // from the index on confirm.
            setOnSingleWheelListener { index, name ->
                if (type=="subStore"){
                    subStore= name.toString()
                }
            }
        }
        return picker.contentView
    }


    /**
     * Input dialog for one course name, capped at 20 characters; courseName is the text to edit,
     * or "" when adding.
     */
    private fun showCourseDialog(courseName:String?) {
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_fitness_dialog_input) {
            override fun onBind(dialog: BottomDialog?, v: View) {
                val cancel: TextView = v.findViewById(R.id.tvCancel)
                val save = v.findViewById<TextView>(R.id.tvSave)
                val count = v.findViewById<TextView>(R.id.tvCount)
                val etInput = v.findViewById<EditText>(R.id.etInput)
                val tvTitle=v.findViewById<TextView>(R.id.tvTitle)
                val layoutClosed = v.findViewById<RelativeLayout>(R.id.rlClosed)
                layoutClosed.setOnClickListener {
                    etInput.setText("")
                }
                tvTitle.text=getString(R.string.licensed_courses)
                etInput.hint=getString(R.string.input_licensed_courses)
                etInput.setText(courseName)
                count.text="${courseName?.length}/20"
                val filterArgs = arrayOfNulls<InputFilter>(1)
                filterArgs[0] = InputFilter.LengthFilter(20)
                etInput.filters = filterArgs

                etInput.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                    override fun onTextChanged(str: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        if (layoutClosed != null) {
                            layoutClosed.visibility = if (
                                str != null && str.isNotEmpty()
                            ) View.VISIBLE else View.GONE
                        }

                        // The counter tracks the 20-character cap, and the clear icon shows only
                        // while there is text.
                        if (str != null && str.isNotEmpty()) count.text = "${str.length}/20" else count.text = "0/20"
                    }

                    override fun afterTextChanged(p0: Editable?) {}
                })

                cancel.setOnClickListener {
                    dialog?.dismiss()
                }
                // Empty input is rejected with a hint; otherwise currentCoursePosition decides
                // between appending a new course and renaming the one at that index.
                save.setOnClickListener {
                    if (TextUtils.isEmpty(etInput.text)) {
                        ToastUtils.showShort(getString(R.string.input_licensed_courses))
                    } else {
                        if (currentCoursePosition==-1){
                            courseAdapter?.data?.add(CoachCourseBean(etInput.text.toString()))
                        }else{
                            courseAdapter?.getItem(currentCoursePosition)?.courseName=etInput.text.toString()
                        }
                        courseAdapter?.notifyDataSetChanged()
                        setConfirmBtnState()
                        dialog?.dismiss()
                    }
                }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    /**
     * Presenter errors appear as a short toast; a null message is ignored.
     */
    override fun getError(message: String?) {
        if (message != null) {
            ToastUtils.showShort(message)
        }
    }

    /**
     * 子门店列表
     */
    override fun showSubBranchList(records: List<BranchStoreBean>?) {
        // A null list is treated as having no stores and opens an informational dialog; a non-null
        // list, even an empty one, opens the picker.
        if (records==null)
        {
            showNoSubBranchDialog()
        }else{
            subBranchList=records
            // Only the names are shown; subBranchList keeps the beans for the id lookup on
            // confirm.
            showSubStoreDialog(records.map { it.branchName }!!)
        }


    }
    /**
     * Resets subStore to the displayed store each time, so the wheel opens on the confirmed store
     * rather than an earlier unconfirmed scroll.
     */
    private fun showSubStoreDialog(strings:List<String>) {
        subStore = tvBranchStore.text.toString()
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness) {
            override fun onBind(dialog: BottomDialog?, v: View) {
                val title: TextView = v.findViewById(R.id.tvTitle)
                val cancel: TextView = v.findViewById(R.id.txQx)
                val confirm: TextView = v.findViewById(R.id.txBc)
                val container: LinearLayout = v.findViewById(R.id.ll_container)
                container.addView(onSinglePicker(strings, "subStore"))
                title.text = getString(R.string.branch_store)
                confirm.setOnClickListener {
                    // The picked name is mapped back to an id by taking the first store with that
                    // name, so duplicate names resolve to the first one.
                    subStore = strings[picker.selectedIndex]
                    branchId = subBranchList?.filter { it.branchName == subStore }?.get(0)?.branchId

                    tvBranchStore.text = subStore
                    setConfirmBtnState()
                    dialog?.dismiss()
                }
                cancel.setOnClickListener {
                    dialog?.dismiss()
                }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }
    /*
    无子门店
     */
    private fun showNoSubBranchDialog() {
        // Informational dialog whose only action is closing; both the button and a tap on the
        // layout dismiss it.
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_no_branch_store) {
            override fun onBind(dialog: CustomDialog?, v: View) {
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val layoutDialog = v.findViewById<RelativeLayout>(R.id.layoutDialog)
                val ivDialog=v.findViewById<ImageView>(R.id.ivDialog)
                val title=v.findViewById<TextView>(R.id.tvTitle)
                val des=v.findViewById<TextView>(R.id.tvDes)
                ivDialog.setBackgroundResource(R.mipmap.icon_add_coach_no_sub_store)
                title.text=getString(R.string.fitness_no_branch_store)
                des.text=getString(R.string.fitness_no_branch_store_tip)
                tvCancel.text=getString(R.string.common_well)
                tvCancel.setOnClickListener {
                    dialog?.dismiss()
                }
                layoutDialog.setOnClickListener {
                    dialog?.dismiss()
                }
            }
        })
            .setMaskColor(resources.getColor(R.color.color_transparent_50)) //设置蒙版颜色
            .setFullScreen(true) //设置全局全屏
    }

}
