package com.eldeza.app.ui.fragment.sb.man

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.inface.RouLocal
import com.eldeza.app.inface.RouMapUiIsUpgrade
import com.eldeza.app.inface.RouSb
import com.eldeza.app.inface.RouSwitchState
import com.eldeza.app.inface.RouSy
import com.eldeza.app.inface.RouSys
import com.eldeza.app.inface.RouXx
import com.eldeza.app.inface.female.RouDial
import com.eldeza.app.ui.fragment.sb.man.map.MapManagerActivity
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DisplayUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.eldeza.ble.EventObserver
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.GuideDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.silencedut.router.Router
import skin.support.content.res.SkinCompatResources

class SbFragment : BaseFragment<Sbresenter?>(), EventObserver, RouSys, RouSb, RouXx, SbView,
    RouSwitchState, RouMapUiIsUpgrade, RouDial, RouLocal {
    companion object {
        @JvmStatic
        fun create(): SbFragment {
            return SbFragment()
        }
    }

    private var TAG = "SbFragment"

    /**
     * 监听设备向导引导图
     */
    private fun monitorGuide() {
        // The default is true, so the guide shows until the user taps either the mask or the
        // highlighted area, both of which clear the flag.
        if (SPUtils.getInstance(). getBoolean("wb_yd", true)) {
            GuideDialog.show(
                getView()!!.findViewById<LinearLayout>(R.id.sbTj),
                GuideDialog.STAGE_LIGHT_TYPE.RECTANGLE,
                SkinCompatResources.getDrawable(context, R.mipmap.wb_yd)
            )
                .setStageLightFilletRadius(DisplayUtil.dip2px(context, 5f))
                .setAlignBaseViewGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                .setBaseViewMarginBottom(DisplayUtil.dip2px(context, 30f))
                .setOnBackgroundMaskClickListener { dialog, v ->
                    (SPUtils.getInstance()).put("wb_yd", false)
                    false
                }
                .setOnStageLightPathClickListener { dialog, v ->
                    (SPUtils.getInstance()).put("wb_yd", false)
                    // A tap on the highlighted area is forwarded as a click on the real sbTj view.
                    getView()!!.findViewById<LinearLayout>(R.id.sbTj).callOnClick()
                    false
                }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_sb
    }


    /**
     * 地图UI包是否有更新：更新红点，距上次提醒满24小时后打开地图管理页面
     */
    override fun rouMapUiIsUpgrade(isUpgrade: Boolean) {
        LogUtils.i(TAG, "是否有地图版本更新：$isUpgrade")
        getView()!!.findViewById<TextView?>(R.id.mapRedDot)?.setVisibility(if (isUpgrade) View.VISIBLE else View.GONE)
        (SPUtils.getInstance()).put("mapUiUpdate", isUpgrade)


        // The red dot and the "mapUiUpdate" flag are already updated at this point, so with "gps"
        // set only the automatic page opening is skipped.
        if ((SPUtils.getInstance()).getBoolean("gps")) return

        //当上一次弹出过更新地图的提示后，隔24小时才再次弹出
        val mapUpdateRemindHour: String = (SPUtils.getInstance()).getString("mapUpdateRemindHour")
        // The 24-hour gate applies only once a reminder time has been stored; before the first
        // reminder it is skipped.
        if (mapUpdateRemindHour.length > 0) {
            val nowDate = TimeUtils.getNowDate()
            val dateRemind = TimeUtils.string2Date((SPUtils.getInstance()).getString("mapUpdateRemindHour"))
            // The third argument is the unit in milliseconds, 3,600,000 = one hour, so the span is
            // whole hours. Reminded at 10:00 yesterday and now 09:00 gives 23, which still
            // returns.
            val spanHour = TimeUtils.getTimeSpan(nowDate, dateRemind, 3600000).toInt()
            LogUtils.i(TAG, "地图UI包更新时间差：$spanHour")
            if (spanHour < 24) {
                return
            }
        }

        // A stale reminder older than 24 hours does nothing unless an update is reported.
        if (isUpgrade) {
            // If the map manager page is already in the back stack, no second copy is started and
            // no new reminder time is stored.
            if (!ActivityUtils.isActivityExistsInStack(MapManagerActivity::class.java)) {
                (SPUtils.getInstance()).put("mapUpdateRemindHour", TimeUtils.getNowString())
                Router.instance().getReceiver(RouSy::class.java).rouMapDestroy()
                ActivityUtils.startActivity(MapManagerActivity::class.java)
            }
        }
    }

    /**
     * 广播接收：地图UI包有更新时显示红点
     */
    class MapBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            LogUtils.i(com.eldeza.app.ui.fragment.sb.man.TAG, "onReceive intent.action: " + intent?.action)
            // Only this action is handled. A false or missing extra never hides the dot; it can
            // only be shown here.
            if (intent != null && intent.action == "map_update_action") {
                val isUpdate = intent.getBooleanExtra("map_download_info", false)
                LogUtils.i(com.eldeza.app.ui.fragment.sb.man.TAG, "onReceive isUpdate: $isUpdate")
                if (isUpdate) {
                    create().getView()!!.findViewById<TextView?>(R.id.mapRedDot)
                        ?.setVisibility(View.VISIBLE)
                }
            }
        }
    }

    private fun showFallOverTipDialog(){
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.dialog_fall_over_tip) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
            }
        })
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setCancelable(true)
            .setOnBackgroundMaskClickListener { dialog, v  ->
                dialog?.dismiss()
                false
            }
            .show()
    }

    /**
     * 设置是否为国内版本
     * @param isChina
     */
    override fun rouCountryVersion(isChina: Boolean) {
        LogUtils.e(TAG, "是否国内版本：$isChina")
        // Outside China, shaDt and shaFmm1 trade places for these models. INVISIBLE keeps a view's
        // layout space while GONE removes it, so the same flags give a different arrangement per
        // branch.
        if (!isChina) {
            if (AllUtils.isWoman() || AllUtils.isRosecare2() || AllUtils.isDOF7M()) {
                getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaDt)
                    .setVisibility(View.GONE)

                getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaFmm1)
                    .setVisibility(View.VISIBLE)
                getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaFmm)
                    .setVisibility(View.GONE)

                getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaRcsz1)
                    .setVisibility(View.INVISIBLE)
            } else {
                getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaDt)
                    .setVisibility(View.INVISIBLE)

                getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaFmm1)
                    .setVisibility(View.GONE)
                getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaFmm)
                    .setVisibility(View.VISIBLE)

                getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaRcsz1)
                    .setVisibility(View.GONE)
            }
        } else {
            // In the China branch shaDt and shaFmm are shown, and both alternate rows are removed
            // from layout.
            getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaFmm)
                .setVisibility(View.VISIBLE)
            getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaFmm1)
                .setVisibility(View.GONE)

            getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaRcsz1)
                .setVisibility(View.GONE)

            getView()!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shaDt)
                .setVisibility(View.VISIBLE)
        }
    }

    override fun loadData() {
    }

    override fun rouSysSb() {
        
    }

    override fun rouSbDl(dl: Int) {
        
    }

    override fun rouSbCxlj() {
        
    }

    override fun rouSetSbTwlp(twlp: Boolean) {
        
    }

    override fun unbind(v: EditMemberAccount) {
        
    }

    override fun rouSetFallDetection(isOpen: Boolean) {
        
    }

    override fun rouSetXx(isOff: Boolean) {
        
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun rouSetNz(w: Boolean) {
        
    }

    override fun rouDialSwitch(w: Boolean) {
        
    }

    override fun rouDialInstall(w: Boolean, value: String) {
        
    }

    override fun rouDialDelete(w: Boolean) {
        
    }

}
