/*
 * Edits an existing member. loadData parses the student passed as JSON in the launching Intent,
 * fills the name, sex and coach fields, and saves their starting values as a baseline. Each later
 * change runs switchState, which enables the confirm button only while some field differs from
 * that baseline. A change can be typing in the name field, confirming a sex in the bottom picker,
 * or coming back from ChooseCoachAc with a new coach list. On confirm, the name and sex are
 * checked, then buildRequest packs the fields into an AddStudentReq for the presenter's
 * editStudent, and the screen closes on success.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.editstudent

import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.addapp.pickers.picker.SinglePicker
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.ChooseCoachAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.AddStudentReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentBean
import com.google.gson.reflect.TypeToken
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * 编辑会员
 */
class EditStudentAc : BaseActivity<EditStudentAcPresenter>(), EditStudentAcView {
    /**
     * Parsed from the "studentInfo" extra; null if parsing yields nothing, in which case setData
     * fills no fields.
     */
    private var studentBean: StudentBean? = null
    /**
     * Baseline name, sex label and coach text captured by setData; switchState compares the
     * current fields against these three.
     */
    private var primaryName: String = ""
    private var primarySex: String = ""
    private var primaryCoach: String = ""
    /**
     * Starts as the student's voList and is replaced by the list returned from ChooseCoachAc; its
     * trainerIds become the request's trainerIdList.
     */
    var coachList: List<CoachBean>? = null
    private val REQUEST_CODE_1001 = 1001
    var learnerId: Long? = 0
    var branchId: Long? = 0
    /**
     * Holds a display label (male or female string), not a code; buildRequest converts it to 1 or
     * 0.
     */
    private var sex: String = ""
    /**
     * Assigned in onSinglePicker, so it must not be read before the sex dialog has built its
     * picker.
     */
    lateinit var picker: SinglePicker<String>

    override fun initPresenter(): EditStudentAcPresenter {
        return EditStudentAcPresenter()
    }

    override fun initView() {
        // Starts in the disabled grey style, matching the state switchState uses when nothing has
        // changed yet.
        findViewById<ShapeButton>(R.id.btnConfirm).shapeDrawableBuilder.setSolidGradientColors(
            ColorUtils.getColor(R.color.text_color_F1F1F1),
            ColorUtils.getColor(R.color.app_hei_eb)
        ).intoBackground()
        findViewById<ShapeButton>(R.id.btnConfirm).setEnabled(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_edit_student
    }

    override fun loadData() {
        val studentInfo = intent.getStringExtra("studentInfo")
        // Missing extras fall back to 0.
        learnerId = intent.getLongExtra("learnerId", 0L)
        branchId = intent.getLongExtra("branchId", 0L)
        studentBean = GsonUtils.fromJson<StudentBean>(
            studentInfo,
            StudentBean::class.java
        )
        setData()
    }

    private fun setData() {
        //基本信息
        studentBean?.let {
            coachList = it.voList
            findViewById<TextView>(R.id.etRealName).text = it.learnerName
            // Read back from the view so the baseline has the same form as the strings switchState
            // later receives from the views.
            primaryName = findViewById<TextView>(R.id.etRealName).text.toString()
            findViewById<RelativeLayout>(R.id.rlClosed)?.visibility =
                if (!TextUtils.isEmpty(it.learnerName)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            findViewById<TextView>(R.id.tvSex).text =
                if (it.sex == 1) getString(R.string.personal_female) else getString(
                    R.string.personal_male
                )
            sex =
                if (studentBean?.sex == 1) getString(R.string.personal_female) else getString(
                    R.string.personal_male
                )
            primarySex = findViewById<TextView>(R.id.tvSex).text.toString()
            // Trainer names are joined with commas and no trailing comma, e.g. trainers A, B, C
            // give "A,B,C"; an empty list gives "", so the baseline coach text is empty too.
            coachList?.let {
                val coachStringBuilder = StringBuilder()
                for ((index, coachBean) in it.withIndex()) {
                    if (index < it.size - 1) {
                        coachStringBuilder.append(coachBean.trainerName + ",")
                    } else {
                        coachStringBuilder.append(coachBean.trainerName)
                    }
                }
                findViewById<TextView>(R.id.tvCoach).text = coachStringBuilder.toString()
                primaryCoach = findViewById<TextView>(R.id.tvCoach).text.toString()
            }
        }
    }

    /**
     * Checks the current name, sex label and coach text against the baseline. An empty name counts
     * as unchanged: with the baseline "Ann" and the name cleared, the button stays disabled if sex
     * and coach match.
     */
    private fun switchState(
        resultName: String,
        resultSex: String,
        resultCoach: String
    ) {
        // All three must match for the disabled branch; any single difference enables the button.
        if (resultSex == primarySex
            && resultCoach == primaryCoach
            && (TextUtils.isEmpty(resultName) || resultName == primaryName)
        ) {
            findViewById<ShapeButton>(R.id.btnConfirm).shapeDrawableBuilder.setSolidGradientColors(
                ColorUtils.getColor(R.color.text_color_F1F1F1),
                ColorUtils.getColor(R.color.app_hei_eb)
            ).intoBackground()
            findViewById<ShapeButton>(R.id.btnConfirm).setEnabled(false)
            findViewById<ShapeButton>(R.id.btnConfirm).setTextColor(resources.getColor(R.color.app_hei_333))
        } else {
            findViewById<ShapeButton>(R.id.btnConfirm).shapeDrawableBuilder.setSolidGradientColors(
                ColorUtils.getColor(R.color.fitness_shape_button_start_color),
                ColorUtils.getColor(R.color.fitness_shape_button_end_color)
            ).intoBackground()
            findViewById<ShapeButton>(R.id.btnConfirm).setTextColor(resources.getColor(R.color.white))
            findViewById<ShapeButton>(R.id.btnConfirm).setEnabled(true)
        }
    }

    /**
     * Rebuilds the coach text from coachList in the same comma format as setData, then
     * re-evaluates the button. Does nothing if coachList is null.
     */
    private fun setCoachData() {
        coachList?.let {
            val coachStringBuilder = StringBuilder()
            for ((index, coachBean) in it.withIndex()) {
                if (index < it.size - 1) {
                    coachStringBuilder.append(coachBean.trainerName + ",")
                } else {
                    coachStringBuilder.append(coachBean.trainerName)
                }
            }
            findViewById<TextView>(R.id.tvCoach).text = coachStringBuilder.toString()
            switchState(
                findViewById<EditText>(R.id.etRealName).text.toString(),
                findViewById<TextView>(R.id.tvSex).text.toString(),
                findViewById<TextView>(R.id.tvCoach).text.toString()
            )
        }
    }

    override fun initListener() {
        findViewById<EditText>(R.id.etRealName).addTextChangedListener(SearchTextWatcher())
        // Drops input only when the inserted text is exactly one space; longer text containing
        // spaces is accepted as is.
        findViewById<EditText>(R.id.etRealName).filters =
            arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
                if (source == " ") "" else null
            })
        // Each click handler uses single debouncing, so repeat clicks on the same view within 1000
        // ms are ignored.
        ClickUtils.applySingleDebouncing(
            findViewById<RelativeLayout>(R.id.rlClosed),
            1000
        ) { findViewById<EditText>(R.id.etRealName).setText("") }

        ClickUtils.applySingleDebouncing(
            findViewById<RelativeLayout>(R.id.rlSex),
            1000
        ) { showSexDialog() }

        ClickUtils.applySingleDebouncing(
            findViewById<ShapeButton>(R.id.btnConfirm),
            1000
        ) {
            val charSequence: CharSequence = findViewById<EditText>(R.id.etRealName).text
            // The name is trimmed before the check, so a name of only spaces is rejected.
            if (TextUtils.isEmpty(charSequence.trim())) {
                ToastUtils.showShort(getString(R.string.real_name_hint))
                return@applySingleDebouncing
            } else if (TextUtils.isEmpty(findViewById<TextView>(R.id.tvSex).text)) {
                ToastUtils.showShort(getString(R.string.sex_hint))
                return@applySingleDebouncing
            } else {
                //构造完整的数据结构请求服务端
                sex = findViewById<TextView>(R.id.tvSex).text.toString()
                // sex was just re-read from tvSex. Any value left by scrolling the picker in a
                // cancelled dialog does not reach the request.
                buildRequest()
            }
        }

        ClickUtils.applySingleDebouncing(
            findViewById<ConstraintLayout>(R.id.rlCoach),
            1000
        ) {
            //请求教练列表
            WaitDialog.show(getString(R.string.common_commiting))
            // The fetched list is only checked for emptiness; the chooser receives the current
            // coachList as its preselection, not the fetched list.
            presenter.getCoachList(0L, branchId,
                onSuccess = {
                    WaitDialog.dismiss()
                    //无教练提示, 有教练则进入页面
                    if (it.isNotEmpty()) {
                        val mIntent = Intent()
                        mIntent.putExtra("coachList", GsonUtils.toJson(coachList))
                        mIntent.putExtra("branchId", branchId)
                        mIntent.putExtra("learnerId", learnerId)
                        mIntent.setClass(this@EditStudentAc, ChooseCoachAc::class.java)
                        // The result comes back in onActivityResult under REQUEST_CODE_1001.
                        startActivityForResult(mIntent, REQUEST_CODE_1001)
                    } else {
                        // Shown when the branch has no coaches; the chooser is not opened.
                        showNoCoachDialog()
                    }
                },
                onFailed = {
                    WaitDialog.dismiss()
                }
            )
        }
    }

    /**
     * Shows a full-screen dialog over a half-transparent mask, reusing the no-store layout with
     * the no-coach image and texts; both the cancel text and rvWell only dismiss it.
     */
    fun showNoCoachDialog() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_no_branch_store) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val rvWell = v.findViewById<RelativeLayout>(R.id.rvWell)
                val imgStore = v.findViewById<ImageView>(R.id.imgStore)
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvContent = v.findViewById<TextView>(R.id.tvContent)
                imgStore.setBackgroundResource(R.mipmap.icon_add_store_no_coach)
                tvTitle.text = getString(R.string.no_coach)
                tvContent.text = getString(R.string.fitness_add_stu_tip)
                tvCancel.text = getString(R.string.common_well)
                tvCancel.setOnClickListener {
                    dialog.dismiss()
                }
                rvWell.setOnClickListener {
                    dialog.dismiss()
                }
            }
        })
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
    }

    /**
     * Builds the edit request from the current views and fields, shows a wait dialog while it is
     * sent, and finishes the activity after a success toast. On failure it only dismisses the wait
     * dialog.
     */
    private fun buildRequest() {
        WaitDialog.show(getString(R.string.common_commiting))
        val addStudentReq = AddStudentReq()
        addStudentReq.branchId = branchId
        addStudentReq.learnerId = studentBean?.learnerId
        addStudentReq.learnerName =
            findViewById<EditText>(R.id.etRealName).text.trim().toString()
        // Maps the label back to a code: the female label gives 1, anything else gives 0, the
        // inverse of the mapping in setData.
        addStudentReq.sex = if (sex == getString(R.string.personal_female)) 1 else 0
        addStudentReq.memberAccountId = studentBean?.memberAccountId
        // With a null or empty coach list, trainerIdList is left at whatever AddStudentReq sets by
        // default.
        if (!coachList.isNullOrEmpty()) {
            addStudentReq.trainerIdList = coachList!!.map {
                it.trainerId
            }.toTypedArray()
        }
        presenter.editStudent(addStudentReq,
            onSuccess = {
                WaitDialog.dismiss()
                ToastUtils.showShort(getString(R.string.common_edit_success))
                finish()
            }, onFailed = {
                WaitDialog.dismiss()
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and a non-null Intent are checked; resultCode is not checked.
        if (requestCode == REQUEST_CODE_1001 && data != null) {
            val coachData = data.getStringExtra("coachJson")
            // The returned JSON array of coaches replaces coachList entirely.
            coachList = GsonUtils.fromJson<List<CoachBean>>(
                coachData,
                (object : TypeToken<List<CoachBean>>() {}.type)
            )

            setCoachData()
        }
    }

    /**
     * 选择性别
     */
    private fun showSexDialog() {
        // Synced from the view first, so onSinglePicker preselects the label currently shown.
        sex = findViewById<TextView>(R.id.tvSex).text.toString()
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val tvTitle: TextView = v!!.findViewById<TextView>(R.id.tvTitle)
                val tvCancel: TextView = v.findViewById<TextView>(R.id.txQx)
                val btnOk: TextView = v.findViewById<TextView>(R.id.txBc)
                val layout_content: LinearLayout = v.findViewById(R.id.layout_content)

                val sexOptions = arrayOf(
                    getString(R.string.personal_male),
                    getString(R.string.personal_female)
                )
                // Adding the picker view assigns the picker field, which the OK handler below
                // reads.
                layout_content.addView(onSinglePicker(sexOptions, "sex"))
                tvTitle.text = getString(R.string.sex_choose)
                btnOk.setOnClickListener {
                    val sexLabels = arrayOf(
                        getString(R.string.personal_male),
                        getString(R.string.personal_female)
                    )
                    // The wheel index is taken from the picker, not from sex. Index 0 gives the
                    // male label and index 1 the female label, matching the order of sexOptions.
                    val index: Int = picker.selectedIndex
                    val selectValue: String = sexLabels.get(index)
                    sex = selectValue
                    findViewById<TextView>(R.id.tvSex).text = sex

                    switchState(
                        findViewById<EditText>(R.id.etRealName).text.toString(),
                        findViewById<TextView>(R.id.tvSex).text.toString(),
                        findViewById<TextView>(R.id.tvCoach).text.toString()
                    )
                    dialog!!.dismiss()
                }
                // Cancel leaves tvSex and the button state unchanged, though the wheel listener
                // may already have changed sex.
                tvCancel.setOnClickListener { dialog!!.dismiss() }
            }
        })
            .setAllowInterceptTouch(false)
            .setTheme(DialogX.THEME.LIGHT)
            .show()
    }


    /**
     * Builds a non-looping wheel over the given labels and returns its view. For the "sex" tag it
     * preselects the label that matches sex and keeps sex updated as the wheel turns.
     */
    private fun onSinglePicker(strings: Array<String>, tag: String): View {
        picker = SinglePicker(this, strings)
        var current = 0
        picker.setCanLoop(false)
        if (tag.equals("sex")) {
            // Each pass overwrites current, so only the last label's match counts. With [male,
            // female] and sex set to female, the last pass sets current to 1; with male, it ends
            // at 0.
            for ((index, s) in strings.withIndex()) {
                current = if (s == sex) index else 0
            }
        }
        picker.setSelectedIndex(current)
        picker.setOuterLabelEnable(true)
        picker.setLineVisible(true)
        picker.setLineColor(resources.getColor(R.color.dialogLineColor))
        picker.setSelectedTextColor(resources.getColor(R.color.app_hei_333))
        picker.setUnSelectedTextColor(resources.getColor(R.color.color_918E91))
        // Updates sex while scrolling, before OK is pressed.
        picker.setOnSingleWheelListener { index, item ->
            if (tag.equals("sex")) {
                sex = item
            }
        }
        return picker.getContentView()
    }

    /**
     * Shows the presenter's error text as a toast; a null message is ignored.
     */
    override fun getError(message: String?) {
        message?.let { ToastUtils.showShort(message) }
    }

    /**
     * Watches the name field: it shows the clear button only while the text is non-empty and
     * re-runs switchState on every change.
     */
    inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(
            searchStr: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            findViewById<RelativeLayout>(R.id.rlClosed)?.visibility =
                if (searchStr == null || searchStr.isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            // The raw, untrimmed text is passed on, so a name that differs from the baseline only
            // by spaces still enables the button.
            switchState(
                "$searchStr",
                findViewById<TextView>(R.id.tvSex).text.toString(),
                findViewById<TextView>(R.id.tvCoach).text.toString()
            )
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }
}
