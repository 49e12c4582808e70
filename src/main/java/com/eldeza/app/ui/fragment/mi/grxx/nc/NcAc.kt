/*
 * Lets the user change their nickname: the field is prefilled, the action bar's right text acts as
 * the submit button, and the new name goes to MiPresenter, whose reply arrives back in nickname.
 * Input is checked before any request is made: a blank name shows a dialog, and a name equal to
 * the stored nickname closes the screen without a call. If the reply message contains a fixed
 * phrase, the screen stays open behind a dialog; any other reply notifies RouAvatarPush receivers,
 * shows a toast and finishes. Network failures arrive in getError and show a notification, and the
 * other MiView callbacks are left empty.
 */
package com.eldeza.app.ui.fragment.mi.grxx.nc

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.UpdatePasswordByPhone
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.inface.RouAvatarPush
import com.eldeza.app.ui.fragment.mi.MiPresenter
import com.eldeza.app.ui.fragment.mi.MiView
import com.eldeza.app.ui.fragment.mi.medal.rsp.MedalCountRsp
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.SkinCompatClearEditText
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.silencedut.router.Router
import com.zhouyou.http.exception.ApiException
import skin.support.content.res.SkinCompatResources
import java.util.Locale

class NcAc : BaseActivity<MiPresenter>() , MiView{
    private var TAG = "NcAc"
    override fun initPresenter(): MiPresenter {
        return MiPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_nc
    }

    override fun initView() {
        // The launching intent must carry a NAME extra. An empty value falls back to the stored
        // PHONE preference, so NAME "" shows the phone value while NAME "Tom" shows "Tom".
        if (intent.getStringExtra("NAME")!!.isEmpty()) {
            findViewById<SkinCompatClearEditText>(R.id.etName).setText(SPUtils.getInstance()
                .getString("PHONE"))
        } else {
            findViewById<SkinCompatClearEditText>(R.id.etName).setText(intent.getStringExtra("NAME"))

        }
        // The colour is read through SkinCompatResources, so it comes from the active skin.
        findViewById<SkinCompatActionBar>(R.id.abc).rightTextView.setTextColor(
            SkinCompatResources.getColor(this, R.color.app_cheng)
        )
    }

    override fun initListener() {


        // With a 1000 ms single debounce, a second tap within one second is dropped, so a double
        // tap cannot send two requests.
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatActionBar>(R.id.abc).rightTextView, 1000
        ) { view ->
                if (findViewById<SkinCompatClearEditText>(R.id.etName).text.toString().trim().isEmpty()) {
                    CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg) {
                        override fun onBind(dialog: CustomDialog, v: View) {
                            val msg = v.findViewById<TextView>(R.id.msg)
                            val qd = v.findViewById<TextView>(R.id.tvQd)
                            msg.setText(resources.getString(R.string.personal_no_input_nickname))
                            qd.setText(resources.getString(R.string.common_known))
                            qd.setOnClickListener(
                                View.OnClickListener { v12: View? ->
                                    dialog.dismiss()
                                })
                        }
                    })
                    return@applySingleDebouncing
                }
                // This compares the untrimmed text, but the request sends trimmed text. So " Tom"
                // against a stored "Tom" passes this check and is sent as "Tom".
                if (findViewById<SkinCompatClearEditText>(R.id.etName).text.toString()
                        .equals(SPUtils.getInstance().getString("nickname"))) {
                    finish()
                    return@applySingleDebouncing
                }
                // No result is handled here; the server reply comes back later through nickname.
                presenter.getNickname(
                    findViewById<SkinCompatClearEditText>(R.id.etName)
                        .text.toString().trim())

            }

    }

    override fun loadData() {

    }
    override fun isRegisterEventBus(): Boolean {
        return true
    }
    /**
     * The code and message only go to the log. The user sees a generic connection message, and the
     * screen stays open so the name can be sent again.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError msg:" + msg + ", e.code:" + e.code + ",e.message:" + e.message)
        PopNotification
            .show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    override fun nickname(rsp: EditMemberAccount) {
        LogUtils.i(TAG ,"getError rsp.code:" + rsp.code + ", rsp.msg:" + rsp.msg)
        // A message containing this phrase keeps the screen open for another edit. The two-button
        // layout is reused, with tvMsg, tvGh and the fg divider hidden so only the dismiss button
        // remains.
        if (rsp.msg!!.contains("请重新修改")) {
            CustomDialog.show(object :
                OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val msg = v.findViewById<TextView>(R.id.msg)
                    val qd = v.findViewById<TextView>(R.id.tvQd)
                    val gh = v.findViewById<TextView>(R.id.tvGh)
                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                    val fg = v.findViewById<View>(R.id.fg)
                    // Under the English locale a fixed English text is shown; every other locale
                    // shows the server message as it arrived.
                    if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                        msg.setText("The nickname has an ad violation, please edit it again")
                    } else {
                        msg.setText(rsp.msg)
                    }
                    tvMsg.setVisibility(View.GONE)
                    gh.setVisibility(View.GONE)
                    fg.setVisibility(View.GONE)
                    qd.setText(resources.getString(R.string.common_known))
                    qd.setOnClickListener { view: View? -> dialog.dismiss() }
                }
            })
        } else {
            // Receivers registered for RouAvatarPush are told through rouNc before the toast and
            // finish.
            Router.instance()
                .getReceiver(RouAvatarPush::class.java)
                .rouNc()
            ToastUtils.showShort(rsp.msg!!)
            finish()
        }
    }
    private var editResult: EditMemberAccount? = null
    /**
     * Only logs and keeps the latest response in editResult; the submit flow on this screen ends
     * in nickname instead.
     */
    override fun editNickname(rsp: EditMemberAccount) {
        LogUtils.i(TAG, "editNickname rsp.code:" + rsp.code + ", rsp.msg:" + rsp.msg)
        editResult = rsp
    }

    /**
     * This and the callbacks after it are required by MiView but do nothing on this screen.
     */
    override fun memberAccountDetail(result: MemberAccountDetail) {

    }

    override fun verifyCodeSend(result: VerifyCodeSend) {

    }

    override fun logout(result: EditMemberAccount) {

    }

    override fun removeAccountByPhone(result: UpdatePasswordByPhone) {

    }

    override fun avatar(result: EditMemberAccount) {

    }

    override fun editMemberAccount(result: EditMemberAccount) {

    }

    override fun cancellation(result: VerifyCodeSend) {

    }

    override fun medalCount(rsp: MedalCountRsp) {

    }
}
