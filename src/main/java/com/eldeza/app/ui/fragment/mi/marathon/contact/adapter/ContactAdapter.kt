/*
 * Binds emergency contact entries to list rows, showing each name and a phone formatted as plus,
 * country code, space, number, and reports taps on a row's delete area to the owning screen
 * through the onDelete callback.
 */
package com.eldeza.app.ui.fragment.mi.marathon.contact.adapter

import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.marathon.contact.bean.ContactBean

class ContactAdapter(var onDelete: (position: Int) -> Unit) :
    BaseQuickAdapter<ContactBean, BaseViewHolder>(R.layout.listitem_marathon_emergency_contact) {
    override fun convert(holder: BaseViewHolder, item: ContactBean) {
        val tvName = holder.getView<TextView>(R.id.tvName)
        val tvPhone = holder.getView<TextView>(R.id.tvPhone)
        val rlDelete = holder.getView<RelativeLayout>(R.id.rlDelete)
        tvName.text = item.emergencyContactName
        tvPhone.text = "+" + item.countryCode + " " + item.phone
        // The position is looked up from the item when tapped rather than fixed at bind time, so
        // the callback gets the item's current index.
        rlDelete.setOnClickListener { onDelete(getItemPosition(item))  }
    }
}
