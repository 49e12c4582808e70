/*
 * A coach enters a student account here, has it checked through AddRoleAcPresenter and, on
 * success, goes on to CompleteStudentInfoAc. Typing toggles a clear icon and the confirm button's
 * gradient. Confirming shows a commit dialog and calls the presenter. The result comes back
 * through validateAccount or getError, and both of them call WaitDialog.dismiss.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.addStudent

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.ValidateAccount
import com.eldeza.app.ui.fragment.mi.fitness.coach.completeStudent.CompleteStudentInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.studentList.adapter.StudentListAdapter
import com.eldeza.app.util.AllUtils
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.kongzue.dialogx.dialogs.WaitDialog
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import per.goweii.actionbarex.common.ActionBarCommon

class AddStudentAc : BaseActivity<AddRoleAcPresenter>(), AddRoleAcView {
    private var adapter: StudentListAdapter? = null
    private var roleType: Int = 0
    /**
     * Keeps the clear icon and the confirm button's colours in step with whether the field holds
     * text. The button stays clickable either way, so the empty-input check sits in the click
     * handler.
     */
    inner class AccountTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Any non-empty text, even one space, shows the clear icon.
            findViewById<RelativeLayout>(R.id.rlClosed)?.visibility = if (s != null && s.length > 0)
                View.VISIBLE else View.GONE
            if (s != null && s.length > 0) {
                // Non-empty input gets the active gradient, and empty input gets the greyed one
                // also set in initView.
                findViewById<SkinCompatShapeButton>(R.id.btnConfirm).shapeDrawableBuilder
                    .setSolidGradientColors(resources.getColor(R.color.fitness_shape_button_start_color),
                        resources.getColor(R.color.fitness_shape_button_end_color))
                    .intoBackground()
            } else {
                findViewById<SkinCompatShapeButton>(R.id.btnConfirm).shapeDrawableBuilder
                    .setSolidGradientColors(resources.getColor(R.color.btn_unClick_start_color_fitness),
                        resources.getColor(R.color.btn_unClick_end_color_fitness))
                    .intoBackground()
            }
        }
    }

    override fun initPresenter(): AddRoleAcPresenter {return AddRoleAcPresenter()}

    override fun initView() {
        adapter = StudentListAdapter().apply {
            this.setType(2)
        }
        // A transparent divider of dp_14 height serves only as spacing between rows.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =  LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_14)
                .build())

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Starts with the greyed gradient because the field is empty at launch, and the watcher
        // switches it later.
        findViewById<SkinCompatShapeButton>(R.id.btnConfirm).shapeDrawableBuilder
            .setSolidGradientColors(resources.getColor(R.color.btn_unClick_start_color_fitness),
                resources.getColor(R.color.btn_unClick_end_color_fitness))
            .intoBackground()
    }

    override fun loadData() {
        findViewById<ActionBarCommon>(R.id.abc).titleTextView.text = getString(R.string.add_student)
    }

    override fun getLayoutId(): Int {return R.layout.ac_super_tube_add_role}

    private var currentState : Int = 1;
    private var memberAccountId :String = "";

    override fun initListener() {
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(AccountTextWatcher())
        // A tap within 1000 ms of the previous one is ignored, so one press sends one validation
        // request.
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeButton>(R.id.btnConfirm),1000) {
            // The empty check runs only while currentState is 1. isEmpty does not trim, so input
            // made only of spaces is still sent.
            if (currentState==1 && TextUtils.isEmpty(findViewById<EditText>(R.id.etSearch).text)){
                ToastUtils.showShort(getString(R.string.input_account_tip_1))
                return@applySingleDebouncing
            }
            // The commit dialog shows for up to six seconds (6 * 1000 ms), and the result
            // callbacks can close it sooner.
            AllUtils.showAndDismissSixDialog(getString(R.string.common_commiting),6 * 1000L)
            presenter.validateAccount(findViewById<EditText>(R.id.etSearch).text.toString())
        }

        // Clearing the text fires the watcher, which hides this icon and greys the button again.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlClosed),1000){
            findViewById<EditText>(R.id.etSearch).setText("")
        }
    }

    /**
     * A null message shows no toast, but the wait dialog is still dismissed.
     */
    override fun getError(message: String?) {
        if (message != null) {
            ToastUtils.showShort(message)
        }
        WaitDialog.dismiss()
    }

    /**
     * Only code 200 goes further. memberAccountId is stored before the isIsError check, so it
     * changes even when the account is rejected.
     */
    override fun validateAccount(validateAccount: ValidateAccount) {
        WaitDialog.dismiss()
        if (validateAccount.code==200){
            memberAccountId= validateAccount.data.memberAccountId
            if (validateAccount.data.isIsError){
                ToastUtils.showLong(validateAccount.data.errorMsg)
                return
            }else {
                var intent = Intent(this,CompleteStudentInfoAc::class.java)
                // Forwards the trainerId this activity was started with, or 0 if it was started
                // without one.
                intent.putExtra("trainerId", getIntent().getLongExtra("trainerId",0))
                intent.putExtra("memberAccountId", memberAccountId)
                startActivity(intent)
            }
        }else{
            // A non-200 reply shows the top-level msg, not data.errorMsg.
            ToastUtils.showShort(validateAccount.msg)
        }
    }

}
