package com.eldeza.app.task.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.eldeza.app.util.LogUtils

/**
 * Screen on/off (MainActivity registers it for ACTION_SCREEN_ON and ACTION_SCREEN_OFF): keeps the
 * last state in isScreenOn and logs each change.
 */
class ScreenReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "ScreenReceiver"

        @JvmStatic
        var isScreenOn = true
            private set
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_SCREEN_ON -> isScreenOn = true
            Intent.ACTION_SCREEN_OFF -> isScreenOn = false
            else -> return
        }
        LogUtils.d(TAG, "screen on:$isScreenOn")
    }
}
