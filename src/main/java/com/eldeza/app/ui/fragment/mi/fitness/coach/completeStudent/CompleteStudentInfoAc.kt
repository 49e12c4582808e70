/*
 * Collects a student's real name and sex, then asks the presenter to add that student as a learner
 * under a trainer. The trainer id and platform account id come from the launching intent in
 * initView. The name comes from etRealName, and the sex from a bottom-sheet wheel picker that
 * writes into the shared sex field and tvSex. Each name edit and each picker save re-runs
 * checkCommitBtnState to recolour the confirm button, while the confirm click checks both fields
 * again before calling the presenter, whose answer comes back through addLearner or getError.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.completeStudent

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.addapp.pickers.picker.SinglePicker

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.AddLearner
import com.eldeza.app.ui.fragment.mi.fitness.coach.studentList.StudentListAc
import com.eldeza.app.util.AllUtils
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import kotlinx.android.synthetic.main.ac_super_tube_complete_student_info2.*

class CompleteStudentInfoAc : BaseActivity<CompleteStudentInfoAcPresenter>(), CompleteStudentInfoAcView {

    private var trainerId: Long = 0//教练id
    private val REQUEST_CODE_1001: Int = 1001
    private var memberAccountId: String = ""//平台账号id
    private var sex: String = ""//性别

    override fun initPresenter(): CompleteStudentInfoAcPresenter {
        return CompleteStudentInfoAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_complete_student_info2
    }

    override fun initView() {
        // If the extra is missing, getStringExtra returns null and null.toString() gives the text
        // "null", so this field is never null.
        memberAccountId = intent.getStringExtra("memberAccountId").toString()
        // Falls back to 0 when the intent carries no trainerId.
        trainerId = intent.getLongExtra("trainerId", 0)
    }

    override fun loadData() {

    }

    override fun initListener() {
        initTextWatcher()
        // The 1000 ms debounce ignores repeat taps within a second, so quick double taps do not
        // post the request twice.
        ClickUtils.applySingleDebouncing(btnConfirm, 1000) {//添加学员
            if (TextUtils.isEmpty(etRealName.text)) {
                ToastUtils.showShort(getString(R.string.real_student_name_hint))
                return@applySingleDebouncing
            }
            if (TextUtils.isEmpty(tvSex.text)) {
                ToastUtils.showShort(getString(R.string.sex_hint))
                return@applySingleDebouncing
            }
            AllUtils.showAndDismissSixDialog(getString(R.string.common_commiting), 6000)
            // The sex code is 0 only when tvSex's text equals that escaped literal exactly, and 1
            // for any other text; the picker fills tvSex from string resources, so this depends on
            // the male resource matching the literal.
            presenter.addLearner(
                etRealName.text.toString(),
                memberAccountId,
                if (tvSex.text=="\u7537") 0 else 1,
                trainerId
            )
        }

        ClickUtils.applySingleDebouncing(rlSex, 1000) {//选择性别
            showSexDialog()
        }
    }

    /**
     * 添加监听
     */
    private fun initTextWatcher() {
        etRealName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                checkCommitBtnState()
            }

            override fun afterTextChanged(s: Editable) {

            }

        })

    }

    /**
     * 检查提交按钮状态
     */
    private fun checkCommitBtnState() {
        // Only the colours change here and the shown code never disables the button, which is why
        // the click handler validates the fields again.
        if (!TextUtils.isEmpty(etRealName.text)&&!TextUtils.isEmpty(tvSex.text)) {
            btnConfirm.textColorBuilder
                .setTextColor(resources.getColor(R.color.white)).intoTextColor()
            btnConfirm.shapeDrawableBuilder
                .setSolidGradientColors(
                    resources.getColor(R.color.fitness_shape_button_start_color),
                    resources.getColor(R.color.fitness_shape_button_end_color)
                )
                .intoBackground()
        } else {
            btnConfirm.textColorBuilder
                .setTextColor(resources.getColor(R.color.app_hei_333)).intoTextColor()
            btnConfirm.shapeDrawableBuilder
                .setSolidGradientColors(
                    resources.getColor(R.color.text_color_F1F1F1),
                    resources.getColor(R.color.app_hei_eb)
                )
                .intoBackground()
        }
    }

    /**
     *性别dialog
     */
    private fun showSexDialog() {
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness) {
            override fun onBind(dialog: BottomDialog?, v: View) {
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val txQx = v.findViewById<TextView>(R.id.txQx)
                val txBc = v.findViewById<TextView>(R.id.txBc)
                val llPicker = v.findViewById<LinearLayout>(R.id.llPicker)

                //性别
                llPicker.addView(
                    onSinglePicker(
                        arrayOf(
                            getString(R.string.personal_male),
                            getString(R.string.personal_female)
                        ), "sex"
                    )
                )
                tvTitle.text = getString(R.string.sex_choose)

                txBc.setOnClickListener {  //保存
                    // The save handler reads the wheel's current index instead of trusting the sex
                    // field. This array must hold the same strings in the same order as the one
                    // given to onSinglePicker, or the index maps to the wrong value.
                    sex = arrayOf(
                        getString(R.string.personal_male),
                        getString(R.string.personal_female)
                    )[picker.selectedIndex]
                    tvSex.text=sex
                    checkCommitBtnState()
                    dialog!!.dismiss()
                }
                // Cancel leaves tvSex unchanged, although scrolling the wheel has already
                // overwritten sex through the wheel listener.
                txQx.setOnClickListener { dialog!!.dismiss() }
            }
        }).
            setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    // Each showSexDialog call replaces this with a new picker; reading it before the first dialog
    // is built throws, since it is lateinit.
    lateinit var picker: SinglePicker<String>

    /**
     * 显示选择器
     */
    private fun onSinglePicker(items: Array<String>, type: String): View {
        picker = SinglePicker(this, items)
        var selectedIndex = 0
        picker.canLoop = false //禁用循环
        when (type) {
            "sex" -> {
                for ((index, value) in items.withIndex()) {
                    // Each pass overwrites selectedIndex, so only the last item decides. With
                    // [male, female], a sex equal to the female string gives 1, and anything else,
                    // including the male string, gives 0.
                    selectedIndex = if (value == sex) index else 0
                }
            }
        }
        picker.selectedIndex = selectedIndex
        picker.setOuterLabelEnable(true)
        picker.setLineVisible(true)
        picker.lineColor = resources.getColor(R.color.dialogLineColor)
        picker.selectedTextColor =
            resources.getColor(R.color.app_hei_333)
        picker.unSelectedTextColor =
            resources.getColor(R.color.color_918E91)
        // Scrolling writes the item into sex at once, before save or cancel is pressed.
        picker.setOnSingleWheelListener { index, item ->
            when (type) {
                "sex" -> {
                    sex = item
                }
            }
        }
        return picker.contentView
    }

    // The message is ignored; the only effect is closing the wait dialog.
    override fun getError(message: String) {
        WaitDialog.dismiss()
    }

    // Only code 200 with isData true closes the wait dialog, shows success and finishes activities
    // above StudentListAc, keeping StudentListAc itself open. Code 200 with isData false does
    // nothing here. Any other code shows the server's msg and leaves the wait dialog as it is.
    override fun addLearner(addLearner: AddLearner) {
        if (addLearner.code == 200) {
            if (addLearner.isData){
                WaitDialog.dismiss()
                ToastUtils.showLong(resources.getString(R.string.fitness_student_invite_successful))
                ActivityUtils.finishToActivity(StudentListAc::class.java, false)
            }

        } else {
            ToastUtils.showLong(addLearner.msg)
        }
    }

}
