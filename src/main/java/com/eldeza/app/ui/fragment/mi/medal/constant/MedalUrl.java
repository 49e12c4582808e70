/*
 * Holds three relative request paths, all starting with diving-member/app/, as static final String
 * constants; because they are compile-time constants they are copied into calling classes, so
 * editing one needs those classes recompiled.
 */
package com.eldeza.app.ui.fragment.mi.medal.constant;

public class MedalUrl {

    /**
     * 查询个人获得勋章列表
     */
    public static final String MEDAL_COUNT = "diving-member/app/memberBadge/bind/ownList";

    /**
     * 查询个人账户信息
     */
    public static final String MEMBER_ACCOUNT = "diving-member/app/member/memberAccount/member-account-detail";

    /**
     * 查询所有勋章列表
     */
    public static final String MEDAL_BIND_LIST = "diving-member/app/memberBadge/bind/list";
}
