/*
 * Binds each CoachBean to a list row: the trainer name, a one-line tag string, and an avatar image
 * that falls back to a placeholder chosen by sex. Tapping the avatar opens PreviewAc, but only
 * when the bean has an avatar URL.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.coachList.adapter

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
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean
import com.eldeza.app.ui.fragment.mi.qs.PreviewAc
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.io.Serializable

class CoachListAdapter :
    BaseQuickAdapter<CoachBean, BaseViewHolder>(R.layout.listitem__choose_coach) {

    private var tagAdapter: TagAdapter<String>? = null
    override fun convert(holder: BaseViewHolder, item: CoachBean) {
        // Despite its name, ivHead is a TextView and shows the trainer name.
        val ivHead = holder.getView<TextView>(R.id.ivHead)
        val tvTag = holder.getView<TextView>(R.id.tvTag)
        val tvArrow = holder.getView<ImageView>(R.id.tvArrow)
        val image = holder.getView<ImageView>(R.id.image)
        tvArrow.visibility=View.VISIBLE
        val tagFlowLayout = holder.getView<TagFlowLayout>(R.id.tagFlowLayout)

        ivHead!!.text = item.trainerName

        // Tags arrive as one comma-separated string, and the flow layout is shown only when that
        // string is non-empty.
        if (item.trainerTag!=null&&item.trainerTag!!.isNotEmpty()){
            tagFlowLayout.visibility =View.VISIBLE
            val tagData = item.trainerTag!!.split(",")
            //组装成一行
            val stringBuffer=StringBuffer()
            for (i in tagData.indices){
                stringBuffer.append(tagData[i]+"•")
            }
            // Each tag is followed by a bullet and one more bullet leads the line, so "a,b"
            // becomes "•a•b•".
            tvTag.text = "•$stringBuffer"
        }else{
            tagFlowLayout.visibility =View.GONE
            // Clearing the text here keeps a recycled row from still showing an earlier trainer's
            // tags.
            tvTag.text = ""
        }
        if (item.avatar!=null&&item.avatar!!.isNotEmpty()){
            Glide.with(context).load(item.avatar).into(image)
        }else{
            // With no avatar URL, sex 0 gets the male placeholder and any other value gets the
            // female one.
            if (item.sex==0){
                Glide.with(context).load(R.mipmap.coach_man).into(image)
            }else{
                Glide.with(context).load(R.mipmap.coach_woman).into(image)
            }
        }
        image.setOnClickListener {
            // Placeholder avatars are not previewable. A real URL is wrapped as a single ImgBean
            // and opened at position 0.
            if (!TextUtils.isEmpty(item.avatar)) {
                val imgList = listOf(ImgBean(item.avatar))
                val intent = Intent(context, PreviewAc::class.java)
                intent.putExtra("currentPosition", 0)
                intent.putExtra("imgList",imgList as Serializable)
                context.startActivity(intent)
            }
        }
    }


}
