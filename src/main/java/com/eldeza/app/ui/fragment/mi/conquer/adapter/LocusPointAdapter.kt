/*
 * Binds assembly-point rows: a title with the assembly time, the point name, signed coordinates,
 * creation time and creator. The edit icon appears only after setIdentity has passed true for
 * leader or captain. Both time strings are cut at their last colon and have dashes replaced by
 * slashes.
 */
package com.eldeza.app.ui.fragment.mi.conquer.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.conquer.bean.Points

import de.hdodenhof.circleimageview.CircleImageView

class LocusPointAdapter : BaseQuickAdapter<Points.CollectionPointsBean, BaseViewHolder>(R.layout.item_locus_point) {

    /**
     * Nullable flags; only an explicit true enables editing, and null behaves like false.
     */
    private var leader: Boolean? = false
    private var captain: Boolean? = false

    /**
     * Affects rows bound after the call; already visible rows change only when rebound.
     */
    fun setIdentity(leader: Boolean?, captain: Boolean?) {
        this.leader = leader
        this.captain = captain
    }

    override fun convert(holder: BaseViewHolder, item: Points.CollectionPointsBean) {
        val ivHead: CircleImageView = holder.getView(R.id.ivHead)
        val ivEdit: ImageView = holder.getView(R.id.ivEdit)
        val tvTitle: TextView = holder.getView(R.id.tvTitle)
        val tvName: TextView = holder.getView(R.id.tvName)
        val tvLat: TextView = holder.getView(R.id.tvLat)
        val tvTime: TextView = holder.getView(R.id.tvTime)
        val tvCreateName: TextView = holder.getView(R.id.tvCreateName)
        val llLat: LinearLayout = holder.getView(R.id.llLat)

        if (leader == true||captain==true) {
            ivEdit.visibility = View.VISIBLE
        } else {
            ivEdit.visibility = View.GONE
        }
        //集合点 (yyyy/MM/dd HH:mm)
        tvTitle.text = context.resources.getString(R.string.conquer_locus_point) + " (" + item.assemblyTime.substring(0, item.assemblyTime.lastIndexOf(":")).replace("-", "/") + ")"
        tvName.text = item.assemblyPointName
        // Always six decimals, with N/E or S/W suffixes following the sign of the coordinates.
        tvLat.text = String.format("%.6f", Math.abs(item.latitude)) + (if (item.latitude < 0) "°S, " else "°N, ") +
            String.format("%.6f", Math.abs(item.longitude)) + (if (item.longitude < 0) "°W" else "°E")
        // Uses the same seconds-dropping trim and dash replacement as the title time.
        tvTime.text = item.createTime.substring(0, item.createTime.lastIndexOf(":")).replace("-", "/")
        tvCreateName.text = item.createUserName + context.resources.getString(R.string.common_create)
    }

}
