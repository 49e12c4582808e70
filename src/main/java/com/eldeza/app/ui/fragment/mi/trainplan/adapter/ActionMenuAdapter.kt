/*
 * Lists menu labels as rows and reports choices through MyCallBack, in one of two modes fixed by
 * isTypeData. In type-data mode, tapping a row other than 无 opens a bottom dialog where the user
 * picks reference ranges, and confirming reports the label and then a range code. Otherwise the
 * adapter keeps a single selected label in itemSelected, highlights that row, and redraws every
 * row when the selection moves. The callback must be set before rows are tapped, because calls
 * through a null callback are skipped.
 */
package com.eldeza.app.ui.fragment.mi.trainplan.adapter

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

import skin.support.content.res.SkinCompatResources

/**
 * itemSelected is the label highlighted in selection mode and is rewritten on each tap; isTypeData
 * chooses between the two modes.
 */
class ActionMenuAdapter(private var itemSelected: String, private val isTypeData: Boolean) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_action_selector) {
    interface MyCallBack {
        fun onSelected(itemSelected: String)
        /**
         * Has an empty default, so implementers that need only the label can skip it; the codes
         * are 1, 2 or 3, as set in the dialog's confirm handler.
         */
        fun onChecked(type: Int) {}
    }

    private var myCallBack: MyCallBack? = null

    fun setMyCallBack(callback: MyCallBack) {
        this.myCallBack = callback
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        val clItem = helper.getView<ConstraintLayout>(R.id.cl_item)
        val imgIc = helper.getView<ImageView>(R.id.img_ic)
        val imgRight = helper.getView<ImageView>(R.id.img_right)
        val tvItem = helper.getView<TextView>(R.id.tv_menu_item)
        // Only these five labels get the right-hand arrow; other labels hide it.
        when (item) {
            "无氧极限" -> imgRight.visibility = View.VISIBLE
            "热身放松" -> imgRight.visibility = View.VISIBLE
            "脂肪燃烧" -> imgRight.visibility = View.VISIBLE
            "心肺强化" -> imgRight.visibility = View.VISIBLE
            "力量强化" -> imgRight.visibility = View.VISIBLE
            else -> imgRight.visibility = View.GONE
        }
        // Four labels get their own icon; for any other label the ImageView is left as it is.
        when (item) {
            "热身" -> imgIc.setImageResource(R.mipmap.ic_warm_up)
            "训练" -> imgIc.setImageResource(R.mipmap.ic_train)
            "放松" -> imgIc.setImageResource(R.mipmap.ic_relax)
            "恢复" -> imgIc.setImageResource(R.mipmap.ic_recovery)
            else -> {}
        }
        tvItem.text = item
        if (isTypeData) {
            // The 无 label skips the range dialog and is reported straight away, with no onChecked
            // call.
            if (item == "无") {
                clItem.setOnClickListener { v: View? -> myCallBack?.onSelected(item) }
            } else {
                clItem.setOnClickListener { v: View? ->
                    BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_bottom_selector) {
                        public override fun onBind(dialog: BottomDialog?, v: View?) {
                            val llRange = v?.findViewById<LinearLayout>(R.id.ll_range)
                            val checkHeartRange =
                                v?.findViewById<CheckBox>(R.id.check_heart_range)
                            val checkPaceRange = v?.findViewById<CheckBox>(R.id.check_pace_range)
                            val btnCancel = v?.findViewById<ShapeButton>(R.id.btn_cancel)
                            val btnConfirm = v?.findViewById<ShapeButton>(R.id.btn_confirm)
                            val tvTitle = v?.findViewById<TextView>(R.id.dialogTipTitle)
                            llRange?.visibility = View.VISIBLE
                            tvTitle?.text = "选择参考区间"
                            // Confirm starts disabled when the layout leaves both boxes unchecked,
                            // and the two listeners below keep it enabled only while at least one
                            // box is checked.
                            if (!checkHeartRange!!.isChecked && !checkPaceRange!!.isChecked) {
                                btnConfirm?.isEnabled = false
                            }
                            checkHeartRange.setOnCheckedChangeListener { buttonView, isChecked ->
                                btnConfirm?.isEnabled =
                                    isChecked || checkPaceRange!!.isChecked
                            }
                            checkPaceRange?.setOnCheckedChangeListener { buttonView, isChecked ->
                                btnConfirm?.isEnabled =
                                    isChecked || checkHeartRange.isChecked
                            }
                            btnConfirm?.setOnClickListener { v1 ->
                                dialog?.dismiss()
                                myCallBack?.onSelected(item)
                                // Range code: both boxes give 3, heart only gives 1, pace only
                                // gives 2; onSelected has already fired, so listeners receive the
                                // label before the code.
                                if (checkHeartRange.isChecked && checkPaceRange!!.isChecked) {
                                    myCallBack?.onChecked(3)
                                } else if (checkHeartRange.isChecked) {
                                    myCallBack?.onChecked(1)
                                } else if (checkPaceRange!!.isChecked) {
                                    myCallBack?.onChecked(2)
                                }
                            }
                            btnCancel?.setOnClickListener { v1 -> dialog?.dismiss() }
                        }
                    }).show()
                }
            }
        } else {
            // Compares by string equality, so duplicate labels would all be highlighted together.
            if (itemSelected == item) {
                clItem.setBackgroundColor(Color.parseColor("#D5E8ED"))
                tvItem.setTextColor(
                    SkinCompatResources.getColor(
                        context,
                        R.color.main
                    )
                )
            } else {
                clItem.setBackgroundResource(R.color.transparent)
                tvItem.setTextColor(
                    SkinCompatResources.getColor(
                        context,
                        R.color.defaultTextColor
                    )
                )
            }
            // notifyDataSetChanged rebinds every row so the previous selection loses its
            // highlight; rebinding only the tapped row would leave two rows highlighted.
            clItem.setOnClickListener { v: View? ->
                itemSelected = item
                myCallBack?.onSelected(itemSelected)
                notifyDataSetChanged()
            }
        }
    }
}
