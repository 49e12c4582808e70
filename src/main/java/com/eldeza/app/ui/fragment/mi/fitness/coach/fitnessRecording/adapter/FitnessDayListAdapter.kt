/*
 * Lists one day's workout sessions, each row showing the sport name, the clock time the session
 * started and an icon chosen from the sport type code.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryData

import de.hdodenhof.circleimageview.CircleImageView

class FitnessDayListAdapter(data: MutableList<FitnessHistoryData.Data>?) :
    BaseQuickAdapter<FitnessHistoryData.Data, BaseViewHolder>(R.layout.fitness_day_record_list, data) {


    private var type = 1
    fun setType(type: Int) {
        this.type = type
    }

    override fun convert(holder: BaseViewHolder, item: FitnessHistoryData.Data) {
        val tvTitle = holder.getView<TextView>(R.id.tvSportType)
        val tvTime  = holder.getView<TextView>(R.id.tvStartTime)
        val ivIcon       = holder.getView<CircleImageView>(R.id.ivIcon)

        tvTitle.text=item.sportTypeName
        // This takes characters 11 to 15, so a startTime shaped like "yyyy-MM-dd HH:mm:ss" shows
        // as "HH:mm". The string must be at least 16 characters long or substring throws.
        tvTime.text=item.startTime.substring(11, 16)

        // A type not listed here clears the icon, so a recycled holder does not keep the image from
        // the row it showed before.
        when(item.sportType) {
            "fitness_funtional"->{
                // The sport type string must match exactly, so a code with different case or
                // spacing falls through to the else branch.
                ivIcon.setImageResource(R.mipmap.icon_gnxxl)
            }
            "fitness_strength"->{
                ivIcon.setImageResource(R.mipmap.icon_llxl)
            }
            "fitness_stability"->{
                ivIcon.setImageResource(R.mipmap.icon_wdxxl)
            }
            "fitness_stretch"->{
                ivIcon.setImageResource(R.mipmap.lcon_lsxl)
            }
            "fitness_core"->{
                ivIcon.setImageResource(R.mipmap.icon_hxxl)
            }
            "fitness_mode"->{
                ivIcon.setImageResource(R.mipmap.icon_yyxl)
            }
            "fitness_aerobi"-> {
                // "fitness_aerobi" reuses the same icon as "fitness_mode".
                ivIcon.setImageResource(R.mipmap.icon_yyxl)
            }
            "fitness_burst"->{
                ivIcon.setImageResource(R.mipmap.icon_bsxl)
            }
            "fitness_unarmed"->{
                ivIcon.setImageResource(R.mipmap.icon_tsxl)
            }
            "shaping"->{
                // Only this adapter handles "shaping"; FitnessRecordContentAdapter shows no icon
                // for it.
                ivIcon.setImageResource(R.mipmap.rosecare_icon)
            }
            else->{
                ivIcon.setImageDrawable(null)
            }
        }


    }

}
