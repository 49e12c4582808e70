/*
 * Shows each SymptomBean as a grid cell whose background and text colour show whether it is
 * chosen.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.bean.SymptomBean

class SymptomsAdapter :
    BaseQuickAdapter<SymptomBean, BaseViewHolder>(R.layout.griditem_symptoms),
    LoadMoreModule {

    /**
     * Both background and text colour are set on every bind, in either branch, so a recycled cell
     * never keeps the chosen look of an earlier item.
     */
    override fun convert(holder: BaseViewHolder, item: SymptomBean) {
        val view = holder.getView<TextView>(R.id.tvSymptom)
        view.setBackgroundResource(if (item.isChoose) R.mipmap.bg_symptoms_choose else R.mipmap.bg_symptoms_not_choose)
        view.setTextColor(context.getColor(if (item.isChoose) R.color.white else R.color.app_hei_333))
        view.text = item.symptom
    }
}
