package com.eldeza.app.ui.fragment.sy

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.EditCard
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.Sentiment
import com.eldeza.app.bean.health.SyBloodLipid
import com.eldeza.app.bean.health.SyBloodPressure
import com.eldeza.app.bean.health.SyBloodSugar
import com.eldeza.app.bean.health.SyUricAcid
import com.eldeza.app.inface.RouSy
import com.eldeza.app.inface.female.RouAloneBreathe
import com.eldeza.app.inface.female.RouAloneTemperature
import com.eldeza.app.inface.female.RouSyData
import com.eldeza.app.inface.heal.RouAloneHealth
import com.eldeza.app.inface.heal.RouAlonePerforman
import com.eldeza.app.ui.fragment.mi.marathon.RouMarathon
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import kotlinx.android.synthetic.main.fg_sy.*
import java.util.Timer
import java.util.TimerTask

class SyFragment : BaseFragment<SyPresenter>(), SyView, RouSy, RouAloneHealth,
    RouAlonePerforman, RouSyData, RouAloneBreathe, RouAloneTemperature, RouMarathon {
    private val logTag = SyFragment::class.java.simpleName
    private var listEditCard: List<EditCard>? = null
    private var isVi = false
    private var mSentiment: Sentiment? = null // 情绪状态
    private var syUricAcid = SyUricAcid() // 尿酸
    private var syBloodLipid = SyBloodLipid() // 血脂
    private var syBloodSugar = SyBloodSugar() // 血糖
    private var syBloodPressure = SyBloodPressure() // 血压


    override fun rouSyEmotionalState(emotionalState: Int, time: String) {
        LogUtils.d(logTag, "--情绪状态--EmotionalState:$emotionalState time:$time--")
        // Readings that arrive while isVi is false are dropped, so mSentiment keeps its last
        // value.
        if (isVi) {
            mSentiment = Sentiment().apply {
                sentiment = emotionalState
                SentimentTime = time
            }
            // When syOnlyCardsData() returns true the reading is kept but no card is refreshed.
            if(syOnlyCardsData()){
                return
            }
            //取第一张选中的卡，取消选中并刷新其数据
            listEditCard!!.forEach {
                if (it.isSelect) {
                    it.isSelect = false
                    aloneWatchData(it.cardType!!)
                    return
                }
            }
        }
    }

    override fun rouPerformanSec(v: String) {
        LogUtils.i(logTag, "--获取表现记录结束--$v")
        // Any other message is ignored; the match is exact apart from letter case.
        if (v.equals("获取表现记录结束", ignoreCase = true)) {
            // When isVi is false, the end of the record only stops the shared timer, and no card
            // is refreshed.
            if(!isVi){
                cancel()
                return
            }
            if(syOnlyCardsData()){
                return
            }
            //取第一张选中的卡，取消选中并刷新其数据
            listEditCard!!.forEach {
                if (it.isSelect) {
                    it.isSelect = false
                    aloneWatchData(it.cardType!!)
                    return
                }
            }

        }
    }

    override fun rouPerformanErr(v: String) {

    }

    override fun rouSyBloodLipid(bloodLipid: String, time: String) {
        if(isVi){
            LogUtils.i(logTag, "--血脂--$bloodLipid--time--$time")
            syBloodLipid.time = time
            syBloodLipid.bloodLipid = bloodLipid
            if(syOnlyCardsData()){
                return
            }
            //取第一张选中的卡，取消选中并刷新其数据
            listEditCard!!.forEach {
                if (it.isSelect) {
                    it.isSelect = false
                    aloneWatchData(it.cardType!!)
                    return
                }
            }
        }
    }

    /**
     * Unlike the other readings, this is stored even when isVi is false, and it never advances to
     * the next selected card.
     */
    override fun rouSyUricAcid(uricAcid: String, time: String) {
        LogUtils.i(logTag, "--尿酸--$uricAcid--time--$time")
        syUricAcid.time = time
        syUricAcid.uricAcid = uricAcid
    }

    override fun rouSyBloodSugar(bloodSugar: String, startTime: String, endTime: String) {
        if(isVi){
            LogUtils.i(logTag, "--血糖--$bloodSugar--startTime--$startTime--endTime--$endTime")
            syBloodSugar.startTime = startTime
            syBloodSugar.endTime = endTime
            syBloodSugar.bloodSugar = bloodSugar
            if(syOnlyCardsData()){
                return
            }
            //取第一张选中的卡，取消选中并刷新其数据
            listEditCard!!.forEach {
                if (it.isSelect) {
                    it.isSelect = false
                    aloneWatchData(it.cardType!!)
                    return
                }
            }
        }
    }

    override fun rouSyBloodPressure(high: Int, low: Int, time: String) {
        if(isVi){
            LogUtils.i(logTag, "--血压--high:$high--low:$low--time:$time")
            syBloodPressure.low = low
            syBloodPressure.high = high
            syBloodPressure.time = time
            if(syOnlyCardsData()){
                return
            }
            //取第一张选中的卡，取消选中并刷新其数据
            listEditCard!!.forEach {
                if (it.isSelect) {
                    it.isSelect = false
                    aloneWatchData(it.cardType!!)
                    return
                }
            }
        }
    }

    override fun rouErr(v: String) {}
    override fun rouSetUser(w: Boolean) {}
    override fun rouTemperatureErr(v: String) {}

    fun changeTextColor(){
        if(!AllUtils.isMan() && !AllUtils.isRunner2() && !AllUtils.isFitness2() && !AllUtils.isRunner3()){  //女人
            tv_calorie.setCompoundDrawablesWithIntrinsicBounds(requireActivity().getDrawable(R.drawable.ic_point_5ec2ff),null,null,null)
            tv_step.setCompoundDrawablesWithIntrinsicBounds(requireActivity().getDrawable(R.drawable.ic_point_eb5a10),null,null,null)
            tv_strength.setCompoundDrawablesWithIntrinsicBounds(requireActivity().getDrawable(R.drawable.ic_point_6be9a8),null,null,null)
        }else{
            tv_calorie.setCompoundDrawablesWithIntrinsicBounds(requireActivity().getDrawable(R.drawable.ic_point_5ec2ff),null,null,null)
            // The step icon switches for Fitness2, Runner2 and Runner3, while the strength icon
            // below switches only for Fitness2.
            tv_step.setCompoundDrawablesWithIntrinsicBounds(requireActivity().getDrawable(if(AllUtils.isFitness2() || AllUtils.isRunner2()|| AllUtils.isRunner3()) R.drawable.ic_point_calorie_fitness else R.drawable.ic_point_eb5a10),null,null,null)
            tv_strength.setCompoundDrawablesWithIntrinsicBounds(requireActivity().getDrawable(if(AllUtils.isFitness2()) R.drawable.ic_point_dd4545 else R.drawable.ic_point_6be9a8),null,null,null)
        }
    }

    /**
     * Works on the companion's shared timerTask and timer, so stopping here stops them for every
     * instance. The task is cancelled before its timer, and both are nulled because a cancelled
     * Timer can never schedule again.
     */
    fun cancel() {
        if (timerTask != null) {
            timerTask!!.cancel()
            timerTask = null
        }
        if (timer != null) {
            timer!!.cancel()
            timer!!.purge()
            timer = null
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_sy
    }

    override fun loadData() {}
    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun gpsStart() {}
    override fun unbind(v: EditMemberAccount) {}

    private fun setGolfData() {

    }

    /**
     * 监听系统蓝牙配对弹框的弹出与关闭
     */
    class PairingDialogWatcher : BroadcastReceiver() {
        var isShowPair = false
            private set
        private var pairingReqTime: Long = 0

        override fun onReceive(ctx: Context, intent: Intent) {
            val action = intent.action
            if ("android.bluetooth.device.action.PAIRING_REQUEST" == action) {
                pairingReqTime = SystemClock.elapsedRealtime()
                isShowPair = true
                // Uses TAG rather than logTag because this nested class has no outer instance.
                LogUtils.d(TAG, "配对弹框已弹出")
            } else if ("android.bluetooth.device.action.BOND_STATE_CHANGED" == action) {
                val bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", -1)
                // BOND_BONDING keeps the flag set; only a finished or failed bond counts as the
                // dialog closing. A missing extra gives -1, which matches neither state and is
                // ignored.
                if (bondState == BluetoothDevice.BOND_NONE || bondState == BluetoothDevice.BOND_BONDED) {
                    // elapsedRealtime is not skewed by wall-clock changes. With no earlier pairing
                    // request pairingReqTime is still 0, so this is the time since boot.
                    val cost = SystemClock.elapsedRealtime() - pairingReqTime
                    isShowPair = false
                    LogUtils.d(TAG, "弹框被关闭，耗时 $cost ms")
                }
            }
        }

        fun register(ctx: Context) {
            val filter = IntentFilter()
            filter.addAction("android.bluetooth.device.action.PAIRING_REQUEST")
            filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED")
            ctx.registerReceiver(this, filter)
        }

        fun unregister(ctx: Context) {
            // Throws IllegalArgumentException unless register was called first on this context.
            ctx.unregisterReceiver(this)
        }
    }

    companion object {
        val TAG: String = SyFragment::class.java.simpleName

        @JvmStatic
        fun create(): SyFragment {
            return SyFragment()
        }
        /**
         * 定时器
         */
        var timerTask: TimerTask? = null
        var timer: Timer? = null
        fun cancel() {
            if (timerTask != null) {
                timerTask!!.cancel()
                timerTask = null
            }
            if (timer != null) {
                timer!!.cancel()
                timer!!.purge()
                timer = null
            }
        }

    }

}
