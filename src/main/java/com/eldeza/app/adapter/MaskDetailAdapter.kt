/*
 * Lists recorded mask sessions, each row showing the mask type name, the start time cut to hours
 * and minutes, and an icon picked by matching that name. The adapter is constructed with no data,
 * so rows appear only once a list is given to it.
 */
package com.eldeza.app.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.FemaleMaskQueryInfo
import java.text.SimpleDateFormat

class MaskDetailAdapter() :
    BaseQuickAdapter<FemaleMaskQueryInfo.MaskDetailListItem, BaseViewHolder>(R.layout.listitem_mask_detail) {
    override fun convert(holder: BaseViewHolder, item: FemaleMaskQueryInfo.MaskDetailListItem) {

        holder.setText(R.id.tv_mask_name, item.maskType)

        // startTime must match yyyy-MM-dd HH:mm:ss or parse throws ParseException; a time part of
        // 08:30:15 is shown as 08:30. Both formats use the default locale.
        var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        holder.setText(R.id.tv_time, SimpleDateFormat("HH:mm").format(simpleDateFormat.parse(item.startTime)))

        var iv = holder.getView<ImageView>(R.id.iv_mask_type)
        // maskType is matched ignoring case against the localized resource strings rather than
        // codes, so a name in another language or spelling falls through to the normal icon, as
        // does the normal-mask name itself.
        if (item.maskType.equals(context.getString(R.string.facial_mask_normal_mask), true)) {
            iv.setImageResource(R.mipmap.ic_mask_normal)
        } else if (item.maskType.equals(
                context.getString(R.string.facial_mask_cleansing_mask),
                true
            )
        ) {
            iv.setImageResource(R.mipmap.ic_mask_cleaning)
        } else if (item.maskType.equals(
                context.getString(R.string.facial_mask_sleeping_mask),
                true
            )
        ) {
            iv.setImageResource(R.mipmap.ic_mask_sleeping)
        } else if (item.maskType.equals(
                context.getString(R.string.facial_mask_acne_treatment_mask),
                true
            )
        ) {
            iv.setImageResource(R.mipmap.ic_mask_anti_acne_face)
        } else if (item.maskType.equals(
                context.getString(R.string.facial_mask_hydrating_mask),
                true
            )
        ) {
            iv.setImageResource(R.mipmap.ic_mask_hydrating)
        } else if (item.maskType.equals(
                context.getString(R.string.facial_mask_whitening_mask),
                true
            )
        ) {
            iv.setImageResource(R.mipmap.ic_mask_whitening)
        } else if (item.maskType.equals(
                context.getString(R.string.facial_mask_leave_in_mask),
                true
            )
        ) {
            iv.setImageResource(R.mipmap.ic_mask_leave_in_face)
        } else if (item.maskType.equals(
                context.getString(R.string.facial_mask_pore_reducing_mask),
                true
            )
        ) {
            iv.setImageResource(R.mipmap.ic_mask_pore_phrinking)
        } else if (item.maskType.equals(
                context.getString(R.string.facial_mask_not_leave_in_mask),
                true
            )
        ) {
            iv.setImageResource(R.mipmap.ic_mask_cleansing)
        } else {
            // Also reached when maskType is null, since a null receiver never equals a non-null
            // string.
            iv.setImageResource(R.mipmap.ic_mask_normal)
        }
    }
}
