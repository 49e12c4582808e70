/*
 * Fills the push dialog's layout from one fitness message and wires its two taps. The message is
 * kept from the constructor, and DialogX calls onBind with the inflated view and the dialog, so
 * the handlers can close that dialog. The notice type alone decides both the icon and whether the
 * plan label is shown.
 */
package com.eldeza.app.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.message.FitnessMessageAc
import com.eldeza.app.ui.fragment.mi.fitness.message.bean.FitnessMessageBean
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class FitnessPushDialogBind(bean: FitnessMessageBean) :
    OnBindView<CustomDialog>(R.layout.dialog_push_fitness) {
    private val fitnessMessageBean: FitnessMessageBean

    init {
        fitnessMessageBean = bean
    }

    override fun onBind(dialog: CustomDialog, v: View) {
        val rlClick = v.findViewById<RelativeLayout>(R.id.rlClick)
        val ivType = v.findViewById<ImageView>(R.id.ivType)
        val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
        val tvPlan = v.findViewById<TextView>(R.id.tvPlan)
        val txBc = v.findViewById<ShapeButton>(R.id.txBc)
        // Title and content are shown on two lines (one line when either is empty). A null or empty part
        // becomes "", so both empty leaves a blank title.
        tvTitle.setText(
            (if ((TextUtils.isEmpty(fitnessMessageBean!!.noticeTitle))) "" else fitnessMessageBean!!.noticeTitle) +
                    (if (TextUtils.isEmpty(fitnessMessageBean!!.noticeTitle) || TextUtils.isEmpty(fitnessMessageBean!!.noticeContent)) "" else "\n") +
                    if (TextUtils.isEmpty(fitnessMessageBean!!.noticeContent)) "" else fitnessMessageBean!!.noticeContent)
        // The plan label appears only for type 1, the same type that gets the heart-rate icon;
        // every other type removes it from the layout with GONE.
        tvPlan.setVisibility(if (fitnessMessageBean!!.noticeType == 1) View.VISIBLE else View.GONE)
        // Types -1 and 0 share one icon; any other unlisted type sets no background, so the icon
        // view keeps whatever its layout gives it.
        when (fitnessMessageBean!!.noticeType) {
            -1, 0 -> ivType.setBackgroundResource(R.mipmap.icon_push_invite)
            1 -> ivType.setBackgroundResource(R.mipmap.icon_push_heart_rate)
            2 -> ivType.setBackgroundResource(R.mipmap.icon_push_task)
            else -> {}
        }
        // Tapping rlClick only closes the dialog.
        rlClick.setOnClickListener { dialog.dismiss() }
        // The button both closes the dialog and opens the fitness message screen; nothing from the
        // message is passed to that screen.
        txBc.setOnClickListener {
            dialog.dismiss()
            ActivityUtils.startActivity(FitnessMessageAc::class.java)
        }
    }
}
