/*
 * Collects a new student's real name, sex and optional coaches, then submits an add-student
 * request through the presenter and returns to the student list. loadData reads the branch id and
 * account JSON from the launching intent. The coach row first fetches the branch's coaches and
 * opens ChooseCoachAc only if any exist; its JSON result fills chooseCoachList and the coach
 * label. The sex bottom dialog shares the picker and sex fields with onSinglePicker, so a fresh
 * picker is built each time the dialog binds.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent

import android.content.Intent
import android.text.InputFilter
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.addapp.pickers.picker.SinglePicker
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.AccountInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.AddStudentReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentListAc
import com.google.gson.reflect.TypeToken
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import kotlinx.android.synthetic.main.ac_super_tube_complete_student_info.*

class CompleteStudentInfoAc : BaseActivity<CompleteStudentInfoAcPresenter>(),
    CompleteStudentInfoAcView {

    // Null until ChooseCoachAc returns a result; it is passed back to the chooser as the current
    // selection and mapped to trainer ids on submit.
    var chooseCoachList: List<CoachBean>? = null
    // Reassigned on every sex dialog bind; the dialog's save button reads its selectedIndex, so it
    // is only touched after onSinglePicker has run.
    lateinit var picker: SinglePicker<String>
    // Matched in onActivityResult to recognise the coach chooser's result.
    val REQUEST_CODE_1001 = 1001
    // Set in loadData; becomes null when the intent has no extras at all, and 0 when extras exist
    // without this key.
    var branchId: Long? = 0
    // Holds the picker's current label; the wheel listener updates it on every scroll, and
    // onSinglePicker uses it to pick the starting row.
    private var sex: String = ""
    // Parsed from the "accountInfo" JSON extra; only its memberAccountId is used, in the submit
    // request.
    private var accountInfo: AccountInfoBean? = null


    override fun getLayoutId(): Int = R.layout.ac_super_tube_complete_student_info

    override fun initPresenter(): CompleteStudentInfoAcPresenter {
        return CompleteStudentInfoAcPresenter()
    }

    override fun initView() {
    }

    override fun loadData() {
        branchId = intent.extras?.getLong("branchId")
        accountInfo = GsonUtils.fromJson(
            intent.extras?.getString("accountInfo"), AccountInfoBean::class.java
        )
        // Defaults the picker to the male row; tvSex keeps its layout text until the dialog's save
        // button is pressed.
        sex = getString(R.string.personal_male)
    }

    override fun initListener() {
        initTextWatcher()
        // Checks run in order, so an empty name is reported before a missing sex, and the request
        // is built only when both pass.
        ClickUtils.applySingleDebouncing(btnConfirm, 1000) {
            val realName = etRealName.text
            // Trimming rejects a name made only of whitespace, for example text pasted in from
            // elsewhere.
            if (TextUtils.isEmpty(realName.trim())) {
                ToastUtils.showShort(getString(R.string.real_name_hint))
                return@applySingleDebouncing
            }
            if (TextUtils.isEmpty(tvSex.text)) {
                ToastUtils.showShort(getString(R.string.sex_hint))
                return@applySingleDebouncing
            }
            buildRequest()
        }
        ClickUtils.applySingleDebouncing(rlSex, 1000) {
            showSexDialog()
        }
        ClickUtils.applySingleDebouncing(rlCoach, 1000) {
            // The wait dialog is closed either by getCoachListCallBack or by the failure lambda.
            WaitDialog.show(getString(R.string.common_commiting))
            presenter.getCoachList(0, branchId, this::getCoachListCallBack, {
                WaitDialog.dismiss()
            })
        }
        ClickUtils.applySingleDebouncing(rlClosed, 1000) {
            // Clearing the text fires onTextChanged, which hides this clear button and greys the
            // confirm button again.
            etRealName.setText("")
        }

    }

    /**
     * 获取教练列表
     */
    private fun getCoachListCallBack(coachList: List<CoachBean>) {
        WaitDialog.dismiss()
        // The fetched list only decides whether the chooser opens; the chooser is handed the
        // previous selection, not this list.
        if (coachList.isNotEmpty()) {
            val intent = Intent()
            intent.putExtra("coachList", GsonUtils.toJson(chooseCoachList))
            intent.putExtra("branchId", branchId)
            intent.setClass(this, ChooseCoachAc::class.java)
            startActivityForResult(intent, REQUEST_CODE_1001)
        } else {
            showNoCoachDialog()
        }
    }

    private fun showNoCoachDialog() {
        // Reuses the no-branch-store layout, replacing its icon, title, tip and button text for
        // the no-coach case; both cancel and close just dismiss.
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_no_branch_store) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val cancelTv = v.findViewById<TextView>(R.id.tvCancel)
                val closeRl = v.findViewById<RelativeLayout>(R.id.rlClosed)
                val imgIcon = v.findViewById<ImageView>(R.id.imgIcon)
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvTips = v.findViewById<TextView>(R.id.tvTips)
                imgIcon.setBackgroundResource(R.mipmap.icon_add_store_no_coach)
                tvTitle.text = getString(R.string.no_coach)
                tvTips.text = getString(R.string.fitness_add_stu_tip)
                cancelTv.text = getString(R.string.common_well)
                cancelTv.setOnClickListener {
                    dialog.dismiss()
                }
                closeRl.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
    }

    /**
     * 提交添加学员
     */
    private fun buildRequest() {
        WaitDialog.show(getString(R.string.common_commiting))
        val addStudentReq = AddStudentReq()
        addStudentReq.branchId = branchId
        addStudentReq.learnerName = etRealName.text.trim().toString()
        // Female label gives 1 and anything else gives 0, so tvSex showing the male label sends 0.
        addStudentReq.sex = if (tvSex.text.toString() == getString(R.string.personal_female)) 1 else 0
        addStudentReq.memberAccountId = accountInfo?.memberAccountId
        // trainerIdList is left unset when no coaches were chosen or the chooser returned an empty
        // list.
        if (chooseCoachList?.isNotEmpty() == true) {
            addStudentReq.trainerIdList =
                chooseCoachList!!.map { it.trainerId }.toTypedArray()
        }
        // On failure only the wait dialog is closed; the form keeps its input so the user can
        // retry.
        presenter.addStudent(addStudentReq, this::addStudentCallBack, {
            WaitDialog.dismiss()
        })
    }

    /***
     * 添加学员成功
     */
    private fun addStudentCallBack() {
        WaitDialog.dismiss()
        ToastUtils.showShort(getString(R.string.fitness_student_invite_successful))
        val intent = Intent(context, StudentListAc::class.java)
        // With CLEAR_TOP, if StudentListAc is already in the task, the activities above it, this
        // one included, are finished.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        ActivityUtils.startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any return that carries data replaces the current coach
        // selection.
        if (requestCode == REQUEST_CODE_1001) {
            if (data != null) {
                val json = data.getStringExtra("coachJson")
                val type = object : TypeToken<List<CoachBean>>() {}.type
                chooseCoachList = GsonUtils.fromJson<List<CoachBean>>(json, type)
                val stringBuffer = StringBuilder()
                // Joins names with commas and no trailing separator: names A, B, C at indices 0–2
                // give "A,B,C", because only index 2 equals size minus one.
                chooseCoachList?.forEachIndexed { index, coachBean ->
                    if (index < (chooseCoachList?.size ?: 0) - 1) {
                        stringBuffer.append(coachBean.trainerName + ",")
                    } else {
                        stringBuffer.append(coachBean.trainerName)
                    }
                }
                tvCoach.text = stringBuffer.toString()
            }
        }
    }

    private fun initTextWatcher() {
        // Input equal to exactly one space is replaced by an empty string, so typed spaces are
        // dropped; returning null keeps any other input unchanged.
        etRealName.filters = arrayOf<InputFilter>(InputFilter { source, start, end, dest, dstart, dend ->
            if (source == " ") {
                //判断是否是空格，是则字符串为空
                return@InputFilter ""
            }
            null
        })
        etRealName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(searchStr: CharSequence, i: Int, i1: Int, i2: Int) {
                // The clear button shows only while the field has text; the safe call tolerates
                // the view being absent.
                rlClosed?.visibility = if (searchStr.isNotEmpty()) View.VISIBLE else View.GONE
                checkCommitBtnState()
            }

            override fun afterTextChanged(editable: Editable) {}
        })
    }

    // Only changes colours: grey when name or sex is empty, gradient otherwise. The button stays
    // clickable, and the click handler repeats the checks.
    private fun checkCommitBtnState() {
        if (TextUtils.isEmpty(etRealName.text) || TextUtils.isEmpty(tvSex.text)) {
            btnConfirm.textColorBuilder.setTextColor(resources.getColor(R.color.app_hei_333))
                .intoTextColor()
            btnConfirm.shapeDrawableBuilder.setSolidGradientColors(
                resources.getColor(R.color.text_color_F1F1F1),
                resources.getColor(R.color.app_hei_eb)
            )
                .intoBackground()
        } else {
            btnConfirm.textColorBuilder.setTextColor(resources.getColor(R.color.white))
                .intoTextColor()
            btnConfirm.shapeDrawableBuilder.setSolidGradientColors(
                resources.getColor(R.color.fitness_shape_button_start_color),
                resources.getColor(R.color.fitness_shape_button_end_color)
            )
                .intoBackground()
        }
    }

    // Null error messages are ignored rather than shown as an empty toast.
    override fun getError(message: String?) {
        message?.let { ToastUtils.showShort(it) }
    }

    private fun showSexDialog() {
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog_fitness) {

            override fun onBind(dialog: BottomDialog, v: View) {
                val title = v.findViewById<TextView>(R.id.tvTitle)
                val close = v.findViewById<TextView>(R.id.txQx)
                val txBc = v.findViewById<TextView>(R.id.txBc)
                val pickerview =
                    v.findViewById<LinearLayout>(R.id.pickerview)
                val sexOptions = arrayOf(
                    getString(R.string.personal_male),
                    getString(R.string.personal_female),
                )
                // A new picker view is built on every bind and replaces the field picker, which
                // the save button below reads.
                pickerview.addView(onSinglePicker(sexOptions, "sex"))
                title.text = getString(R.string.sex_choose)

                txBc.setOnClickListener {
                    // Maps the selected index back to a label through the same two-item order as
                    // sexOptions, so index 1 means female.
                    val selectedSex = arrayOf(
                        getString(R.string.personal_male),
                        getString(R.string.personal_female)
                    )[picker.selectedIndex]
                    sex = selectedSex
                    tvSex.text = sex
                    checkCommitBtnState()
                    dialog.dismiss()
                }
                // Cancel leaves tvSex unchanged, but scrolling has already written sex, so the
                // next dialog opens on the scrolled row.
                close.setOnClickListener { dialog.dismiss() }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    private fun onSinglePicker(
        data: Array<String>,
        type: String
    ): View {
        var index = 0
        picker = SinglePicker(this, data)
        picker.setCanLoop(false)
        // Each pass overwrites index, so the last item decides: with sex set to female, i=0 gives
        // 0 and then i=1 gives 1; with male, both passes give 0.
        if (type == "sex") {
            data.forEachIndexed { i, item ->
                index = if (item == sex) i else 0
            }
        }
        picker.selectedIndex = index
        picker.setOuterLabelEnable(true)
        picker.lineVisible = true
        picker.setLineColor(resources.getColor(R.color.dialogLineColor))
        picker.selectedTextColor = resources.getColor(R.color.app_hei_333)
        picker.unSelectedTextColor = resources.getColor(R.color.color_918E91)
        // Keeps sex in step with the wheel even before save is pressed; only the "sex" type is
        // handled.
        picker.setOnSingleWheelListener { index, item ->
            when (type) {
                "sex" -> sex = item
            }
        }
        // The caller adds this view to the dialog's picker container.
        return picker.contentView
    }
}
