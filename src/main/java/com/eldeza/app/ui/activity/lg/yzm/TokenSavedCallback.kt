/*
 * Runs when a pop notification is dismissed. It stores the token from the held Token under TOKEN,
 * then calls getDeviceMemberMy on the presenter.
 */
package com.eldeza.app.ui.activity.lg.yzm

import android.text.TextUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.bean.Token
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class TokenSavedCallback(private val token: Token, private val ac: YzmAc) :
    DialogLifecycleCallback<PopNotification?>() {
    override fun onDismiss(dialog: PopNotification?) {
        super.onDismiss(dialog)
        SPUtils.getInstance().remove("TOKEN")
        SPUtils.getInstance().put("TOKEN", token.data!!.token)
        ac.presenter.getDeviceMemberMy()
        // The refresh token is written only when present and non-empty; otherwise any earlier
        // REFRESHTOKEN value stays.
        if (!TextUtils.isEmpty(token.data?.evocData?.refreshToken)) {
            SPUtils.getInstance().put("REFRESHTOKEN", token.data?.evocData?.refreshToken)
        }
    }
}
