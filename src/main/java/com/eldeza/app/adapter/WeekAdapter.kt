/*
 * Shows week labels and colours the selected one black and the rest in the hint colour. Tapping a
 * label makes it the selection and redraws every row.
 */
package com.eldeza.app.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R

class WeekAdapter(data:ArrayList<String>) :
  BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_week, data) {

  /**
   * This is the selected index and starts at 0, so the first label is highlighted until one is
   * tapped.
   */
  private var position=0
  override fun convert(holder: BaseViewHolder, item: String) {
      var txweek=holder.getView<TextView>(R.id.txweek)
      txweek.text=item
      // getItemPosition looks the item up by equality. Two equal strings therefore both resolve to
      // the first one's index.
      if (getItemPosition(item) == position){
          txweek.setTextColor(ContextCompat.getColor(context, R.color.black))
      }
      else{
          txweek.setTextColor(ContextCompat.getColor(context, R.color.clearEditText_hintTextColor))
      }
       txweek.setOnClickListener {
            position=getItemPosition(item)
            notifyDataSetChanged()
       }

  }

}
