/*
 * Binds each feedback option to a row with a check icon, a numbered label and an input box shown
 * only when the option is chosen. Typing in a chosen row writes straight into that row's bean and
 * then calls onContentChange, so the activity can recheck the form.
 */
package com.eldeza.app.ui.fragment.mi.golf.faceback

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.util.LogUtils

class GolfFaceBackAdapter(val onContentChange: () -> Unit) :
    BaseQuickAdapter<GolfFaceBackBean, BaseViewHolder>(R.layout.item_golf_faceback, null) {

    private val TAG = "GolfFaceBackAdapter"

    override fun convert(holder: BaseViewHolder, item: GolfFaceBackBean) {
        val ivCheck = holder.getView<ImageView>(R.id.ivCheck)
        val tvContent = holder.getView<TextView>(R.id.tvContent)
        val clInput = holder.getView<ConstraintLayout>(R.id.clInput)
        val input = holder.getView<EditText>(R.id.etContent)
        clInput.visibility = if (item.isChoose) View.VISIBLE else View.GONE
        ivCheck.setBackgroundResource(if (item.isChoose) R.mipmap.icon_fitness_checked else R.mipmap.icon_fitness_not_check)
        // Numbering starts at 1 from the item's position, so the first item reads "1.label".
        tvContent.text = "${getItemPosition(item) + 1}.${item.content}"
        (input.getTag(R.id.etContent) as? TextWatcher)?.let { input.removeTextChangedListener(it) }
        // Together with the removal above, this detaches the watcher left over from a recycled
        // row, so typing never writes into an item the holder showed earlier.
        input.setTag(R.id.etContent, null)
        if (item.isChoose) {
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(searchStr: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    LogUtils.e(TAG, "onTextChanged")
                    // A null or empty sequence stores an empty string, which isInput treats as
                    // missing text.
                    if (searchStr != null && searchStr.length > 0) {
                        item.input = searchStr.toString()
                    } else {
                        item.input = ""
                    }
                    onContentChange.invoke()
                }

                override fun afterTextChanged(p0: Editable?) {

                }

            }
            input.addTextChangedListener(watcher)
            input.setTag(R.id.etContent, watcher)
        }
        // Runs after the watcher is attached, so binding a chosen row fires onTextChanged once.
        // That rewrites the same input and triggers a recheck. Unchosen rows have no watcher, so
        // clearing their box leaves their stored input unchanged.
        input.setText(if (item.isChoose && !TextUtils.isEmpty(item.input)) item.input else "")
    }
}
