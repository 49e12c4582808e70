/*
 * Screen for adding a branch store: the user enters a branch name in a bottom input dialog and may
 * pick one coach as manager on a separate chooser screen. The name is kept only in the
 * tvBranchName text view and the chosen coach in chooseCoach, and both are read back when confirm
 * is tapped. setConfirmBtnState sets the confirm button's state from the name text at start and
 * again after each save from the name dialog. Picking a manager first asks the presenter for the
 * coach list, and the submit goes through the presenter's addSubBranch with success and failure
 * callbacks.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.addstore

import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * Description: 新增分店
 */
class AddBranchStoreAc : BaseActivity<AddBranchStoreAcPresenter>(), AddBranchStoreAcView {
    /**
     * Request code that ties the coach chooser's result to onActivityResult; results with any
     * other request code are ignored there.
     */
    private val REQUEST_CODE_1001 = 1001
    /**
     * Coach picked as branch manager; null means none is chosen, and the submit then sends trainer
     * id 0 and account id 0.
     */
    private var chooseCoach: CoachBean? = null
    override fun initPresenter(): AddBranchStoreAcPresenter {
        return AddBranchStoreAcPresenter()
    }

    override fun getError(message: String?) {
        message?.let { ToastUtils.showShort(it) }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_add_branch_store
    }

    override fun initView() {
        setConfirmBtnState()
    }

    override fun initListener() {
        // Each tap target is debounced for 1000 ms, so a quick double tap does not open two
        // dialogs or send two requests.
        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.rlBranchName), 1000) {
            showBranchNameDialog()
        }
        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.rlManager), 1000) {
            // The callback runs only when the request succeeds and the server reports success; on
            // failure nothing opens, and at most an error toast appears through getError.
            presenter.getCoachList { coachList ->
                if (coachList.isEmpty()) {
                    showNoCoachDialog()
                    return@getCoachList
                }
                val intent = Intent()
                // The current choice is sent as JSON, together with branchId 0, only when a coach
                // is already chosen; with no choice, neither extra is set.
                if (chooseCoach != null) {
                    intent.putExtra("branchId", 0)
                    intent.putExtra("chooseCoach", GsonUtils.toJson(chooseCoach))
                }
                intent.setClass(this, ChooseSingleCoachAc::class.java)
                startActivityForResult(intent, REQUEST_CODE_1001)
            }

        }
        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.btnConfirm), 1000) {
            // Checks the name again at submit time; isEmpty does not trim here, unlike
            // setConfirmBtnState, but the dialog's save already rejects blank names.
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.tvBranchName).text)) {
                ToastUtils.showShort(getString(R.string.input_branch_store_name))
                return@applySingleDebouncing
            }
            // The wait dialog is dismissed in both callbacks; on success the activity finishes,
            // and on failure it stays open so the user can submit again.
            WaitDialog.show(getString(R.string.common_commiting))
            // With no coach chosen, trainer id falls back to 0 and account id to 0L, so a name
            // with no manager sends trainerId 0 and memberAccountId 0.
            presenter.addSubBranch(
                findViewById<TextView>(R.id.tvBranchName).text.toString(),
                chooseCoach?.trainerId ?: 0,
                if (chooseCoach != null) chooseCoach?.memberAccountId else 0L,
                onSuccess = {
                    WaitDialog.dismiss()
                    ToastUtils.showShort(getString(R.string.add_branch_store_sucess))
                    finish()
                },
                onFailed = {
                    WaitDialog.dismiss()
                }
            )
        }
    }

    override fun loadData() {

    }

    /**
     * Enables confirm only when the displayed name has non-whitespace text, and switches its
     * gradient between the inactive and the active color pair to match.
     */
    private fun setConfirmBtnState() {
        val tvBranchNameContent = findViewById<TextView>(R.id.tvBranchName).text
        if (TextUtils.isEmpty(tvBranchNameContent.trim())) {
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm).isEnabled = false
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm).setSolidGradientColors(
                R.color.btn_unClick_start_color_fitness,
                R.color.btn_unClick_end_color_fitness
            )
        } else {
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm).isEnabled = true
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm).setSolidGradientColors(
                R.color.fitness_shape_button_start_color,
                R.color.fitness_shape_button_end_color
            )
        }
    }

    /**
     * Full-screen dialog shown when the coach list is empty; tapping its button or anywhere on the
     * root layout closes it.
     */
    internal fun showNoCoachDialog() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_no_branch_store) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val layout = v.findViewById<RelativeLayout>(R.id.rootView)
                val ivIcon = v.findViewById<ImageView>(R.id.iv_icon)
                val tvTitle = v.findViewById<TextView>(R.id.tv_title)
                val tvTip = v.findViewById<TextView>(R.id.tv_tip)
                ivIcon.setBackgroundResource(R.mipmap.icon_add_store_no_coach)
                tvTitle.setText(getString(R.string.no_coach))
                tvTip.setText(getString(R.string.fitness_add_sub_store_tip))
                tvCancel.setText(getString(R.string.common_well))
                tvCancel.setOnClickListener {
                    dialog.dismiss()
                }
                layout.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }).setMaskColor(
            getResources().getColor(R.color.color_transparent_50)
        ).setFullScreen(true)
    }


    /**
     * 分店名弹框
     */
    private fun showBranchNameDialog() {
        // Bottom dialog for editing the branch name: it is filled from tvBranchName, limited to 18
        // characters, and writes back to tvBranchName only when save is tapped with non-blank
        // text.
        BottomDialog(object :
            OnBindView<BottomDialog?>(R.layout.layout_fitness_dialog_input) {
            override fun onBind(dialog: BottomDialog?, v: View) {
                val tvCancel: TextView = v.findViewById(R.id.tvCancel)
                val tvSave: TextView = v.findViewById(R.id.tvSave)
                val tvCount: TextView = v.findViewById(R.id.tvCount)
                val etInput: EditText = v.findViewById(R.id.etInput)
                val tvTitle: TextView = v.findViewById(R.id.tv_title)
                val rlClosed: RelativeLayout = v.findViewById(R.id.rlClosed)

                rlClosed.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        etInput.setText("")
                    }
                })
                // The clear button shows only when a name is already set; tapping it empties the
                // input, which fires onTextChanged and hides the button again.
                if (rlClosed != null) {
                    rlClosed!!.setVisibility(
                        if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tvBranchName).text)) View.VISIBLE else View.GONE
                    )
                }
                // LengthFilter caps both typing and setText at 18 characters, matching the /18
                // counter, so the prefill below also passes through this filter.
                etInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(18))

                tvTitle.text = getString(R.string.branch_store_name)
                etInput.hint = getString(R.string.input_branch_store_name)

                etInput.setText(findViewById<TextView>(R.id.tvBranchName).text)

                // The counter starts from the current name's length; for example, a 5-character
                // name shows 5/18.
                tvCount.text =
                    "${findViewById<TextView>(R.id.tvBranchName).text.length}" + "/18"
                // Save starts enabled only when the prefill is non-empty; whitespace-only text
                // still enables it, which is why the save handler trims and rejects such input.
                if (!TextUtils.isEmpty(etInput.text)) {
                    tvSave.isEnabled = true
                    tvSave.setTextColor(resources.getColor(R.color.color_3DBAF4))
                } else {
                    tvSave.isEnabled = false
                    tvSave.setTextColor(resources.getColor(R.color.color_ABABAB))
                }
                etInput.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {


                    }

                    // Keeps the clear button, the counter and the save state in step with each
                    // edit; empty input shows 0/18 and disables save.
                    override fun onTextChanged(
                        inputStr: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        if (rlClosed != null) {
                            rlClosed!!.setVisibility(
                                if (inputStr != null && inputStr.length > 0)
                                    View.VISIBLE else View.GONE
                            )

                        }
                        if (inputStr != null && inputStr.length > 0) {
                            tvCount.text = "${inputStr.length}" + "/18"
                            tvSave.isEnabled = true
                            tvSave.setTextColor(getResources().getColor(R.color.color_3DBAF4))
                        } else {
                            tvSave.isEnabled = false
                            tvCount.text = "0/18"
                            tvSave.setTextColor(getResources().getColor(R.color.color_ABABAB))
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }


                })


                tvCancel.setOnClickListener {
                    dialog!!.dismiss()
                }
                tvSave.setOnClickListener {
                    if (TextUtils.isEmpty(etInput.text.trim())) {
                        ToastUtils.showShort(getString(R.string.input_branch_store_name))
                        return@setOnClickListener
                    }
                    // After start, writing the name here and then calling setConfirmBtnState is
                    // the only step that can re-enable confirm; the untrimmed text is stored, so
                    // surrounding spaces are kept.
                    findViewById<TextView>(R.id.tvBranchName).text = etInput.text
                    setConfirmBtnState()
                    dialog!!.dismiss()
                }
            }

        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT)
            .show()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles the coach chooser's result whenever it carries data, whatever the resultCode.
        if (requestCode == REQUEST_CODE_1001 && data != null) {
            val jsonStr = data.getStringExtra("chooseCoach")
            // A non-empty chooseCoach extra replaces the choice and shows the coach's trainerName;
            // a missing or empty one clears both the choice and the manager label.
            if (!TextUtils.isEmpty(jsonStr)) {
                chooseCoach = GsonUtils.fromJson(jsonStr, CoachBean::class.java)
                findViewById<TextView>(R.id.tvManager).text = chooseCoach?.trainerName
            } else {
                chooseCoach = null
                findViewById<TextView>(R.id.tvManager).text = ""
            }
        }
    }

}
