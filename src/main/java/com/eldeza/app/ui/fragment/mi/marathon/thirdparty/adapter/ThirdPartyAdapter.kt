/*
 * Shows each ThirdPartyBean as one list row from listitem_marathon_thirdparty, putting its name in
 * a TextView and picking a background icon for an ImageView from its source string.
 * BaseQuickAdapter calls convert for every row it binds and reuses view holders, so every branch
 * must set the background.
 */
package com.eldeza.app.ui.fragment.mi.marathon.thirdparty.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.marathon.thirdparty.bean.ThirdPartyBean

class ThirdPartyAdapter : BaseQuickAdapter<ThirdPartyBean, BaseViewHolder>(R.layout.listitem_marathon_thirdparty) {
    /**
     * Runs on each bind, so both views must be fully rewritten from item alone.
     */
    override fun convert(holder: BaseViewHolder, item: ThirdPartyBean) {
        val tvName: TextView = holder.getView(R.id.tv_name_thirdparty)
        val ivImg: ImageView = holder.getView(R.id.iv_pic_thirdparty)
        // A null name shows as empty text in the TextView.
        tvName.text = item.name
        // Matching is exact and case-sensitive: a null or unlisted source
        // clears the background on ivImg.
        when (item.source) {
            "Keep" ->{
                ivImg.setBackgroundResource(R.mipmap.icon_keep)
            }
            "RQrun"->{
                ivImg.setBackgroundResource(R.mipmap.icon_rq)
            }
            "2BULU"->{
                ivImg.setBackgroundResource(R.mipmap.ic_two_step)
            }
            "gusto"->{
                ivImg.setBackgroundResource(R.mipmap.ic_first_race_track)
            }
            "咕咚"->{
                ivImg.setBackgroundResource(R.mipmap.icon_gudong)
            }
            "悦跑圈"-> {
                ivImg.setBackgroundResource(R.mipmap.icon_yuepaoquan)
            }
            else -> {
                // Without this reset, a reused holder would keep the icon of the row it showed
                // before.
                ivImg.setBackgroundResource(0)
            }
        }


    }

}
