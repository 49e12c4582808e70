/*
 * Edits an existing branch store: loadData parses a BranchStoreBean from the "branchInfo" extra,
 * fills the name and manager fields, and seeds chooseCoach from the stored trainer. The name is
 * changed in a bottom input dialog that only writes back to tvBranchName. The manager is picked in
 * ChooseSingleCoachAc and returned through onActivityResult. The action bar's right text submits
 * the on-screen name, chooseCoach and branchId to the presenter. The delete button confirms before
 * deleting, and both requests show a WaitDialog and finish the screen only on success.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.editstore

import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.addstore.ChooseSingleCoachAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.bean.BranchStoreBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView

import per.goweii.actionbarex.common.ActionBarCommon

class EditStoreAc : BaseActivity<EditStoreAcPresenter>(), EditStoreAcView {


    /**
     * Matched in onActivityResult to recognise the result from the coach picker.
     */
    private val REQUEST_CODE_1001 = 1001

    /**
     * Stays null when the extra is missing or empty, so edit and delete then pass a null branchId.
     */
    private var branchInfo: BranchStoreBean? = null
    /**
     * Current manager; null means no manager and is submitted as trainerId 0 and memberAccountId
     * 0.
     */
    private var chooseCoach:CoachBean? = null

    override fun initPresenter(): EditStoreAcPresenter {
        return EditStoreAcPresenter()
    }

    override fun getError(message: String?) {
        message ?: return
        ToastUtils.showShort(message)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_edit_branch_store
    }

    override fun initView() {
    }

    override fun loadData() {
        var bundle = intent.getExtras()
        var branchInfoJson = bundle?.getString("branchInfo")
        if (branchInfoJson.isNullOrEmpty().not()) {
            branchInfo = GsonUtils.fromJson(branchInfoJson,BranchStoreBean::class.java)
            findViewById<TextView>(R.id.tvBranchName).text = branchInfo?.branchName
            findViewById<TextView>(R.id.tvManager).text = branchInfo?.trainerName
            // A coach is only built when the branch already has a named trainer, so a branch
            // without one opens with chooseCoach null and an empty manager field.
            if (branchInfo?.trainerName.isNullOrEmpty().not()) {
                chooseCoach = CoachBean(
                    trainerId = branchInfo?.trainerId!!,
                    trainerName = branchInfo?.trainerName,
                    memberAccountId = branchInfo?.memberAccountId
                )
            }
        }
    }

    override fun initListener() {

        // Taps within 1000 ms of the previous one are ignored, so the dialog cannot open twice.
        ClickUtils.applySingleDebouncing(findViewById<ConstraintLayout>(R.id.rlBranchName),1000){
            showBranchNameDialog()
        }


        ClickUtils.applySingleDebouncing(findViewById<ConstraintLayout>(R.id.rlManager),1000){
            val nIntent = Intent()
            // Branch id and current selection are passed only when a manager is already chosen;
            // otherwise the picker opens with no extras.
            if(chooseCoach != null) {
                nIntent.putExtra("branchId", branchInfo?.branchId)
                nIntent.putExtra("chooseCoach", GsonUtils.toJson(chooseCoach))
            }
            nIntent.setClass(this, ChooseSingleCoachAc::class.java)
            startActivityForResult(nIntent, REQUEST_CODE_1001)
        }

        findViewById<ActionBarCommon>(R.id.abc).setOnRightTextClickListener {
            var branchName = findViewById<TextView>(R.id.tvBranchName).text
            // The name is trimmed only for this check: whitespace-only names are refused, but a
            // name with surrounding spaces is sent as typed.
            if (TextUtils.isEmpty(branchName.trim()))
            {
                ToastUtils.showShort(getString(R.string.input_branch_store_name))
                return@setOnRightTextClickListener
            }
            WaitDialog.show(getString(R.string.common_commiting))
            // Arguments are name, trainerId (0 without a manager), branchId and memberAccountId (0
            // without a manager, otherwise the coach's value, which may be null). Success closes
            // the screen, failure only removes the wait dialog.
            presenter.editSubBranch(findViewById<TextView>(R.id.tvBranchName).text.toString(),chooseCoach?.trainerId ?:0,branchInfo?.branchId,if (chooseCoach !=null) chooseCoach?.memberAccountId else 0, {
                WaitDialog.dismiss()
                ToastUtils.showShort(getString(R.string.edit_successfully))
                finish()
            }, {
                WaitDialog.dismiss()
            })
        }

        ClickUtils.applySingleDebouncing(findViewById<ShapeButton>(R.id.btnDelete),1000){
            showDeleteDialog()
        }
    }

    /**
     * Full-screen confirmation on the shared message layout with the title hidden and background
     * touches intercepted; cancel just closes it.
     */
    private fun showDeleteDialog() {
        CustomDialog(
            object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val layout = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                    val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                    val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                    val tvGh = v.findViewById<TextView>(R.id.tvGh)
                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                    tvTitle.visibility = View.GONE
                    tvMsg.text = getString(R.string.delete_branch_tip)
                    tvCancel.text = getString(R.string.common_cancel)
                    tvGh.text = getString(R.string.common_delete)
                    layout.setSolidGradientColors(R.color.white, R.color.white)
                    tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvGh.setTextColor(resources.getColor(R.color.color_3DBAF4))
                    tvCancel.setOnClickListener { dialog.dismiss() }
                    tvGh.setOnClickListener {
                        // The request starts before the dialog closes, and its WaitDialog covers
                        // the screen until the presenter calls back.
                        deleteBranch()
                        dialog.dismiss()
                    }
                }
            })
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setCancelable(false)
            .setBkgInterceptTouch(true)
            .show()
    }

    /**
     * On failure only the wait dialog is removed and the user stays on this screen.
     */
    private fun deleteBranch() {
        WaitDialog.show(getString(R.string.common_commiting))
        presenter.deleteBranch(branchInfo?.branchId, {
            WaitDialog.dismiss()
            ToastUtils.showShort(getString(R.string.common_delete_success))
            finish()
        }, {
            WaitDialog.dismiss()
        })
    }

    /**
     * Prefills a bottom sheet from tvBranchName; saving only updates that label, and nothing
     * reaches the server until the action bar save runs.
     */
    private fun showBranchNameDialog(){
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_fitness_dialog_input){
            override fun onBind(dialog: BottomDialog?, v: View) {
                var tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                var tvSave = v.findViewById<TextView>(R.id.tvSave)
                var tvNumber = v.findViewById<TextView>(R.id.tvNumber)

                var etInput = v.findViewById<EditText>(R.id.etInput)

                var tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                var ivDel = v.findViewById<RelativeLayout>(R.id.ivDelete)

                ivDel.setOnClickListener {
                    etInput.setText("")
                }
                // The clear button shows only when there is text to clear, both at open and after
                // each change.
                ivDel?.visibility = if(this@EditStoreAc.findViewById<TextView>(R.id.tvBranchName).text.isNullOrEmpty().not()) View.VISIBLE else View.GONE
                etInput.setText(this@EditStoreAc.findViewById<TextView>(R.id.tvBranchName).text.toString())
                tvTitle.text = getString(R.string.branch_store_name)
                etInput.hint = getString(R.string.input_branch_store_name)
                // Counter is the current length out of 18, e.g. a prefilled "Main Gym" gives
                // "8/18".
                tvNumber.text = "${etInput.text?.length}/18"

                // Set after the prefill, so a stored name longer than 18 is kept whole and the
                // counter can read above 18, e.g. "20/18".
                etInput.filters = arrayOf(InputFilter.LengthFilter(18))

                etInput.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    }

                    override fun onTextChanged(inputStr: CharSequence?, start: Int, p2: Int, p3: Int) {
                        // Null or empty input hides the clear button and resets the counter to
                        // "0/18".
                        ivDel?.visibility = if(inputStr?.isNotEmpty() == true) View.VISIBLE else View.GONE
                        if(inputStr?.isNotEmpty() == true){
                            tvNumber.text = "${inputStr?.length}/18"
                        }else{
                            tvNumber.text = "0/18"
                        }
                    }

                    override fun afterTextChanged(p0: Editable?) {
                    }
                })

                tvCancel.setOnClickListener {
                    dialog!!.dismiss()
                }

                tvSave.setOnClickListener {
                    // Only an empty field is refused here; whitespace-only text is accepted and is
                    // refused later by the trimmed check in the save action.
                    if(etInput.text.isNullOrEmpty()){
                        ToastUtils.showShort(getString(R.string.input_branch_store_name))
                        return@setOnClickListener
                    }
                    this@EditStoreAc.findViewById<TextView>(R.id.tvBranchName).text = etInput.text
                    dialog!!.dismiss()
                }

            }

        }).setAllowInterceptTouch(false)
            .setTheme(DialogX.THEME.LIGHT)
            .show()
    }

    /**
     * Any returned Intent is handled regardless of resultCode. A non-empty "chooseCoach" JSON
     * replaces the manager, while a missing or empty value clears both chooseCoach and the label.
     * A null Intent leaves the selection unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_1001) {
            if (data != null) {
                var chooseCoachJson = data.getStringExtra("chooseCoach")
                if (TextUtils.isEmpty(chooseCoachJson).not()) {
                    chooseCoach = GsonUtils.fromJson(chooseCoachJson, CoachBean::class.java)
                    findViewById<TextView>(R.id.tvManager).text = chooseCoach?.trainerName
                } else {
                    chooseCoach = null
                    findViewById<TextView>(R.id.tvManager).text =""
                }
            }
        }
    }
}
