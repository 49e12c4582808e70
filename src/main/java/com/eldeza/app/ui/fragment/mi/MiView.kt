/*
 * Declares the callbacks a presenter uses to return account details, verification-code, logout,
 * nickname, avatar, account-removal and medal-count results to the mi screen, along with error
 * reporting.
 */
package com.eldeza.app.ui.fragment.mi

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.GvCode
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.UpdatePasswordByPhone
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.ui.fragment.mi.medal.rsp.MedalCountRsp
import com.zhouyou.http.exception.ApiException

interface MiView: BaseView {
    fun verifyCodeSend(v: VerifyCodeSend)
    fun memberAccountDetail(v: MemberAccountDetail)
    fun logout(v: EditMemberAccount)
    fun nickname(v: EditMemberAccount)
    fun avatar(v: EditMemberAccount)
    fun cancellation(v: VerifyCodeSend)
    fun removeAccountByPhone(v: UpdatePasswordByPhone)
    fun editMemberAccount(v: EditMemberAccount)
    fun editNickname(v: EditMemberAccount)
    fun medalCount(rsp: MedalCountRsp)
    fun getError(e: ApiException, msg: String? = null)
    /**
     * These last three members have empty default bodies, so an implementer overrides them only
     * when it uses them.
     */
    fun gvCodeSuccess(v: GvCode) {}
    fun verifyCodeSend2(v: VerifyCodeSend) {}
    fun getError(msg: String? = null) {}
}
