/*
 * Binds selectable face-state entries. Each row shows the state's name, a tick that follows
 * isSelected, and an icon chosen by matching the name against localized strings.
 */
package com.eldeza.app.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.UIWithSelectEntity
import com.eldeza.app.bean.female.FaceState

class FaceStateAdapter :
    BaseQuickAdapter<UIWithSelectEntity<FaceState>, BaseViewHolder>(R.layout.listitem_face_state) {

    override fun convert(helper: BaseViewHolder, item: UIWithSelectEntity<FaceState>) {
        helper.setText(R.id.tv_face_state_name, item.data.faceState)
        val ivFaceStateType = helper.getView<ImageView>(R.id.iv_face_state_type)
        val ivTick = helper.getView<ImageView>(R.id.iv_tick)

        // Both tick images are set explicitly so a recycled holder never keeps the previous row's
        // tick.
        if (item.isSelected) {
            ivTick.setImageResource(R.mipmap.ic_tick_selected)
        } else {
            ivTick.setImageResource(R.mipmap.ic_tick_unselected)
        }

        when {
            // Names are compared without regard to case, against the current language's strings. A
            // name that doesn't match falls to the else branch and gets the normal icon. A null
            // faceState does too, because each ?.equals then yields null, which is not == true.
            item.data.faceState?.equals(context.getString(R.string.common_normal),true)==true -> {
                ivFaceStateType.setImageResource(R.mipmap.ic_face_state_normal)
            }
            item.data.faceState?.equals(context.getString(R.string.facial_mask_desiccation),true)==true -> {
                ivFaceStateType.setImageResource(R.mipmap.ic_face_state_dry)
            }
            item.data.faceState?.equals(context.getString(R.string.facial_mask_oil_all_over),true)==true -> {
                ivFaceStateType.setImageResource(R.mipmap.ic_face_state_all_face_oil)
            }
            item.data.faceState?.equals(context.getString(R.string.facial_mask_t_out_of_oil),true)==true -> {
                ivFaceStateType.setImageResource(R.mipmap.ic_face_state_t_out_of_oil)
            }
            item.data.faceState?.equals(context.getString(R.string.facial_mask_rubedo),true)==true -> {
                ivFaceStateType.setImageResource(R.mipmap.ic_face_state_aglow)
            }
            else -> {
                ivFaceStateType.setImageResource(R.mipmap.ic_face_state_normal)
            }
        }
    }
}
