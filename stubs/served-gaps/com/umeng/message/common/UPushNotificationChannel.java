/* Stand-in for a class of newer Umeng push versions that the served push jar lacks: the push
   library's default notification channel, created on first use. */
package com.umeng.message.common;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public final class UPushNotificationChannel {
    public static final String DEFAULT_ID = "upush_default";
    public static final String DEFAULT_NAME = "Default";

    private UPushNotificationChannel() {
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static NotificationChannel getDefaultMode(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = nm == null ? null : nm.getNotificationChannel(DEFAULT_ID);
        if (channel == null) {
            channel = new NotificationChannel(DEFAULT_ID, DEFAULT_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            if (nm != null) nm.createNotificationChannel(channel);
        }
        return channel;
    }
}
