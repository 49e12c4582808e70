/*
 * Shows the maximum oxygen uptake from the last entry of a PerformanceData list: a date label, a
 * status word, a description and a position on a SexColorsRing. The date is formatted one way for
 * the English locale and another way for every other locale. The integer value picks one of six
 * bands, and each band sets the texts and passes a fixed fraction to the ring. If no data is
 * given, or the value is 0, the date label shows today's date or the record date and the ring
 * shows its no-data state. The RouZdsyl callback can later replace only the date label. All views
 * are found through requireView(), so every method here must run while the fragment's view exists.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.zdsyl

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.sp.PerformanceData
import com.eldeza.app.ui.fragment.mi.jksj.bxzk.zdsyl.router.RouZdsyl
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.SexColorsRing
import java.util.Locale

/**
 * 最大摄氧量
 */
class RFragment(private val data: PerformanceData? = null) : BaseFragment<BasePresenter<BaseView>?>(),
    RouZdsyl {
    /**
     * Tag for the debug log lines written by this fragment.
     */
    var TAG = "zdsylFragment"

    override fun getLayoutRes(): Int {
        return R.layout.fg_bxzk_zdsyl_r
    }

    /**
     * Returning true opts this fragment in to the base class's event-bus registration.
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * No presenter is used; all content comes from the data passed to the constructor.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    /**
     * Only the last element of data.data is read, so a non-null data must hold at least one entry
     * or the size - 1 index is out of range.
     */
    override fun initView() {
        if (data != null) {
            val inputTime = data.data[data.data.size - 1].inputTime
            // An empty inputTime leaves the date label as the layout sets it; otherwise the string
            // is parsed with TimeUtils' default pattern and reformatted.
            if (inputTime.isNotEmpty()) {
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).setText(
                        TimeUtils.date2String(
                            TimeUtils.string2Date(
                                data.data[data.data.size - 1].inputTime
                            ), "MMM dd, yyyy"
                        )
                    )
                } else {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).setText(
                        TimeUtils.date2String(
                            TimeUtils.string2Date(
                                data.data[data.data.size - 1].inputTime
                            ), "yyyy年MM月dd日"
                        )
                    )

                }
            }
            // An integer value of 0 counts as no measurement. The ring shows no data, both texts
            // are hidden, and the method returns before any band is chosen.
            if (data.data[data.data.size - 1].maximumOxygenUptake.toInt() == 0) {
                requireView().findViewById<SexColorsRing>(R.id.sexColorRing).setNoData()
                requireView().findViewById<TextView>(R.id.tvZdsyl).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvZt).visibility = View.GONE
                return
            }

            // Logs the integer value that the band selection below uses.
            LogUtils.d(
                TAG,
                "--最大摄氧量-- " + data.data[data.data.size - 1].maximumOxygenUptake
                    .toInt()
            )


            //开始赋值数据
            requireView().findViewById<TextView>(R.id.tvZdsyl).visibility =
                View.VISIBLE
            // Each branch sets tvZt to the band's status word and builds tvZdsyl by replacing the
            // "normal" status word inside the description string with that word. It also passes
            // the raw value and the band's fraction to the ring. For example, 80 falls in 75..94,
            // giving the excellent word and 0.75f.
            when (data.data[data.data.size - 1].maximumOxygenUptake
                .toInt()) {
                in 95..Int.MAX_VALUE -> {
                    // The top band has no upper limit: any value from 95 up to Int.MAX_VALUE uses
                    // the top status and fraction 0.90f.
                    requireView().findViewById<TextView>(R.id.tvZt)
                        .setText(resources.getString(R.string.maximum_oxygen_uptake_status_top))
                    // String.replace changes every occurrence of the normal word; if the
                    // description string lacks that word, the text is shown unchanged.
                    requireView().findViewById<TextView>(R.id.tvZdsyl).setText(
                        resources.getString(R.string.maximum_oxygen_uptake_status_description)
                            .replace(
                                resources.getString(R.string.maximum_oxygen_uptake_status_normal),
                                resources.getString(R.string.maximum_oxygen_uptake_status_top)
                            )
                    )
                    // The ring receives the value itself plus a per-band fraction: 0.90, 0.75,
                    // 0.58, 0.42, 0.25 or 0.10, from the top band down.
                    requireView().findViewById<SexColorsRing>(R.id.sexColorRing)
                        .setCurrentStatus(
                            data.data[data.data.size - 1].maximumOxygenUptake.toInt(),
                            0.90f
                        )
                }

                in 75..94 -> {
                    requireView().findViewById<TextView>(R.id.tvZdsyl).setText(
                        resources.getString(R.string.maximum_oxygen_uptake_status_description)
                            .replace(
                                resources.getString(R.string.maximum_oxygen_uptake_status_normal),
                                resources.getString(R.string.maximum_oxygen_uptake_status_excellent)
                            )
                    )
                    requireView().findViewById<TextView>(R.id.tvZt)
                        .setText(resources.getString(R.string.maximum_oxygen_uptake_status_excellent))
                    requireView().findViewById<SexColorsRing>(R.id.sexColorRing)
                        .setCurrentStatus(
                            data.data[data.data.size - 1].maximumOxygenUptake.toInt(),
                            0.75f
                        )
                }

                in 50..74 -> {
                    // Values 50..74 map to the good status with fraction 0.58f.
                    requireView().findViewById<TextView>(R.id.tvZdsyl).setText(
                        resources.getString(R.string.maximum_oxygen_uptake_status_description)
                            .replace(
                                resources.getString(R.string.maximum_oxygen_uptake_status_normal),
                                resources.getString(R.string.maximum_oxygen_uptake_status_good)
                            )
                    )
                    requireView().findViewById<TextView>(R.id.tvZt)
                        .setText(resources.getString(R.string.maximum_oxygen_uptake_status_good))
                    requireView().findViewById<SexColorsRing>(R.id.sexColorRing)
                        .setCurrentStatus(
                            data.data[data.data.size - 1].maximumOxygenUptake.toInt(),
                            0.58f
                        )
                }

                in 25..49 -> {
                    // For 25..49 the normal word replaces itself, so the description keeps its
                    // original wording.
                    requireView().findViewById<TextView>(R.id.tvZdsyl).setText(
                        resources.getString(R.string.maximum_oxygen_uptake_status_description)
                            .replace(
                                resources.getString(R.string.maximum_oxygen_uptake_status_normal),
                                resources.getString(R.string.maximum_oxygen_uptake_status_normal)
                            )
                    )
                    requireView().findViewById<TextView>(R.id.tvZt)
                        .setText(resources.getString(R.string.maximum_oxygen_uptake_status_normal))
                    requireView().findViewById<SexColorsRing>(R.id.sexColorRing)
                        .setCurrentStatus(
                            data.data[data.data.size - 1].maximumOxygenUptake.toInt(),
                            0.42f
                        )
                }

                in 10..24 -> {
                    // Values 10..24 map to the badness status with fraction 0.25f.
                    requireView().findViewById<TextView>(R.id.tvZdsyl).setText(
                        resources.getString(R.string.maximum_oxygen_uptake_status_description)
                            .replace(
                                resources.getString(R.string.maximum_oxygen_uptake_status_normal),
                                resources.getString(R.string.maximum_oxygen_uptake_status_badness)
                            )
                    )
                    requireView().findViewById<TextView>(R.id.tvZt)
                        .setText(resources.getString(R.string.maximum_oxygen_uptake_status_badness))
                    requireView().findViewById<SexColorsRing>(R.id.sexColorRing)
                        .setCurrentStatus(
                            data.data[data.data.size - 1].maximumOxygenUptake.toInt(),
                            0.25f
                        )
                }

                else -> {
                    // The else branch catches 1..9 and any negative value, because 0 has already
                    // returned above.
                    requireView().findViewById<TextView>(R.id.tvZdsyl).setText(
                        resources.getString(R.string.maximum_oxygen_uptake_status_description)
                            .replace(
                                resources.getString(R.string.maximum_oxygen_uptake_status_normal),
                                resources.getString(R.string.maximum_oxygen_uptake_status_very_bad)
                            )
                    )
                    requireView().findViewById<TextView>(R.id.tvZt)
                        .setText(resources.getString(R.string.maximum_oxygen_uptake_status_very_bad))
                    requireView().findViewById<SexColorsRing>(R.id.sexColorRing)
                        .setCurrentStatus(
                            data.data[data.data.size - 1].maximumOxygenUptake.toInt(),
                            0.10f
                        )
                }
            }
        } else {
            // With no data, the date label shows the current date in the locale's format and the
            // ring and both texts show the empty state.
            LogUtils.d(TAG, "--数据为空--")
            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                requireView().findViewById<TextView>(R.id.tvDateInfo).setText(
                    TimeUtils.getNowString(TimeUtils.getSafeDateFormat("MMM dd, yyyy"))
                )
            } else {
                requireView().findViewById<TextView>(R.id.tvDateInfo).setText(
                    TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy年MM月dd日"))
                )
            }
            // Same empty state as the zero-value case: the ring has no data and both text views
            // are hidden.
            requireView().findViewById<SexColorsRing>(R.id.sexColorRing).setNoData()
            requireView().findViewById<TextView>(R.id.tvZdsyl).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tvZt).visibility = View.GONE
        }
    }

    override fun initListen() {
    }

    override fun loadData() {
    }

    /**
     * Callback from RouZdsyl that only updates the date label from a time string parsed with
     * TimeUtils' default pattern. The status texts and ring keep their values. It calls
     * requireView(), which throws if the fragment's view is not created yet.
     */
    override fun rouZdsyl(time: String) {
        // Uses the same two date formats as initView, so the label looks the same whichever path
        // set it.
        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {


            requireView().findViewById<TextView>(R.id.tvDateInfo).setText(
                TimeUtils.date2String(
                    TimeUtils.string2Date(
                        time
                    ), "MMM dd, yyyy"
                )
            )
        } else {
            requireView().findViewById<TextView>(R.id.tvDateInfo).setText(
                TimeUtils.date2String(
                    TimeUtils.string2Date(
                        time
                    ), "yyyy年MM月dd日"
                )
            )
        }
    }
}
