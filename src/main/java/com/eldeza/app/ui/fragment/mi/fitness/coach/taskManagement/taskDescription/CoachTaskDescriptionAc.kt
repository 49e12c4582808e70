/*
 * Lets a coach create a new task or edit an existing one, then saves it through
 * TaskDescriptionAcPresenter. A non-zero "taskId" extra selects edit mode: the presenter loads the
 * task and queryTaskFullDetail fills the form. Otherwise the form starts with today's date and a
 * generated name. Learners are set by rouStudent or loaded from the task, the deadline in days
 * comes from a bottom-dialog picker, and an optional cover image comes from PictureSelector with
 * Luban compression. On confirm, a newly picked cover is uploaded first and the returned URL goes
 * into the save call, whose response reaches trainersDelete or getError.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.taskDescription

import android.content.Context
import android.content.Intent
import android.net.Uri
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
import cn.addapp.pickers.picker.SinglePicker
import cn.addapp.pickers.util.DateUtils
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.qs.ImgBean
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryTaskFullDetail
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.fitness.coach.classList.chooseStudent.ChooseStudentAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.rour.RouStudent
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.taskDetail.CoachTaskDetailAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.addcourse.VideoCoverBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentBean
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.rsyz.TAG
import com.eldeza.app.ui.fragment.mi.qs.PreviewAc
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.RosecareDetail
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.GlideEngine
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.UriUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.layout.ShapeRelativeLayout
import com.hjq.shape.view.ShapeButton
import com.hjq.shape.view.ShapeTextView
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import java.io.File
import java.io.Serializable
import java.util.Calendar
import java.util.Locale
import per.goweii.actionbarex.common.ActionBarCommon
import skin.support.content.res.SkinCompatResources
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

/**
 * Implements RouStudent so a chosen learner list can be handed back to this screen through
 * rouStudent.
 */
class CoachTaskDescriptionAc : BaseActivity<TaskDescriptionAcPresenter>(), TaskDescriptionAcView,
    RouStudent {
    override fun initPresenter(): TaskDescriptionAcPresenter {
        return TaskDescriptionAcPresenter()
    }

    override fun initView() {
        // courseId is read once from the "courseId" extra and never changed here; both save paths
        // pass it with a non-null assertion.
        this.courseId = intent.getSerializableExtra("courseId") as MutableList<Long>?

        if (intent.getLongExtra("taskId", 0) == 0L) {
            // Create mode (taskId extra missing or 0) keeps today's date in year, month and day;
            // both create save paths rebuild the start date from these fields, not from
            // tvCourseTime.
            year = TimeUtils.getValueByCalendarField(Calendar.YEAR)
            // Calendar.MONTH counts from 0, so 1 is added to get the month as people write it
            // (index 2 becomes month 3).
            month = TimeUtils.getValueByCalendarField(Calendar.MONTH) + 1
            day = TimeUtils.getValueByCalendarField(Calendar.DAY_OF_MONTH)
            // The default task name is month, month label, day, day label, then the
            // customize_course suffix, so month 3 and day 7 give "3", the month label, "7", the
            // day label and the suffix.
            findViewById<EditText>(R.id.tvCourseName).setText(month.toString() + resources.getString(R.string.date_picker_month) + day + resources.getString(R.string.date_picker_day) + resources.getString(R.string.customize_course))
            findViewById<TextView>(R.id.tvCourseTime).setText(year.toString() + resources.getString(R.string.date_picker_year) + month + resources.getString(R.string.date_picker_month) + day + resources.getString(R.string.date_picker_day))
            findViewById<ShapeButton>(R.id.btnConfirm).setText(resources.getString(R.string.publish))

            // In create mode the back icon is shown and the left text hidden; edit mode below does
            // the reverse. Both views finish the activity when tapped.
            findViewById<ActionBarCommon>(R.id.abc).getLeftIconView().setVisibility(View.VISIBLE)
            findViewById<ActionBarCommon>(R.id.abc).getLeftTextView().setVisibility(View.GONE)
        } else {
            // Edit mode labels the button as save instead of publish.
            findViewById<ActionBarCommon>(R.id.abc).getLeftIconView().setVisibility(View.GONE)
            findViewById<ActionBarCommon>(R.id.abc).getLeftTextView().setVisibility(View.VISIBLE)
            findViewById<ShapeButton>(R.id.btnConfirm).setText(resources.getString(R.string.alarm_clock_save))

            // The task being edited already has every field, so the confirm button starts with the
            // active gradient instead of waiting for change().
            findViewById<ShapeButton>(R.id.btnConfirm).getShapeDrawableBuilder()
                .setSolidGradientColors(
                    resources.getColor(R.color.fitness_shape_button_start_color),
                    resources.getColor(R.color.fitness_shape_button_end_color)
                ).intoBackground()
        }
    }

    override fun loadData() {
        // Only edit mode fetches the stored task; the answer arrives asynchronously in
        // queryTaskFullDetail.
        if (intent.getLongExtra("taskId", 0) != 0L) {
            LogUtils.d(TAG, "--编辑任务--")
            presenter.queryTaskFullDetail(intent.getLongExtra("taskId", 0).toString())
        }
        // trainerName starts from the intent extra and is overwritten by the task's own trainer
        // name once an edited task has loaded.
        trainerName = intent.getStringExtra("trainerName")
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_coach_task_des
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * 截止天数选择器
     */
    private lateinit var picker: SinglePicker<String>

    /**
     * Start date used only by the create paths; set in initView from the current calendar.
     */
    var day: Int = 0
    var month: Int = 0
    var year: Int = 0

    private var stringBufferLearnerId: StringBuffer? = null
    private var stringBufferName: StringBuffer? = null

    /**
     * Choices for the deadline picker, "1" to "180" days; index i holds the string for i + 1 days.
     */
    val numbersList: List<String> = (1..180).map { it.toString() }.toList()


    /**
     * Holds the day count last confirmed in the deadline dialog, and becomes "" when the dialog is
     * cancelled.
     */
    var dialogOffTime: String? = ""
    /**
     * Builds a new SinglePicker every time the deadline dialog binds and stores it in picker, so
     * the confirm button reads the selection from this dialog's picker.
     */
    private fun onStoresSinglePicker(): View {
        picker = SinglePicker(this, numbersList)

        picker.setLineVisible(true)
        picker.setLineColor(SkinCompatResources.getColor(this, R.color.shallowTextColor))
        picker.setSelectedTextColor(SkinCompatResources.getColor(context, R.color.black))
        picker.setUnSelectedTextColor(SkinCompatResources.getColor(context, R.color.shallowTextColor))
        picker.setCanLoop(false)

        // If a deadline is already shown, such as "30" plus the days label, the text before the
        // days label ("30") becomes the initial selection.
        if (findViewById<TextView>(R.id.tvOffTime).text.toString().trim().isNotEmpty()) {
            val dayCount = findViewById<TextView>(R.id.tvOffTime).text.toString().trim().substring(
                0,
                findViewById<TextView>(R.id.tvOffTime).text.toString().indexOf(resources.getString(R.string.common_days))
            )

            picker.setSelectedItem(dayCount)
        } else {
            // With no deadline yet, index 29 preselects 30 days.
            picker.setSelectedItem(numbersList[29])
        }

        return picker.contentView
    }

    /**
     * Locally picked cover image that still has to be uploaded; null means no new pick since the
     * screen opened, the task loaded, or the cover was deleted.
     */
    private var videoCoverBean: VideoCoverBean? = null

    override fun initListener() {
        // Removing the cover shows the add panel again and drops the local pick, so confirm will
        // not upload anything.
        ClickUtils.applySingleDebouncing(
            findViewById<ImageView>(R.id.ivDelCourseCover),
            1000L
        ) {
            findViewById<ShapeRelativeLayout>(R.id.srlAddCover).setVisibility(View.VISIBLE)
            findViewById<ShapeRelativeLayout>(R.id.srlCourseCover).setVisibility(View.INVISIBLE)
            videoCoverBean = null
        }
        ClickUtils.applySingleDebouncing(
            findViewById<ImageView>(R.id.ivCourseCoverImg),
            1000L
        ) {
            // Tapping the cover opens the picker only when there is neither a local pick nor an
            // uploaded URL; otherwise it previews one image.
            if (videoCoverBean == null && TextUtils.isEmpty(uploadVideoUrl)) {
                getImagePro()
            } else {
                val imgList: MutableList<ImgBean> = ArrayList()

                // An uploaded URL takes precedence over the local file path for the preview.
                val img: String?
                if (!TextUtils.isEmpty(uploadVideoUrl)) {
                    img = uploadVideoUrl
                } else {
                    img = videoCoverBean?.videoCoverPath
                }

                imgList.add(ImgBean(img))

                // PreviewAc receives a one-item ImgBean list as a Serializable extra, starting at
                // position 0.
                val intent = Intent(context, PreviewAc::class.java)
                intent.putExtra("currentPosition", 0)
                intent.putExtra("imgList", imgList as Serializable)
                context.startActivity(intent)
            }
        }
        ClickUtils.applySingleDebouncing(
            findViewById<ActionBarCommon>(R.id.abc).getLeftIconView(),
            1000L
        ) { finish() }
        ClickUtils.applySingleDebouncing(
            findViewById<ActionBarCommon>(R.id.abc).getLeftTextView(),
            1000L
        ) { finish() }

        // Recolours the confirm button on each edit of the name field, using the same four-field
        // test as change(); the colour is only a hint, since confirm checks its fields again.
        findViewById<EditText>(R.id.tvCourseName).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.length > 0 && findViewById<TextView>(R.id.tvCourseStudentName).text.toString().length > 0
                    && findViewById<TextView>(R.id.tvCourseTime).text.toString().length > 0 && findViewById<TextView>(R.id.tvOffTime).text.toString().length > 0
                ) {
                    findViewById<ShapeButton>(R.id.btnConfirm).getShapeDrawableBuilder()
                        .setSolidGradientColors(
                            resources.getColor(R.color.fitness_shape_button_start_color),
                            resources.getColor(R.color.fitness_shape_button_end_color)
                        ).intoBackground()
                } else {
                    findViewById<ShapeButton>(R.id.btnConfirm).getShapeDrawableBuilder()
                        .setSolidColor(resources.getColor(R.color.app_hei_ab))
                        .intoBackground()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })

        // Debounced by 1000 ms so a double tap does not submit twice; it returns silently when the
        // name, learner names or deadline text is empty.
        ClickUtils.applySingleDebouncing(
            findViewById<ShapeButton>(R.id.btnConfirm),
            1000L
        ) {
            if (findViewById<EditText>(R.id.tvCourseName).text.toString().isEmpty()) {
                return@applySingleDebouncing
            }
            if (findViewById<TextView>(R.id.tvCourseStudentName).text.toString().isEmpty()) {
                return@applySingleDebouncing
            }
            if (findViewById<TextView>(R.id.tvOffTime).text.toString().isNotEmpty().not()) {
                return@applySingleDebouncing
            }

            // A committing dialog appears before the request; getError and the upload failure
            // callback close the wait dialog.
            AllUtils.showAndDismissSixDialog(getString(R.string.common_commiting), 6000)
            // A non-zero taskId means updateFullTask on the existing task; otherwise
            // taskQueryFitnessCourseList creates a new one.
            if (intent.getLongExtra(
                    "taskId",
                    0
                ) != 0L
            ) {
                // No new cover in edit mode: updateFullTask gets an empty string in the cover
                // parameter.
                if (videoCoverBean == null) {
                    // The end date is TimeUtils.getString: the start date text is parsed with
                    // yyyy-MM-dd, the deadline's day count times TimeConstants.DAY is added, and
                    // the result is formatted again, so a 30-day deadline gives the date 30 days
                    // after the start.
                    presenter.updateFullTask(
                        findViewById<EditText>(R.id.tvCourseName).text.toString(),
                        this.courseId!!,
                        this.learnerId,
                        AllUtils.originalDateStringNumeral(
                            findViewById<TextView>(R.id.tvCourseTime).text.toString()
                        ),
                        TimeUtils.getString(
                            AllUtils.originalDateStringNumeral(
                                findViewById<TextView>(R.id.tvCourseTime).text.toString()
                            ),
                            TimeUtils.getSafeDateFormat("yyyy-MM-dd"),
                            java.lang.Long.valueOf(
                                findViewById<TextView>(R.id.tvOffTime).text.toString()
                                    .substring(
                                        0,
                                        findViewById<TextView>(R.id.tvOffTime).text.toString().indexOf(
                                            resources.getString(R.string.common_days)
                                        )
                                    )
                            ),
                            TimeConstants.DAY
                        ),
                        intent.getLongExtra("trainerId", 0).toString(),
                        "", trainerName,
                        memberAccountIds, intent.getLongExtra("taskId", 0)
                    )
                } else {
                    // A new cover is uploaded first; only the success callback stores the returned
                    // URL in uploadVideoUrl and then saves the task with it, while a failed upload
                    // just dismisses the wait dialog.
                    presenter.upLoad(videoCoverBean?.videoCoverPath, { note: String? ->
                        uploadVideoUrl = note
                        presenter.updateFullTask(
                            findViewById<EditText>(R.id.tvCourseName).text.toString(),
                            this.courseId!!,
                            this.learnerId,
                            AllUtils.originalDateStringNumeral(
                                findViewById<TextView>(R.id.tvCourseTime).text.toString()
                            ),
                            TimeUtils.getString(
                                AllUtils.originalDateStringNumeral(
                                    findViewById<TextView>(R.id.tvCourseTime).text.toString()
                                ),
                                TimeUtils.getSafeDateFormat("yyyy-MM-dd"),
                                java.lang.Long.valueOf(
                                    findViewById<TextView>(R.id.tvOffTime).text.toString()
                                        .substring(
                                            0,
                                            findViewById<TextView>(R.id.tvOffTime).text.toString().indexOf(
                                                resources.getString(R.string.common_days)
                                            )
                                        )
                                ),
                                TimeConstants.DAY
                            ),
                            intent.getLongExtra("trainerId", 0).toString(),
                            uploadVideoUrl!!, trainerName,
                            memberAccountIds, intent.getLongExtra("taskId", 0)
                        )
                    }, { WaitDialog.dismiss() })
                }
            } else {
                // Create mode without a cover calls taskQueryFitnessCourseList and does not pass
                // the cover parameter.
                if (videoCoverBean == null) {
                    // The start date is year-MM-dd built from the stored fields with zero padding,
                    // so month 3 and day 7 give year-03-07.
                    presenter.taskQueryFitnessCourseList(
                        findViewById<EditText>(R.id.tvCourseName).text.toString(),
                        this.courseId!!,
                        this.learnerId,
                        "$year-${DateUtils.fillZero(month)}-${DateUtils.fillZero(day)}",
                        TimeUtils.getString(
                            "$year-${DateUtils.fillZero(month)}-${DateUtils.fillZero(day)}",
                            TimeUtils.getSafeDateFormat("yyyy-MM-dd"),
                            java.lang.Long.valueOf(
                                findViewById<TextView>(R.id.tvOffTime).text.toString().substring(
                                    0,
                                    findViewById<TextView>(R.id.tvOffTime).text.toString().indexOf(
                                        resources.getString(R.string.common_days)
                                    )
                                )
                            ),
                            TimeConstants.DAY
                        ),
                        intent.getLongExtra("trainerId", 0).toString(),
                        trainerName = trainerName, memberAccountIds = memberAccountIds
                    )
                } else {
                    // Same upload-then-save order as the edit path, but for creating a task.
                    presenter.upLoad(videoCoverBean?.videoCoverPath, { note: String? ->
                        uploadVideoUrl = note
                        presenter.taskQueryFitnessCourseList(
                            findViewById<EditText>(R.id.tvCourseName).text.toString(),
                            this.courseId!!,
                            this.learnerId,
                            "$year-${DateUtils.fillZero(month)}-${DateUtils.fillZero(day)}",
                            TimeUtils.getString(
                                "$year-${DateUtils.fillZero(month)}-${DateUtils.fillZero(day)}",
                                TimeUtils.getSafeDateFormat("yyyy-MM-dd"),
                                java.lang.Long.valueOf(
                                    findViewById<TextView>(R.id.tvOffTime).text.toString()
                                        .substring(
                                            0,
                                            findViewById<TextView>(R.id.tvOffTime).text.toString().indexOf(
                                                resources.getString(R.string.common_days)
                                            )
                                        )
                                ),
                                TimeConstants.DAY
                            ),
                            intent.getLongExtra("trainerId", 0).toString(),
                            uploadVideoUrl!!, trainerName,
                            memberAccountIds
                        )
                    }, { WaitDialog.dismiss() })
                }
            }
        }
        // Opens ChooseStudentAc with notes "task" and this screen's trainerId so learners can be
        // chosen for the task.
        findViewById<LinearLayout>(R.id.linFpxy).setOnClickListener {
            val intent = Intent(
                this,
                ChooseStudentAc::class.java
            )
            intent.putExtra("notes", "task")
            intent.putExtra(
                "trainerId",
                getIntent().getLongExtra("trainerId", 0)
            )
            startActivity(intent)
        }

        // Deadline dialog: a bottom sheet built from layout_custom_dialog_unit, with the day
        // picker and a days unit label.
        findViewById<LinearLayout>(R.id.linOffTime).setOnClickListener {
            BottomDialog(object : OnBindView<BottomDialog>(
                R.layout.layout_custom_dialog_unit
            ) {
                override fun onBind(
                    dialog: BottomDialog?,
                    v: View?
                ) {
                    val tvTitle = v!!.findViewById<TextView>(R.id.ok_dialog_title)
                    val relative = v.findViewById<RelativeLayout>(R.id.relative)
                    val txQx = v.findViewById<ShapeTextView>(R.id.txQx)
                    val txBc = v.findViewById<ShapeTextView>(R.id.txBc)
                    val tvUnit = v.findViewById<TextView>(R.id.tvUnit)
                    relative.setBackgroundColor(getColor(R.color.white))
                    tvTitle.setTextColor(getColor(R.color.black))
                    // The picker view is added into the dialog layout's lin container, which also
                    // replaces the picker field.
                    v.findViewById<LinearLayout>(R.id.lin).addView(onStoresSinglePicker())
                    tvTitle.setText(resources.getString(R.string.cut_off_time))
                    tvUnit.setText(resources.getString(R.string.common_days))

                    tvUnit.setTextColor(resources.getColor(R.color.black))

                    txBc.getShapeDrawableBuilder()
                        .setSolidGradientColors(
                            resources.getColor(R.color.color_ff22e1b6),
                            resources.getColor(R.color.color_ff3dbaf4)
                        )
                        .intoBackground()

                    // Confirm writes the chosen count plus the days label into tvOffTime (index 29
                    // shows "30" plus the label), stores the count and refreshes the button
                    // colour.
                    txBc.setOnClickListener {
                        findViewById<TextView>(R.id.tvOffTime).setText(
                            numbersList[picker.getSelectedIndex()] + resources.getString(
                                R.string.common_days
                            )
                        )
                        dialogOffTime = numbersList[picker.getSelectedIndex()]
                        change()
                        dialog!!.dismiss()
                    }
                    // Cancel leaves tvOffTime as it was and only clears dialogOffTime.
                    txQx.setOnClickListener {
                        dialogOffTime = ""
                        dialog!!.dismiss()
                    }
                }
            }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
        }
        // The add-cover panel starts the same permission-then-gallery flow as tapping an empty
        // cover.
        ClickUtils.applySingleDebouncing(
            findViewById<ShapeRelativeLayout>(R.id.srlAddCover),
            1000L
        ) { getImagePro() }
    }

    /**
     * Request code passed to forResult and matched in onActivityResult.
     */
    private val SELECT_IMAGE: Int = 0x01

    /**
     * Asks for camera and media-image permissions before opening the gallery, since the selector
     * shows a camera tile.
     */
    private fun getImagePro() {
        XXPermissions.with(this).permission(
            Permission.CAMERA,
            Permission.READ_MEDIA_IMAGES
        ).request(object : OnPermissionCallback {
            override fun onGranted(
                permissions: List<String>,
                all: Boolean
            ) {
                // The gallery opens only when every requested permission was granted; a partial
                // grant does nothing here.
                if (all) {
                    selectPicture(SELECT_IMAGE)
                }
            }

            override fun onDenied(
                permissions: List<String>,
                never: Boolean
            ) {
                super.onDenied(permissions, never)

                // A refusal is reported with a centred pop notification shown for the long
                // duration.
                PopNotification.show(getString(R.string.common_album_refuse))
                    .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL))
                    .showLong()
            }
        })
    }

    /**
     * Remote cover URL: set from the loaded task or from a successful upload; it is sent as the
     * cover when a task is saved after a new upload.
     */
    var uploadVideoUrl: String? = ""

    /**
     * Opens a single-image gallery with 3 columns and a camera tile, compressing the chosen file
     * through the engine below before the result returns.
     */
    private fun selectPicture(requestCode: Int) {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setImageSpanCount(3)
            .isDisplayCamera(true)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .isWithSelectVideoImage(true)
            .setCompressEngine(CompressFileEngine { context: Context?, source: ArrayList<Uri>?, call: OnKeyValueResultCallbackListener? ->
                val filePath = UriUtils.getPath(
                    getApplicationContext(), source!![0]
                )
                // The first source URI is resolved to a file path to check its format; an
                // "UNKNOWN" format finishes the top activity and returns without calling the
                // callback.
                val imageFormat = AllUtils.getImageFormat(filePath)
                if ("UNKNOWN" == imageFormat) {
                    ActivityUtils.getTopActivity().finish()
                    return@CompressFileEngine
                } else {
                    // Luban skips files under 100 KB (ignoreBy counts kilobytes), so small images
                    // reach the selector uncompressed.
                    Luban.with(context).load(source).ignoreBy(100)
                        .setCompressListener(object : OnNewCompressListener {
                            override fun onStart() {
                            }

                            override fun onSuccess(
                                source: String?,
                                compressFile: File?
                            ) {
                                // Reports the compressed file's path for the source; exceptions
                                // from the selector callback are printed and not rethrown.
                                try {
                                    if (call != null) {
                                        call.onCallback(source, compressFile?.absolutePath)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onError(
                                source: String?,
                                e: Throwable?
                            ) {
                                // On a compression error the source is reported with a null path,
                                // so no compressed file is set for it.
                                try {
                                    if (call != null) {
                                        call.onCallback(source, null)
                                    }
                                } catch (ee: Exception) {
                                    ee.printStackTrace()
                                }
                            }
                        }).launch()
                }
            })
            .forResult(requestCode)
    }

    /**
     * Handles only the gallery request code; it shows the chosen image, swaps the add panel for
     * the cover panel and stores the local cover for upload on confirm.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_IMAGE) {
            if (data != null && !PictureSelector.obtainSelectorList(data).isNullOrEmpty()) {
                // An empty or null compressPath means the image was not compressed, so the
                // original realPath is used; otherwise the compressed file is used.
                if (PictureSelector.obtainSelectorList(data)[0].compressPath == null || PictureSelector.obtainSelectorList(
                        data
                    )[0]
                        .compressPath.length == 0
                ) {
                    val file = File(
                        PictureSelector.obtainSelectorList(data)[0].realPath
                    )
                    // 原图
                    Glide.with(this)
                        .load(PictureSelector.obtainSelectorList(data)[0].realPath)
                        .into(findViewById<ImageView>(R.id.ivCourseCoverImg))
                    findViewById<ShapeRelativeLayout>(R.id.srlAddCover).setVisibility(View.INVISIBLE)
                    findViewById<ShapeRelativeLayout>(R.id.srlCourseCover).setVisibility(View.VISIBLE)

                    // The path and File are kept together; confirm uploads videoCoverPath.
                    videoCoverBean = VideoCoverBean(
                        PictureSelector.obtainSelectorList(data)[0].realPath, file
                    )
                } else {
                    // 压缩
                    val file = File(
                        PictureSelector.obtainSelectorList(data)[0].compressPath
                    )
                    Glide.with(this)
                        .load(PictureSelector.obtainSelectorList(data)[0].compressPath)
                        .into(findViewById<ImageView>(R.id.ivCourseCoverImg))
                    findViewById<ShapeRelativeLayout>(R.id.srlAddCover).setVisibility(View.INVISIBLE)
                    findViewById<ShapeRelativeLayout>(R.id.srlCourseCover).setVisibility(View.VISIBLE)


                    videoCoverBean = VideoCoverBean(
                        PictureSelector.obtainSelectorList(data)[0].compressPath, file
                    )
                }
            } else {
                // Missing data or an empty selection list is reported as a file error.
                ToastUtils.showShort(getString(R.string.common_file_error))
            }
        }
    }

    /**
     * Any presenter error just closes the wait dialog so the user can try again.
     */
    override fun getError(message: String?) {
        WaitDialog.dismiss()
    }

    /**
     * On a successful response, its data is read as a task id and the coach detail screen opens
     * with type "description" and role "coach"; this screen stays open.
     */
    override fun trainersDelete(trainersDelete: TrainersDelete) {
        if (trainersDelete.isSuccess) {
            val intent = Intent(
                this,
                CoachTaskDetailAc::class.java
            )
            intent.putExtra("taskId", trainersDelete.data.toLong())
            intent.putExtra("type", "description")
            intent.putExtra("role", "coach")
            intent.putExtra(
                "trainerId",
                getIntent().getLongExtra("trainerId", 0)
            )
            startActivity(intent)
        }
        // The server message is shown whether the call succeeded or not.
        ToastUtils.showLong(trainersDelete.msg)
    }

    /**
     * Fills the form only when the response code is 200; any other code leaves the form unchanged.
     */
    override fun queryTaskFullDetail(queryTaskFullDetail: QueryTaskFullDetail) {
        if (queryTaskFullDetail.code == 200) {
            findViewById<TextView>(R.id.tvCourseTime).setText(
                AllUtils.originalDateString(
                    queryTaskFullDetail.data.startDate!!
                )
            )

            // The day span is endDate minus startDate in whole days, parsed with a pattern chosen
            // by app locale: "MMM dd, yyyy" for English, "yyyy年MM月dd日" for any other locale.
            if (Locale.ENGLISH == LanguageUtil.getAppLocale()) {
                findViewById<TextView>(R.id.tvOffTime).setText(
                    TimeUtils.getTimeSpan(
                        AllUtils.originalDateString(queryTaskFullDetail.data.endDate!!),
                        AllUtils.originalDateString(queryTaskFullDetail.data.startDate!!),
                        TimeUtils.getSafeDateFormat("MMM dd, yyyy"), TimeConstants.DAY
                    ).toString() + resources.getString(R.string.common_days)
                )
            } else {
                findViewById<TextView>(R.id.tvOffTime).setText(
                    TimeUtils.getTimeSpan(
                        AllUtils.originalDateString(queryTaskFullDetail.data.endDate!!),
                        AllUtils.originalDateString(queryTaskFullDetail.data.startDate!!),
                        TimeUtils.getSafeDateFormat("yyyy年MM月dd日"), TimeConstants.DAY
                    ).toString() + resources.getString(R.string.common_days)
                )
            }

            // Learner names are joined with a full-width comma and no trailing comma, so A, B and
            // C become "A，B，C".
            stringBufferName = StringBuffer()
            queryTaskFullDetail.data.learnerList.forEachIndexed { index, it ->
                if (index < queryTaskFullDetail.data.learnerList.size - 1) {
                    stringBufferName!!.append(it.learnerName + "，")
                } else {
                    stringBufferName!!.append(it.learnerName)
                }
            }
            // Learner ids and member account ids are appended in list order, keeping the two lists
            // index-aligned for the save call.
            queryTaskFullDetail.data.learnerList.forEach {
                learnerId.add(it.learnerId)
            }
            queryTaskFullDetail.data.learnerList.forEach {
                memberAccountIds.add(it.memberAccountId)
            }

            trainerName = queryTaskFullDetail.data.trainerName
            findViewById<TextView>(R.id.tvCourseStudentName).setText(stringBufferName.toString())
            Glide.with(this).load(queryTaskFullDetail.data.coverImage)
                .into(findViewById<ImageView>(R.id.ivCourseCoverImg))
            // The stored cover is shown as the current one, not as a local pick.
            findViewById<ShapeRelativeLayout>(R.id.srlAddCover).setVisibility(View.INVISIBLE)
            findViewById<ShapeRelativeLayout>(R.id.srlCourseCover).setVisibility(View.VISIBLE)
            // Clearing the local pick and keeping the remote URL means an unchanged cover needs no
            // upload.
            videoCoverBean = null
            uploadVideoUrl = queryTaskFullDetail.data.coverImage

            findViewById<EditText>(R.id.tvCourseName).setText(queryTaskFullDetail.data.taskName)
        }
    }

    /**
     * Course ids from the launching intent; see initView.
     */
    private var courseId: MutableList<Long>? = null
    /**
     * Learner ids sent with every save; filled from the loaded task or replaced by rouStudent.
     */
    private val learnerId: MutableList<Long> = ArrayList()
    /**
     * Member account ids matching learnerId position by position.
     */
    private val memberAccountIds: MutableList<Long> = ArrayList()
    /**
     * Trainer name sent with every save; see loadData and queryTaskFullDetail.
     */
    private var trainerName: String? = ""
    /**
     * Replaces the current learners with the chosen list: both id lists are cleared and refilled
     * in the same order, the joined names are shown and the button colour is refreshed.
     */
    override fun rouStudent(list: List<StudentBean>) {
        // An empty list is ignored, so the earlier learners stay selected.
        if (list.isNotEmpty()) {
            learnerId.clear()
            memberAccountIds.clear()
            stringBufferName = StringBuffer()
            list.forEachIndexed { index, it ->
                if (index < list.size - 1) {
                    stringBufferName!!.append(it!!.learnerName + "，")
                } else {
                    stringBufferName!!.append(it!!.learnerName)
                }
            }
            findViewById<TextView>(R.id.tvCourseStudentName).setText(stringBufferName.toString())
            list.forEach {
                learnerId.add(it!!.learnerId)
            }
            list.forEach {
                memberAccountIds.add(it!!.memberAccountId)
            }
            change()
        }
    }

    /**
     * Part of RouStudent; left empty here.
     */
    override fun rouRosecareRecordDetail(shapeCount: RosecareDetail.DataBean.ShapeCountBean) {
    }

    override fun rouRosecareRecordNetError() {
    }

    override fun rouRosecareRecordNetDifference() {
    }

    /**
     * Recolours the confirm button after a non-text change such as a picked deadline or learner
     * list: gradient when name, learners, start date and deadline all have text, otherwise the
     * flat app_hei_ab colour.
     */
    fun change() {
        if (findViewById<EditText>(R.id.tvCourseName).text.toString().length > 0
            && findViewById<TextView>(R.id.tvCourseStudentName).text.toString().length > 0
            && findViewById<TextView>(R.id.tvCourseTime).text.toString().length > 0 && findViewById<TextView>(
                R.id.tvOffTime
            ).text.toString().length > 0
        ) {
            findViewById<ShapeButton>(R.id.btnConfirm).getShapeDrawableBuilder()
                .setSolidGradientColors(
                    resources.getColor(R.color.fitness_shape_button_start_color),
                    resources.getColor(R.color.fitness_shape_button_end_color)
                ).intoBackground()
        } else {
            findViewById<ShapeButton>(R.id.btnConfirm).getShapeDrawableBuilder()
                .setSolidColor(resources.getColor(R.color.app_hei_ab)).intoBackground()
        }
    }
}
