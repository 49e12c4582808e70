/*
 * Binds each StudentBean to a row showing the learner's name, an avatar image and an arrow. With
 * no avatar, it picks a bundled icon from sex and userStatus. Tapping an existing avatar opens
 * PreviewAc on that single image.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.studentList.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.qs.ImgBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentBean
import com.eldeza.app.ui.fragment.mi.qs.PreviewAc

import java.io.Serializable

class StudentListAdapter : BaseQuickAdapter<StudentBean, BaseViewHolder>(R.layout.listitem_coach_student_list) {

    /**
     * This switches the arrow: 1 shows it on every row and any other value hides it. setType only
     * stores the value, so rows already bound change only when they are bound again.
     */
    private var type = 1

    fun setType(type: Int) {
        this.type = type
    }

    override fun convert(holder: BaseViewHolder, item: StudentBean) {
        val tvName = holder.getView<TextView>(R.id.tvName)
        val tvArrow = holder.getView<ImageView>(R.id.tvArrow)
        val img = holder.getView<ImageView>(R.id.img)

        // The name is set on every bind, so a recycled row drops a cancelled suffix left over from
        // an earlier item.
        tvName.text = item.learnerName
        tvArrow.visibility = if (type==1)View.VISIBLE else View.GONE
        if (!item.avatar.isNullOrEmpty())
            Glide.with(context).load(item.avatar).into(img)
        else{
            // Clearing cancels any load still running into this recycled ImageView. It also leaves
            // the image empty when userStatus is neither 0 nor 3.
            Glide.with(context).clear(img)
            // sex 0 selects one pair of icons and any other value selects the other pair. Within a
            // pair, userStatus 0 gets the first icon, and 3 gets the second icon plus the
            // cancelled text appended to the name.
            if (item.sex == 0){
                if (item.userStatus == 0){
                    Glide.with(context).load(R.mipmap.icon_student_man).into(img)
                }else if (item.userStatus == 3){
                    Glide.with(context).load(R.mipmap.icon_nan_hui).into(img)
                    tvName.text = "${item.learnerName}${context.resources.getString(R.string.cancelled)}"
                }
            }else{
                if (item.userStatus == 0){
                    Glide.with(context).load(R.mipmap.icon_student_woman).into(img)
                }else if (item.userStatus == 3){
                    Glide.with(context).load(R.mipmap.icon_nv_hui).into(img)
                    tvName.text = "${item.learnerName}${context.resources.getString(R.string.cancelled)}"
                }
            }
        }
        img.setOnClickListener {
            // The preview opens only when avatar is non-empty. It receives a one-item ImgBean list
            // starting at position 0, cast to Serializable so the list can go into the Intent
            // extras.
            if (!TextUtils.isEmpty(item.avatar)){
                val imgList =  listOf(ImgBean(item.avatar))
                context.startActivity(Intent(context, PreviewAc::class.java).apply {
                    putExtra("currentPosition",0)
                    putExtra("imgList",imgList as Serializable)
                })
            }
        }

    }



}
