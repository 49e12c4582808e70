/*
 * Collects a new coach's profile (real name, sex, branch, specialties, licensed courses,
 * introduction and an optional avatar) and submits it through the presenter. Intent extras supply
 * the account whose memberAccountId is sent and, optionally, steward info that fixes the branch.
 * Bottom dialogs, a child screen and the image picker fill activity fields (sex,
 * subStore/branchId, trainerTag, the course adapter's list, file), which buildCommitRequest reads
 * at submit time. The single `picker` field is replaced by every picker dialog, so its
 * selectedIndex always refers to the most recently built wheel. setConfirmBtnState has to run
 * after every change to the name or sex so the confirm button matches the validation.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach

import android.content.Intent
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

import androidx.constraintlayout.widget.ConstraintLayout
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
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryTrainerDetailsById
import com.eldeza.app.ui.fragment.mi.fitness.storesteward.coachmanage.CoachManageAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.bean.StoreStewardInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach.adapter.CourseAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach.bean.AddCoachReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach.bean.GoodAtMultipleEntity
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachlist.CoachListAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.bean.BranchStoreBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.AccountInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachCourseBean
import com.eldeza.app.util.AllUtils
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
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

import skin.support.content.res.SkinCompatResources

import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

/**
 * Screen state lives in the fields below and is read only when the request is built, so nothing is
 * sent until confirm succeeds validation.
 */
class CompleteCoachInfoAc : BaseActivity<CompleteCoachInfoAcPresenter>(), CompleteCoachInfoAcView {
    //导入好已选择的擅长的跳转码
    private val REQUEST_CODE_1001: Int = 1001
    /**
     * Null until the specialty screen returns a result; it is sent back to that screen so it can
     * preselect, and it is joined into trainerTag.
     */
    private var chooseGoodAtList: List<GoodAtMultipleEntity>? = null
    //传递过来的管家信息
    private var storeStewardInfo: StoreStewardInfoBean? = null
    private var queryTrainerDetailsById: QueryTrainerDetailsById? = null
    //教练标签
    private var trainerTag: String = ""
    //分馆主键id
    private var branchId: Long? = 0
    //性别
    private var sex: String = ""
    //分馆
    private var subStore: String = ""
    //分馆集合
    private var subBranchList: List<BranchStoreBean>? = null
    //记录所点击的课程升级position
    private var currentCoursePosition: Int = -1
    //选择器
    lateinit var picker: SinglePicker<String>
    //课程适配器
    private var adapter: CourseAdapter? = null
    //头像的文件
    private var file: File? = null
    //头像的请求码
    private val requestCodeIcon: Int = 1
    //教练id
    private var trainerId: Long? = 0L
    //传递过来的账户信息
    private var accountInfo: AccountInfoBean? = null
    //会员id
    var memberAccountId: Long? = 0L

    /**
     * The presenter created here receives getSubBranchList, upLoad and addCoach, and answers
     * through getError and showSubBranchList.
     */
    override fun initPresenter(): CompleteCoachInfoAcPresenter {
        return CompleteCoachInfoAcPresenter()
    }

    /**
     * setConfirmBtnState runs first so the confirm button starts disabled or enabled to match the
     * name and sex fields as they are when the screen opens.
     */
    override fun initView() {
        setConfirmBtnState()
        val extras = intent
        // With steward info the branch is fixed: branchId is taken from it, and the row is
        // disabled with its arrow hidden, so the branch picker cannot open. Without it, branchId
        // stays 0 until a branch is picked.
        val storeStewardInfoStr = extras?.getStringExtra("storeStewardInfo")//获取管家信息
        if (!TextUtils.isEmpty(storeStewardInfoStr)){
            //解析内容转换成对应的对象
            storeStewardInfo = GsonUtils.fromJson(storeStewardInfoStr, StoreStewardInfoBean::class.java)
            branchId = storeStewardInfo?.branchId
            findViewById<RelativeLayout>(R.id.rlBranchStore).isEnabled = false
            findViewById<ImageView>(R.id.ivBranchStoreArrow).visibility = View.GONE//箭头隐藏
            findViewById<TextView>(R.id.tvBranchStore).text = storeStewardInfo?.branchName
        }
        //课程适配器
         adapter = CourseAdapter{ position ->
            adapter?.data?.removeAt(position)
            // Removal comes from the adapter's delete callback. The full refresh redraws every
            // row, so positions after the removed one move down by one.
            adapter?.notifyDataSetChanged()
        }
        // A grid with one span lays the courses out as a single column.
        val layoutManager = GridLayoutManager(getContext(), 1)
        findViewById<RecyclerView>(R.id.rvCourse).layoutManager = layoutManager
        // The transparent dp_10 divider only adds spacing between course rows.
        findViewById<RecyclerView>(R.id.rvCourse).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(getContext().resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_10).build()
        )
        findViewById<RecyclerView>(R.id.rvCourse).adapter = adapter
    }

    /**
     * The "accountInfo" extra is parsed here. Its memberAccountId becomes the request's
     * memberAccountId in buildCommitRequest.
     */
    override fun loadData() {
        val extras = intent.extras
        val accountInfoStr = extras?.getString("accountInfo")
        accountInfo = GsonUtils.fromJson(accountInfoStr, AccountInfoBean::class.java)
    }

    /**
     * Every click handler is wrapped in applySingleDebouncing with 1000 ms, so repeated taps
     * within a second run the action once.
     */
    override fun initListener() {
        //真实姓名输入框的监听
        findViewById<EditText>(R.id.etRealName).addTextChangedListener(SearchTextWatcher())
        //介绍输入框的监听
        findViewById<EditText>(R.id.etIntro).addTextChangedListener(IntroTextWatcher())
        // Clears the name. The clear button's visibility follows SearchTextWatcher, and the second
        // name watcher then recomputes the confirm state.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlClosed), 1000) {
            //删除输入框的内容
            findViewById<EditText>(R.id.etRealName).setText("")
        }
        //性别选择点击事件
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlSex), 1000) {
            //显示性别选择框
            showSexDialog()
        }
        //分馆点击事件
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlBranchStore), 1000) {
            //调用分馆列表的接口
            presenter.getSubBranchList()
        }
        //擅长的点击事件
        ClickUtils.applySingleDebouncing(findViewById<ConstraintLayout>(R.id.rlGoodAt), 1000) {
            //进入擅长的管理界面
            val intent = Intent()
            // The current selection is sent only when it has items, so the first visit opens with
            // nothing preselected.
            if (!chooseGoodAtList.isNullOrEmpty()){
                val json = GsonUtils.toJson(chooseGoodAtList)//擅长集合集合
                intent.putExtra("chooseGoodAt", json)
            }
            intent.setClass(this, AddGoodAtAc::class.java)
            // The returned selection is handled in onActivityResult under REQUEST_CODE_1001.
            startActivityForResult(intent, REQUEST_CODE_1001)

        }
        //添加课程点击事件
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlAddCourse), 1000) {
            //传递的课程position为-1
            currentCoursePosition = -1
            //显示课程弹框
            showCourseDialog("")
        }
        //头像点击事件
        ClickUtils.applySingleDebouncing(findViewById<CircleImageView>(R.id.ivAvatar), 1000) {
            //判断是否有权限
            val isCoachInfo = SPUtils.getInstance().getBoolean("coachInfo")
            // The "coachInfo" flag is stored by showProDialog. The explanation dialog therefore
            // appears only on the first tap that finds camera or image permission missing. Later
            // taps call getPro directly. For example, the first tap with no permissions shows the
            // dialog, and the second tap goes straight to the system request.
            if (!isCoachInfo && !XXPermissions.isGranted(this, Permission.CAMERA, Permission.READ_MEDIA_IMAGES)) {
                //显示权限弹窗
                showProDialog()
            } else {
                //获取权限
                getPro()
            }
        }
        //确定按钮点击事件
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeButton>(R.id.btnConfirm), 1000) {
            // Name and sex are checked again here, besides the button state. The name counts as
            // empty when it is only whitespace.
            val realNameStr = findViewById<EditText>(R.id.etRealName).text
            if (TextUtils.isEmpty(realNameStr.trim())) {
                ToastUtils.showShort(getContext().getString(R.string.real_name_hint))
                return@applySingleDebouncing
            }
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.tvSex).text)) {
                ToastUtils.showShort(getContext().getString(R.string.sex_hint))
                return@applySingleDebouncing
            }
            //提交loading
            WaitDialog.show(getContext().getString(R.string.common_commiting))
            // The avatar is optional. With a picked file, it is uploaded first and the success
            // value is passed on as the avatar path. Without one, the request is built with an
            // empty avatar. If the upload fails, only the wait dialog closes and no coach is
            // submitted.
            val picturePath = file
            picturePath?.let { picturePath ->
                presenter.upLoad(picturePath.absolutePath, picturePath.name,
                    { buildCommitRequest(it) }) { WaitDialog.dismiss() }
            } ?: buildCommitRequest("")
        }
        // Storing the tapped position makes the course dialog's save edit that item rather than
        // append a new one.
        adapter?.setOnItemClickListener { _, view, position ->
            //记录所点击的课程升级position
            currentCoursePosition = position
            //重新赋值
            var text = adapter?.getItem(position)?.courseName
            //显示课程弹框
            showCourseDialog(text)
        }
        //输入框不能输入空格
        findViewById<EditText>(R.id.etRealName).setFilters(arrayOf<InputFilter?>(InputFilter { source, start, end, dest, dstart, dend ->
            if (source == " ") "" else null //不允许输入空格
        }))
        // This watcher works alongside SearchTextWatcher on the same field. It keeps the confirm
        // button in step with every edit of the name.
        findViewById<EditText>(R.id.etRealName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(inputStr: CharSequence?, start: Int, before: Int, count: Int) {
                if (inputStr != null) {
                    setConfirmBtnState()
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }
    //设置确定按钮的状态
    private fun setConfirmBtnState() {
        // The button is enabled only when the trimmed name and the sex label are both non-empty.
        // The gradient is swapped so the disabled state looks different. It is called from
        // initView, the name watcher and the sex dialog's save.
        val realNameStr = findViewById<EditText>(R.id.etRealName).text
        if (!TextUtils.isEmpty(realNameStr.trim())&&!TextUtils.isEmpty(findViewById<TextView>(R.id.tvSex).text)) {
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm).isEnabled = true
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm).setSolidGradientColors(
                R.color.fitness_shape_button_start_color, R.color.fitness_shape_button_end_color
            )
        } else {
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm).isEnabled = false
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm).setSolidGradientColors(
                R.color.btn_unClick_start_color_fitness, R.color.btn_unClick_end_color_fitness
            )
        }
    }

    /**
     * headPath is the uploaded avatar value, or "" when no avatar was picked. Every other value is
     * read from the fields and views at the moment of the call.
     */
    fun buildCommitRequest(headPath: String) {
        val addCoachReq = AddCoachReq()
        addCoachReq.memberAccountId = accountInfo?.memberAccountId
        addCoachReq.avatar = headPath
        val realNameStr = findViewById<EditText>(R.id.etRealName).text
        // The name is trimmed at both ends. The input filter only blocks single typed spaces.
        addCoachReq.trainerName = realNameStr.trim().toString()
        // This is the steward's branch, the picked branch, or the initial 0 when neither was set.
        addCoachReq.branchId = branchId
        addCoachReq.trainerTag = trainerTag
        // sex becomes 1 only when the stored label equals this literal. Any other label, or an
        // empty one, gives 0.
        addCoachReq.sex = if ("女" == sex) 1 else 0
        val builder = StringBuilder()
        // Course names are joined with commas and no trailing comma. For example, three courses
        // "Yoga", "Boxing", "Pilates" give "Yoga,Boxing,Pilates", and an empty list gives "".
        adapter?.data?.forEachIndexed { index, coachCourseBean ->
            if (index < adapter?.itemCount!! - 1) {
                builder.append(coachCourseBean.courseName + ",")
            } else {
                builder.append(coachCourseBean.courseName)
            }
        }
        addCoachReq.registrationCourse = builder.toString()
        // The introduction is sent as typed, without trimming.
        addCoachReq.profile = findViewById<EditText>(R.id.etIntro).text.toString()
        // On success the wait dialog closes, a toast is shown and the app navigates. On failure
        // only the wait dialog closes, so the form stays filled for another try.
        presenter.addCoach(addCoachReq, {
            //退出loading
            WaitDialog.dismiss()
            ToastUtils.showShort(getString(R.string.invite_coach_successful))
            //判断当前的ROLE是什么
            val role = SPUtils.getInstance().getString("ROLE")
            // A stored ROLE of "superAdmin" returns to CoachListAc. Any other value, including a
            // missing one, goes to CoachManageAc.
            val intent = Intent(getContext(),if("superAdmin"==role) CoachListAc::class.java else CoachManageAc::class.java)
            // With CLEAR_TOP, if the target activity is already in the task, the activities above
            // it (this screen included) are finished and the target is brought to the front.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if ("superAdmin"!=role){
                //将分馆主键id传递过去
                val branchId = storeStewardInfo?.branchId
                // The steward's own branch is passed here, not a branchId picked in this screen,
                // together with the steward JSON that the manage screen receives.
                intent.putExtra("branchId", branchId!!)
                intent.putExtra("storeStewardInfo", GsonUtils.toJson(storeStewardInfo))
            }
            ActivityUtils.startActivity(intent)
        }) { WaitDialog.dismiss() }

    }

    /**
     * 自定义弹窗
     */
    private fun showNoSubBranchDialog() {
        // Shown when the branch request returns a null list. Both the button and the close area
        // only dismiss, and the branch stays unset.
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_no_branch_store) {
            override fun onBind(dialog: CustomDialog, v: View) {
                //取消
                val tvCancel: TextView = v.findViewById(R.id.tvCancel)
                val rlClosed: RelativeLayout = v.findViewById(R.id.rlClosed)
                val ivIcon: ImageView = v.findViewById(R.id.ivIcon)
                val tvTitle: TextView = v.findViewById(R.id.tvTitle)
                val tvHintTip: TextView = v.findViewById(R.id.tvHintTip)
                ivIcon.setBackgroundResource(R.mipmap.icon_add_coach_no_sub_store)
                tvTitle.text = getString(R.string.fitness_no_branch_store)
                tvHintTip.text = getString(R.string.fitness_no_branch_store_tip)
                tvCancel.text = getString(R.string.common_well)
                tvCancel.setOnClickListener {
                    dialog.dismiss()
                }
                rlClosed.setOnClickListener {
                    dialog.dismiss()
                }

            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
    }

    /**
     * Lists only the permissions still missing, through getProData. "Open" starts the real request
     * with getPro and then closes the dialog.
     */
    private fun showProDialog() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_promission) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val ivExit = v.findViewById<ImageView>(R.id.ivExit)
                val btnOpen = v.findViewById<SkinCompatShapeButton>(R.id.btnOpen)
                val rvPro = v.findViewById<RecyclerView>(R.id.rvPro)
                val sclTop = v.findViewById<ShapeConstraintLayout>(R.id.sclTop)
                val sclList = v.findViewById<ShapeRelativeLayout>(R.id.sclList)
                //设置填充色
                sclTop.shapeDrawableBuilder.setSolidColor(SkinCompatResources.getColor(getContext(), R.color.windowBackground)).intoBackground()
                sclList.shapeDrawableBuilder.setSolidColor(SkinCompatResources.getColor(getContext(), R.color.layoutView_bgColor)).intoBackground()
                val myProAdapter = MyProAdapter()
                rvPro.layoutManager = LinearLayoutManager(this@CompleteCoachInfoAc)
                rvPro.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(this@CompleteCoachInfoAc)
                        .color(resources.getColor(R.color.lineColor))
                        .sizeResId(R.dimen.dp_0_1).build()
                )
                rvPro.adapter = myProAdapter
                // The list is filled once when the dialog binds. It does not refresh if a
                // permission changes while the dialog is open.
                myProAdapter.data = getProData()
                btnOpen.setOnClickListener {
                    getPro()
                    dialog.dismiss()
                }
                ivExit.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true).setTheme(DialogX.THEME.LIGHT)
        // The flag is stored as soon as the dialog is shown, whatever the user then taps, so the
        // avatar click never shows this explanation again.
        SPUtils.getInstance().put("coachInfo", true)
    }

    /**
     * Adds one row per missing permission, album before camera. With both granted the list is
     * empty.
     */
    private fun getProData(): MutableList<ProBean> {
        val list = mutableListOf<ProBean>()
        //判断权限是否同意
        if (!XXPermissions.isGranted(this, Permission.READ_MEDIA_IMAGES))
            list.add(ProBean(R.mipmap.icon_pro_album, getString(R.string.dialog_pro_album), getString(R.string.dialog_pro_album_des)))
        //判断camera权限是否同意
        if (!XXPermissions.isGranted(this, Permission.CAMERA))
            list.add(ProBean(R.mipmap.icon_pro_photo, getString(R.string.dialog_pro_photo), getString(R.string.dialog_pro_photo_des)))
        return list
    }

    /**
     * 获取权限
     */
    private fun getPro() {
        // The gallery opens only when every requested permission is granted (all is true). Any
        // denial shows the album-refused notification instead.
        XXPermissions.with(this)
            .permission(Permission.CAMERA, Permission.READ_MEDIA_IMAGES)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) selectPicture(requestCodeIcon)
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                    PopNotification.show(getString(R.string.common_album_refuse)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
                }
            })

    }

    /**
     * Opens a single-image gallery with a camera tile and three thumbnails per row. The result
     * comes back to onActivityResult under requestCode.
     */
    private fun selectPicture(requestCode: Int) {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage()) //只选择图片
            .setImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
            .setImageSpanCount(3) //图片列表每行个数
            .isDisplayCamera(true)
            .setSelectionMode(SelectModeConfig.SINGLE).isWithSelectVideoImage(true) //单选
            .setCompressEngine(CompressFileEngine { context, source, call ->
                val path = UriUtils.getPath(this.applicationContext, source[0])
                //无法识别的图片格式直接关闭顶层页面
                if ("UNKNOWN" == AllUtils.getImageFormat(path)){
                    // For an unrecognised format, the activity on top is finished and the compress
                    // callback is never called for this pick.
                    ActivityUtils.getTopActivity().finish()
                    return@CompressFileEngine
                }
                // Luban skips compressing files under 100 KB. Both outcomes report back to the
                // picker. An error reports a null compressed path, which leads onActivityResult to
                // fall back to realPath.
                Luban.with(context).load(source).ignoreBy(100).setCompressListener(object : OnNewCompressListener {
                    override fun onStart() {}
                    override fun onSuccess(source: String?, compressFile: File?) {
                        try {
                            // The callback is wrapped so that an exception thrown by the picker is
                            // printed instead of escaping the compress listener.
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
     * Dispatches on the request code only. Specialty results and avatar picks each update their
     * own field and view.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_1001) {//擅长
            //拿到擅长所选择的json数据
            data?.let {
                // The "chooseGoodAt" extra is JSON. The TypeToken keeps the element type so the
                // list holds GoodAtMultipleEntity objects.
                val chooseGeneralAfterSale = data.getStringExtra("chooseGoodAt")
                val type = object : TypeToken<List<GoodAtMultipleEntity>>() {}.type
                chooseGoodAtList= GsonUtils.fromJson<List<GoodAtMultipleEntity>>(chooseGeneralAfterSale, type)!!
                //转换成特长的内容用，
                val builder = StringBuilder()
                // Specialties are joined with commas and no trailing comma. For example, "Yoga"
                // and "Boxing" give "Yoga,Boxing".
                chooseGoodAtList?.forEachIndexed { index, goodAtMultipleEntity ->
                    if (index<chooseGoodAtList!!.size-1){
                        builder.append(goodAtMultipleEntity.goodAt+",")
                    }else{
                        builder.append(goodAtMultipleEntity.goodAt)
                    }
                }
                // The same joined text is both displayed and submitted as trainerTag.
                trainerTag = builder.toString()
                findViewById<TextView>(R.id.tvGoodAt).text = trainerTag
            }

        }else if (requestCode == requestCodeIcon) {//头像图片
            // resultCode is not checked; a null data intent or an empty pick triggers the file-error toast.
            val result = data?.let { PictureSelector.obtainSelectorList(it) }
            if (!result.isNullOrEmpty()) {
                // The compressed path is preferred. An empty one (for example, when compression
                // failed and reported null) falls back to the original real path.
                val picturePath = if (!result[0].compressPath.isNullOrEmpty())
                    result[0].compressPath
                else
                    result[0].realPath
                // Only the path is kept here. The upload happens later, when confirm is tapped.
                file = File(picturePath)
                // Glide shows the chosen image as an immediate avatar preview.
                Glide.with(applicationContext).load(picturePath).into(findViewById<CircleImageView>(R.id.ivAvatar))
            } else {
                //文件错误
                ToastUtils.showShort(getString(R.string.common_file_error))
            }
        }
    }

    /**
     * 性别选择器
     */
    private fun showSexDialog() {
        // The wheel starts on the currently chosen sex, or the first label when none is chosen.
        // Save stores the label text in sex and refreshes the confirm state. Cancel changes
        // nothing.
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog_fitness) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val tvTitle: TextView = v!!.findViewById(R.id.tvTitle)
                val txQx: TextView = v.findViewById(R.id.txQx)
                val txBc: TextView = v.findViewById(R.id.txBc)
                val linearLayout: LinearLayout = v.findViewById(R.id.layPickerView)
                val sexLabels = mutableListOf<String>(getString(R.string.personal_male),getString(R.string.personal_female))//获取性别数据
                linearLayout.addView(onSinglePicker(sexLabels,"sex"))
                tvTitle.text = getString(R.string.sex_choose)
                txBc.setOnClickListener {
                    // picker is the instance that onSinglePicker just assigned for this dialog, so
                    // selectedIndex belongs to this wheel.
                    val selectedSex = sexLabels[picker.selectedIndex]
                    sex = selectedSex
                    findViewById<TextView>(R.id.tvSex).text = sex
                    //设置确定按钮的状态
                    setConfirmBtnState()
                    dialog!!.dismiss()
                }
                txQx.setOnClickListener { dialog!!.dismiss() }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    /**
     * 选择自定义对话框
     */
    private fun showSubStoreDialog(branchNames: List<String>) {
        // subStore is reset from the shown label so the wheel preselects it. The wheel listener
        // overwrites subStore while scrolling, so a cancelled scroll would otherwise leave a stale
        // preselection for the next opening.
        subStore = findViewById<TextView>(R.id.tvBranchStore).text.toString()
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog_fitness) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val tvTitle: TextView = v!!.findViewById(R.id.tvTitle)
                val txQx: TextView = v.findViewById(R.id.txQx)
                val txBc: TextView = v.findViewById(R.id.txBc)
                val linearLayout: LinearLayout = v.findViewById(R.id.layPickerView)
                linearLayout.addView(onSinglePicker(branchNames,"subStore"))
                tvTitle.text = getString(R.string.branch_store)
                txBc.setOnClickListener {
                    val selectedName = branchNames[picker.selectedIndex]
                    subStore = selectedName
                    // The id is found by matching names. With duplicate branch names, the first
                    // matching branch is used.
                    val filter = subBranchList?.filter { it.branchName==selectedName }
                    val branchStoreBean = filter?.get(0)
                    //或者分馆主键id
                    branchId = branchStoreBean?.branchId
                    findViewById<TextView>(R.id.tvBranchStore).text = subStore
                    dialog!!.dismiss()
                }
                txQx.setOnClickListener { dialog!!.dismiss() }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    /**
     * Each call replaces the shared picker field. The preselected index is the position of the
     * current value, or 0 if it isn't in items. For example, with items [male, female] and sex
     * equal to the female label, the index is 1.
     */
    private fun onSinglePicker(items: List<String>,type:String): View? {
        //选项选择器
        picker = SinglePicker(this, items)
        var index = 0
        //不允许循环滚动
        picker.isCanLoop = false
        //选中当前已选的选项
        if (type=="sex"){
            items.forEachIndexed { i, s ->
                if (s==sex) index = i
            }
        }else if (type=="subStore"){
            items.forEachIndexed { i, s ->
                if (s==subStore) index = i
            }
        }
        picker.selectedIndex = index
        picker.setOuterLabelEnable(true)
        //显示分割线
        picker.isLineVisible = true
        //分割线颜色
        picker.lineColor = resources.getColor(R.color.dialogLineColor)
        //选项选中时的文字色
        picker.selectedTextColor = resources.getColor(R.color.app_hei_333)
        //其他选项的文字色
        picker.unSelectedTextColor = resources.getColor(R.color.color_918E91)
        //监听选项选择事件
        picker.setOnSingleWheelListener { index, item ->
            when(type){
                "subStore"->subStore = item
            }
        }
        // The wheel's view is returned so the calling dialog can insert it into its picker
        // container.
        return picker.contentView
    }

    /**
     * 课程自定义对话框
     */
    private fun showCourseDialog(oldText: String?) {
        // oldText is "" when adding and the tapped course's name when editing.
        // currentCoursePosition, set before the call, decides which happens on save.
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_fitness_dialog_input) {
            override fun onBind(dialog: BottomDialog?, v: View) {
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val tvSave: TextView = v.findViewById(R.id.tvSave)
                val tvTextNumber: TextView = v.findViewById(R.id.tvTextNumber)
                val etInput: EditText = v.findViewById(R.id.etInput)
                val tvTitle: TextView = v.findViewById(R.id.tvTitle)
                val layClose: RelativeLayout = v.findViewById(R.id.layClose)
                layClose.setOnClickListener { etInput.setText("") }
                tvTitle.text = getContext().getString(R.string.licensed_courses)
                etInput.hint = getContext().getString(R.string.input_licensed_courses)
                etInput.setText(oldText?:"")
                // The counter starts at the prefilled length. For example, "Yoga" shows "4/20".
                tvTextNumber.text = "${oldText?.length}/20"
                // Input is capped at 20 characters, which matches the "/20" counter.
                etInput.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(20))) // 限制输入内容在20个字符内
                etInput.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(inputStr: CharSequence?, start: Int, before: Int, count: Int) {
                        if (layClose != null)
                            // The clear icon shows only while there is text, and the counter
                            // tracks the current length.
                            layClose.visibility = if (inputStr != null && inputStr.length > 0) View.VISIBLE else View.GONE
                        if (inputStr != null && inputStr.length > 0) {
                            tvTextNumber.text = "${inputStr.length}/20"
                        } else {
                            tvTextNumber.text = "0/20"
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {}
                })
                tvCancel.setOnClickListener {
                    dialog!!.dismiss()
                }
                tvSave.setOnClickListener {
                    // An empty course is rejected with a toast, and the dialog stays open.
                    if (TextUtils.isEmpty(etInput.text)) {
                        ToastUtils.showShort(getContext().getString(R.string.input_licensed_courses))
                        return@setOnClickListener
                    }
                    // -1 (set by the add row) appends a new course. Any other value (set by
                    // tapping a row) renames that item in place.
                    if (currentCoursePosition == -1){//添加
                        adapter?.data?.add(CoachCourseBean(etInput.text.toString()))
                    }else{//修改
                        //取出对象
                        val item = adapter?.getItem(currentCoursePosition)
                        // Changing the adapter's own object is enough. The refresh below redraws
                        // the list.
                        item?.courseName =etInput.text.toString()
                    }
                    adapter?.notifyDataSetChanged()
                    dialog!!.dismiss()
                }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    /**
     * Null messages are ignored. Any other presenter error is shown as a toast.
     */
    override fun getError(message: String?) {
        message?.let { ToastUtils.showShort(message) }
    }

    /**
     * 展示分馆数据
     */
    override fun showSubBranchList(records: List<BranchStoreBean>?) {
        // Only a null list leads to the no-branch dialog. A non-null list, even an empty one, goes
        // on to the branch picker.
        records?:run {
            showNoSubBranchDialog()
            return
        }
        //只是保存分店在界面进行显示
        subBranchList = records
        //展示名字集合
        val branchNames = records?.map { it.branchName }
        // Only the names go to the picker. subBranchList is kept so the picked name can be mapped
        // back to its branchId.
        showSubStoreDialog(branchNames!!)
    }

    /**
     * The layout must contain every view id looked up by findViewById in this class.
     */
    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_complete_coach_info
    }
    /**
     * Shows the name-clear button only while the name field has text.
     */
    inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(searchStr: CharSequence?, start: Int, before: Int, count: Int) {
            val rlClose = findViewById<RelativeLayout>(R.id.rlClosed)
            if (rlClose != null)
                rlClose.visibility = if (searchStr == null || searchStr.length <= 0) View.GONE else View.VISIBLE
        }
        override fun afterTextChanged(s: Editable?) {}
    }
    /**
     * Shows the introduction length out of 200. This watcher only counts and enforces no limit.
     */
    inner class IntroTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(inputStr: CharSequence?, start: Int, before: Int, count: Int) {
            if (inputStr != null) {
                findViewById<TextView>(R.id.tvIntroCount).text = "${inputStr.length}/200"
            }
        }
        override fun afterTextChanged(s: Editable?) {}
    }
}
