/*
 * Fills a summary of one session: duration, average heart rate, start time, calories, strength
 * time, and aerobic and anaerobic effect with their seek bars. The values come from one of two
 * sources, chosen by type. For any type other than "rosecare", loadData reads the record that
 * setData stored. For "rosecare", the values arrive through rouRosecareRecordDetail. Both network
 * error callbacks show an empty status page whose retry either redraws from the stored record or
 * asks RouGetData for new data.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRealTimeData.fragment

import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.SportDetailBean
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryData
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.RecordDetail
import com.eldeza.app.ui.fragment.mi.fitness.coach.rour.RouStudent
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentBean
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.RosecareDetail
import com.eldeza.app.ui.fragment.mi.rosecare2.router.RouGetData
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.SmartRefreshUtils
import com.eldeza.app.view.ColorSegmentSeekBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.silencedut.router.Router
import com.zhouyou.http.exception.ApiException
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

/*
* 数据详情
 */
class FitnessDataFragment : BaseFragment<FitnessFragmentPresenter>(),
    FitnessFragmentFragmentView, RouStudent , StatusAction {
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    /**
     * Null until setData is called; while it is null, loadData and the retry handlers leave the
     * text views unchanged.
     */
    private var data: FitnessHistoryData.Data? = null
    /**
     * Only the exact value "rosecare" switches to the router-fed path; every other value uses the
     * stored record.
     */
    private var type = ""
    override fun getStatusLayout(): StatusLayout {
        // The status page is looked up in the fragment's view, so this must not be called before
        // that view exists.
        return view!!.findViewById(R.id.msv)
    }

    override fun initView() {
        mSmartRefreshUtils = SmartRefreshUtils.with(view!!.findViewById<SmartRefreshLayout>(R.id.srl))
        mSmartRefreshUtils.pureScrollMode()
    }

    override fun onVisible() {
        super.onVisible()

    }

    /**
     * In rosecare mode nothing is drawn here; the fields wait for rouRosecareRecordDetail.
     */
    override fun loadData() {
        if (type != "rosecare") {
            if (data!=null){
                view!!.findViewById<TextView>(R.id.tvSc).text = AllUtils.secondConvertHourMinSecond(data!!.totalTime.toLong())
                view!!.findViewById<TextView>(R.id.tvXl).text = data!!.avgHeartRate.toString() + resources.getString(R.string.sportRecord_times_minus)
                view!!.findViewById<TextView>(R.id.tvTime).text = data!!.startTime
                // roundToInt rounds to the nearest whole number, so 123.6 is shown as "124kcal".
                view!!.findViewById<TextView>(R.id.tvKll).text = data!!.totalCalorie.roundToInt().toString() + "kcal"
                view!!.findViewById<TextView>(R.id.tvZgqd).text =  when {
                    // -1 marks a missing strength time and is shown as "--"; 25 is shown as "25"
                    // followed by the common_minus string.
                    data!!.totalStrengthTime == -1 -> {
                        "--"
                    }
                    else -> {
                        data!!.totalStrengthTime.toString() + resources.getString(R.string.common_minus)
                    }
                }
                view!!.findViewById<TextView>(R.id.tvtvXlyy).text = data!!.aerobicEffect.toString()
                view!!.findViewById<TextView>(R.id.tvXlww).text = data!!.anaerobicEffect.toString()
                // The effect is scaled by 10 and cut to an Int for the bar, so an effect of 2.5
                // gives progress 25; any fraction left after scaling is dropped, not rounded.
                view!!.findViewById<ColorSegmentSeekBar>(R.id.yySeekBar).setProgress((data!!.aerobicEffect * 10).toDouble().toInt())
                view!!.findViewById<ColorSegmentSeekBar>(R.id.wySeekBar).setProgress((data!!.anaerobicEffect * 10).toDouble().toInt())
            }
        }
    }

    override fun initPresenter(): FitnessFragmentPresenter? {
        return FitnessFragmentPresenter()
    }
    override fun getLayoutRes(): Int {
        return R.layout.fg_fitness_data_detail
    }

    override fun initListen() {
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }
    /**
     * Must be called before loadData runs, because loadData and the retry handlers read only these
     * fields.
     */
    fun setData(data: FitnessHistoryData.Data?,type: String) {
        this.data = data
        this.type = type
    }

    companion object {
        @JvmStatic
        fun create(): FitnessDataFragment {
            return FitnessDataFragment()
        }
    }

    override fun rosecareRecordDetail(v: RosecareDetail) {

    }

    /**
     * Calls showComplete first so that a previously shown error page is replaced by the content,
     * then fills the same views and applies the same -1 and ×10 rules as loadData, using
     * shapeCount.
     */
    override fun rouRosecareRecordDetail(
        shapeCount: RosecareDetail.DataBean.ShapeCountBean
    ) {
        showComplete()
        view!!.findViewById<TextView>(R.id.tvSc).text = AllUtils.secondConvertHourMinSecond(shapeCount.totalTime.toLong())
        view!!.findViewById<TextView>(R.id.tvXl).text = shapeCount.avgHeartRate.toString() + resources.getString(R.string.sportRecord_times_minus)
        view!!.findViewById<TextView>(R.id.tvTime).text = shapeCount.startTime
        view!!.findViewById<TextView>(R.id.tvKll).text = shapeCount.totalCalorie.roundToInt().toString() + "kcal"
        view!!.findViewById<TextView>(R.id.tvZgqd).text = when {
            shapeCount.totalStrengthTime == -1 -> {
                "--"
            }
            else -> {
                shapeCount.totalStrengthTime.toString() + resources.getString(R.string.common_minus)
            }
        }
        view!!.findViewById<TextView>(R.id.tvtvXlyy).text = shapeCount.aerobicEffect.toString()
        view!!.findViewById<TextView>(R.id.tvXlww).text = shapeCount.anaerobicEffect.toString()
        view!!.findViewById<ColorSegmentSeekBar>(R.id.yySeekBar).setProgress((shapeCount.aerobicEffect * 10).toDouble().toInt())
        view!!.findViewById<ColorSegmentSeekBar>(R.id.wySeekBar).setProgress((shapeCount.anaerobicEffect  * 10).toDouble().toInt())
    }

    /**
     * Shows the data-failed page. Its retry depends on the mode: outside rosecare it hides the
     * page and redraws from the stored record, calling showComplete even when data is null; in
     * rosecare it requests the data again through the router.
     */
    override fun rouRosecareRecordNetError() {
        showEmpty(R.mipmap.marathon_no_network, R.string.common_get_data_failed, R.string.sy_no_net_tips, object : StatusLayout.OnRetryListener {
            override fun onRetry(layout: StatusLayout) {
                if (type != "rosecare") {
                    showComplete()
                    if (data!=null){
                        view!!.findViewById<TextView>(R.id.tvSc).text = AllUtils.secondConvertHourMinSecond(data!!.totalTime.toLong())
                        view!!.findViewById<TextView>(R.id.tvXl).text = data!!.avgHeartRate.toString() + resources.getString(R.string.sportRecord_times_minus)
                        view!!.findViewById<TextView>(R.id.tvTime).text = data!!.startTime
                        view!!.findViewById<TextView>(R.id.tvKll).text = data!!.totalCalorie.roundToInt().toString() + "kcal"
                        view!!.findViewById<TextView>(R.id.tvZgqd).text =   when {
                            data!!.totalStrengthTime == -1 -> {
                                "--"
                            }
                            else -> {
                                data!!.totalStrengthTime.toString() + resources.getString(R.string.common_minus)
                            }
                        }
                        view!!.findViewById<TextView>(R.id.tvtvXlyy).text = data!!.aerobicEffect.toString()
                        view!!.findViewById<TextView>(R.id.tvXlww).text = data!!.anaerobicEffect.toString()
                        view!!.findViewById<ColorSegmentSeekBar>(R.id.yySeekBar).setProgress((data!!.aerobicEffect * 10).toDouble().toInt())
                        view!!.findViewById<ColorSegmentSeekBar>(R.id.wySeekBar).setProgress((data!!.anaerobicEffect * 10).toDouble().toInt())
                    }
                } else {
                    // Re-requests the rosecare data; the page stays shown here, because
                    // showComplete runs only in rouRosecareRecordDetail.
                    Router.instance().getReceiver(RouGetData::class.java).rouShapeGetData()
                }
            }
        })
    }

    /**
     * Same as the handler above, with the no-network title and the empty text; the retry behaves
     * the same way in both modes.
     */
    override fun rouRosecareRecordNetDifference() {
        showEmpty(R.mipmap.marathon_no_network, R.string.common_no_network, R.string.common_empty, object : StatusLayout.OnRetryListener {
            override fun onRetry(layout: StatusLayout) {
                if (type != "rosecare") {
                    showComplete()
                    if (data!=null){
                        view!!.findViewById<TextView>(R.id.tvSc).text = AllUtils.secondConvertHourMinSecond(data!!.totalTime.toLong())
                        view!!.findViewById<TextView>(R.id.tvXl).text = data!!.avgHeartRate.toString() + resources.getString(R.string.sportRecord_times_minus)
                        view!!.findViewById<TextView>(R.id.tvTime).text = data!!.startTime
                        view!!.findViewById<TextView>(R.id.tvKll).text = data!!.totalCalorie.roundToInt().toString() + "kcal"
                        view!!.findViewById<TextView>(R.id.tvZgqd).text =   when {
                            data!!.totalStrengthTime == -1 -> {
                                "--"
                            }
                            else -> {
                                data!!.totalStrengthTime.toString() + resources.getString(R.string.common_minus)
                            }
                        }
                        view!!.findViewById<TextView>(R.id.tvtvXlyy).text = data!!.aerobicEffect.toString()
                        view!!.findViewById<TextView>(R.id.tvXlww).text = data!!.anaerobicEffect.toString()
                        view!!.findViewById<ColorSegmentSeekBar>(R.id.yySeekBar).setProgress((data!!.aerobicEffect * 10).toDouble().toInt())
                        view!!.findViewById<ColorSegmentSeekBar>(R.id.wySeekBar).setProgress((data!!.anaerobicEffect * 10).toDouble().toInt())
                    }
                } else {
                    Router.instance().getReceiver(RouGetData::class.java).rouShapeGetData()
                }
            }
        })
    }

    /**
     * Empty implementations that satisfy FitnessFragmentFragmentView and RouStudent; none of them
     * changes the screen.
     */
    override fun detail(v: SportDetailBean) {

    }

    override fun getError(e: ApiException, msg: String?) {

    }

    override fun recordDetail(v: RecordDetail) {

    }

    override fun rouStudent(list: List<StudentBean>) {

    }

}
