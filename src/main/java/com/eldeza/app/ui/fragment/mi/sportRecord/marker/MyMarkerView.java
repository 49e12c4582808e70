/*
 * Shows a tooltip over an MPAndroidChart chart for the highlighted entry, and picks its text by a
 * type key given to setType. The setters must run before a highlight is drawn. setType picks the
 * branch. setxValues supplies display labels keyed by X, and setyValues supplies extra numbers
 * keyed by float. setData and setArrhythmiaData supply the golf scorecard and arrhythmia tables,
 * which only the poleDiff and jk_arrhythmia branches read. For each highlight, refreshContent
 * builds one or two lines from localized strings, the entry's X and Y and those maps, writes them
 * into the text view, and then hands over to MarkerView so the view is sized around the new text.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.marker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldeza.app.R;
import com.eldeza.app.bean.sp.golf.GolfStatistics;
import com.eldeza.app.util.AllUtils;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom implementation of the MarkerView.
 */
public class MyMarkerView extends MarkerView {

    /**
     * Single text view that receives the text of every branch. It is looked up once in the
     * constructor from the inflated marker layout.
     */
    private final TextView tvContent;
    /**
     * Branch key for refreshContent. The empty default selects the raw x:y fallback. A key that
     * matches no branch leaves the text from the previous highlight unchanged.
     */
    private String type = "";
    /**
     * Scorecard rows read only by the poleDiff branch, indexed by hole number minus one. The field
     * is null until setData is called.
     */
    private List<GolfStatistics.EntityBean.ScorecardDTOSBean> golfCourtScorecardVOList;
    private List<Integer> strokeDifferenceList;
    /**
     * Labels shown in place of the raw X, looked up by the entry's boxed X. It starts as an empty
     * map, so the size checks in refreshContent use the raw X until labels are set. Lookup needs
     * an exact float match: an entry at X 4.0 finds only the key 4.0f, and a missing key is
     * concatenated as the text null.
     */
    private Map<Float, String> xValues = new HashMap<>();
    /**
     * Extra numbers keyed by float, read by the jk_xybhd, jk_hrv and jk_pre branches. It starts
     * empty, and while it stays empty the jk_xybhd branch does not touch the text.
     */
    private Map<Float, Integer> yValues = new HashMap<>();
    /**
     * Three per-X count maps filled by setArrhythmiaData and formatted together by the
     * jk_arrhythmia branch. They are null until that setter runs.
     */
    private HashMap<Float, Integer> yValueMap1, yValueMap2, yValueMap3;
    /**
     * Context kept so the localized label strings can be resolved on each refresh.
     */
    private Context mContext;
    /**
     * Container of the marker content. Only the poleDiff branch changes its visibility, and it
     * hides the container for holes with no strokes.
     */
    private LinearLayout llContent;

    /**
     * Passing the layout id to MarkerView inflates layout_custom_marker_view into this view. That
     * is why findViewById can resolve tvContent and llContent right after the super call.
     */
    public MyMarkerView(Context context) {
        super(context, R.layout.layout_custom_marker_view);
        this.mContext = context;
        this.tvContent = findViewById(R.id.tvContent);
        this.llContent = findViewById(R.id.llContent);
    }

    /**
     * Stores both lists by reference for later refreshes. The scorecard list needs a row for every
     * hole number that can appear on the X axis, because poleDiff reads index X - 1.
     */
    public void setData(List<Integer> strokeDifferenceList, List<GolfStatistics.EntityBean.ScorecardDTOSBean> golfStatisticsEntityBean) {
        this.strokeDifferenceList = strokeDifferenceList;
        this.golfCourtScorecardVOList = golfStatisticsEntityBean;
    }

    /**
     * Stores the three maps used by jk_arrhythmia. Each one is queried with the highlighted
     * entry's X as its key.
     */
    public void setArrhythmiaData(HashMap<Float, Integer> yValueMap1, HashMap<Float, Integer> yValueMap2, HashMap<Float, Integer> yValueMap3) {
        this.yValueMap1 = yValueMap1;
        this.yValueMap2 = yValueMap2;
        this.yValueMap3 = yValueMap3;
    }

    /**
     * Selects the refreshContent branch. Keys are compared with equals, so they must match
     * exactly, including case.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Replaces the label map. Once the map is non-empty, every branch that checks it uses the
     * label instead of the raw X. A null map would make those size checks throw.
     */
    public void setxValues(Map<Float, String> xValues) {
        this.xValues = xValues;
    }

    /**
     * Replaces the map of extra numbers. As with setxValues, a null map would make the jk_xybhd
     * size check throw.
     */
    public void setyValues(Map<Float, Integer> yValues) {
        this.yValues = yValues;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Fallback when no type is set: shows the raw floats joined by a colon, so X 3 and Y 5.5
        // give 3.0:5.5.
        if (type.isEmpty()) {
            tvContent.setText(e.getX() + ":" + e.getY());
        } else if (type.equals("tb_xl")) {
            // Most branches first build their text from the raw X, then rebuild it with the
            // xValues label when labels exist. Here the heart rate is truncated by the int cast,
            // so 72.9 shows as 72 bpm.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.sportRecord_heart_rate) + "：" + (int) e.getY() + " bpm";
            // Labels are chosen whenever the map holds any entry, whatever X is highlighted.
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX())
                        + "\n" + mContext.getString(R.string.sportRecord_heart_rate) + "："
                        + (int) e.getY() + " bpm";
            tvContent.setText(body);
        } else if (type.equals("tb_bp")) {
            // Step frequency keeps its float form, so 160 prints as 160.0 followed directly by
            // steps with no space.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.sportRecord_step_frequency) + "：" + e.getY() + "steps";
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.sportRecord_step_frequency) + "："
                        + e.getY() + "steps";

            tvContent.setText(body);
        } else if (type.equals("tb_pl")) {
            // Frequency is truncated to an int with no unit, so any fraction is dropped.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.sportRecord_frequency) + "：" + (int) e.getY();
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.sportRecord_frequency) + "："
                        + (int) e.getY();
            tvContent.setText(body);
        } else if (type.equals("tb_hspl")) {
            // Stroke frequency is shown as a truncated int with no unit string.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.sportRecord_stroke_frequency) + "：" + (int) e.getY();
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n" + mContext.getString(R.string.sportRecord_stroke_frequency)
                        + "：" + (int) e.getY();
            tvContent.setText(body);
        } else if (type.equals("tb_ps")) {
            // The pace text comes from AllUtils.getSpeedValue applied to the Y value, followed by
            // a slash and the kilometre unit string.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.sportRecord_pace) + "："
                    + AllUtils.INSTANCE.getSpeedValue(e.getY()) + "/" + mContext.getString(R.string.sportRecord_kilometre);
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time)
                        + "："
                        + xValues.get(e.getX())
                        + "\n"
                        + mContext.getString(R.string.sportRecord_pace)
                        + "："
                        + AllUtils.INSTANCE.getSpeedValue(e.getY()) + "/" + mContext.getString(R.string.sportRecord_kilometre);
            tvContent.setText(body);
        } else if (type.equals("tb_yy_ps")) {
            // Same pace conversion as tb_ps, but followed by a fixed per-100m unit.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.sportRecord_pace) + "："
                    + AllUtils.INSTANCE.getSpeedValue(e.getY()) + "/100m";
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time)
                        + "："
                        + xValues.get(e.getX())
                        + "\n"
                        + mContext.getString(R.string.sportRecord_pace)
                        + "："
                        + AllUtils.INSTANCE.getSpeedValue(e.getY()) + "/100m";
            tvContent.setText(body);
        } else if (type.equals("tb_wd")) {
            // Temperature keeps its float form with a degree sign, so 36.5 shows as 36.5℃.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.sportRecord_temperature) + "：" + e.getY() + "℃";
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.sportRecord_temperature) + "："
                        + e.getY() + "℃";
            tvContent.setText(body);
        } else if (type.equals("tb_deep")) {
            // Depth keeps its float form and is followed by the localized meter string.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.sportRecord_depth) + "：" + e.getY() + mContext.getString(R.string.common_meter);
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.sportRecord_depth) + "："
                        + e.getY() + mContext.getString(R.string.common_meter);
            tvContent.setText(body);
        } else if (type.equals("tb_hb")) {
            // Altitude with a time line, float value followed by the meter string.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.sportRecord_altitude) + "：" + e.getY() + mContext.getString(R.string.common_meter);
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.sportRecord_altitude) + "："
                        + e.getY() + mContext.getString(R.string.common_meter);
            tvContent.setText(body);
        } else if (type.equals("tb_hb2")) {
            // Altitude only with no time line, built from the raw Y and the meter string.
            String body = mContext.getString(R.string.sportRecord_altitude) + "：" + e.getY() + mContext.getString(R.string.common_meter);
            if (xValues.size() != 0)
                body = mContext.getString(R.string.sportRecord_altitude) + "："
                        + e.getY() + mContext.getString(R.string.common_meter);
            tvContent.setText(body);
        } else if (type.equals("tb_psgd")) {
            // Climb height keeps its float form and is followed by the meter string.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.sportRecord_climb_height) + "：" + e.getY() + mContext.getString(R.string.common_meter);
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.sportRecord_climb_height) + "："
                        + e.getY() + mContext.getString(R.string.common_meter);
            tvContent.setText(body);
        } else if (type.equals("tb_sd")) {
            // Speed keeps its float form and is followed by the kilometre-per-hour string.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.sportRecord_speed) + "：" + e.getY() + mContext.getString(R.string.sportRecord_kilometre_hour);
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.sportRecord_speed) + "："
                        + e.getY() + mContext.getString(R.string.sportRecord_kilometre_hour);
            tvContent.setText(body);
        } else if (type.equals("tb_hspl")) {
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.sportRecord_stroke_frequency) + "：" + e.getY() + mContext.getString(R.string.sportRecord_times_minus);
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.sportRecord_stroke_frequency) + "："
                        + e.getY() + mContext.getString(R.string.sportRecord_times_minus);
            tvContent.setText(body);
        } else if (type.equals("tb_swolf")) {
            // The swolf label is a fixed literal rather than a string resource, and Y keeps its
            // float form.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + "swolf：" + e.getY();
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + "swolf：" + e.getY();
            tvContent.setText(body);
        } else if (type.equals("jk_bs")) {
            // Step count is truncated to an int.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.step_number) + "：" + (int) e.getY();
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.step_number) + "："
                        + (int) e.getY();
            tvContent.setText(body);
        } else if (type.equals("jk_pl")) {
            // Stair count is truncated to an int.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.climb_stairs_unit) + "：" + (int) e.getY();
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.climb_stairs_unit) + "："
                        + (int) e.getY();
            tvContent.setText(body);
        } else if (type.equals("jk_kll")) {
            // Calorie value is truncated to an int with no unit.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.calorie) + "：" + (int) e.getY();
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.calorie) + "："
                        + (int) e.getY();
            tvContent.setText(body);
        } else if (type.equals("jk_xl")) {
            // Heart rate is truncated to an int, and unlike tb_xl it has no bpm unit.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.heart_rate) + "：" + (int) e.getY();
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.heart_rate) + "："
                        + (int) e.getY();
            tvContent.setText(body);
        } else if (type.equals("jk_xybhd_r")) {
            // Saturation is truncated and shown as a percent, so 97.6 gives 97%.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.oxyhemoglobin_saturation) + "：" + (int) e.getY() + "%";
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.oxyhemoglobin_saturation) + "："
                        + (int) e.getY() + "%";
            tvContent.setText(body);
        } else if (type.equals("jk_xybhd")) {
            // The range text is written only when yValues has entries. Otherwise the view keeps
            // whatever text it showed before.
            if (yValues.size() != 0) {
                // The lower bound comes from yValues and the upper bound is Y truncated, so a
                // stored 92 and Y 98.3 give 92%-98%.
                String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.blood_oxygen_range) + "："
                        + yValues.get(e.getY()) + "%-" + (int) e.getY() + "%";
                if (xValues.size() != 0)
                    body = mContext.getString(R.string.weight_adding_time) + "："
                            + xValues.get(e.getX()) + "\n"
                            + mContext.getString(R.string.blood_oxygen_range) + "："
                            + yValues.get(e.getX()) + "%-" + (int) e.getY() + "%";

                tvContent.setText(body);
            }
        } else if (type.equals("jk_tz")) {
            // Weight keeps its float form with kg, so 65 shows as 65.0kg.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.weight) + "：" + e.getY() + "kg";
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.weight) + "："
                        + e.getY() + "kg";
            tvContent.setText(body);


        } else if (type.equals("jk_xlzs_bfb")) {
            // The energy percentage keeps its float form followed by a percent sign.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.training_index_energy_percentage) + "：" + e.getY() + "%";
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.training_index_energy_percentage) + "："
                        + e.getY() + "%";
            tvContent.setText(body);
        } else if (type.equals("jk_xlzs_xg")) {
            // Training effect is shown as the raw float with no unit.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.sportRecord_training_effect) + "：" + e.getY();
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.sportRecord_training_effect) + "："
                        + e.getY();
            tvContent.setText(body);
        } else if (type.equals("jk_zdsyl")) {
            // Maximum oxygen uptake is truncated to an int.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.maximum_oxygen_uptake) + "：" + (int) e.getY();
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.maximum_oxygen_uptake) + "："
                        + (int) e.getY();
            tvContent.setText(body);

        } else if (type.equals("jk_rsyz_ps")) {
            // Y is truncated to whole seconds before AllUtils.seconds2MinSecond formats it.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.lactate_threshold_speed) + "："
                    + AllUtils.INSTANCE.seconds2MinSecond((int) e.getY());
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.lactate_threshold_speed) + "："
                        + AllUtils.INSTANCE.seconds2MinSecond((int) e.getY());
            tvContent.setText(body);
        } else if (type.equals("jk_ydfh")) {
            // Training load is shown as the raw float.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.training_load) + "：" + e.getY();
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.training_load) + "："
                        + e.getY();
            tvContent.setText(body);

        } else if (type.equals("tb_hs")) {

            // Math.round rounds to the nearest whole number instead of truncating, so 249.5 shows
            // as 250ml.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.drinkWater) + "：" + Math.round(e.getY()) + "ml";
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.drinkWater) + "："
                        + Math.round(e.getY()) + "ml";
            tvContent.setText(body);

        } else if (type.equals("tb_hxpl")) {
            // Breathing rate is rounded, so 15.4 shows as 15 and 15.5 as 16.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.breathingRate_avg) + "："
                    + Math.round(e.getY());
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.breathingRate_avg) + "："
                        + Math.round(e.getY());
            tvContent.setText(body);
        } else if (type.equals("jk_zgqd")) {
            // The value is truncated to an int with no unit.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.hd_high) + "："
                    + (int) e.getY();
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.hd_high) + "："
                        + (int) e.getY();
            tvContent.setText(body);
        } else if (type.equals("woman_tw")) {
            // Average temperature keeps its float form and has no unit appended.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.sportRecord_avg_tem) + "："
                    + e.getY();
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.sportRecord_avg_tem) + "："
                        + e.getY();
            tvContent.setText(body);
        } else if (type.equals("pregnancy_weight")) {
            // Weight keeps its float form with kg, as in jk_tz, but uses a different label
            // resource.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.personal_weight) + "："
                    + e.getY() + "kg";
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.personal_weight) + "："
                        + e.getY() + "kg";
            tvContent.setText(body);
        } else if (type.equals("jk_hds")) {
            // Active times are truncated to an int.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.sportRecord_active_times) + "："
                    + (int) e.getY();
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.sportRecord_active_times) + "："
                        + (int) e.getY();
            tvContent.setText(body);
        } else if (type.equals("jk_xlztl")) {
            // Training state value is truncated to an int.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.health_data_training_state) + "："
                    + (int) e.getY();
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.health_data_training_state) + "："
                        + (int) e.getY();
            tvContent.setText(body);
        } else if (type.equals("jk_tnnl")) {
            // Physical age is truncated to an int.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.jk_physical_age) + "："
                    + (int) e.getY();
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.jk_physical_age) + "："
                        + (int) e.getY();
            tvContent.setText(body);
        } else if (type.equals("jk_tldj")) {
            // Stamina level keeps its float form.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.stamina_level) + "："
                    + e.getY();
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.stamina_level) + "："
                        + e.getY();
            tvContent.setText(body);
        } else if (type.equals("jk_hrv_r")) {
            // Label and value are separated by a space rather than the full-width colon used
            // elsewhere, and the value is truncated.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.average_hrv) + " " + (int) e.getY();
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.average_hrv) + " " + (int) e.getY();
            tvContent.setText(body);
        } else if (type.equals("jk_hrv")) {
            // The unlabeled text puts the yValues entry found by Y right after the label. With
            // labels, only the truncated value and ms follow the label.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.average_hrv) + yValues.get(e.getY())
                    + " " + (int) e.getY() + "ms";
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.average_hrv) + " " + (int) e.getY() + "ms";
            tvContent.setText(body);
        } else if (type.equals("jk_pre_r")) {
            // Same layout as jk_hrv_r: label, a space, then the truncated value.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.average_pre) + " " + (int) e.getY();
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.average_pre) + " " + (int) e.getY();
            tvContent.setText(body);
        } else if (type.equals("jk_pre")) {
            // As in jk_hrv, the unlabeled text inserts the yValues entry found by Y. The labeled
            // text drops it and has no unit.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.average_pre) + yValues.get(e.getY())
                    + " " + (int) e.getY();
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.average_pre) + " " + (int) e.getY();
            tvContent.setText(body);
        } else if (type.equals("fitness_xl")) {
            // Heart rate is truncated with bpm attached directly, with no space.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + mContext.getString(R.string.sportRecord_heart_rate) + "："
                    + (int) e.getY() + "bpm";
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + mContext.getString(R.string.sportRecord_heart_rate) + "："
                        + (int) e.getY() + "bpm";
            tvContent.setText(body);
        } else if (type.equals("poleDiff")) {
            // X is a 1-based hole number, so hole 3 reads scorecard index 2. X 0, or an X past the
            // list size, throws, and setData must have run first. A hole with zero total strokes
            // hides the content instead of showing a difference.
            if (golfCourtScorecardVOList.get((int) e.getX() - 1).getTotalStrokes() != 0) {
                // The first line is the truncated stroke difference. The second formats the hole
                // number into golf_pole_diff_marker with String.format, which uses the default
                // locale.
                String body = (int) e.getY() + "\n" + String.format(mContext.getString(R.string.golf_pole_diff_marker), (int) e.getX());
                if (xValues.size() != 0)
                    body = (int) e.getY() + "\n"
                            + String.format(mContext.getString(R.string.golf_pole_diff_marker), (int) e.getX());
                // Makes the content visible again in case an earlier zero-stroke hole hid it, and
                // centers the two lines.
                llContent.setVisibility(View.VISIBLE);
                tvContent.setGravity(Gravity.CENTER);
                tvContent.setText(body);
            } else {
                // GONE is the View constant inherited through MarkerView. It removes the content
                // from layout, so nothing shows for this hole.
                llContent.setVisibility(GONE);
            }
        } else if (type.equals("jk_blood_lipid")) {
            String healthText = "";
            // Y is a category code compared by exact float equality. Codes 0 through 3 pick a
            // trend string, and any other value leaves the second line empty.
            if (e.getY() == 0f) {
                healthText = mContext.getString(R.string.heart_health_decline);
            } else if (e.getY() == 1f) {
                healthText = mContext.getString(R.string.heart_health_stable);
            } else if (e.getY() == 2f) {
                healthText = mContext.getString(R.string.heart_health_rise);
            } else if (e.getY() == 3f) {
                healthText = mContext.getString(R.string.heart_health_fluctuation);
            }
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + healthText;
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + healthText;
            tvContent.setText(body);
        } else if (type.equals("jk_blood_pressure")) {
            // Y is shown as the raw float, for example 120.0, with no label or unit.
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + e.getY();
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n"
                        + e.getY();
            tvContent.setText(body);
        } else if (type.equals("jk_apnea")) {
            String healthText = "";
            // Codes 1 through 4 pick a severity string. A value of 0 or any other value gives an
            // empty second line.
            if (e.getY() == 1f) {
                healthText = mContext.getString(R.string.heart_health_blood_pressure_normal);
            } else if (e.getY() == 2f) {
                healthText = mContext.getString(R.string.heart_health_blood_pressure_mild);
            } else if (e.getY() == 3f) {
                healthText = mContext.getString(R.string.heart_health_blood_pressure_moderate);
            } else if (e.getY() == 4f) {
                healthText = mContext.getString(R.string.heart_health_blood_pressure_severe);
            }

            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + healthText;
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "："
                        + xValues.get(e.getX()) + "\n" + healthText;
            tvContent.setText(body);
        } else if (type.equals("jk_arrhythmia")) {
            // All three maps are queried with the same X and passed into one format string. Each
            // map is null until setArrhythmiaData runs.
            String healthText = String.format(mContext.getString(R.string.heart_health_arrhythmia_times_2), yValueMap1.get(e.getX()), yValueMap2.get(e.getX()), yValueMap3.get(e.getX()));
            String body = mContext.getString(R.string.weight_adding_time) + "：" + e.getX() + "\n" + healthText;
            if (xValues.size() != 0)
                body = mContext.getString(R.string.weight_adding_time) + "：" + xValues.get(e.getX()) + "\n" + healthText;
            tvContent.setText(body);
        } else if (type.equals("locus_hb2")) {
            // Altitude with no time line. With labels, the printed value is the xValues label for
            // this X instead of Y, still followed by the meter string.
            String body = mContext.getString(R.string.sportRecord_altitude) + "：" + e.getY() + mContext.getString(R.string.common_meter);
            if (xValues.size() != 0)
                body = mContext.getString(R.string.sportRecord_altitude) + "："
                        + xValues.get(e.getX()) + mContext.getString(R.string.common_meter);
            tvContent.setText(body);
        }
        // Called last so MarkerView measures and lays out the view around the text set above. If
        // it ran earlier, the marker would be sized to the previous text.
        super.refreshContent(e, highlight);
    }
}
