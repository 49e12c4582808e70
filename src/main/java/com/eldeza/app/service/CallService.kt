/*
 * Runs as a foreground service that watches the phone's call state and reports each change to a
 * BLE device through BleUtils.sIntance.setCall. onCreate takes a partial wake lock, registers a
 * PhoneStateListener and posts the foreground notification, and onDestroy undoes these steps. On
 * ringing it looks up the caller's contact name, on off-hook it passes only the number, and on
 * idle it reads the call log to choose between two end-of-call codes. Only the ringing report is
 * gated by the boolean stored under "call" in SPUtils.
 */
package com.eldeza.app.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.provider.CallLog
import android.provider.ContactsContract
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log
import androidx.core.app.NotificationCompat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.util.CallUtils
import com.eldeza.app.util.LogUtils

class CallService : Service() {

    private val TAG = "CallService"
    /**
     * Set in initEvent and used again in onDestroy to unregister the same listener instance.
     */
    private lateinit var telephonyManager: TelephonyManager
    private lateinit var mPhoneListener: PhoneStateListener
    /**
     * Assigned in acquireWakeLock, which onCreate calls first, so releaseWakeLock always finds it
     * initialised.
     */
    private lateinit var wakeLock: PowerManager.WakeLock

    override fun onCreate() {
        super.onCreate()
        acquireWakeLock()
        initEvent()
        // Runs after the two calls above, so both lateinit groups are set before onDestroy can
        // touch them.
        startForeground(NOTIFICATION_ID, createForegroundNotification())
    }

    /**
     * Returning null means the service cannot be bound and is driven only by start and stop.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private fun acquireWakeLock() {
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::CallServiceWakeLock")
        // The timeout is 10 * 60 * 1000 = 600,000 ms, after which the system drops the lock by
        // itself even if onDestroy is never reached.
        wakeLock.acquire(10 * 60 * 1000L) // 10 mins
    }

    private fun releaseWakeLock() {
        // The isHeld check is needed because once the timeout has passed the lock is already
        // released, and releasing it again would throw.
        if (wakeLock.isHeld) {
            wakeLock.release()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i(TAG, "--监听电话服务-onDestroy--")
        // LISTEN_NONE unregisters the listener so no callbacks arrive after the service is gone.
        telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE)
        releaseWakeLock()
        stopForeground(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    private fun initEvent() {
        //对手机状态进行监听来电
        telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        // Each branch below returns early when the callback gives a null number, so nothing is
        // sent for it.
        mPhoneListener = object : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, incomingNumber: String?) {
                super.onCallStateChanged(state, incomingNumber)
                Log.e("EVOC3-", "===============================onCallStateChanged")
                when (state) {
                    TelephonyManager.CALL_STATE_RINGING -> {
                        //获取触发状态改变的incoming电话号码，当接听或者挂断该号码的后会再次调用
                        if (incomingNumber == null) return@onCallStateChanged
                        try {
                            // The flag defaults to false, so ringing is forwarded only after it
                            // has been stored as true.
                            val onOff = SPUtils.getInstance().getBoolean("call", false)
                            if (onOff && applicationContext != null) {
                                LogUtils.i(
                                    TAG,
                                    "响铃-来电名称:${getContactNameFromPhoneNum(applicationContext, incomingNumber)}"
                                )
                                // Code 1 carries the number and the contact name, which is empty
                                // when the number matches no contact.
                                BleUtils.sIntance.setCall(
                                    1,
                                    incomingNumber,
                                    getContactNameFromPhoneNum(applicationContext, incomingNumber)
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    TelephonyManager.CALL_STATE_OFFHOOK -> {
                        if (incomingNumber == null) return@onCallStateChanged
                        // Off-hook sends code 2 with no name and without checking the "call" flag.
                        BleUtils.sIntance.setCall(2, incomingNumber)
                    }

                    TelephonyManager.CALL_STATE_IDLE -> {
                        if (incomingNumber == null) return@onCallStateChanged
                        try {
                            // The log is read with the top activity as context; any exception from
                            // here on is caught and printed, and then no idle code is sent.
                            val list = CallUtils.getCallLog(ActivityUtils.getTopActivity())
                            // An empty log and a log with no row for this number both end in code
                            // 0.
                            if (list.isEmpty()) {
                                LogUtils.i(TAG, "自己挂断")
                                BleUtils.sIntance.setCall(0, incomingNumber)
                                return
                            }
                            LogUtils.i(TAG, "onCallStateChanged=====list长度：${list.size}")
                            val callsOfNumber = list.filter {
                                it.number == incomingNumber
                            }
                            if (callsOfNumber.isEmpty()) {
                                LogUtils.i(TAG, "自己挂断")
                                BleUtils.sIntance.setCall(0, incomingNumber)
                                return
                            }
                            LogUtils.i(TAG, "onCallStateChanged=====myList长度：${callsOfNumber.size}")
                            // Only the last row of the filtered list decides the result: with 5
                            // log rows of which 2 match, index 1 is read, and if its type is
                            // MISSED_TYPE code 3 is sent, otherwise code 0.
                            val callLogType = callsOfNumber[callsOfNumber.size - 1].type
                            if (callLogType != CallLog.Calls.MISSED_TYPE) {
                                LogUtils.i(TAG, "自己挂断")
                                BleUtils.sIntance.setCall(0, incomingNumber)
                            } else   {
                                LogUtils.i(TAG, "未接电话（对方挂断/超时）")
                                BleUtils.sIntance.setCall(3, incomingNumber)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        // Registering with LISTEN_CALL_STATE starts the callbacks above; it must follow the
        // assignment of mPhoneListener.
        telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE)

    }

    /**
     * Queries PhoneLookup with the URI-encoded number and returns the display name of the first
     * matching row, or an empty string when the cursor is null or has no rows.
     */
    @SuppressLint("Range")
    fun getContactNameFromPhoneNum(context: Context, phoneNum: String?): String {
        val contentResolver = context.contentResolver
        val uri =
            Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNum))
        val cursor =
            contentResolver.query(uri, arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME), null, null, null)
        var name = ""
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME))
            }
            // The cursor is closed on both the match and the no-match path.
            cursor.close()
        }
        return name
    }

    private fun createForegroundNotification(): Notification {
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // The channel and the builder must use the same id for the notification to appear on
        // Android O and later.
        val NOTIFICATION_CHANNEL_ID = "notification_channel_id_01"

        // NotificationChannel exists only from API 26; on older versions the builder does not use
        // the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID, "Foreground Service Notification",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationChannel.description = "Channel description"
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            // Vibration is turned off both by a single zero-length pattern and by
            // enableVibration(false).
            notificationChannel.vibrationPattern = longArrayOf(0)
            notificationChannel.enableVibration(false)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val notificationBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
        val notification: Notification = notificationBuilder
            .setContentTitle(getString(R.string.call_reminder_service)) // 标题
            .setSmallIcon(R.mipmap.logo) // 图标
            .setDefaults(NotificationCompat.DEFAULT_SOUND) // 声音
            .setPriority(NotificationCompat.PRIORITY_HIGH) // 高优先级
            .setWhen(System.currentTimeMillis()) // 时间
            .build()
        return notification
    }

    companion object {
        /**
         * The id given to startForeground; stopForeground(true) in onDestroy removes the
         * notification posted under it.
         */
        private const val NOTIFICATION_ID = 9
    }
}
