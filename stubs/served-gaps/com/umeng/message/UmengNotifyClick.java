/* Stand-in for a class of newer Umeng push versions that the served push jar lacks: hands the
   push message carried by a notification-click intent (extra "body", the message JSON) to
   onMessage on the main thread. */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public abstract class UmengNotifyClick {
    private static final String TAG = "UmengNotifyClick";

    public void onCreate(Activity activity, Intent intent) {
        handle(intent);
    }

    public void onNewIntent(Intent intent) {
        handle(intent);
    }

    private void handle(Intent intent) {
        if (intent == null) return;
        String body = intent.getStringExtra("body");
        if (body == null || body.isEmpty()) return;
        final UMessage msg;
        try {
            msg = new UMessage(new JSONObject(body));
        } catch (Exception e) {
            Log.e(TAG, "bad message body", e);
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onMessage(msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onMessage(msg);
                }
            });
        }
    }

    public abstract void onMessage(UMessage msg);
}
