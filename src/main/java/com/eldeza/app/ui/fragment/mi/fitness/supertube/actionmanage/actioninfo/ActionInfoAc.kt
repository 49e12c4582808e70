/*
 * Shows one training action fetched by its id and lets the user play its video, browse its images,
 * edit it or delete it. loadData reads the id from the intent extras. Each onResume and each
 * pull-to-refresh asks the presenter for the action, and the callback hides the status view and
 * fills the screen through setData, which also stores the bean. The download icon, the edit menu
 * and the delete dialog all read that stored bean, so they act on whatever the last fetch
 * returned. A confirmed delete closes the screen once the presenter reports success.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actioninfo

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.qs.ImgBean
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.addaction.AddActionAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.adapter.ActionBannerAdapter
import com.eldeza.app.ui.fragment.mi.fitness.video.VideoPlayerAc
import com.eldeza.app.ui.fragment.mi.qs.PreviewAc
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.hjq.shape.layout.ShapeConstraintLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zhpan.bannerview.BannerViewPager

import per.goweii.actionbarex.common.ActionBarCommon

class ActionInfoAc : BaseActivity<ActionInfoAcPresenter>(), ActionInfoAcView, StatusAction {

    /**
     * Set only in loadData; Bundle.getLong yields 0 when the key is absent, and the whole
     * expression is null when the intent has no extras, and the presenter receives the value as it
     * is.
     */
    private var trainingActionId:Long?= 0
    /**
     * Stays null until the first fetch reaches setData; the download click returns early while it
     * is null, and edit and delete then pass null values on.
     */
    private var actionBean:CourseActionBean?= null

    override fun initPresenter(): ActionInfoAcPresenter {
        return ActionInfoAcPresenter()
    }

    override fun initView() {
        // Only pull-to-refresh is used here; there is no paging.
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume means the screen shows the edited data after returning from
        // AddActionAc.
        getData()
    }

    private fun getData(){
        // The callback hides the status layout before filling the views with the returned bean.
        presenter.getActionInfo(trainingActionId){
            showComplete()
            setData(it)
        }
    }

    private fun setData(it:CourseActionBean){
        actionBean = it
        // The single-repetition time row is shown for actionType 1 or 3 and hidden for every other
        // value.
        findViewById<ConstraintLayout>(R.id.clActionOnceTime).visibility = if(it.actionType == 1 || it.actionType == 3){
            View.VISIBLE
        }else{
            View.GONE
        }
        findViewById<ConstraintLayout>(R.id.clActionTxt).visibility = if(it.fileType == 3){
            View.VISIBLE
        }else{
            View.GONE
        }
        findViewById<TextView>(R.id.tvActionName).text = it.actionName
        // An empty category, or one equal to the "all types" label, is shown as the no-value text
        // instead.
        findViewById<TextView>(R.id.tvTypeName).text = if(!TextUtils.isEmpty(it.actionCategoryName) && it.actionCategoryName != getString(R.string.fitness_all_type)){
            it.actionCategoryName
        }else{
            getString(R.string.common_no_value)
        }
        findViewById<TextView>(R.id.tvCreateTime).text = String.format(getString(R.string.course_create_time),it.createTime)
        // The value is followed directly by the seconds unit, so an actionOnceTime of 30 shows
        // "30" plus that unit string.
        findViewById<TextView>(R.id.tvSingleTime).text = "${it.actionOnceTime}${getString(R.string.common_second_count)}"
        findViewById<TextView>(R.id.tvActionDes).text = if(!TextUtils.isEmpty(it.description)){
            it.description
        }else{
            getString(R.string.common_no_value)
        }
        // An actionType other than 1, 2 or 3 leaves the training mode text empty.
        findViewById<TextView>(R.id.tvTrainingMode).text = when(it.actionType){
            1->{
                getString(R.string.common_computation_count)
            }
            2->{
                getString(R.string.common_computation_time)
            }
            3->{
                getString(R.string.common_computation_time_and_count)
            }
            else->""
        }

        // fileType 1 shows the video panel, 2 the image banner and 3 the text block; any other
        // value leaves both media panels as the layout set them.
        when(it.fileType){
            1->{
                findViewById<ShapeConstraintLayout>(R.id.clVideo).visibility = View.VISIBLE
                findViewById<ShapeConstraintLayout>(R.id.clImage).visibility = View.INVISIBLE
                // An empty imageUrl falls back to the placeholder drawable; the cover is
                // center-cropped with 12 px rounded corners.
                Glide.with(context).load(if(!TextUtils.isEmpty(it.imageUrl))it.imageUrl else R.drawable.ps_image_placeholder)
                    .transform(CenterCrop(),RoundedCorners(12))
                    .into(findViewById<ImageView>(R.id.ivCourseCover))
                // The mobile-data tip is checked once per setData and is not updated when the
                // connection changes later.
                findViewById<TextView>(R.id.tvMobileDataTip).visibility = if(NetworkUtils.isMobileData()){
                    View.VISIBLE
                }else{
                    View.GONE
                }
                // The size is shown with an "M" suffix, so a videoSize of 5 reads "5M".
                findViewById<TextView>(R.id.tvSize).text = "${it.videoSize}M"
            }
            2->{
                findViewById<ShapeConstraintLayout>(R.id.clVideo).visibility = View.INVISIBLE
                findViewById<ShapeConstraintLayout>(R.id.clImage).visibility = View.VISIBLE
                // The adapter, lifecycle binding and create run again on every setData, so each
                // refresh sets up the banner anew.
                val bvp = findViewById<BannerViewPager<String>>(R.id.bvp)
                bvp.setAdapter(ActionBannerAdapter(this))
                bvp.setLifecycleRegistry(lifecycle)
                bvp.create()
                if(!TextUtils.isEmpty(it.mediaAddress)){
                    // Comma-separated addresses become one banner page each, so "a.jpg,b.jpg"
                    // gives two pages; an address without a comma becomes a one-item list.
                    val imageList:List<String> = if(it.mediaAddress!!.contains(",")){
                        it.mediaAddress!!.split(",")
                    }else{
                        listOf(it.mediaAddress!!)
                    }
                    bvp.refreshData(imageList)
                    // A page click wraps every address in an ImgBean and opens PreviewAc at the
                    // clicked position, so the preview starts on the image that was tapped.
                    bvp.setOnPageClickListener { _, position ->
                        val list:ArrayList<ImgBean> = imageList.map { ImgBean(it) } as ArrayList<ImgBean>
                        val intent = Intent(context, PreviewAc::class.java)
                        intent.putExtra("currentPosition", position)
                        intent.putExtra("imgList", list)
                        context.startActivity(intent)
                    }
                }
            }
            3->{
                // Text actions hide both media panels with GONE, while clActionTxt was already
                // made visible above for fileType 3.
                findViewById<TextView>(R.id.tvActionTxt).text = it.textDescription
                findViewById<ShapeConstraintLayout>(R.id.clVideo).visibility = View.GONE
                findViewById<ShapeConstraintLayout>(R.id.clImage).visibility = View.GONE
            }
        }
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun loadData() {
        trainingActionId = intent?.extras?.getLong("trainingActionId")
    }

    override fun getLayoutId(): Int {
       return R.layout.ac_super_tube_action_info
    }

    override fun initListener() {
        // The right icon of the action bar opens the edit/delete popup.
        findViewById<ActionBarCommon>(R.id.abc).setOnRightIconClickListener {
            showControlCourseDialog()
        }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            getData()
        }
        // The download icon is debounced to one click per 1000 ms, so quick repeated taps start
        // playback only once.
        ClickUtils.applySingleDebouncing(findViewById<ImageView>(R.id.ivDownLoad),1000) {
            if(actionBean==null)return@applySingleDebouncing
            // The warning is shown only on mobile data when the "fitnessMobileData" preference is
            // not true; SPUtils reads a missing key as false.
            if(NetworkUtils.isMobileData() && !SPUtils.getInstance().getBoolean("fitnessMobileData")){
                showMobileDataDialog()
            }else{
                skipToPlay()
            }
        }
    }

    private fun showMobileDataDialog(){
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_mobile_data){
            override fun onBind(dialog: CustomDialog, v: View) {
                val checkBox = v.findViewById<CheckBox>(R.id.checkBox)
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val tvConfirm = v.findViewById<TextView>(R.id.tvConfirm)
                // The choice is saved at once when the box changes, even if the user then cancels.
                checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                    SPUtils.getInstance().put("fitnessMobileData",isChecked)
                }
                tvCancel.setOnClickListener {
                    dialog.dismiss()
                }
                // Confirm plays the video whether or not the box is ticked.
                tvConfirm.setOnClickListener {
                    skipToPlay()
                    dialog.dismiss()
                }
            }

        }).setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
    }

    /**
     * The cover comes from imageUrl and the path from mediaAddress, which holds the video address
     * for fileType 1.
     */
    private fun skipToPlay(){
        val bundle = Bundle()
        bundle.putString("videoCover",actionBean?.imageUrl)
        bundle.putString("videoPath",actionBean?.mediaAddress)
        ActivityUtils.startActivity(bundle,VideoPlayerAc::class.java)
    }

    private fun showControlCourseDialog(){
        // The popup reuses the course detail control layout, and its labels are replaced with the
        // action edit and delete texts.
        val view = layoutInflater.inflate(R.layout.dialog_video_course_detail_control, null)
        val tvEdit =view.findViewById<TextView>(R.id.tvEdit)
        val tvDelete = view.findViewById<TextView>(R.id.tvDelete)
        tvEdit.text = getString(R.string.action_edit)
        tvDelete.text = getString(R.string.action_delete)
        val popup = PopupWindow(view
            ,ViewGroup.LayoutParams.WRAP_CONTENT
            ,ViewGroup.LayoutParams.WRAP_CONTENT,true)
        tvEdit.setOnClickListener {
            popup.dismiss()
            val bundle = Bundle()
            bundle.putString("controlType","edit")
            // Edit passes the whole current bean as JSON together with controlType "edit", so
            // AddActionAc opens prefilled.
            bundle.putString("actionInfo",GsonUtils.toJson(actionBean))
            ActivityUtils.startActivity(bundle, AddActionAc::class.java)
        }
        tvDelete.setOnClickListener {
            popup.dismiss()
            showDeleteDialog()
        }
        popup.showAsDropDown(findViewById<ActionBarCommon>(R.id.abc).rightIconView, 0, 0)
    }

    private fun showDeleteDialog(){
        // The dialog cannot be cancelled and its background intercepts touches, so only the cancel
        // and delete buttons close it.
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but){
            override fun onBind(dialog: CustomDialog, v: View) {
                val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                val llTip = v.findViewById<TextView>(R.id.llTip)
                val cancel = v.findViewById<TextView>(R.id.cancel)
                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                llTip.visibility = View.GONE
                tvMsg.text = getString(R.string.del_action_tip)
                cancel.text = getString(R.string.common_cancel)
                tvGh.text = getString(R.string.common_delete)
                shape.setSolidGradientColors(R.color.white,R.color.white)//弹窗主体颜色
                llTip.setTextColor(resources.getColor(R.color.app_hei_333))//提示文字颜色
                tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))//弹窗消息文字颜色
                cancel.setTextColor(resources.getColor(R.color.app_hei_333))//取消文字颜色
                tvGh.setTextColor(resources.getColor(R.color.color_fff43d3d))//确定文字颜色

                cancel.setOnClickListener {
                    dialog.dismiss()
                }
                tvGh.setOnClickListener {
                    // The delete request starts before the dialog is dismissed; progress is shown
                    // by the wait dialog in deleteAction.
                    deleteAction()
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

    private fun deleteAction(){
        WaitDialog.show(getString(R.string.common_commiting))
        // On success the wait dialog is hidden, a toast is shown and the screen finishes; on
        // failure only the wait dialog is hidden.
        presenter.deleteAction(actionBean?.trainingActionId,{
            WaitDialog.dismiss()
            ToastUtils.showShort(getString(R.string.common_delete_success))
            finish()
        }){
            WaitDialog.dismiss()
        }
    }

    override fun getError(message: String?) {
        // A null message shows no toast.
        message?.let { ToastUtils.showShort(it) }
    }

    override fun showError() {
        // The empty state shows the no-data image, the failure text and a pull-down-to-retry hint,
        // and pulling down calls getData again.
        showEmpty(R.mipmap.common_nodata,R.string.common_get_data_failed,R.string.pull_down_retry,null)
    }

    override fun finishRefresh() {
        // Stops the pull-to-refresh indicator.
        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
    }


}
