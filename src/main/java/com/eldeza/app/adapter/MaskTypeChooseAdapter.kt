/*
 * Shows face-state choices as rows with a name, an icon picked by matching that name, and a ring
 * behind the icon when the entry is selected. The adapter only reads isSelected; selection is kept
 * in the items themselves, so a change shows only after the owning code updates them and the rows
 * rebind.
 */
package com.eldeza.app.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.UIWithSelectEntity
import com.eldeza.app.bean.female.FaceState

class MaskTypeChooseAdapter() :
    BaseQuickAdapter<UIWithSelectEntity<FaceState>, BaseViewHolder>(R.layout.listitem_mask_type) {
    override fun convert(holder: BaseViewHolder, item: UIWithSelectEntity<FaceState>) {

        // faceState serves both as the displayed text and as the key for choosing the icon below.
        holder.setText(R.id.tv_mask_name, item.data.faceState)
        var iv = holder.getView<ImageView>(R.id.iv_mask_type)
        // Both branches set the background so a recycled view does not keep a ring from an earlier
        // selected row.
        if (item.isSelected) {
            iv.setBackgroundResource(R.drawable.shape_oval_solid_transparent_stroke_ff6618_2)
        } else {
            iv.setBackgroundResource(R.color.transparent)
        }
        // The first match is against common_normal, not the normal-mask string the other mask
        // adapters use; names are compared ignoring case with the localized strings, so an
        // unmatched or null faceState also ends with the normal icon.
        if (item.data.faceState.equals(context.getString(R.string.common_normal), true)) {
            iv.setImageResource(R.mipmap.ic_mask_normal)
        } else if (item.data.faceState.equals(
                context.getString(R.string.facial_mask_cleansing_mask),
                true
            )
        ) {
            iv.setImageResource(R.mipmap.ic_mask_cleaning)
        } else if (item.data.faceState.equals(
                context.getString(R.string.facial_mask_sleeping_mask),
                true
            )
        ) {
            iv.setImageResource(R.mipmap.ic_mask_sleeping)
        } else if (item.data.faceState.equals(
                context.getString(R.string.facial_mask_acne_treatment_mask),
                true
            )
        ) {
            iv.setImageResource(R.mipmap.ic_mask_anti_acne_face)
        } else if (item.data.faceState.equals(
                context.getString(R.string.facial_mask_hydrating_mask),
                true
            )
        ) {
            iv.setImageResource(R.mipmap.ic_mask_hydrating)
        } else if (item.data.faceState.equals(
                context.getString(R.string.facial_mask_whitening_mask),
                true
            )
        ) {
            iv.setImageResource(R.mipmap.ic_mask_whitening)
        } else if (item.data.faceState.equals(
                context.getString(R.string.facial_mask_leave_in_mask),
                true
            )
        ) {
            iv.setImageResource(R.mipmap.ic_mask_leave_in_face)
        } else if (item.data.faceState.equals(
                context.getString(R.string.facial_mask_pore_reducing_mask),
                true
            )
        ) {
            iv.setImageResource(R.mipmap.ic_mask_pore_phrinking)
        } else if (item.data.faceState.equals(
                context.getString(R.string.facial_mask_not_leave_in_mask),
                true
            )
        ) {
            iv.setImageResource(R.mipmap.ic_mask_cleansing)
        } else {
            iv.setImageResource(R.mipmap.ic_mask_normal)
        }
    }
}
