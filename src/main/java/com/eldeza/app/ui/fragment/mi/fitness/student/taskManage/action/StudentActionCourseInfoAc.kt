/*
 * Shows an action course screen: a list of exercise headers, each followed by a body row, plus
 * dialogs for item details, more course text, a control popup and a delete confirmation. initView
 * builds the list locally as six entries that alternate itemType 0 headers with itemType 1 rows.
 * initListener then maps header taps at positions 0, 2 and 4 to the video, image and text dialogs.
 * The rotateAnimation field links the video dialog's two handlers: the cover tap starts the spin
 * and the loading icon tap stops it. The control popup leads to the delete dialog.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.taskManage.action

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.adapter.ActionBannerAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.adapter.ActionCourseDetailListAdapter
import com.eldeza.app.view.DownloadProgressButton
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.zhpan.bannerview.BannerViewPager

import per.goweii.actionbarex.common.ActionBarCommon

class StudentActionCourseInfoAc : BaseActivity<StudentActionCourseInfoAcPresenter>(),
    StudentActionCourseInfoAcView {

    /**
     * initView replaces this instance, and the RecyclerView shows the replacement. initListener
     * attaches its click listener to whatever instance the field holds when it runs, so it must
     * run after initView, or the listener would sit on an adapter that is never displayed.
     */
    private var adapter = ActionCourseDetailListAdapter()

    /**
     * 定义动画
     */
    private var rotateAnimation: RotateAnimation? = null

    override fun initPresenter(): StudentActionCourseInfoAcPresenter {
        return StudentActionCourseInfoAcPresenter()
    }

    override fun initView() {
        adapter = ActionCourseDetailListAdapter()
        findViewById<RecyclerView>(R.id.rvAction).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvAction).adapter = adapter
        // Entries alternate, so headers sit at positions 0, 2 and 4 and body rows at 1, 3 and 5.
        // The item click handler depends on these exact positions.
        val list = mutableListOf<CourseActionBean>()
        list.add(CourseActionBean(itemType = 0, header = "高抬腿"))
        list.add(CourseActionBean(itemType = 1))
        list.add(CourseActionBean(itemType = 0, header = "胯下击掌"))
        list.add(CourseActionBean(itemType = 1))
        list.add(CourseActionBean(itemType = 0, header = "开合跳"))
        list.add(CourseActionBean(itemType = 1))
        adapter.setList(list)
    }

    override fun loadData() {
        // Sets a fixed progress of 20F. Nothing else in this class changes the button's progress.
        findViewById<DownloadProgressButton>(R.id.download).setProgress(20F)
    }

    override fun initListener() {
        findViewById<DownloadProgressButton>(R.id.download).setOnDownLoadClickListener(object : DownloadProgressButton.OnDownLoadClickListener {
            override fun clickFinish() {
            }

            override fun clickPause() {
            }

            override fun clickResume() {
            }

            override fun clickDownload() {
            }

            override fun clickNoConnected() {
            }

            override fun clickMobileDown() {
            }
        })
        // Opens the control popup, which is anchored under this same right icon.
        findViewById<ActionBarCommon>(R.id.abc).setOnRightIconClickListener {
            showControlCourseDialog()
        }
        // Taps that follow the first within 1000 ms are ignored, so a quick double tap opens only
        // one detail sheet.
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvMore), 1000L) {
            showDetailDialog()
        }
        // Only header rows respond, and each header position picks its own dialog. For example, a
        // tap at position 3 has itemType 1 and does nothing, and a tap at position 2 opens the
        // image dialog. A header at any position other than 0, 2 or 4 would also do nothing.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.getItem(position).itemType == 0) {
                when (position) {
                    0 -> {
                        showVideoDetailDialog()
                    }
                    2 -> {
                        showImageDetailDialog()
                    }
                    4 -> {
                        showTextDetailDialog()
                    }
                }
            }
        }
    }

    /**
     * 开启动画
     */
    private fun startAnimal(imageView: ImageView) {
        // The pivot at 0.5 of the view's own width and height makes the image turn around its
        // centre, one full turn every 2500 ms.
        rotateAnimation =
            RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                duration = 2500
            }
        rotateAnimation?.repeatCount = -1//设置动画重复次数
        rotateAnimation?.repeatMode = Animation.RESTART//重复模式，RESTART从头重新执行
        rotateAnimation?.interpolator = LinearInterpolator()//插值器，勻速执行
        imageView.startAnimation(rotateAnimation)
    }

    /**
     * 停止动画
     */
    private fun endAnimal() {
        if (rotateAnimation != null) {
            if (rotateAnimation != null) {
                rotateAnimation!!.cancel()
            }
        }
    }

    /**
     * 视频详情
     */
    private fun showVideoDetailDialog() {
        // Full screen and aligned to the bottom, behind a color_transparent_50 mask. The image and
        // text detail dialogs use the same settings.
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_action_course_detail_video) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val rl_close: RelativeLayout = v.findViewById(R.id.rlClose)
                val tv_aim: TextView = v.findViewById(R.id.tv_aim)
                val tv_title: TextView = v.findViewById(R.id.tv_title)
                val iv_cover: ImageView = v.findViewById(R.id.iv_cover)
                val cl_cover: ConstraintLayout = v.findViewById(R.id.cl_cover)
                val clLoading: ConstraintLayout = v.findViewById(R.id.clLoading)
                val ivLoading: ImageView = v.findViewById(R.id.ivLoading)
                val tv_wzts: TextView = v.findViewById(R.id.tv_wzts)
                val tv_net: TextView = v.findViewById(R.id.tv_net)
                // The network state is read once, when the view is bound. The notice is not
                // updated if the connection changes while the dialog is open.
                if (NetworkUtils.isMobileData()) {
                    tv_net.visibility = View.VISIBLE
                } else {
                    tv_net.visibility = View.GONE
                }
                rl_close.setOnClickListener {
                    dialog.dismiss()
                }
                // Hides the cover, shows the loading layer and starts spinning ivLoading. Tapping
                // ivLoading cancels the spin but leaves the loading layer visible.
                iv_cover.setOnClickListener {
                    cl_cover.visibility = View.GONE
                    clLoading.visibility = View.VISIBLE
                    startAnimal(ivLoading)
                }
                ivLoading.setOnClickListener {
                    endAnimal()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setAlignBaseViewGravity(Gravity.BOTTOM)
            .setFullScreen(true)
    }

    /**
     * 图片详情
     */
    private fun showImageDetailDialog() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_action_course_detail_image) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val rl_close: RelativeLayout = v.findViewById(R.id.rlClose)
                val tv_aim: TextView = v.findViewById(R.id.tv_aim)
                val tv_title: TextView = v.findViewById(R.id.tv_title)
                val vp: BannerViewPager<String> = v.findViewById(R.id.banner_view)
                // The adapter and the activity lifecycle are set before create(), which builds the
                // pager. refreshData then supplies a one-entry list.
                vp.setAdapter(ActionBannerAdapter(this@StudentActionCourseInfoAc))
                vp.setLifecycleRegistry(lifecycle)
                vp.create()
                vp.refreshData(listOf(""))
                rl_close.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setAlignBaseViewGravity(Gravity.BOTTOM)
            .setFullScreen(true)
    }

    /**
     * 文本详情
     */
    private fun showTextDetailDialog() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_action_course_detail_text) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val rl_close: RelativeLayout = v.findViewById(R.id.rlClose)
                val tv_aim: TextView = v.findViewById(R.id.tv_aim)
                val tv_title: TextView = v.findViewById(R.id.tv_title)
                rl_close.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setAlignBaseViewGravity(Gravity.BOTTOM)
            .setFullScreen(true)
    }


    /**
     * 查看动作更多
     */
    private fun showDetailDialog() {
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.dialog_action_course_detail) {
            override fun onBind(dialog: BottomDialog?, v: View) {
                val rl_close: RelativeLayout = v.findViewById(R.id.rlClose)
                val tv_course: TextView = v.findViewById(R.id.tv_course)
                val tv_title: TextView = v.findViewById(R.id.tv_title)
                // The body text comes from a string resource, while the title is set to a fixed
                // literal.
                tv_course.text = getString(R.string.course_explain)
                tv_title.text = "课程内容"
                rl_close.setOnClickListener {
                    dialog!!.dismiss()
                }
            }
        }).setAllowInterceptTouch(false).show()
    }

    /**
     * 控制按钮
     */
    private fun showControlCourseDialog() {
        // Inflated with no parent, because the view is handed straight to the PopupWindow and not
        // attached to the activity's layout.
        val view_contentView = layoutInflater.inflate(R.layout.dialog_task_detail_control, null)
        val tv_delete = view_contentView.findViewById<TextView>(R.id.tvDelete)
        // Sized to its content. The final true makes the popup focusable, so it receives key input
        // such as back.
        val pop = PopupWindow(view_contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        tv_delete.setOnClickListener {
            // The popup is dismissed first, so it does not remain on screen under the delete
            // dialog.
            pop.dismiss()
            showDeleteDialog()
        }
        // Placed directly under the action bar's right icon, with no offset.
        pop.showAsDropDown(findViewById<ActionBarCommon>(R.id.abc).getRightIconView(), 0, 0)
    }

    /**
     * 删除提示
     */
    private fun showDeleteDialog() {
        // The dialog is not cancelable and intercepts background touches, so only its two buttons
        // close it. Both buttons only dismiss the dialog.
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val title = v.findViewById<TextView>(R.id.tv_course)
                val tv_cancel = v.findViewById<TextView>(R.id.tv_cancel)
                val tv_ok = v.findViewById<TextView>(R.id.tvGh)
                val tv_msg = v.findViewById<TextView>(R.id.tvMsg)
                title.text = getString(R.string.course_del_tip)
                tv_msg.text = getString(R.string.course_del_tip1)
                tv_cancel.text = getString(R.string.common_cancel)
                tv_ok.text = getString(R.string.common_delete)
                title.setTextColor(resources.getColor(R.color.app_hei_333))
                tv_msg.setTextColor(resources.getColor(R.color.app_hei_333))
                tv_cancel.setTextColor(resources.getColor(R.color.app_hei_333))
                tv_ok.setTextColor(resources.getColor(R.color.color_fff43d3d))
                tv_cancel.setOnClickListener {
                    dialog.dismiss()
                }
                tv_ok.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true).setCancelable(false).setBkgInterceptTouch(true).show()
    }


    /**
     * The activity's content layout, which must contain rvAction, download, abc and tvMore for the
     * lookups above.
     */
    override fun getLayoutId(): Int {
        return R.layout.ac_student_action_course_info
    }
}
