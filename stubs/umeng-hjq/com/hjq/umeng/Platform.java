/* Stand-in for the getActivity Umeng wrapper (not served here): the sign-in / share platforms and the app package each needs. */
package com.hjq.umeng;

public enum Platform {
    QQ("com.tencent.mobileqq"),
    WECHAT("com.tencent.mm"),
    CIRCLE("com.tencent.mm"),
    SINA("com.sina.weibo");

    private final String packageName;

    Platform(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
