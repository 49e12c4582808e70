/*
 * Gives callers one shared object for registering, unregistering and sending broadcasts. Each call
 * passes straight to the Context it is given, after a null check. The manager keeps no receivers
 * or other state of its own. A receiver registered through it has to be unregistered through a
 * Context the platform accepts for that receiver. When the Context is null, any call only writes a
 * log line and returns.
 */
package com.eldeza.app.ui.fragment.sb.man.map.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.eldeza.app.util.LogUtils;

/**
 * 通讯类
 */
public class BroadcastManager {

    private static final String TAG = "BroadCastManager";

    private static BroadcastManager broadCastManager;

    /**
     * Creates the single instance on first use; the lock on the method stops two threads from each
     * building one.
     */
    public synchronized static BroadcastManager getInstance() {
        if (broadCastManager == null) {
            broadCastManager = new BroadcastManager();
        }
        return broadCastManager;
    }

    public void registerReceiver(Context context,BroadcastReceiver receiver, IntentFilter filter) {
        if(context==null ){
            LogUtils.i(TAG, "registerReceiver context is null");
            return;
        }
        context.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(Context context,BroadcastReceiver receiver) {
        if (context == null) {
            LogUtils.i(TAG, "registerReceiver context is null");
            return;
        }
        context.unregisterReceiver(receiver);
    }

    public void sendBroadCast(Context context, Intent intent) {
        if (context == null) {
            LogUtils.i(TAG, "registerReceiver context is null");
            return;
        }
        context.sendBroadcast(intent);
    }

}
