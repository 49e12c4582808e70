/*
 * Binds custom training plans to swipeable rows that show each plan's name and creation day.
 * Tapping the row body, or the copy or delete button in the swipe menu, hands the plan's
 * customClassId to MyListener. Delete first closes the swipe menu and asks for confirmation in a
 * dialog, and only the dialog's confirm button calls onDelete. The listener is set through
 * setMyListener, and taps made while it is null do nothing.
 */
package com.eldeza.app.ui.fragment.mi.trainplan.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.trainPlan.CustomPlanListRes
import com.eldeza.app.util.DateUtils
import com.hjq.shape.layout.ShapeRelativeLayout
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

class CustomPlanAdapter :
    BaseQuickAdapter<CustomPlanListRes.Data.Plan, BaseViewHolder>(R.layout.layout_custom_course_item) {
    private val TAG = "CustomPlanAdapter"

    private var listener: MyListener? = null

    interface MyListener {
        fun onClick(customClassId: Long)
        fun onCopy(customClassId: Long)
        fun onDelete(customClassId: Long)
    }

    fun setMyListener(listener: MyListener) {
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder, item: CustomPlanListRes.Data.Plan) {
        val swipeMenuLayout = helper.getView<SwipeMenuLayout>(R.id.swipeMenuLayout)
        val btnCopy = helper.getView<ShapeButton>(R.id.btn_copy)
        val btnDelete = helper.getView<ShapeButton>(R.id.btn_delete)
        val rlItemCustomCourse = helper.getView<ShapeRelativeLayout>(R.id.rl_item_custom_course)
        val tvName = helper.getView<TextView>(R.id.dialogTipTitle)
        val tvDesc = helper.getView<TextView>(R.id.tv_desc)
        tvName.text = item.cnameCh
        // createTime is parsed with the full date-time pattern and written back with only the
        // year-month-day part, so the time of day is dropped.
        tvDesc.text = "创建时间：" + DateUtils.getFormatDate(
            item.createTime,
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
        )
        rlItemCustomCourse.setOnClickListener { v: View? -> listener?.onClick(item.customClassId) }
        btnCopy.setOnClickListener { v: View? ->
            listener?.onCopy(item.customClassId)
            // The success tip appears as soon as onCopy returns, without any result from the
            // listener.
            TipDialog.show("复制成功", WaitDialog.TYPE.SUCCESS)
        }
        btnDelete.setOnClickListener { v: View? ->
            swipeMenuLayout.smoothClose()
            CustomDialog.show(object : OnBindView<CustomDialog?>(R.layout.dialog_custom_confirm) {
                public override fun onBind(dialog: CustomDialog?, v: View?) {
                    val tvTitle = v?.findViewById<TextView>(R.id.title)
                    val tvContent = v?.findViewById<TextView>(R.id.content)
                    val btnCancel = v?.findViewById<ShapeButton>(R.id.btn_cancel)
                    val btnConfirm = v?.findViewById<ShapeButton>(R.id.btn_confirm)
                    tvTitle?.visibility = View.GONE
                    tvContent?.text = "是否删除此课程？"
                    btnCancel?.setOnClickListener { v1 -> dialog?.dismiss() }
                    btnConfirm?.setOnClickListener { v1 ->
                        listener?.onDelete(item.customClassId)
                        dialog?.dismiss()
                    }
                }
            }).setMaskColor(context.resources.getColor(R.color.color_transparent_50))
        }
    }
}
