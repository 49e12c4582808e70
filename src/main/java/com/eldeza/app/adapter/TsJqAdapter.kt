/*
 * Binds each SportCircle to one item_ts_jq row of five TextViews: order number, formatted
 * singleTime, singleStrokeNum, average heart rate and singleFrequency. The same set of AllUtils
 * checks, isRunner2 through isWoman, decides whether the last two columns show "/" in place of a
 * number. LoadMoreModule adds BaseQuickAdapter's load-more paging.
 */
package com.eldeza.app.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.SportDetailBean
import com.eldeza.app.util.AllUtils

class TsJqAdapter(data:MutableList<SportDetailBean.SportDetailData.SportCircle>?) :
  BaseQuickAdapter<SportDetailBean.SportDetailData.SportCircle, BaseViewHolder>(R.layout.item_ts_jq, data),
  LoadMoreModule {
  override fun convert(holder: BaseViewHolder, item: SportDetailBean.SportDetailData.SportCircle) {
   val tv1 = holder.getView<TextView>(R.id.tv1)
    val tv2 = holder.getView<TextView>(R.id.tv2)
    val tv3 = holder.getView<TextView>(R.id.tv3)
    val tv4 = holder.getView<TextView>(R.id.tv4)
    val tv5 = holder.getView<TextView>(R.id.tv5)
    tv1.text=item.orderNum.toString()
    tv2.text = AllUtils.secondConvertHourMinSecond(item.singleTime.toLong())
    tv3.text=item.singleStrokeNum.toString()
    // Heart rate shows "/" only when it is 0 and one of the checks is true. So avgHeartRate 0 with
    // isDOF7 true shows "/", and 0 with every check false shows "0".
    tv4.text=if (item.avgHeartRate==0&&(AllUtils.isRunner2()||AllUtils.isRunner3()||AllUtils.isFitness2()||AllUtils.isDOF7()
        ||AllUtils.isAloneMan()||AllUtils.isWoman())){
      "/"
    }
    else{
      item.avgHeartRate.toString()
    }
    // Unlike heart rate, frequency is hidden whenever any check is true, whatever its value.
    tv5.text=if (AllUtils.isRunner2()||AllUtils.isRunner3()||AllUtils.isFitness2()||AllUtils.isDOF7()||
      AllUtils.isAloneMan()||AllUtils.isWoman()){
      "/"
    }
    else{
      item.singleFrequency.toString()
    }
  }
}
