/*
 * Shows one student's details and lets the user delete the student, edit them, or reassign their
 * coaches. The learner and branch ids come from the launching intent in loadData and drive every
 * presenter call. Each onResume fetches the detail again, and setData fills the views and caches
 * the result in studentBean. Coach assignment goes through ChooseCoachAc, and its result is sent
 * back with editStudent before the detail is reloaded. Deleting the student closes the screen
 * after the presenter reports success.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentinfo

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.ChooseCoachAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.AddStudentReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.editstudent.EditStudentAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentinfo.adapter.CoachListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentBean
import com.google.gson.reflect.TypeToken
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import de.hdodenhof.circleimageview.CircleImageView

import java.lang.reflect.Type

import per.goweii.actionbarex.common.ActionBarCommon

/**
 * 描述：学员信息
 */
class StudentInfoAc : BaseActivity<StudentInfoAcPresenter>(), StudentInfoAcView {
    /**
     * Last detail passed to setData. The edit action and buildRequest read from it, so it stays
     * null until the first fetch returns.
     */
    private var studentBean: StudentBean? = null
    private var adapter = CoachListAdapter()
    private val REQUEST_CODE_1001 = 1001
    private val REQUEST_CODE_1002 = 1002

    /**
     * Both ids become null if the intent carries no extras. If the bundle exists but lacks a key,
     * getLong yields 0.
     */
    private var learnerId: Long? = 0L
    private var branchId: Long? = 0L

    override fun initPresenter(): StudentInfoAcPresenter {
        return StudentInfoAcPresenter()
    }

    override fun initView() {
        // rvCoach lists the assigned coaches, with thin divider lines drawn between rows.
        findViewById<RecyclerView>(R.id.rvCoach).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvCoach).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(
                    context.resources.getColor(R.color.color_DADADA)
                ).sizeResId(R.dimen.dp_0_5).build()
        )
        findViewById<RecyclerView>(R.id.rvCoach).adapter = adapter
    }

    /**
     * Runs before onResume, so the ids are already set when the first detail request is made.
     */
    override fun loadData() {
        val bundle = intent.extras
        branchId = bundle?.getLong("branchId")
        learnerId = bundle?.getLong("learnerId")
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume also refreshes the screen after EditStudentAc returns, since
        // that screen is started without a result code.
        presenter.getStudentDetail(learnerId, branchId) {
            setData(it)
        }
    }

    /**
     * 设置数据
     */
    fun setData(studentInfo: StudentBean) {
        studentBean = studentInfo
        // With no avatar URL, the default picture follows sex: 1 gives the woman icon and any
        // other value gives the man icon.
        if (!TextUtils.isEmpty(studentInfo.avatar)) {
            Glide.with(applicationContext).load(studentInfo.avatar).into(findViewById<CircleImageView>(R.id.ivHead))
        } else {
            Glide.with(applicationContext)
                .load(if (studentInfo.sex == 1) R.mipmap.icon_student_woman else R.mipmap.icon_student_man)
                .into(findViewById<CircleImageView>(R.id.ivHead))
        }
        findViewById<TextView>(R.id.tvName).text = studentInfo.learnerName
        findViewById<TextView>(R.id.tvSex).text = getString(if (studentInfo.sex == 1) R.string.personal_female else R.string.personal_male)
        // The phone arrives as Base64 text encrypted with AES/ECB/PKCS7Padding and a fixed key
        // literal. It is decrypted before display, and an empty phone leaves tvAccount unchanged.
        if (!TextUtils.isEmpty(studentInfo.phone)) {
            val phone = EncryptUtils.decryptBase64AES(
                studentInfo.phone?.toByteArray(), "AES_KEY_16_BYTES".toByteArray(),
                "AES/ECB/PKCS7Padding", null)

            val decode = String(phone)
            findViewById<TextView>(R.id.tvAccount).text =
                getString(R.string.common_account) + "：" + decode
        }
        // Only one of rvCoach and the llNoCoach placeholder is visible at a time, chosen by
        // whether voList has entries.
        if (!studentInfo.voList.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.rvCoach).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llNoCoach).visibility = View.GONE
            adapter.setList(studentInfo.voList)
        } else {
            findViewById<RecyclerView>(R.id.rvCoach).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llNoCoach).visibility = View.VISIBLE
        }
    }

    override fun initListener() {
        //删除
        ClickUtils.applySingleDebouncing(findViewById<ShapeButton>(R.id.btnDelete), 1000) {
            showDeleteDialog()
        }
        //分配
        ClickUtils.applySingleDebouncing(findViewById<ShapeButton>(R.id.btnAllocation), 1000) {
            // Sends the current ids so ChooseCoachAc can work on this branch and learner. The
            // chosen coaches come back in onActivityResult under REQUEST_CODE_1001.
            val intent = Intent(this@StudentInfoAc, ChooseCoachAc::class.java)
            intent.putExtra("branchId", branchId)
            intent.putExtra("learnerId", learnerId)
            startActivityForResult(intent, REQUEST_CODE_1001)
        }
        //编辑
        findViewById<ActionBarCommon>(R.id.abc).setOnRightTextClickListener {
            // Does nothing until a detail has loaded. Otherwise the cached detail is passed to
            // EditStudentAc as JSON along with both ids.
            studentBean?.let {
                val intent = Intent()
                intent.putExtra("studentInfo", GsonUtils.toJson(studentBean))
                intent.putExtra("branchId", branchId)
                intent.putExtra("learnerId", learnerId)

                intent.setClass(this@StudentInfoAc, EditStudentAc::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is checked, and a null data intent skips the update. This runs
        // before onResume, which then triggers its own detail fetch as well.
        if (requestCode == REQUEST_CODE_1001) {
            data?.let {
                val coachJson = data.getStringExtra("coachJson")
                // The TypeToken keeps the generic List<CoachBean> type at runtime so Gson can
                // parse the coachJson array into CoachBean objects.
                val type: Type = object : TypeToken<List<CoachBean?>?>() {}.type
                val coachList = GsonUtils.fromJson<List<CoachBean>>(coachJson, type)
                studentBean?.voList = coachList?.toMutableList()
                buildRequest(coachList)
            }
        }
    }

    /**
     * Rebuilds an AddStudentReq from the cached detail plus the newly chosen coaches, then submits
     * it as an edit.
     */
    private fun buildRequest(coachList: List<CoachBean>?) {
        WaitDialog.show(getString(R.string.common_commiting))
        val req = AddStudentReq()
        req.learnerId = studentBean?.learnerId
        req.learnerName = studentBean?.learnerName
        req.sex = studentBean?.sex
        req.memberAccountId = studentBean?.memberAccountId
        // trainerIdList is set only for a non-empty list, so for an empty or null result the
        // request keeps AddStudentReq's own default.
        if (!coachList.isNullOrEmpty()) {
            req.trainerIdList = coachList!!.map { it.trainerId }
                .toTypedArray()
        }
        // On success the list is shown right away. The follow-up detail fetch then calls setData,
        // which picks the final visibility from the server's voList. Both outcomes close the wait
        // dialog.
        presenter.editStudent(req, {
            if (adapter != null) {
                adapter.setList(coachList)
            }
            findViewById<LinearLayout>(R.id.llNoCoach).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvCoach).visibility = View.VISIBLE

            WaitDialog.dismiss()

            presenter.getStudentDetail(learnerId, branchId) {
                setData(it)
            }
        }, {
            WaitDialog.dismiss()
        })
    }

    /**
     * 删除学员提示框
     */
    private fun showDeleteDialog() {
        // Reuses the shared delete dialog layout with this screen's title and tip text, shown full
        // screen over a half-transparent mask.
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.fitness_dialog_delete) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val tvConfirm = v.findViewById<TextView>(R.id.tvConfirm)
                val tvTip = v.findViewById<TextView>(R.id.tv_2)
                val tvTitle = v.findViewById<TextView>(R.id.tv_1)
                tvTitle.text = getString(R.string.delete_student_title)
                tvTip.text = getString(R.string.delete_student_tip)
                tvCancel.setOnClickListener {
                    dialog.dismiss()
                }
                // Starts the deletion and closes the dialog at once. Progress is then shown by the
                // wait dialog in deleteStudent.
                tvConfirm.setOnClickListener {
                    //删除操作
                    deleteStudent()
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
    }

    /**
     * 删除学员
     */
    private fun deleteStudent() {
        WaitDialog.show(getString(R.string.common_commiting))
        // Deletes by learnerId alone. On success the screen shows a toast and finishes, and on
        // failure only the wait dialog closes.
        presenter.deleteStudent(learnerId, {
            WaitDialog.dismiss()
            ToastUtils.showShort(getString(R.string.common_delete_success))
            finish()
        }, {
            WaitDialog.dismiss()
        })
    }

    /**
     * Presenter error messages are shown as a short toast, and a null message shows nothing.
     */
    override fun getError(message: String?) {
        message?.let {
            ToastUtils.showShort(it)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_student_info
    }
}
