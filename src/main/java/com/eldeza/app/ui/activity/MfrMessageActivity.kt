/*
 * Activity opened for Umeng push notification clicks. It shows a fixed layout and hands each
 * incoming intent to a UmengNotifyClick, first in onCreate and later through onNewIntent, which
 * reports the parsed message in onMessage.
 */
package com.eldeza.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.blankj.utilcode.util.ActivityUtils
import com.eldeza.app.R
import com.eldeza.app.ui.activity.lg.spl.SplAc
import com.umeng.message.UmengNotifyClick
import com.umeng.message.entity.UMessage

class MfrMessageActivity : Activity() {
    private val TAG = "MfrAc"
    private val mNotificationClick: UmengNotifyClick = object : UmengNotifyClick() {
        override fun onMessage(msg: UMessage) {
            val body = msg.extra
            Log.d(TAG, "body: $body")
            // Only a non-empty extras map whose type is exactly "dial" acts, and then it only
            // closes any open SplAc; every other message is just logged.
            if (body.isNotEmpty()) {
                val type = body["type"]
                if (type != null && type == "dial") {
                    val html = body["html"]
                    ActivityUtils.finishActivity(SplAc::class.java)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate: " + intent.extras)
        setContentView(R.layout.mfr_message_layout)
        mNotificationClick.onCreate(this, intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mNotificationClick.onNewIntent(intent)
    }
}
