/*
 * Binds SearchLinePageList route records into listitem_route_list rows, choosing which views and
 * texts appear by the mode given to setType. The owner sets type, keyword and latLng, and convert
 * reads all three on each bind, so a change shows only once rows are bound again. Mode 1
 * highlights keyword hits in the name. When location permission is granted, it also shows the
 * distance from latLng to the first detail point. Mode 2 shows the route's source label, publish
 * switch and removal notice. Any other mode shows only the name and action button. In every mode,
 * the detail points feed the TrajectoryView preview.
 */
package com.eldeza.app.ui.fragment.mi.conquer.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.base.App
import com.eldeza.app.ui.fragment.mi.conquer.bean.SearchLinePageList
import com.eldeza.app.ui.fragment.mi.conquer.view.TrajectoryView
import com.eldeza.app.util.AllUtils
import com.hjq.permissions.XXPermissions
import com.hjq.shape.view.ShapeButton
import com.hjq.shape.view.ShapeTextView
import java.util.regex.Pattern

/**
 * description : Route list with source / publish-status UI.
 */
class RouteListAdapter : BaseQuickAdapter<SearchLinePageList.DataBean.RecordsBean, BaseViewHolder>(
    R.layout.listitem_route_list) {
    /**
     * Reference position for the mode 1 distance; while it is null, convert does not write the
     * distance text.
     */
    private var latLng: LatLng? = null
    /**
     * Display mode read by convert: 1, 2, or any other value for the fallback branch.
     */
    private var type = 1
    /**
     * Search text coloured in mode 1 names; a blank value means no highlighting.
     */
    private var keyword: String = ""

    /**
     * Only stores the mode; rows already on screen change only after they are bound again.
     */
    fun setType(type: Int) {
        this.type = type
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    fun setLatLng(latLng: LatLng?) {
        this.latLng = latLng
    }

    override fun convert(holder: BaseViewHolder, item: SearchLinePageList.DataBean.RecordsBean) {
        val tvName = holder.getView<TextView>(R.id.tvName)
        val tvDistance = holder.getView<TextView>(R.id.tvDistance)
        val tvDis = holder.getView<TextView>(R.id.tvDis)
        val tvSource = holder.getView<TextView>(R.id.tvSource)
        val ivSny = holder.getView<ImageView>(R.id.ivSny)
        val btnAction = holder.getView<ShapeButton>(R.id.btnAction)
        val tvSportNameTis = holder.getView<ShapeTextView>(R.id.tvSportNameTis)
        val tvRemoval = holder.getView<ShapeTextView>(R.id.tvRemoval)
        val trajectoryView = holder.getView<TrajectoryView>(R.id.trajectoryView)
        val ivPs = holder.getView<ImageView>(R.id.ivPs)

        // Distance and total climb are printed as stored with unit suffixes, in every mode, with
        // no rounding or conversion.
        tvDistance.text = "${item.distance}${context.resources.getString(R.string.sportRecord_kilometre)}"
        tvSource.text = "${item.totalClimb}${context.resources.getString(R.string.common_meter)}"

        when (type) {
            1 -> {
                tvSportNameTis.visibility = View.GONE
                ivSny.visibility = View.GONE
                val dName = item.lineName
                tvName.text = highlightKeyword(dName, keyword)
                tvDis.visibility = View.VISIBLE
                // Unless XXPermissions reports these location permissions as granted, a "--"
                // placeholder stands in for the number.
                if (!XXPermissions.isGranted(
                        App.context,
                        arrayOf(
                            "android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.ACCESS_FINE_LOCATION"
                        )
                    )
                ) {
                    tvDis.text = "${context.resources.getString(R.string.conquer_route_dis)}--${context.resources.getString(R.string.sportRecord_kilometre)}"
                } else {
                    // The distance runs from latLng to details[0]. With no position, or with null
                    // or empty details, no new text is written, so the view keeps the text it
                    // already had.
                    if (latLng != null && !item.details.isNullOrEmpty()) {
                        tvDis.text = "${context.resources.getString(R.string.conquer_route_dis)}${AllUtils.getDistanceInKm(
                            latLng!!.latitude, 
                            latLng!!.longitude, 
                            item.details[0].latitude, 
                            item.details[0].longitude
                        )}${context.resources.getString(R.string.sportRecord_kilometre)}"
                    }
                }
                btnAction.visibility = View.GONE
                // Source 2 hides the climb value and its icon; any other source value shows them.
                if (item.source == 2){
                    ivPs.visibility = View.GONE
                    tvSource.visibility = View.GONE
                }else{
                    ivPs.visibility = View.VISIBLE
                    tvSource.visibility = View.VISIBLE
                }
            }
            2 -> {
                tvName.text = item.lineName
                tvDis.visibility = View.VISIBLE
                btnAction.visibility = View.VISIBLE
                // Show source, switch, and status info
                ivSny.visibility = View.VISIBLE
                // Sources 1, 2 and 3 each pick a label for tvDis. Any other value leaves tvDis
                // text and the climb views as they were on the previous bind of this view.
                when (item.source) {
                    1 -> {
                        tvDis.text = "${context.resources.getString(R.string.conquer_route_city_import)}"
                        ivPs.visibility = View.VISIBLE
                        tvSource.visibility = View.VISIBLE
                    }
                    2 -> {
                        tvDis.text = "${context.resources.getString(R.string.conquer_route_city_manually)}"
                        ivPs.visibility = View.GONE
                        tvSource.visibility = View.GONE
                    }
                    3 -> {
                        tvDis.text = "${context.resources.getString(R.string.conquer_route_city_sport_create)}"
                        ivPs.visibility = View.VISIBLE
                        tvSource.visibility = View.VISIBLE
                    }
                }
                
                // Switch state
                if (item.issueStatus == 0) {
                    // issueStatus 0 shows the closed icon; every other value, unknown ones
                    // included, shows the open icon.
                    ivSny.setImageResource(R.mipmap.conquer_route_close) // Off
                } else {
                    ivSny.setImageResource(R.mipmap.conquer_route_open) // On
                }
                
                // Status notice
                if (item.status == 0) {
                    // Only status 0 shows the notice. The removal text is the fixed prefix
                    // followed by pullOffReason exactly as received; any other status hides both
                    // views.
                    tvSportNameTis.visibility = View.VISIBLE
                    tvRemoval.text = "${context.resources.getString(R.string.conquer_route_removal_tis)}${item.pullOffReason}"
                    tvRemoval.visibility = View.VISIBLE
                } else {
                    tvSportNameTis.visibility = View.GONE
                    tvRemoval.visibility = View.GONE
                }
            }
            else -> {
                // Any other type: no source or status info
                ivSny.visibility = View.GONE
                // This branch does not set tvRemoval, ivPs or tvSource visibility, so those keep
                // whatever state the recycled view last had.
                tvSportNameTis.visibility = View.GONE
                tvName.text = item.lineName
                tvDis.visibility = View.GONE
                btnAction.visibility = View.VISIBLE
            }
        }
        
        // Trajectory preview from the route details
        val trackPoints = item.details?.map { 
            LatLng(it.latitude, it.longitude)
        } ?: emptyList()
        // Runs for every mode on every bind, keeping the detail order; null details give an empty
        // list, so setTrackPoints always gets a list.
        trajectoryView.setTrackPoints(trackPoints)
    }

    /**
     * Colours each case-insensitive, non-overlapping hit of keyword. Pattern.quote makes regex
     * characters match literally, so "a.b" matches only that text. For example, "Lake Loop" with
     * keyword "l" gets spans at 0..1 and 5..6; a blank keyword returns the text unstyled.
     */
    private fun highlightKeyword(text: String, keyword: String): SpannableString {
        val spannableString = SpannableString(text)
        if (keyword.isBlank()) {
            return spannableString
        }
        val pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(text)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            spannableString.setSpan(
                ForegroundColorSpan(ColorUtils.getColor(R.color.color_ff3dbaf4)),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }
}
