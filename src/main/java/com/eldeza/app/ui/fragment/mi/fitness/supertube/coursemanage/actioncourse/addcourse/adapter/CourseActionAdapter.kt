/*
 * Binds one selectable training action per row: its name, a cover image that Glide centre-crops
 * and rounds by 12 pixels, and an add marker whose visibility follows the constructor flag and
 * whose icon follows each bean's isChoose. Tapping the image opens ActionInfoAc for that action;
 * nothing here changes isChoose, so whatever toggles it must refresh the row.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.adapter

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actioninfo.ActionInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean

class CourseActionAdapter(var isShowAdd:Boolean) :
    BaseQuickAdapter<CourseActionBean, BaseViewHolder>(R.layout.listitem_course_action, null) {
    override fun convert(holder: BaseViewHolder, item: CourseActionBean) {
        val ivAction = holder.getView<ImageView>(R.id.ivAction)
        val ivAdd = holder.getView<ImageView>(R.id.ivAdd)
        val tvActionName = holder.getView<TextView>(R.id.tvActionName)


        tvActionName.text = item.actionName

        // isShowAdd is read on every bind, so a change to it shows only on rows bound afterwards.
        ivAdd.visibility = if (isShowAdd) View.VISIBLE else View.GONE

        ivAdd.setBackgroundResource(if (item.isChoose) R.mipmap.icon_course_add_action_success else R.mipmap.icon_course_add_action)

        // A null or empty imageUrl falls back to the bundled placeholder drawable, so Glide never
        // receives a missing address.
        Glide.with(context)
            .load(
                if (!TextUtils.isEmpty(item.imageUrl))item.imageUrl else
                    R.drawable.ps_image_placeholder
            )
            .transform(
                CenterCrop(),
                RoundedCorners(12)
            )
            .into(ivAction)

        ivAction.setOnClickListener {
            val bundle = Bundle()
            // The id is passed under the key trainingActionId, and the opened screen has to read
            // it with that same key.
            bundle.putLong("trainingActionId", item.trainingActionId)
            ActivityUtils.startActivity(bundle, ActionInfoAc::class.java)
        }
    }
}
