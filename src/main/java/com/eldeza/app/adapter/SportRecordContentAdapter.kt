/*
 * Binds one sport-history record, an item of SpoHistory.Data, into a row of the
 * sport_record_content_item layout for a paged BaseQuickAdapter list. For every row, convert wires
 * the swipe menu's delete button, writes the duration and the date, and sets the divider. It then
 * switches on item.sportType to choose an icon and a summary layout. The layouts repeat a few
 * patterns: distance with avgSpeed per hour, distance with a per-kilometre figure, calories with
 * average heart rate, metres with a per-100-metre figure, or distance or name with calories.
 * Deletion leaves the adapter only through the onDel callback, and some types change layout
 * according to AllUtils model checks.
 */
package com.eldeza.app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.SpoHistory.Data
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.AllUtils.roundDouble
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import kotlin.math.roundToInt

/**
 * The data argument may be null, in which case BaseQuickAdapter starts from an empty list. onDel
 * is the only way a deletion leaves this class: the adapter never removes an entry from data
 * itself. The owner of the callback has to remove the item and notify the adapter for the row to
 * disappear. Implementing LoadMoreModule makes the library expose loadMoreModule, so the hosting
 * screen can append further pages; nothing in this class drives it.
 */
open class SportRecordContentAdapter( data: MutableList<Data>?, private val onDel: ((Int, Data) -> Unit)) : BaseQuickAdapter<Data, BaseViewHolder>(R.layout.sport_record_content_item, data),
    LoadMoreModule {
    /**
     * BaseQuickAdapter calls convert each time a row is bound, including when a recycled holder is
     * reused for a different item, so every view touched here may still show a previous item's
     * values on entry. The order is fixed: wire the delete button, write the duration and date,
     * set the divider, then run the type-specific block. Because holders are reused, any branch
     * added to the when below should assign ivIcon, tvSportName, tvVelocity and ivSpeed. Otherwise
     * the earlier row's values stay visible.
     */
    override fun convert(holder: BaseViewHolder, item: Data) {
        // Views are looked up by id on every bind. BaseViewHolder caches them per holder, so
        // repeated lookups are cheap. Each id must exist in sport_record_content_item, because
        // getView throws when an id is not found, and the declared types must match the widgets in
        // that layout.
        val line: View = holder.getView(R.id.line)
        val ivIcon: ImageView = holder.getView(R.id.ivIcon)
        val tvSportName: TextView = holder.getView(R.id.tvSportName)
        val tvTime: TextView = holder.getView(R.id.tvTime)
        val tvVelocity: TextView = holder.getView(R.id.tvVelocity)
        val tvDate: TextView = holder.getView(R.id.tvDate)
        val ivSpeed: ImageView = holder.getView(R.id.ivSpeed)
        // The swipe container is captured here so that the delete click below can close it after
        // the deletion has been reported.
        val swipeMenuLayout: SwipeMenuLayout = holder.getView(R.id.swipeMenuLayout)
        // setOnClickListener replaces any listener left by an earlier bind of this holder. The
        // lambda therefore always refers to the item currently shown, never to one the holder
        // displayed before it was recycled.
        holder.getView<SkinCompatShapeButton>(R.id.btnDel).setOnClickListener {
            // The index is looked up when the button is pressed, not when the row is bound:
            // getItemPosition searches data for item, so the reported index stays correct after
            // rows above it have been removed. It returns -1 if the item is no longer in data, and
            // with two equal entries it reports the first one's index. Example: with data [a, b,
            // c], if a is removed and then c's button is tapped, onDel receives 1 rather than the
            // bind-time index 2.
            onDel(getItemPosition(item), item)
            // The callback runs first and the menu is shut afterwards. quickClose closes it
            // without animation, so a holder that is reused later does not come back with its
            // delete button already exposed.
            swipeMenuLayout.quickClose()
        }

        // totalTime is converted with toLong() before the AllUtils helper formats it. If totalTime
        // is a floating type, the fraction is cut off toward zero, so 3599.9 is passed as 3599.
        tvTime.text = AllUtils.secondConvertHourMinSecond(item.totalTime.toLong())

        // Every '-' in sportDay becomes '/', so 'a-b-c' is shown as 'a/b/c'. When sportDay is
        // null, the safe call yields null and the TextView shows empty text, so a missing day
        // leaves the field blank instead of failing.
        tvDate.text = item.sportDay?.replace("-", "/")

        // The divider is hidden for the first entry only
        line.visibility = if (getItemPosition(item) != 0) {
            // The test uses getItemPosition, which is the item's index in data, not the holder's
            // layout position. An item that cannot be found in data gets -1 and therefore keeps
            // its divider visible.
            View.VISIBLE
        } else {
            View.GONE
        }

        // Dispatch is on the raw sportType string; matching is exact and case-sensitive. There is
        // no else branch, so a null or unlisted type skips this whole block and only the time,
        // date and divider are updated for that row. The branch a type lands in decides which of
        // totalDistance, totalCalorie, avgSpeed, avgHeartRate or getAvgSpeedConversion reaches the
        // screen.
        when(item.sportType){
            "adventure" -> {
                ivIcon.setImageResource(R.mipmap.conquer)//大图标为强者征途的图标
                // This is the only branch that puts sportTypeName on the first line with no figure
                // after it. The calorie figure moves to the second line instead.
                tvSportName.text = item.sportTypeName
                // roundToInt rounds to the nearest integer with halves going up, so 254.5 gives
                // 255 and 254.4 gives 254. It throws IllegalArgumentException if totalCalorie is
                // NaN, which would abort this bind. context is the adapter's context, so only the
                // unit label comes from localized resources; the number is inserted through the
                // string template.
                tvVelocity.text = "${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                // In every branch ivSpeed is filled through its background, not its image source.
                // Here icon_cal marks the second line as a calorie figure.
                ivSpeed.setBackgroundResource(R.mipmap.icon_cal)
            }
            "walk_inside"->{
                ivIcon.setImageResource(R.drawable.indoor_walking_ic)
                // The code treats totalDistance as metres. It divides by 1000 wherever the
                // kilometre string follows, and it shows the value unscaled only next to the meter
                // string in the swimming branches. Example: totalDistance 5234.0 becomes 5.234,
                // which is passed to roundDouble together with 2.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                // The second line is the text from getAvgSpeedConversion() followed by ' /' and
                // the kilometre string, which makes it a per-kilometre figure. Most riding and
                // outdoor branches show avgSpeed per hour instead.
                tvVelocity.text = "${item.getAvgSpeedConversion()} /${context.getString(R.string.sportRecord_kilometre)}"
                // diving_depth is the marker that the distance-based branches put beside their
                // second line; the calorie-based branches use icon_heart.
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "gymnastics"->{
                ivIcon.setImageResource(R.mipmap.gymnastics)
                // This is the calorie pattern: sportTypeName followed by the rounded calories and
                // the kcal string. For example, totalCalorie 87.6 is shown as 88.
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                // avgHeartRate is inserted as it is, with no rounding or range check, and followed
                // by the sportRecord_times_minus string. Whatever its toString produces is what
                // the user sees.
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "strength_training"->{
                // This is the same calorie and heart-rate layout as gymnastics; only the icon
                // differs, and it comes from R.drawable rather than R.mipmap.
                ivIcon.setImageResource(R.drawable.strength_training_ic)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "aerobics"->{
                ivIcon.setImageResource(R.drawable.aerobic_exercise_ic)
                // A small value still shows: totalCalorie 0.4 rounds to 0, so a very short session
                // displays '0' with the kcal string rather than hiding the figure.
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "rider_inside"->{
                // Indoor riding shows no distance here and uses the calorie and heart-rate layout.
                // rider_outside further down shows kilometres and avgSpeed instead.
                ivIcon.setImageResource(R.drawable.indoor_cycling_ic)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "rope_skip"->{
                ivIcon.setImageResource(R.drawable.skipping_rope_ic)
                // Negative values are rounded the same way. totalCalorie -2.5 gives -2, because
                // halves round toward positive infinity.
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "combined_motion"->{
                ivIcon.setImageResource(R.drawable.compound_motion_ic)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "free_skiing"->{
                ivIcon.setImageResource(R.mipmap.free_skiing)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                // avgSpeed is inserted unrounded before the kilometre-per-hour string, so any
                // precision it carries appears in full. Only the distance on the first line goes
                // through roundDouble.
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "step_training"->{
                ivIcon.setImageResource(R.mipmap.step_training)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "ele_riding"->{
                ivIcon.setImageResource(R.mipmap.ele_riding)
                // Example for the distance layout: totalDistance 42195.0 becomes 42.195 before
                // roundDouble receives it.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "road_travel"->{
                ivIcon.setImageResource(R.mipmap.road_travel)
                // road_travel and road_riding further down are separate keys with separate icons,
                // but both use the distance and avgSpeed layout.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "group_gymnastics"->{
                ivIcon.setImageResource(R.mipmap.group_gymnastics)
                // group_gymnastics, gymnastics and gymnastic are three distinct keys, each matched
                // exactly. All three use the calorie layout, each with its own icon.
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "running_machine"->{
                ivIcon.setImageResource(R.mipmap.running_machine)
                // running_machine uses the avgSpeed-per-hour line. run_inside, run_outside,
                // trail_run and playground_running use the getAvgSpeedConversion per-kilometre
                // line instead.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "golf_training"->{
                ivIcon.setImageResource(R.drawable.golf_ic)
                tvVelocity.text = "00:05:08 33\u5343\u5361"
            }
            "load_hiking"->{
                ivIcon.setImageResource(R.mipmap.load_hiking)
                // load_hiking shows avgSpeed per hour, while hiking further down shows the
                // getAvgSpeedConversion figure per kilometre.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "swim_inside"->{
                ivIcon.setImageResource(R.drawable.pool_swimming_ic)
                // Swimming keeps metres: totalDistance goes through roundToInt with no division.
                // For example, 1487.6 is shown as 1488 followed by the meter string.
                tvSportName.text = "${item.sportTypeName} ${item.totalDistance.roundToInt()} ${context.getString(R.string.common_meter)}"
                // The second line is getAvgSpeedConversion() followed by ' /100' and the meter
                // string, a figure per 100 metres. This differs from the per-kilometre suffix used
                // by the running and walking types.
                tvVelocity.text = "${item.getAvgSpeedConversion()} /100${context.getString(R.string.common_meter)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "snorkeling"->{
                ivIcon.setImageResource(R.mipmap.snorkeling)
                // snorkeling shows calories and heart rate rather than the metre figures used by
                // swim_inside and swim_outside.
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "virtual_running"->{
                ivIcon.setImageResource(R.mipmap.virtual_running)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "ice_hockey"->{
                ivIcon.setImageResource(R.mipmap.ice_hockey)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "gravel_road_riding"->{
                ivIcon.setImageResource(R.mipmap.gravel_road_riding)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "race_walking"->{
                ivIcon.setImageResource(R.mipmap.race_walking)
                // race_walking uses avgSpeed per hour, unlike walk_inside and walk_outside, which
                // show the per-kilometre figure.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "sailing_boat"->{
                ivIcon.setImageResource(R.mipmap.sailing_boat)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "kickboxing"->{
                ivIcon.setImageResource(R.mipmap.kickboxing)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "bmx_riding"->{
                ivIcon.setImageResource(R.mipmap.bmx_riding)
                // Example for the distance layout: totalDistance 850.0 becomes 0.85, so a short
                // ride still shows a fractional kilometre rather than zero.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "pickleball"->{
                ivIcon.setImageResource(R.mipmap.pickleball)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "core_training"->{
                ivIcon.setImageResource(R.mipmap.core_training)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "hiit"->{
                ivIcon.setImageResource(R.mipmap.hiit)
                // hiit and high_training further down are separate keys with separate icons; both
                // use the calorie and heart-rate layout.
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "trail_run"->{
                ivIcon.setImageResource(R.drawable.cross_country_running_ic)
                // This is the per-kilometre layout shared with run_outside. marathon_trail_run
                // further down uses the same icon and the same two lines.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.getAvgSpeedConversion()} /${context.getString(R.string.sportRecord_kilometre)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "boxing"->{
                ivIcon.setImageResource(R.drawable.boxing_ic)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "sup"->{
                ivIcon.setImageResource(R.drawable.paddle_surfing_ic)
                // The layout here depends on the device model. When any of AllUtils.isWhistler2,
                // isConquer2 or isCity2 returns true, the row shows distance and avgSpeed;
                // otherwise it falls back to calories and heart rate. The same three-way check is
                // repeated for canoe and outdoor_boat, so changing which models show distance
                // means editing all three places.
                if (AllUtils.isWhistler2()||AllUtils.isConquer2()||AllUtils.isCity2()) {
                    tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                    tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                    ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
                } else {
                    // This fallback runs when none of the three checks is true. The icon set above
                    // the if is kept in either case.
                    tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                    tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                    ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
                }

            }
            "rider_outside"->{
                ivIcon.setImageResource(R.drawable.outdoor_cycling_ic)
                // Outdoor riding always uses the distance and avgSpeed layout, with no model
                // check, in contrast to rider_inside above.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "yoga"->{
                ivIcon.setImageResource(R.drawable.yoga_ic)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "horizontal"->{
                ivIcon.setImageResource(R.mipmap.horizontal)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "climbing_machine"->{
                ivIcon.setImageResource(R.mipmap.climbing_machine)
                // climbing_machine and the separate key climb_macheine further down are both
                // calorie rows with different icons. Each string is matched exactly, so each key
                // needs its own branch.
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "indoor_boat"->{
                ivIcon.setImageResource(R.drawable.indoor_boat_ic)
                // indoor_boat always uses calories, whereas outdoor_boat further down switches
                // layout on the model checks.
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "mountain_riding"->{
                ivIcon.setImageResource(R.mipmap.mountain_riding)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "parallel"->{
                ivIcon.setImageResource(R.mipmap.parallel)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "hill_skiing"->{
                ivIcon.setImageResource(R.mipmap.hill_skiing)
                // hill_skiing always shows distance. skiing, skis_ski and cross_country_skiing
                // show distance only when isWhistler2 returns true.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "skiing"->{
                ivIcon.setImageResource(R.drawable.skiing_ic)
                // Only isWhistler2 is consulted here, not isConquer2 or isCity2. On a model where
                // only one of those two is true, skiing falls to the calorie layout even though
                // sup and canoe show distance there.
                if (AllUtils.isWhistler2() && AllUtils.isWhistler2()) {
                    tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                    tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                    ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
                } else {
                    // Any model for which isWhistler2 returns false gets calories and heart rate,
                    // paired with the skiing icon set above.
                    tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                    tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                    ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
                }
            }
            "windsurfing" -> {
                ivIcon.setImageResource(R.mipmap.windsurfing)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "swim_outside" -> {
                ivIcon.setImageResource(R.drawable.public_swimming_ic)
                // This uses the same metre and per-100-metre lines as swim_inside; only the icon
                // differs.
                tvSportName.text = "${item.sportTypeName} ${item.totalDistance.roundToInt()} ${context.getString(R.string.common_meter)}"
                tvVelocity.text = "${item.getAvgSpeedConversion()} /100${context.getString(R.string.common_meter)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "indoor_climbing" -> {
                ivIcon.setImageResource(R.mipmap.indoor_climbing)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "indoor_fitness" -> {
                ivIcon.setImageResource(R.mipmap.indoor_fitness)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "run_inside" -> {
                ivIcon.setImageResource(R.drawable.indoor_runway_running_ic)
                // Per-kilometre example: totalDistance 10000.0 becomes 10.0 before roundDouble.
                // The second line's figure comes from getAvgSpeedConversion, not from avgSpeed.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.getAvgSpeedConversion()} /${context.getString(R.string.sportRecord_kilometre)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "bowling" -> {
                ivIcon.setImageResource(R.mipmap.bowling)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "bouldering" -> {
                ivIcon.setImageResource(R.mipmap.bouldering)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "canoe" -> {
                ivIcon.setImageResource(R.drawable.canoeing_ic)
                // This is the same three-model check as sup: isWhistler2, isConquer2 or isCity2
                // returning true is enough to show kilometres and avgSpeed.
                if (AllUtils.isWhistler2()||AllUtils.isConquer2()||AllUtils.isCity2()) {
                    tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                    tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                    ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
                } else {
                    tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                    tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                    ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
                }
            }
            "climb" -> {
                ivIcon.setImageResource(R.drawable.mountaineering_ic)
                // climb uses the per-kilometre layout like the running types. climb_stairs and
                // climbing_machine show calories instead.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.getAvgSpeedConversion()} /${context.getString(R.string.sportRecord_kilometre)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "fancy" -> {
                ivIcon.setImageResource(R.mipmap.fancy)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "rugby" -> {
                ivIcon.setImageResource(R.mipmap.rugby)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "tenis" -> {
                ivIcon.setImageResource(R.drawable.tennis_ic)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "tipra" -> {
                ivIcon.setImageResource(R.mipmap.tipra)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "atv" -> {
                ivIcon.setImageResource(R.mipmap.atv)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                // atv, snow_mobile, motor_cross and motor_cycle all use the distance and avgSpeed
                // layout and differ only in their icon.
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "gymnastic" -> {
                ivIcon.setImageResource(R.mipmap.gymnastic)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "usa_football" -> {
                ivIcon.setImageResource(R.mipmap.usa_football)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "mixed_aerobic" -> {
                ivIcon.setImageResource(R.mipmap.mixed_aerobic)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "football" -> {
                ivIcon.setImageResource(R.mipmap.football)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "playground_walking" -> {
                ivIcon.setImageResource(R.mipmap.playground_walking)
                // playground_walking shows avgSpeed per hour, while playground_running further
                // down shows the per-kilometre figure.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "snowshoe_hiking" -> {
                ivIcon.setImageResource(R.mipmap.snowshoe_hiking)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "basketball" -> {
                ivIcon.setImageResource(R.mipmap.basketball)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "marathon_trail_run" -> {
                ivIcon.setImageResource(R.drawable.cross_country_running_ic)
                // This branch reuses cross_country_running_ic and the per-kilometre layout of
                // trail_run, so the two types differ on screen only by sportTypeName.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.getAvgSpeedConversion()} /${context.getString(R.string.sportRecord_kilometre)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "slope_surfing" -> {
                ivIcon.setImageResource(R.mipmap.slope_surfing)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "fast_rafting" -> {
                ivIcon.setImageResource(R.mipmap.fast_rafting)
                // fast_rafting and rafting further down are separate keys with their own icons;
                // both use the distance and avgSpeed layout.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "cross_training" -> {
                ivIcon.setImageResource(R.mipmap.cross_trainning)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "circket" -> {
                ivIcon.setImageResource(R.mipmap.circket)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "playground_running" -> {
                ivIcon.setImageResource(R.mipmap.playground_running)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.getAvgSpeedConversion()} /${context.getString(R.string.sportRecord_kilometre)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "cage_tennis" -> {
                ivIcon.setImageResource(R.mipmap.cage_tennis)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "rafting" -> {
                ivIcon.setImageResource(R.mipmap.rafting)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "kite_surfing" -> {
                ivIcon.setImageResource(R.mipmap.kite_surfing)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "softball" -> {
                ivIcon.setImageResource(R.mipmap.softball)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "walk_outside" -> {
                ivIcon.setImageResource(R.drawable.outdoor_walking_ic)
                // walk_outside shares the per-kilometre layout with walk_inside; brisk_walking
                // below uses avgSpeed per hour instead.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.getAvgSpeedConversion()} /${context.getString(R.string.sportRecord_kilometre)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "ellipticals" -> {
                ivIcon.setImageResource(R.drawable.elliptical_machine_ic)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "brisk_walking" -> {
                ivIcon.setImageResource(R.mipmap.brisk_walking)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "run_outside" -> {
                ivIcon.setImageResource(R.drawable.outdoor_running_ic)
                // This is the reference per-kilometre branch: distance in kilometres on the first
                // line and the getAvgSpeedConversion figure per kilometre on the second.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.getAvgSpeedConversion()} /${context.getString(R.string.sportRecord_kilometre)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)

            }
            "horse_riding" -> {
                ivIcon.setImageResource(R.mipmap.horse_riding)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)

            }
            "water_activites" -> {
                ivIcon.setImageResource(R.mipmap.water_activites)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)

            }
            "marathon_run_inside" -> {
                // marathon_run_inside uses indoor_running_ic, a different drawable from
                // run_inside's indoor_runway_running_ic, with the same per-kilometre lines.
                ivIcon.setImageResource(R.drawable.indoor_running_ic)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.getAvgSpeedConversion()} /${context.getString(R.string.sportRecord_kilometre)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)

            }
            "mountain_ele_riding" -> {
                ivIcon.setImageResource(R.mipmap.mountain_ele_riding)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "mountain_skiing" -> {
                ivIcon.setImageResource(R.mipmap.mountain_skiing)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)

            }
            "goalball" -> {
                ivIcon.setImageResource(R.mipmap.goalball)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "billiards" -> {
                ivIcon.setImageResource(R.mipmap.billiards)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "road_riding" -> {
                ivIcon.setImageResource(R.mipmap.road_riding)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "bockey" -> {
                ivIcon.setImageResource(R.mipmap.bockey)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "hunting" -> {
                ivIcon.setImageResource(R.mipmap.hunting)
                // hunting and fishing further down both use the calorie and heart-rate layout; no
                // distance is shown for either.
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "hiking" -> {
                ivIcon.setImageResource(R.drawable.walking_through_ic)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.getAvgSpeedConversion()} /${context.getString(R.string.sportRecord_kilometre)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)

            }
            "triation" -> {
                ivIcon.setImageResource(R.drawable.triathlon_ic)
                // The first line shows distance, and the second shows calories marked with
                // icon_cal; no speed or heart-rate figure appears. swim_run below uses the same
                // layout.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                // For example, totalCalorie 612.49 rounds to 612 before the kcal string is
                // appended.
                tvVelocity.text = "${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_cal)

            }
            "table_tennis" -> {
                ivIcon.setImageResource(R.mipmap.table_tennis)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "climb_stairs" -> {
                ivIcon.setImageResource(R.mipmap.climb_stairs)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)

            }
            "flexibilty" -> {
                ivIcon.setImageResource(R.mipmap.flexibilty)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "swim_run" -> {
                ivIcon.setImageResource(R.mipmap.swim_run)
                // Unlike swim_inside and swim_outside, swim_run reports kilometres rather than
                // metres. For example, totalDistance 3500.0 becomes 3.5 before roundDouble.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_cal)

            }
            "commuting_riding" -> {
                ivIcon.setImageResource(R.mipmap.commuting_riding)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)

            }
            "fishing" -> {
                ivIcon.setImageResource(R.mipmap.fishing)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)


            }
            "snow_mobile" -> {
                ivIcon.setImageResource(R.mipmap.snow_mobile)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "off_road_riding" -> {
                ivIcon.setImageResource(R.mipmap.off_road_riding)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "lacrosse" -> {
                ivIcon.setImageResource(R.mipmap.lacrosse)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "water_skiing" -> {
                ivIcon.setImageResource(R.mipmap.water_skiing)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "climb_macheine" -> {
                ivIcon.setImageResource(R.drawable.mountaineer_ic)
                // This branch uses mountaineer_ic, a different drawable from climb's
                // mountaineering_ic, together with the calorie layout.
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "outdoor_boat" -> {
                ivIcon.setImageResource(R.drawable.outdoor_boating_ic)
                // This is the third copy of the isWhistler2, isConquer2 and isCity2 check; keep it
                // in step with the checks in sup and canoe.
                if (AllUtils.isWhistler2()||AllUtils.isConquer2()||AllUtils.isCity2()) {
                    tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                    tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                    ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
                } else {
                    tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                    tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                    ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
                }
            }
            "marathon_run_outside" -> {
                // This branch shares outdoor_running_ic and the getAvgSpeedConversion
                // per-kilometre figure with run_outside.
                ivIcon.setImageResource(R.drawable.outdoor_running_ic)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.getAvgSpeedConversion()}/${context.getString(R.string.sportRecord_kilometre)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "skating" -> {
                ivIcon.setImageResource(R.mipmap.skating)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "baseball" -> {
                ivIcon.setImageResource(R.mipmap.baseball)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "skis_ski" -> {
                ivIcon.setImageResource(R.drawable.snowboarding_ic)
                // This uses the same isWhistler2-only condition as skiing; on other models the
                // snowboarding icon is paired with calories and heart rate.
                if (AllUtils.isWhistler2() && AllUtils.isWhistler2()) {
                    tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                    tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                    ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
                } else {
                    tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                    tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                    ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
                }
            }
            "cross_country_skiing" -> {
                ivIcon.setImageResource(R.drawable.cross_country_skiing_ic)
                // This is the third type gated by isWhistler2 alone. free_skiing, hill_skiing and
                // mountain_skiing show distance on every model.
                if (AllUtils.isWhistler2() && AllUtils.isWhistler2()) {
                    tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                    tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                    ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
                } else {
                    tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                    tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                    ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
                }
            }
            "roller_skating" -> {
                ivIcon.setImageResource(R.mipmap.roller_skating)
                // roller_skating shows distance and avgSpeed, while skating above shows calories
                // and heart rate.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "high_training" -> {
                ivIcon.setImageResource(R.mipmap.high_training)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "badminton" -> {
                ivIcon.setImageResource(R.mipmap.badminton)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "mixed_martial" -> {
                ivIcon.setImageResource(R.mipmap.mixed_martial)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "surfing" -> {
                ivIcon.setImageResource(R.mipmap.surfing)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "wall_tennis" -> {
                ivIcon.setImageResource(R.mipmap.wall_tennis)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "sailing_competition" -> {
                ivIcon.setImageResource(R.mipmap.sailing_competition)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "dragon_boat" -> {
                ivIcon.setImageResource(R.mipmap.dragon_boat)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "conquer_cross_running" -> {
                ivIcon.setImageResource(R.mipmap.conquer_cross_running)
                // conquer_cross_running and obstacle_running below use avgSpeed per hour, not the
                // per-kilometre figure of trail_run.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "obstacle_running" -> {
                ivIcon.setImageResource(R.mipmap.obstacle_running)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "volleyball" -> {
                ivIcon.setImageResource(R.mipmap.volleyball)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "motor_cross" -> {
                ivIcon.setImageResource(R.mipmap.motor_cross)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "motor_cycle" -> {
                ivIcon.setImageResource(R.mipmap.motor_cycle)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "archery" -> {
                ivIcon.setImageResource(R.mipmap.archery)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "mobility" -> {
                ivIcon.setImageResource(R.mipmap.mobility)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "stretching" -> {
                ivIcon.setImageResource(R.mipmap.stretching)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "frisbee" -> {
                ivIcon.setImageResource(R.mipmap.frisbee)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "free_training" -> {
                ivIcon.setImageResource(R.mipmap.free_training)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "dumb" -> {
                ivIcon.setImageResource(R.drawable.dumbbell_ic)
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
            "travel_riding" -> {
                ivIcon.setImageResource(R.mipmap.travel_riding)
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "ultra_marathon" -> {
                ivIcon.setImageResource(R.mipmap.ultra_marathon)
                // ultra_marathon uses avgSpeed per hour. marathon_run_outside, marathon_run_inside
                // and marathon_trail_run use the getAvgSpeedConversion figure per kilometre.
                tvSportName.text = "${item.sportTypeName} ${roundDouble(item.totalDistance / 1000, 2)} ${context.getString(R.string.sportRecord_kilometre)}"
                tvVelocity.text = "${item.avgSpeed} ${context.getString(R.string.sportRecord_kilometre_hour)}"
                ivSpeed.setBackgroundResource(R.mipmap.diving_depth)
            }
            "platform_tennis" -> {
                ivIcon.setImageResource(R.mipmap.platform_tennis)
                // This is the last case. A new type goes in as another exact string case in this
                // when: pick one of the patterns above and set all four views, since the holder
                // may still show another row's values.
                tvSportName.text = "${item.sportTypeName} ${item.totalCalorie.roundToInt()} ${context.getString(R.string.sportRecord_kcal)}"
                tvVelocity.text = "${item.avgHeartRate} ${context.getString(R.string.sportRecord_times_minus)}"
                ivSpeed.setBackgroundResource(R.mipmap.icon_heart)
            }
        }


    }




}
