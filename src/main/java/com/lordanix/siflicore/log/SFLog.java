package com.lordanix.siflicore.log;

import android.util.Log;

/**
 * Static logging facade. Every tag gets the "[LordaNix]" prefix, and every message reaches the
 * registered callback even when Android logging is disabled.
 */
public class SFLog {

    public static void i(String tag, String info) {
        String finalTag = "[LordaNix]" + tag;

        if (SFLogManager.getInstance().isLogEnable())
            Log.i(finalTag, info);

        callbackLog(1, finalTag, info);
    }

    /**
     * Formatting always runs, because the callback gets the text whether or not Android logging is
     * enabled.
     */
    public static void i(String tag, String form, Object... args) {
        i(tag, String.format(form, args));
    }

    public static void e(String tag, String info) {
        String finalTag = "[LordaNix]" + tag;

        if (SFLogManager.getInstance().isLogEnable())
            Log.e(finalTag, info);//android API

        callbackLog(4, finalTag, info);
    }


    public static void e(String tag, String form, Object... args) {
        e(tag, String.format(form, args));
    }


    public static void d(String tag, String info) {
        String finalTag = "[LordaNix]" + tag;

        if (SFLogManager.getInstance().isLogEnable())
            Log.d(finalTag, info);//android API

        callbackLog(3, finalTag, info);
    }

    public static void d(String tag, String form, Object... args) {
        d(tag, String.format(form, args));
    }

    public static void w(String tag, String info) {
        String finalTag = "[LordaNix]" + tag;

        if (SFLogManager.getInstance().isLogEnable())
            Log.w(finalTag, info);//android API

        callbackLog(2, finalTag, info);
    }

    public static void w(String tag, String form, Object... args) {
        w(tag, String.format(form, args));
    }

    // 内部回调方法，传递日志信息到外部回调（如果有注册监听器的话）
    private static void callbackLog(int logLevel, String tag, String message) {
        // Levels sent are 1 info, 2 warn, 3 debug and 4 error. The listener gets "[tag] message"
        // with the already prefixed tag, e.g. "[[LordaNix]X] hi".
        SFLogManager.SFLogManagerCallback listener = SFLogManager.getInstance().getCallback();
        if (listener != null) {
            listener.onLog(logLevel, String.format("[%s] %s", tag, message));
        }
    }

}
