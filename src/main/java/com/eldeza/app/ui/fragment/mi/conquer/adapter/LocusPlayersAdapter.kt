/*
 * Binds each adventure participant's row: avatar, role badges, last update time, hidden/visible
 * eye icon, speed, distance and a status marker. The row for the current user shows elapsed time.
 * Every other row shows the distance from the reference position given through setLatlngLocal, or
 * "--" when that position or the player's coordinates are unknown. The reference position is read
 * only during binding, so callers set it before rows are bound or rebind afterwards.
 */
package com.eldeza.app.ui.fragment.mi.conquer.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.ColorUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.conquer.bean.AdventureDataList
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.hjq.shape.view.ShapeTextView

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 征途参与者的适配器
 */
class LocusPlayersAdapter :
    BaseQuickAdapter<AdventureDataList.DataBean.AdventureDatasBean, BaseViewHolder>(R.layout.dialog_locus_team) {
    /**
     * Written when the self row binds and read only by the debug logs for other players, so their
     * value depends on whether the self row was bound earlier.
     */
    private var currentLat: Double = 0.0
    private var currentLng: Double = 0.0
    /**
     * Reference position for the distance column. While this is null, other players' distance text
     * shows "--".
     */
    private var latLngLocal: LatLng? = null

    /**
     * The match is a substring match, so a role such as "12" makes a player both captain and
     * leader.
     */
    private fun AdventureDataList.DataBean.AdventureDatasBean.isCaptain(): Boolean {
        return role.contains("1") || role.contains("captain")
    }

    /**
     * Same substring rule as isCaptain, so the two badges can both be shown on one row.
     */
    private fun AdventureDataList.DataBean.AdventureDatasBean.isLeader(): Boolean {
        return role.contains("2") || role.contains("leader")
    }

    /**
     * Changes only rows bound after this call; existing rows keep their distance text until
     * rebound.
     */
    fun setLatlngLocal(latLngLocal: LatLng?) {
        this.latLngLocal = latLngLocal
    }

    override fun convert(holder: BaseViewHolder, item: AdventureDataList.DataBean.AdventureDatasBean) {
        val tv_player_name: TextView = holder.getView(R.id.tv_player_name)
        val tv_time: TextView = holder.getView(R.id.tv_time)
        val tv_speed: TextView = holder.getView(R.id.tv_speed)
        val tv_total_money: TextView = holder.getView(R.id.tv_total_money)
        val tvTotalTimeUnit: TextView = holder.getView(R.id.tvTotalTimeUnit)
        val ivEye: ImageView = holder.getView(R.id.ivEye)
        val iv_player_logo: CircleImageView = holder.getView(R.id.iv_player_logo)
        val iv_head_point: ImageView = holder.getView(R.id.ivLocal)
        val iv_head_statu: ImageView = holder.getView(R.id.iv_head_statu)
        val tvTime: TextView = holder.getView(R.id.tvTime)
        val tvLeader: ShapeTextView = holder.getView(R.id.tvLeader)
        val tvCaptain: ShapeTextView = holder.getView(R.id.tv_captain)

        // Forced visible first so that statuses 2 to 4 show their icon even when this recycled
        // view was hidden by status 1 or an unknown status.
        iv_head_statu.visibility = View.VISIBLE
        // Avatar is cropped to fill the view and given 10-pixel rounded corners.
        Glide.with(context)
            .load(item.avatar)
            .transform(CenterCrop(), RoundedCorners(10)) // 使用 CenterCrop 和 RoundedCorners 进行转换
            .into(iv_player_logo)

        tvCaptain.visibility = if (item.isCaptain()) View.VISIBLE else View.GONE
        tvLeader.visibility = if (item.isLeader()) View.VISIBLE else View.GONE

        // Every dash in the record time becomes a slash, and the text is placed after the
        // localized "update" label and a full-width colon.
        tvTime.text = context.resources.getString(R.string.common_update) + "：" + item.recordTime.replace("-", "/")

        if (item.isHiddenFlag) {
            ivEye.setImageResource(R.mipmap.icon_close_eye)
        } else {
            ivEye.setImageResource(R.mipmap.icon_locus_eye)
        }

        // The self row hides the eye toggle, labels the name with the localized self prefix, and
        // shows cost time (seconds) converted by the helper.
        if (item.isSelfFlag) {
            ivEye.visibility = View.GONE
            tv_player_name.text =
                context.resources.getString(R.string.conquer_route_mi) + "(" + item.nickName + ")"
            tvTotalTimeUnit.text = context.resources.getString(R.string.sportRecord_use_time)
            tv_total_money.text = AllUtils.secondConvertHourMinSecond(item.costTime.toLong())
            currentLat = item.latitude
            currentLng = item.longitude
        } else {
            ivEye.visibility = View.VISIBLE
            tvTotalTimeUnit.text = context.resources.getString(R.string.conquer_distance_from_me)
            LogUtils.d("LocusPlayersAdapter", "nickName: ${item.nickName}")
            LogUtils.d("LocusPlayersAdapter", "latLngLocal: $latLngLocal")
            LogUtils.d("LocusPlayersAdapter", "currentLat: $currentLat, currentLng: $currentLng")
            LogUtils.d("LocusPlayersAdapter", "item.latitude: ${item.latitude}, item.longitude: ${item.longitude}")
            // Starts as "--" and is replaced only when a reference position exists. Coordinates of
            // exactly -1.0, -1.0 are treated as no known position.
            tv_total_money.text = "--"
            latLngLocal?.let {
                tv_total_money.text = if (item.latitude == -1.0 && item.longitude == -1.0)
                    "--"
                else {
                    AllUtils.getDistanceInKm(
                        it.latitude,
                        it.longitude,
                        item.latitude,
                        item.longitude
                    )
                }
            }
            tv_player_name.text = item.nickName
        }
        // avgSpeed is divided by 100 and distance by 1000, each shown to two decimals: avgSpeed
        // 1234 gives "12.34" and distance 5678 gives "5.68". The distance goes into tv_time.
        val speedCalculated = item.avgSpeed.toDouble() / 100
        val distanceCalculated: Double = item.distance.toDouble() / 1000
        tv_speed.text = String.format("%.2f", speedCalculated)
        tv_time.text = String.format("%.2f", distanceCalculated)

        // Statuses 2, 3 and 4 set their icon and border colour. Status 1 hides the icon with a
        // white border, and any other value hides it without touching the border colour.
        when (item.status) {
            1 -> {
                iv_head_statu.setVisibility(View.GONE)
                iv_player_logo.setBorderColor(ColorUtils.getColor(R.color.white))
            }

            2 -> {
                iv_head_statu.setImageResource(R.mipmap.icon_locus_puase)
                iv_player_logo.setBorderColor(ColorUtils.getColor(R.color.app_cheng))
            }

            3 -> {
                iv_head_statu.setImageResource(R.mipmap.icon_locus_dis)
                iv_player_logo.setBorderColor(ColorUtils.getColor(R.color.color_ABABAB))
            }

            4 -> {
                iv_head_statu.setImageResource(R.mipmap.icon_locus_sos2)
                iv_player_logo.setBorderColor(ColorUtils.getColor(R.color.color_red))
            }

            else -> {
                iv_head_statu.setVisibility(View.GONE)
            }
        }
    }
}
