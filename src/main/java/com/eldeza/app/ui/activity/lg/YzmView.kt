/*
 * Declares the callbacks a login and account screen implements to receive each server result from
 * the presenter, one method per request type. The presenter hands back parsed beans such as
 * tokens, verification-code results and member details, and sends failures through getError. Two
 * methods have empty default bodies, so a screen overrides them only if it uses the second
 * code-send result or the graphic code.
 */
package com.eldeza.app.ui.activity.lg

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.AppUpdateVersion
import com.eldeza.app.bean.CheckPhoneExist
import com.eldeza.app.bean.CurrentLoginUserInfo
import com.eldeza.app.bean.DeviceMenber
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.GvCode
import com.eldeza.app.bean.LoginByPhoneWithVerifyCode
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.SecurityVerifyLogin
import com.eldeza.app.bean.SetPassword
import com.eldeza.app.bean.Token
import com.eldeza.app.bean.UpdatePasswordByPhone
import com.eldeza.app.bean.VerifyCodeCheck
import com.eldeza.app.bean.VerifyCodeSend
import com.zhouyou.http.exception.ApiException

interface YzmView:BaseView {

    /**
     * SSO token 验证码登录
     *
     * @param token
     */
    fun token(token: Token)

    /**
     * 验证码验证接口 如果验证通过返回true
     *
     * @param verifyCodeCheck
     */
    fun verifyCodeCheck(verifyCodeCheck: VerifyCodeCheck)

    /**
     * 根据手机号和验证码获取当前用户信息
     *
     * @param currentLoginUserInfo
     */
    fun currentLoginUserInfo(currentLoginUserInfo: CurrentLoginUserInfo)

    /**
     * 手机发送验证码
     *
     * @param verifyCodeSend
     */

    fun verifyCodeSend(verifyCodeSend: VerifyCodeSend)
    /**
     * This is an optional second receiver for a code-send result; the empty default lets a screen
     * ignore it.
     */
    fun verifyCodeSend2(v: VerifyCodeSend) {}

    /**
     * 设置密码
     *
     * @param setPassword
     */

    fun setPassword(setPassword: SetPassword)

    /**
     * SSO 密码登录
     *
     * @param loginByPhoneWithPassword
     */

    fun loginByPhoneWithPassword(loginByPhoneWithPassword: LoginByPhoneWithVerifyCode)

    /**
     * SSO token 验证码登录
     *
     * @param loginByPhoneWithVerifyCode
     */

    fun loginByPhoneWithVerifyCode(loginByPhoneWithVerifyCode: LoginByPhoneWithVerifyCode)

    /**
     * 根据手机号密码修改密码
     *
     * @param updatePasswordByPhone
     */

    fun updatePasswordByPhone(updatePasswordByPhone: UpdatePasswordByPhone)

    /**
     * 根据手机号获取会员详细信息
     *
     * @param memberAccountDetail
     */

    fun memberAccountDetail(memberAccountDetail: MemberAccountDetail)

    /**
     * 获取会员关联设备列表
     *
     * @param deviceMenber
     */

    fun deviceMenber(deviceMenber: DeviceMenber)

    /**
     * 修改会员账号
     */
    fun editMemberAccount(editMemberAccount: EditMemberAccount)

    /**
     * 绑定第三方账号并获取绑定关系
     *
     * @param token
     */

    fun thirdBinding(token: Token)

    /**
     * app 版本信息
     *
     * @param appUpdateVersion
     */

    fun appUpdateVersion(appUpdateVersion: AppUpdateVersion)

    /**
     * 安全验证登录
     */

    fun securityVerifyLogin(securityVerifyLogin: SecurityVerifyLogin)

    /**
     * 校验手机号是否被注册
     *
     * @param checkPhoneExist
     */

    fun checkPhoneExist(checkPhoneExist: CheckPhoneExist)

    /**
     * 登录返回OpenId
     *
     * @param openId
     */

    fun phoneOpenId(openId: String)

    /**
     * Receives request failures. msg defaults to null, and CheckPhoneCallback fills it with a
     * localized no-network text only when the device is offline, so an implementation must handle
     * both a null and a non-null message.
     */
    fun getError(e: ApiException,msg:String?=null)

    /**
     * 图形验证码
     *
     * @param v
     */
    fun gvCodeSuccess(v: GvCode) {}

}
