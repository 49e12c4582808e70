/*
 * Screen that takes an account typed into a search field, has the presenter validate it, and on
 * success opens a follow-up screen with the account serialized as JSON. loadData reads roleType,
 * branchId and an optional steward JSON from the intent extras and sets the title. The confirm
 * handler then uses roleType to choose student validation, which forwards branchId to
 * CompleteStudentInfoAc, or coach validation, which forwards the steward JSON to
 * CompleteCoachInfoAc. AccountTextWatcher keeps the confirm button's enabled state and the clear
 * icon in step with the search text. Errors from either validation are shown as short toasts.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.supertube.bean.RoleType
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach.CompleteCoachInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.ValidateAccountInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentListAdapter
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import kotlinx.android.synthetic.main.ac_super_tube_add_role.*

class AddRoleAc : BaseActivity<AddRoleAcPresenter>(), AddRoleAcView {
    // Any value other than RoleType.STUDENT.TYPE takes the coach branch, both for the title and
    // for the confirm handler.
    private var roleType: Int = 0

    // 所属门店ID
    var branchId: Long = 0

    private var adapter: StudentListAdapter? = null

    // 使用门店信息跳转完善教练信息时，使用门店信息初始化
    var storeStewardInfoJson: String? = null

    // 搜索的教练或员工信息
    var accountInfo: ValidateAccountInfoBean? = null

    override fun initPresenter(): AddRoleAcPresenter {
        return AddRoleAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_add_role
    }

    override fun initView() {
        // Sets the button from the field's starting text, so an empty field starts with the button
        // disabled.
        setConfirmBtnState()
        // Both click callbacks are empty lambdas, so tapping a list item has no effect on this
        // screen.
        adapter = StudentListAdapter({ _, _ ->

        }, {
        }).apply {
            setType(2)
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        // A transparent divider sized by dp_14 acts purely as spacing between rows.
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_14)
                .build()
        )
        recyclerView.adapter = adapter
    }

    override fun loadData() {
        // A missing "roleType" key reads as 0. If there are no extras at all, the line below
        // throws.
        roleType = intent.extras?.getInt("roleType")!!
        // A missing "branchId" key reads as 0, and that 0 is forwarded unchanged to the student
        // screen.
        branchId = intent.extras!!.getLong("branchId")
        // Stays null when the key is absent. Only the coach path uses it.
        storeStewardInfoJson = intent.extras?.getString("storeStewardInfo")
        if (roleType == RoleType.STUDENT.TYPE) {
            abc.titleTextView.text = getString(R.string.add_student)
        } else {
            abc.titleTextView.text = getString(R.string.add_coach)
        }
    }

    override fun initListener() {
        etSearch.addTextChangedListener(AccountTextWatcher())
        // Clicks within 1000 ms of the last one are ignored, so a double tap cannot start two
        // validations or open the next screen twice.
        ClickUtils.applySingleDebouncing(btnConfirm, 1000L) {
            // Unlike setConfirmBtnState, this check does not trim, so the text is sent to
            // validation exactly as typed, surrounding spaces included.
            if (TextUtils.isEmpty(etSearch.text)) {
                ToastUtils.showShort(getString(R.string.input_account_tip_1))
                return@applySingleDebouncing
            }

            if (roleType == RoleType.STUDENT.TYPE) {
                // The first lambda receives the validated account. The trailing lambda receives
                // the failure message.
                presenter.validateStudentAccount(
                    etSearch.text.toString(),
                    { info: ValidateAccountInfoBean ->
                        accountInfo = info

                        val bundle = Bundle()
                        // Serialized so the next screen can rebuild the ValidateAccountInfoBean
                        // from the "accountInfo" string extra.
                        bundle.putString("accountInfo", GsonUtils.toJson(accountInfo))
                        bundle.putLong("branchId", branchId)
                        ActivityUtils.startActivity(bundle, CompleteStudentInfoAc::class.java)
                    },
                ) {
                    getError(it)
                }
            } else {
                presenter.validateCoachAccount(
                    etSearch.text.toString(),
                    { info: ValidateAccountInfoBean ->
                        accountInfo = info

                        val bundle = Bundle()
                        bundle.putString("accountInfo", GsonUtils.toJson(accountInfo))
                        // The steward JSON is added only when it is non-empty, so for null or ""
                        // the coach screen finds no "storeStewardInfo" key at all.
                        if (!TextUtils.isEmpty(storeStewardInfoJson)) {
                            bundle.putString("storeStewardInfo", storeStewardInfoJson)
                        }
                        ActivityUtils.startActivity(bundle, CompleteCoachInfoAc::class.java)
                    },
                ) {
                    getError(it)
                }
            }
        }

        // Clearing the text triggers the watcher, which hides rlClosed and disables the button
        // again.
        ClickUtils.applySingleDebouncing(rlClosed, 1000L) {
            etSearch.setText("")
        }
    }

    // A null message is dropped, so a failure without a message shows no toast.
    override fun getError(message: String?) {
        if (message != null)
            ToastUtils.showShort(message)
    }

    /**
     * 设置按钮状态
     */
    private fun setConfirmBtnState() {
        val text: Editable = etSearch.text
        // The text is trimmed first, so "   " counts as empty and the button stays disabled with
        // the unclickable gradient.
        if (TextUtils.isEmpty(text.trim().toString())) {
            btnConfirm.isEnabled = false
            btnConfirm.setSolidGradientColors(
                R.color.btn_unClick_start_color_fitness,
                R.color.btn_unClick_end_color_fitness
            )
        } else {
            btnConfirm.isEnabled = true
            btnConfirm.setSolidGradientColors(
                R.color.fitness_shape_button_start_color,
                R.color.fitness_shape_button_end_color
            )
        }
    }

    inner class AccountTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Visibility uses the untrimmed text. Typing a single space shows the clear icon while
            // the confirm button stays disabled.
            rlClosed?.visibility = if (s != null && s.isNotEmpty()) View.VISIBLE else View.GONE
            s?.let {
                // Recomputed on every edit. It reads etSearch directly rather than s.
                setConfirmBtnState()
            }
        }

        override fun afterTextChanged(editable: Editable?) {

        }
    }
}
