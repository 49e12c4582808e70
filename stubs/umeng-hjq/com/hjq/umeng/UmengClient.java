/* Stand-in for the getActivity Umeng wrapper (not served here): the Umeng sign-in and share services are not part of this build. A sign-in
 * or share reports "应用未安装" (app not installed) through onError when the platform's app is missing, and is
 * reported as cancelled otherwise; no user is ever made up. */
package com.hjq.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.ShareAction;

public final class UmengClient {

    /** The message the app matches to show its own "app not installed" text. */
    static final String NOT_INSTALLED = "\u5e94\u7528\u672a\u5b89\u88c5";

    private UmengClient() {}

    public static boolean isAppInstalled(Context context, Platform platform) {
        if (context == null || platform == null) return false;
        try {
            context.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void login(Activity activity, Platform platform, UmengLogin.OnLoginListener listener) {
        if (listener == null) return;
        listener.onStart(platform);
        if (!isAppInstalled(activity, platform)) {
            listener.onError(platform, new IllegalStateException(NOT_INSTALLED));
        } else {
            listener.onCancel(platform);
        }
    }

    public static void share(Activity activity, Platform platform, ShareAction action, UmengShare.OnShareListener listener) {
        if (listener == null) return;
        listener.onStart(platform);
        if (!isAppInstalled(activity, platform)) {
            listener.onError(platform, new IllegalStateException(NOT_INSTALLED));
        } else {
            listener.onCancel(platform);
        }
    }

    /** Sign-in results come back through the activity; with no service there is nothing to forward. */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
