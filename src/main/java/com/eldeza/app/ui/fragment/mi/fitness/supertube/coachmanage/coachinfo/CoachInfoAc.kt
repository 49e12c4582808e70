/*
 * Shows one coach's profile screen and lets the user edit or remove that coach. loadData reads the
 * trainer id, admin flag and branch id from the launching intent. Every onResume asks the
 * presenter for the coach detail with those ids, and setData fills the views and stores the result
 * in coachInfo. Edit and delete both depend on that stored result. Deletion goes from a debounced
 * button to a confirm dialog and then deleteCoach, which picks a presenter call by the "ROLE"
 * value saved in SPUtils and closes the screen on success.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachinfo

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachinfo.adapter.CoachCourseAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachinfo.adapter.CoachGoodAtAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.editcoach.EditCoachAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachCourseBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachGoodAtBean
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.view.ShapeButton
import com.hjq.shape.view.ShapeTextView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import de.hdodenhof.circleimageview.CircleImageView
import per.goweii.actionbarex.common.ActionBarCommon

class CoachInfoAc : BaseActivity<CoachInfoAcPresenter>(), CoachInfoAcView {


    /**
     * Stays null until the first detail load finishes, so the edit action does nothing before then
     * and a delete sends null for the coach's admin flag and branch id.
     */
    private var coachInfo : CoachBean?=null
    /**
     * trainerId, isAdmin and branchId start at 0 and are replaced in loadData by the intent
     * extras, which also fall back to 0 when an extra is missing.
     */
    private var trainerId : Long?=0
    private var isAdmin: Int? =0
    private var branchId: Long? =0
    /**
     * Created with the activity so the span size lookup built in initView can read its items.
     */
    private val goodAtAdapter = CoachGoodAtAdapter()
    private var courseAdapter : CoachCourseAdapter?=null
    override fun initPresenter(): CoachInfoAcPresenter {
        return CoachInfoAcPresenter()
    }


    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_coach_info
    }

    override fun initView() {
        // The grid has 8 spans and each tag's width follows its name length: 1 character takes 1
        // span, 2–4 take 2, 5–6 take 3, and 7 or more take 4. For example, "Yoga" (4) takes 2
        // spans and "Boxing" (6) takes 3, and at most two tags of 7 or more characters fit on one
        // row.
        val layoutManager = GridLayoutManager(this, 8)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                var spanCount = 0
                if (goodAtAdapter.getItem(position).goodAtName.length == 1) {
                    spanCount = 1
                } else {
                    val goodAt = goodAtAdapter.getItem(position).goodAtName
                    when (goodAt.length) {
                        2, 3, 4 -> spanCount = 2
                        5, 6 -> spanCount = 3
                        7 -> spanCount = 4
                        else -> if (goodAt.length >= 8) {
                            spanCount = 4
                        }
                    }
                }
                return spanCount
            }
        }
        findViewById<RecyclerView>(R.id.rvGoodAt).layoutManager = layoutManager
        // A transparent divider only adds a 12dp gap between tag rows.
        findViewById<RecyclerView>(R.id.rvGoodAt).addItemDecoration(HorizontalDividerItemDecoration
            .Builder(applicationContext).color(context.resources.getColor(R.color.transparent))
            .sizeResId(R.dimen.dp_12).build())
        findViewById<RecyclerView>(R.id.rvGoodAt).adapter = goodAtAdapter
        courseAdapter = CoachCourseAdapter()
        // The course list is a vertical list with a 6dp transparent gap between items.
        findViewById<RecyclerView>(R.id.rvCourse).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvCourse).addItemDecoration(HorizontalDividerItemDecoration
            .Builder(applicationContext).color(context.resources.getColor(R.color.transparent))
            .sizeResId(R.dimen.dp_6).build())
        findViewById<RecyclerView>(R.id.rvCourse).adapter = courseAdapter
    }

    override fun loadData() {
        trainerId = intent?.getLongExtra("trainerId",0)
        isAdmin = intent?.getIntExtra("isAdmin",0)
        branchId = intent?.getLongExtra("branchId",0)
        // The label shows only when the intent passed isAdmin equal to 1.
        findViewById<ShapeTextView>(R.id.tvLabel).visibility = if (isAdmin!=null && isAdmin==1)
            View.VISIBLE else View.GONE
        // The button reads as delete for the "superAdmin" role and as remove for any other role,
        // and the dialog and toasts use the same check.
        findViewById<ShapeButton>(R.id.btnDelete).text = getString(
            if (SPUtils.getInstance().getString("ROLE")== "superAdmin") R.string.common_delete
            else R.string.common_remove
        )

    }

    /**
     * The detail is fetched on every resume, so returning from EditCoachAc reloads the edited
     * data. The fetch uses the ids read in loadData.
     */
    override fun onResume() {
        super.onResume()
        presenter.getCoachDetail(trainerId, isAdmin, branchId){
            setData(it)
        }
    }

    override fun initListener() {
        // The coach is handed to the edit screen as a JSON string under the "coachInfo" key.
        findViewById<ActionBarCommon>(R.id.abc).setOnRightTextClickListener {
            if (coachInfo==null) return@setOnRightTextClickListener
            val bundle = Bundle()
            bundle.putString("coachInfo", GsonUtils.toJson(coachInfo))
            ActivityUtils.startActivity(bundle,EditCoachAc::class.java)
        }

        // Clicks within 1000 ms of the previous one are ignored, so a double tap cannot open two
        // dialogs.
        ClickUtils.applySingleDebouncing(findViewById<ShapeButton>(R.id.btnDelete),1000){
            showDeleteDialog()
        }
    }

    private fun showDeleteDialog() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.fitness_dialog_delete) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val tvConfirm = v.findViewById<TextView>(R.id.tvConfirm)
                val tvContent = v.findViewById<TextView>(R.id.tv_content)
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                tvConfirm.text = getString(
                    if (SPUtils.getInstance().getString("ROLE")== "superAdmin") R.string.common_delete
                    else R.string.common_remove)
                tvTitle.text = getString(
                    if (SPUtils.getInstance().getString("ROLE")== "superAdmin") R.string.delete_coach_title
                    else R.string.remove_coach_title)
                tvContent.text = getString(
                    if (SPUtils.getInstance().getString("ROLE")== "superAdmin") R.string.delete_coach_tip
                    else R.string.remove_coach_content
                )
                tvCancel.setOnClickListener { dialog.dismiss() }
                // The dialog closes right after the request starts, and the result is handled by
                // deleteCoach's callbacks.
                tvConfirm.setOnClickListener {
                    deleteCoach()
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
    }

    private fun deleteCoach() {
        // The wait dialog is dismissed in both the success and the failure callback, so it never
        // stays up after the request ends.
        WaitDialog.show(getString(R.string.common_commiting))
        // Super admins call deleteCoach with the loaded coach's admin flag and branch id. Other
        // roles call deleteAdminCoach with only the branch id. In both cases the trainer id comes
        // from the intent, not from coachInfo.
        if (SPUtils.getInstance().getString("ROLE")== "superAdmin") {
            presenter.deleteCoach(trainerId, coachInfo?.isAdmin, coachInfo?.branchId, {
                WaitDialog.dismiss()
                ToastUtils.showShort(
                    getString(
                        if (SPUtils.getInstance()
                                .getString("ROLE") == "superAdmin"
                        ) R.string.common_delete_success
                        else R.string.common_remove_success
                    )
                )
                // Closing the screen after a successful delete stops onResume from fetching a
                // coach that no longer exists.
                finish()
            },{
                WaitDialog.dismiss()
            })
        } else {
            presenter.deleteAdminCoach(trainerId, coachInfo?.branchId, {
                WaitDialog.dismiss()
                ToastUtils.showShort(
                    getString(
                        if (SPUtils.getInstance().getString("ROLE")== "superAdmin") R.string.common_delete_success
                        else R.string.common_remove_success
                    )
                )
                finish()
            },{
                WaitDialog.dismiss()
            })
        }
    }

    /**
     * Runs after each detail fetch and keeps the result for the edit and delete actions. The
     * delete button is made visible here, once a coach has loaded.
     */
    private fun setData(e: CoachBean) {
        coachInfo = e
        findViewById<ShapeButton>(R.id.btnDelete).visibility = View.VISIBLE
        // With no avatar URL, a sex of 0 shows the male default image, and any other value,
        // including null, shows the female default.
        if (!TextUtils.isEmpty(e.avatar)) {
            Glide.with(applicationContext).load(e.avatar).into(findViewById<CircleImageView>(R.id.ivHead))
        } else {
            Glide.with(applicationContext).load(if (e.sex != null && e.sex == 0) R.mipmap.coach_man else
                R.mipmap.coach_woman).into(findViewById<CircleImageView>(R.id.ivHead))
        }
        findViewById<TextView>(R.id.tvName).text = e.trainerName
        findViewById<TextView>(R.id.tvSubBranch).text = e.branchName

        //擅长标签
        if (!TextUtils.isEmpty(e.trainerTag)) {
            val tag = e.trainerTag
            // A comma-separated string becomes one item per part, so "Yoga,Pilates" gives two
            // tags. A string with no comma becomes a one-item list.
            val tags: List<CoachGoodAtBean> = if (tag!!.contains(",")) {
                tag.split(",").map {
                    CoachGoodAtBean(it)
                }
            } else {
                listOf(CoachGoodAtBean(tag))
            }
            goodAtAdapter.setList(tags)
        }else{
            // The list is cleared so tags from an earlier load do not remain after the coach's
            // tags are removed.
            goodAtAdapter.setList(emptyList())
        }

        //擅长课程
        if (!TextUtils.isEmpty(e.registrationCourse)) {
            val course = e.registrationCourse
            val tags: List<CoachCourseBean> = if(course!!.contains(",")){
                course.split(",").map {
                    CoachCourseBean(it)
                }
            }else{
                listOf(CoachCourseBean(course))
            }
            courseAdapter?.setList(tags)
        }


        findViewById<TextView>(R.id.tvIntro).text = e.profile
        // There are four cases of course text and profile. If both are empty, the bottom block is
        // hidden. If only one is present, only that view shows. The separator line1 appears only
        // when both are present.
        if (TextUtils.isEmpty(e.registrationCourse) && TextUtils.isEmpty(e.profile)) {
            //两者都为空，隐藏底部布局
            findViewById<ShapeConstraintLayout>(R.id.bottomLayout).visibility = View.GONE
        } else if (!TextUtils.isEmpty(e.registrationCourse) && TextUtils.isEmpty(e.profile)) {
            //课程标签不为空简介为空（显示课程标签）
            findViewById<ShapeConstraintLayout>(R.id.bottomLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.line1).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvCourse).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvIntro).visibility = View.GONE
        } else if (TextUtils.isEmpty(e.registrationCourse) && !TextUtils.isEmpty(e.profile)) {
            //课程标签为空简介不为空（显示课程简介）
            findViewById<ShapeConstraintLayout>(R.id.bottomLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.line1).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvCourse).visibility = View.GONE
            findViewById<TextView>(R.id.tvIntro).visibility = View.VISIBLE
        } else {
            //都不为空
            findViewById<ShapeConstraintLayout>(R.id.bottomLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.line1).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvCourse).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvIntro).visibility = View.VISIBLE
        }
    }

    /**
     * Failures from the presenter are shown as a short toast, and a null message is silently
     * skipped.
     */
    override fun getError(message: String?) {
        message?.let { ToastUtils.showShort(it) }
    }
}
