/*
 * Binds each official plan to a course row. The level icon comes from classLevel. The title and
 * description are picked in Chinese or English by the system locale. The description is parsed
 * from the plan's JSON classContext. Presses and releases on the row go to an optional listener.
 */
package com.eldeza.app.ui.fragment.mi.trainplan.adapter

import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.trainPlan.CustomTrainPlan
import com.eldeza.app.bean.trainPlan.OfficialPlanListRes
import com.eldeza.app.util.LanguageUtil
import com.hjq.shape.layout.ShapeRelativeLayout

import java.util.Locale

class TrainPlanListAdapter : BaseQuickAdapter<OfficialPlanListRes.Data.Plan, BaseViewHolder>(R.layout.layout_course_list){

    private var listener : OnItemClickCallBack?=null

    fun setMyClickListener(listener: OnItemClickCallBack){
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: OfficialPlanListRes.Data.Plan) {

        val rlItem=holder.getView<ShapeRelativeLayout>(R.id.rl_item_course)
        val imgLevel=holder.getView<ImageView>(R.id.img)
        val tvTitle=holder.getView<TextView>(R.id.tv_title)
        val tvDesc=holder.getView<TextView>(R.id.tv_desc)
        // The JSON is parsed again on every bind, and only its descriptions are used.
        val plan=GsonUtils.fromJson(item.classContext, CustomTrainPlan::class.java)

        //设置图标
        when(item.classLevel){
            0->{
                imgLevel.setImageResource(R.mipmap.train_level1)
            }
            1->{
                imgLevel.setImageResource(R.mipmap.train_level1_2)
            }
            2->{
                imgLevel.setImageResource(R.mipmap.train_level2)
            }
            3->{
                imgLevel.setImageResource(R.mipmap.train_level2_3)
            }
            4->{
                imgLevel.setImageResource(R.mipmap.train_level3)
            }

        }

        // The locale is compared with equals against Locale.SIMPLIFIED_CHINESE, so only that exact
        // locale gets the Chinese text. Every other locale, including other Chinese ones, gets
        // English.
        if (LanguageUtil.getSystemLocale() == Locale.SIMPLIFIED_CHINESE) {
            tvTitle.text=item.cnameCh
            tvDesc.text=plan.descriptionCh

        }else{
            tvTitle.text=item.cnameEn
            tvDesc.text=plan.descriptionEn
        }

        // The listener returns true, which consumes every event and keeps later events coming
        // here. Only ACTION_DOWN and ACTION_UP are acted on. A cancelled gesture calls onDown with
        // no matching onUp.
        rlItem.setOnTouchListener{ v, event ->
            when(event.action){
                MotionEvent.ACTION_DOWN->{
                    listener?.onDown()
                }
                MotionEvent.ACTION_UP->{
                    listener?.onUp(item)
                }
            }
            return@setOnTouchListener true
        }

    }

    /**
     * onDown fires on press with no item. onUp fires on release with the plan bound to that row.
     */
    public interface OnItemClickCallBack{
        fun onUp(item:OfficialPlanListRes.Data.Plan)
        fun onDown()
    }
}
