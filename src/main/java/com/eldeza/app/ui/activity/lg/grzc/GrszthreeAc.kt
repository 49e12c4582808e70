/*
 * Third step of the profile setup. It shows a date wheel whose range ends 18 years before today,
 * with 1990-06-15 preselected, and mirrors the chosen date into the tvSr label. On confirm, it
 * sends that text along with the gender, height and weight passed in by the previous screen to the
 * presenter. Only editMemberAccount and getError act on results; the other view callbacks are
 * empty or only log. On code 200, once the notification is dismissed, the profile values are saved
 * with SPUtils and MainActivity opens with TYPE "GR".
 */
package com.eldeza.app.ui.activity.lg.grzc

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.addapp.pickers.picker.DatePicker

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.AppUpdateVersion
import com.eldeza.app.bean.CheckPhoneExist
import com.eldeza.app.bean.CurrentLoginUserInfo
import com.eldeza.app.bean.DeviceMenber
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.LoginByPhoneWithVerifyCode
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.SecurityVerifyLogin
import com.eldeza.app.bean.SetPassword
import com.eldeza.app.bean.Token
import com.eldeza.app.bean.UpdatePasswordByPhone
import com.eldeza.app.bean.VerifyCodeCheck
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.activity.lg.YzmPresenter
import com.eldeza.app.ui.activity.lg.YzmView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Calendar

import skin.support.content.res.SkinCompatResources

/**
 * 个人设置3
 */
class GrszthreeAc : BaseActivity<YzmPresenter>(), YzmView {

    private val TAG = "GrszthreeAc"

    override fun getLayoutId(): Int {
        return R.layout.ac_gexxthree
    }

    override fun initPresenter(): YzmPresenter {
        return YzmPresenter()
    }

    override fun loadData() {}

    override fun initView() {
        BarUtils.transparentNavBar(this)
        // Building the picker here assigns the lateinit field that the wheel listeners and the
        // success callback read later. Its content view goes into the wheelView container.
        findViewById<LinearLayout>(R.id.wheelView).addView(onSingCsny())
        // Any TYPE other than "女", including null, gets the nnwx2 avatar.
        if ("女" == intent.getStringExtra("TYPE")) {
            findViewById<CircleImageView>(R.id.imaM).setImageResource(R.mipmap.nxwx2)
        } else {
            findViewById<CircleImageView>(R.id.imaM).setImageResource(R.mipmap.nnwx2)
        }
        // This matches the picker's initial selection, so confirming without touching the wheels
        // sends 1990-06-15.
        findViewById<TextView>(R.id.tvSr).text = "1990-06-15"
    }

    override fun initListener() {

        // The 1000 ms single debounce means repeated taps within a second send only one request.
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeTextView>(R.id.shaWc), 1000) {

            val grszTz = intent.getFloatExtra("WEIGHT", 0f)//体重
            val grszSg = intent.getFloatExtra("HEIGHT", 0f)//身高
            LogUtils.i(TAG, "initListener type:" + intent.getStringExtra("TYPE"))
            // The date is whatever text tvSr currently holds, which the wheel listeners rewrite.
            // Gender is 1 only when TYPE equals "男" and 2 otherwise. Height is truncated, so
            // 175.8f is sent as 175.
            presenter.getEditMemberAccount(findViewById<TextView>(R.id.tvSr).text.toString().trim(), if ("男" == intent.getStringExtra("TYPE")) 1 else 2, grszSg.toInt(), grszTz)
        }
    }

    /**
     * Assigned once in onSingCsny during initView. Touching it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var picker: DatePicker

    /**
     * 选择出生日期
     */
    private fun onSingCsny(): View? {

        picker = DatePicker(this)
        picker.setCanLinkage(true)
        picker.setTopPadding(15)
        // The range runs from 1926-08-29 to today's date minus 18 years.
        picker.setRangeStart(1926, 8, 29)
        // Calendar.MONTH is zero-based, hence the +1. For example, on the 10th of month index 2 in
        // year Y, the end is Y-18, month 3, day 10.
        picker.setRangeEnd(TimeUtils.getValueByCalendarField(Calendar.YEAR) - 18, TimeUtils.getValueByCalendarField(Calendar.MONTH) + 1, TimeUtils.getValueByCalendarField(Calendar.DATE))
        picker.setSelectedItem(1990, 6, 15)
        picker.setLabel(resources.getString(R.string.common_year), resources.getString(R.string.common_month), resources.getString(R.string.common_day))
        picker.setWeightEnable(false)
        picker.setTopPadding(10)
        picker.setLineVisible(true)
        picker.setLineColor(SkinCompatResources.getColor(this, R.color.dialogLineColor))
        picker.setSelectedTextColor(SkinCompatResources.getColor(this, R.color.defaultTextColor))
        picker.setUnSelectedTextColor(SkinCompatResources.getColor(getContext(), R.color.shallowTextColor))
        picker.setOnWheelListener(object : DatePicker.OnWheelListener {
            override fun onYearWheeled(index: Int, year: String) {
                // Moving the year wheel resets the label to January 1 of that year. The exception
                // is index 0, the range's first year, which uses 1926-08-29 because January 1926
                // lies before the range start.
                csrq = if (index == 0) {//1926
                    "1926-08-29"
                } else {
                    "$year-01-01"
                }
                findViewById<TextView>(R.id.tvSr).text = csrq
            }

            override fun onMonthWheeled(index: Int, month: String) {
                // August 1926 starts on the 29th, the range start. Any other month resets the
                // label to day 01.
                csrq = if (picker.selectedYear.toInt() == 1926 && month.toInt() == 8) {// 1926 8
                    "1926-08-29"
                } else {
                    "${picker.selectedYear}-${month}-01"
                }
                findViewById<TextView>(R.id.tvSr).text = csrq
            }

            override fun onDayWheeled(index: Int, day: String) {
                // Only the day wheel builds the label from all three current selections.
                csrq = "${picker.selectedYear}-${picker.selectedMonth}-${day}"
                findViewById<TextView>(R.id.tvSr).text = csrq
            }
        })
        return picker.contentView
    }

    /**
     * Holds the last date string composed by the wheel listeners. It is only used to set tvSr.
     */
    private var csrq = ""

    override fun securityVerifyLogin(v: SecurityVerifyLogin) {}

    override fun memberAccountDetail(v: MemberAccountDetail) {}

    override fun deviceMenber(v: DeviceMenber) {}

    override fun updatePasswordByPhone(v: UpdatePasswordByPhone) {}

    override fun verifyCodeSend(v: VerifyCodeSend) {
        LogUtils.i(TAG, "verifyCodeSend v.code:" + v.code + ",v.message:" + v.message)
    }

    override fun appUpdateVersion(v: AppUpdateVersion) {}

    override fun thirdBinding(v: Token) {}

    override fun loginByPhoneWithVerifyCode(v: LoginByPhoneWithVerifyCode) {}

    override fun currentLoginUserInfo(v: CurrentLoginUserInfo) {}

    override fun checkPhoneExist(v: CheckPhoneExist) {}

    override fun getError(e: ApiException, msg: String?) {
        // Every API error shows the same generic connection-error notification, whatever msg says.
        LogUtils.e(TAG, "getError msg:" + msg + ", e.code:" + e.code + ",e.message:" + e.message)
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun loginByPhoneWithPassword(v: LoginByPhoneWithVerifyCode) {}

    override fun phoneOpenId(v: String) {}

    override fun token(v: Token) {}

    // 新建成员
    override fun editMemberAccount(v: EditMemberAccount) {
        LogUtils.i(TAG, "editMemberAccount rsp.code:" + v.code + ", rsp.message:" + v.msg)
        // A null or non-200 code shows the server message and keeps the user on this screen.
        if (v.code == null || v.code != 200) {
            PopNotification.show(v.msg).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        } else {
            // Saving and navigation run in onDismiss, so they happen only after the success
            // notification closes.
            PopNotification.show(v.msg).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong().setDialogLifecycleCallback(object : DialogLifecycleCallback<PopNotification>() {
                override fun onDismiss(dialog: PopNotification?) {
                    super.onDismiss(dialog)
                    SPUtils.getInstance().put("PHONE", intent.getStringExtra("PHONE"))
                    // The stored birthday comes from the picker's current selection, not from the
                    // tvSr text that was sent.
                    SPUtils.getInstance().put("birthdayYear", AllUtils.getBirthday(picker.selectedYear.toInt(), picker.selectedMonth.toInt(), picker.selectedDay.toInt()))
                    SPUtils.getInstance().put("WEIGHT", intent.getFloatExtra("WEIGHT", 0f))
                    // Height is stored truncated to Int, and weight as Float, matching what was
                    // sent in the request.
                    SPUtils.getInstance().put("HEIGHT", intent.getFloatExtra("HEIGHT", 0f).toInt())
                    SPUtils.getInstance().put("gender", if ("男" == intent.getStringExtra("TYPE")) 1 else 2)
                    val itGrzc = Intent(this@GrszthreeAc, MainActivity::class.java)
                    SPUtils.getInstance().put("IM", true)
                    itGrzc.putExtra("TYPE", "GR")
                    startActivity(itGrzc)
                }
            })
        }
    }

    override fun setPassword(v: SetPassword) {}

    override fun verifyCodeCheck(v: VerifyCodeCheck) {}
}
