/*
 * Handles push messages from the Umeng SDK. onMessage parses the "body" extra into a UMessage and
 * dispatches on its display_type. For notification messages, the text is first parsed as a plain
 * CommonPush to read method, then parsed again with a typed TypeToken to get the payload, which
 * Router hands to the fitness or medal receiver. An "avatar-async" push shows a system
 * notification and signals the avatar receiver on bizCode "200". Custom messages are only logged,
 * and any exception during parsing is caught and printed, so a malformed message is dropped.
 */
package com.eldeza.app.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.util.Log
import com.blankj.utilcode.util.GsonUtils
import com.eldeza.app.R
import com.eldeza.app.bean.CommonPush
import com.eldeza.app.bean.MedalPush
import com.eldeza.app.bean.RouFitnessPush
import com.eldeza.app.inface.RouAvatarPush
import com.eldeza.app.inface.RouMedalPush
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.fragment.mi.fitness.message.bean.FitnessMessageBean
import com.eldeza.app.util.LogUtils
import com.google.gson.reflect.TypeToken
import com.silencedut.router.Router
import com.umeng.message.UTrack
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengMessageService
import com.umeng.message.common.UPushNotificationChannel
import com.umeng.message.entity.UMessage
import org.json.JSONObject

class PushCustomMessageService : UmengMessageService() {

    private val TAG = PushCustomMessageService::class.java.simpleName

    override fun onMessage(context: Context, intent: Intent) {
        try { //消息体在 body 中
            // The SDK delivers the whole message as JSON under the "body" extra.
            val message = intent.getStringExtra("body")
            val msg = UMessage(JSONObject(message))
            // Display types other than these two are ignored.
            if ("notification" == msg.display_type) {
                handleNotificationMessage(msg)
            } else if ("custom" == msg.display_type) {
                handleCustomMessage(msg)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 处理自定义消息
     */
    private fun handleCustomMessage(msg: UMessage?) {
        Log.e(TAG, "透传消息UMessage：$msg")
        Log.e(TAG, "透传消息message.text：" + msg?.text)
    }

    /**
     * 处理通知消息
     */
    private fun handleNotificationMessage(msg: UMessage?) {
        val manager =  getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // From Android 8 a notification needs a channel, so the builder uses the Umeng default
        // channel's id.
        val builder: Notification.Builder = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> Notification.Builder(
                this,
                UPushNotificationChannel.getDefaultMode(this).id
            )
            else -> Notification.Builder(this)
        }
        // This first parse reads only method, bizCode and bizMsg; the data payload is parsed again
        // below with the type that matches the method.
        val push = GsonUtils.fromJson(msg?.text, CommonPush::class.java)
        LogUtils.d(TAG, "收到的通知消息：$push")
        when (push.method) {
            "fitness-notice" -> {
                // The TypeToken keeps the generic argument, so Gson builds a FitnessMessageBean
                // rather than a map.
                val type = object : TypeToken<CommonPush<FitnessMessageBean?>>() {}.type
                val pushInfo: CommonPush<FitnessMessageBean> =
                    GsonUtils.fromJson(msg?.text, type)
                LogUtils.i(TAG, "收到的健身房消息：" + GsonUtils.toJson(pushInfo))
                // A push with null data is not forwarded.
                pushInfo.data?.let {
                    Router.instance().getReceiver(RouFitnessPush::class.java).rouFitness(it)
                }
            }
            "badge-achieve" -> {
                val type = object : TypeToken<CommonPush<List<MedalPush?>?>?>() {}.type
                val pushInfo: CommonPush<List<MedalPush>> =
                    GsonUtils.fromJson(msg?.text, type)
                LogUtils.i(TAG, "收到的勋章消息：" + GsonUtils.toJson(pushInfo))
                pushInfo.data?.let {
                    // The medal list is copied into a mutable list before it is handed to the
                    // receiver.
                    Router.instance().getReceiver(RouMedalPush::class.java).rouMedal(
                        it.toMutableList()
                    )
                }
            }
            "avatar-async" -> {
                builder
                    .setContentTitle("设置头像")
                    .setContentText(push.bizMsg)
                    .setTicker(msg?.ticker)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.logo)
                    .setAutoCancel(true)
                val notification = builder.notification
                // The id is derived from elapsedRealtime and differs per call, so each avatar
                // notice is shown separately instead of replacing the previous one.
                manager.notify(SystemClock.elapsedRealtime().toInt(), notification)
                // Reports the message's arrival back to the Umeng tracker.
                UTrack.getInstance(this).trackMsgArrival(msg)
                // The notification is shown whatever the bizCode, but the receiver is signalled
                // only on "200".
                if ("200" == push.bizCode) {
                    Router.instance().getReceiver(RouAvatarPush::class.java).rouAvatarPush()
                }
            }
        }
    }

    /**
     * 点击通知后打开 MainActivity，并带上原始消息体
     */
    private fun getClickPendingIntent(context: Context, msg: UMessage): PendingIntent {
        val nfIntent = Intent(context, MainActivity::class.java)
        nfIntent.setPackage(context.packageName)
        nfIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The activity gets the raw message under the same "body" key that onMessage reads.
        nfIntent.putExtra("body", msg.raw.toString())
        val flag: Int = when {
            // A request code taken from the current time keeps each PendingIntent distinct, and
            // FLAG_CANCEL_CURRENT replaces any that match.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else -> PendingIntent.FLAG_CANCEL_CURRENT
        }
        return PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            nfIntent,
            flag
        )
    }

    private fun getDismissPendingIntent(context: Context, msg: UMessage): PendingIntent {
        // Delegates to a new UmengMessageHandler for the dismiss intent.
        return UmengMessageHandler().getDismissPendingIntent(context, msg)
    }
}
